// Stand-in for Realm (its native library does not load on a desktop JVM): an instance opened on a
// configuration works on the process-wide in-memory store of that configuration's name (MemoryStore).
// Nothing is written to disk.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call returns a new instance with its own closed flag, unlike Realm, which hands back a
 * cached, reference-counted instance per thread and configuration.
 */
public class Realm {
    private static RealmConfiguration defaultConfiguration;

    private final MemoryStore store;
    private boolean closed;

    private Realm(MemoryStore store) {
        this.store = store;
    }

    /** Sets up the default configuration, as Realm does. */
    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(MemoryStore.forName(configuration.name));
    }

    /** Drops all data of the configuration. */
    public static void deleteRealm(RealmConfiguration configuration) {
        // The store is cleared even while instances are open, unlike Realm, which throws
        // IllegalStateException when the file is still in use.
        MemoryStore.forName(configuration.name).clear();
    }

    /** The store is always current, so there is nothing to refresh. */
    public void setAutoRefresh(boolean autoRefresh) {
    }

    public void beginTransaction() {
        open().begin();
    }

    public void commitTransaction() {
        open().commit();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(open(), clazz);
    }

    /** Stores a copy; an object with the same primary key must not exist yet. */
    public void insert(RealmObject object) {
        open().put(object, false);
    }

    public void insertOrUpdate(RealmObject object) {
        open().put(object, true);
    }

    /** Stores a copy, replacing the stored object with the same primary key, and returns it. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return open().put(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        open().deleteAll(clazz);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    private MemoryStore open() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        return store;
    }
}
