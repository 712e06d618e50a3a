// Stand-in for Realm (its native library does not load on a desktop JVM): schema migration callback.
// The in-memory store always starts empty at the configured schema version, so it never migrates.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
