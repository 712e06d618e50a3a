// Stand-in for Realm (its native library does not load on a desktop JVM): a stored object seen by a
// migration, whose fields are set by name.
package io.realm;

public class DynamicRealmObject {
    private final MemoryStore store;
    private final RealmObject object;

    DynamicRealmObject(MemoryStore store, RealmObject object) {
        this.store = store;
        this.object = object;
    }

    public void set(String fieldName, Object value) {
        store.set(object, fieldName, value);
    }
}
