// Stand-in for Realm's RealmList: Realm's native libraries don't run on a JVM; a plain list the in-memory store copies on upsert.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
