// Stand-in for Realm's @PrimaryKey: kept at run time (field target only, so Kotlin puts it on the backing field) for the in-memory store's upserts.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
