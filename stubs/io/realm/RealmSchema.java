// Stand-in for Realm (its native library does not load on a desktop JVM): the schema seen by a
// migration. The store's schema is the set of model classes it holds objects of.
package io.realm;

public class RealmSchema {
    private final MemoryStore store;

    RealmSchema(MemoryStore store) {
        this.store = store;
    }

    /** The schema of the stored class with this simple name, or null. */
    public RealmObjectSchema get(String className) {
        for (Class<?> clazz : store.classes()) {
            if (clazz.getSimpleName().equals(className)) {
                return new RealmObjectSchema(store, clazz);
            }
        }
        return null;
    }
}
