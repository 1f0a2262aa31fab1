// Stand-in for Realm's ImportFlag: Realm's native libraries don't run on a JVM; accepted by copyToRealmOrUpdate and not needed by the in-memory store.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
