// Stand-in for Realm (its native library does not load on a desktop JVM): the schema of one model
// class in a migration. The store's fields are the Java class's fields, so adding a field or changing
// its nullability has nothing to change; transform runs the function on every stored object.
package io.realm;

public class RealmObjectSchema {
    private final MemoryStore store;
    private final Class<?> clazz;

    RealmObjectSchema(MemoryStore store, Class<?> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * Nothing happens, unlike Realm, which adds the column and throws if the field already exists.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmObjectSchema transform(Function function) {
        for (RealmObject object : store.all((Class<RealmObject>) clazz)) {
            function.apply(new DynamicRealmObject(store, object));
        }
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
