// Stand-in for Realm (its native library does not load on a desktop JVM): a query over the stored
// objects of one class; the conditions are joined with "and" and compare field values with equals.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final MemoryStore store;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(MemoryStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return compare(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return compare(fieldName, value, false);
    }

    private RealmQuery<E> compare(String fieldName, Object value, boolean equal) {
        Field field = MemoryStore.field(clazz, fieldName);
        conditions.add(object -> Objects.equals(MemoryStore.get(field, object), value) == equal);
        return this;
    }

    /** A snapshot of the matching stored objects, in insertion order. */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(store);
        for (E object : store.all(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                results.add(object);
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
