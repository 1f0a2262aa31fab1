// Stand-in for Realm's RealmResults: Realm's native libraries don't run on a JVM; a snapshot list of the in-memory store's query results.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    private final Realm.Store store;

    RealmResults(Realm.Store store, Collection<E> items) {
        super(items);
        this.store = store;
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = !isEmpty();
        for (E item : this) {
            store.delete((RealmObject) item);
        }
        clear();
        return deleted;
    }
}
