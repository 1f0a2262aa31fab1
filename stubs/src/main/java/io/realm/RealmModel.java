// Stand-in for Realm's RealmModel: Realm's native libraries and bytecode transformer don't run on a JVM; marker for storable classes.
package io.realm;

public interface RealmModel {
}
