// Stand-in for Realm (its native library does not load on a desktop JVM): the in-memory database
// behind Realm, RealmQuery and RealmResults. There is one store per configuration name for the whole
// process, so every Realm instance of a configuration sees the same data. A stored (managed) object is
// a copy of the object handed in; queries return these copies, and an update by primary key writes
// into the stored copy, so objects read earlier see the new values (like Realm's live objects).
// Objects in RealmList fields are stored in their own class too, and deleting an object removes it
// from the lists of the other stored objects. One thread at a time may write, inside a transaction.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class MemoryStore {
    private static final Map<String, MemoryStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    /** Stored objects per model class, in insertion order. */
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    /** The thread inside a write transaction, or null. */
    private Thread writer;

    /**
     * Data lives only in this map for the life of the process, while Realm keeps it in a file
     * across runs.
     */
    static synchronized MemoryStore forName(String name) {
        return STORES.computeIfAbsent(name, n -> new MemoryStore());
    }

    /** Waits while another thread writes, as Realm does. */
    synchronized void begin() {
        if (writer == Thread.currentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        while (writer != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        writer = Thread.currentThread();
    }

    synchronized void commit() {
        // Here a commit only releases the writer and wakes waiting threads; Realm also notifies
        // its change listeners after a commit.
        checkWrite();
        writer = null;
        notifyAll();
    }

    private void checkWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify a Realm outside of a write transaction");
        }
    }

    synchronized Set<Class<?>> classes() {
        return new HashSet<>(tables.keySet());
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> all(Class<E> clazz) {
        return new ArrayList<>((List<E>) (List<?>) tables.getOrDefault(clazz, Collections.emptyList()));
    }

    /**
     * Stores a copy of object and returns it. With update, a stored object with the same primary key
     * is overwritten in place; without, such an object is an error. Objects of this store are
     * returned as they are.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E put(E object, boolean update) {
        checkWrite();
        if (object.store == this) {
            return object;
        }
        Class<?> clazz = object.getClass();
        List<RealmObject> table = tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        Field key = primaryKey(clazz);
        RealmObject target = null;
        if (key != null) {
            Object id = get(key, object);
            for (RealmObject row : table) {
                if (Objects.equals(get(key, row), id)) {
                    target = row;
                }
            }
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + id);
            }
        }
        if (target == null) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                target = (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            target.store = this;
            table.add(target);
        }
        for (Field field : fields(clazz)) {
            set(field, target, copy(get(field, object), update));
        }
        return (E) target;
    }

    /**
     * Each occurrence of an object without a primary key becomes a new stored row, even when one
     * instance appears twice in the graph; Realm copies such an instance once and links both
     * places to that copy.
     */
    private Object copy(Object value, boolean update) {
        if (value instanceof RealmObject) {
            return put((RealmObject) value, update);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(element instanceof RealmObject ? put((RealmObject) element, update) : element);
            }
            return list;
        }
        return value;
    }

    /** Deletes the given objects of this store and unlinks them from the other stored objects. */
    synchronized void delete(Collection<? extends RealmObject> objects) {
        checkWrite();
        Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (RealmObject object : objects) {
            if (object.store == this && tables.get(object.getClass()).removeIf(row -> row == object)) {
                object.store = null;
                object.deleted = true;
                gone.add(object);
            }
        }
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject row : table) {
                for (Field field : fields(row.getClass())) {
                    Object value = get(field, row);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(gone::contains);
                    } else if (value instanceof RealmObject && gone.contains(value)) {
                        set(field, row, null);
                    }
                }
            }
        }
    }

    synchronized void deleteAll(Class<? extends RealmObject> clazz) {
        delete(new ArrayList<>(tables.getOrDefault(clazz, Collections.emptyList())));
    }

    /** Sets a field of a stored object. */
    synchronized void set(RealmObject object, String fieldName, Object value) {
        checkWrite();
        set(field(object.getClass(), fieldName), object, value);
    }

    /** Drops all data (Realm.deleteRealm); every stored object becomes invalid. */
    synchronized void clear() {
        // Unlike Realm.deleteRealm, which throws while an instance of the configuration is still
        // open, this drops the data under open instances and also ends any write transaction in
        // progress.
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject row : table) {
                row.store = null;
                row.deleted = true;
            }
        }
        tables.clear();
        writer = null;
        notifyAll();
    }

    /** The persisted fields: all non-static, non-transient fields below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
