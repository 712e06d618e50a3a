// Stand-in for Realm (its native library does not load on a desktop JVM): attributes of a schema field.
package io.realm;

/**
 * Only REQUIRED exists here; Realm also has INDEXED and PRIMARY_KEY.
 */
public enum FieldAttribute {
    REQUIRED
}
