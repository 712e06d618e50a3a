// Stand-in for Realm (its native library does not load on a desktop JVM): marks the primary-key field.
// Kept at runtime so the in-memory store finds it by reflection and replaces rows with the same key.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
