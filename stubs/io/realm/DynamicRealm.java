// Stand-in for Realm (its native library does not load on a desktop JVM): the untyped Realm handed
// to a RealmMigration. The in-memory store never migrates, so nothing creates one; it works on a store.
package io.realm;

public class DynamicRealm {
    private final MemoryStore store;

    DynamicRealm(MemoryStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
