// Stand-in for Realm's RealmObject: Realm's native libraries and bytecode transformer don't run on a JVM; an object remembers the in-memory store that holds it.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The store holding this object; null while the object is unmanaged. */
    transient Realm.Store realmStore;

    public RealmObject() {
    }

    public final void deleteFromRealm() {
        Realm.Store store = realmStore;
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(this);
    }
}
