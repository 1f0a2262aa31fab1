// Stand-in for Realm's Sort: Realm's native libraries don't run on a JVM; sort order for the in-memory store's queries.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
