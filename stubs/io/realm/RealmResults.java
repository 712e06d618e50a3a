// Stand-in for Realm (its native library does not load on a desktop JVM): the result of a query, a
// snapshot list of stored objects, with bulk delete and bulk update (inside a write transaction).
package io.realm;

import java.util.ArrayList;

/**
 * As an ArrayList it takes add and remove, unlike Realm's results, which throw
 * UnsupportedOperationException.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final MemoryStore store;

    RealmResults(MemoryStore store) {
        this.store = store;
    }

    /** Deletes every object of the results from the store and empties the results. */
    public boolean deleteAllFromRealm() {
        boolean deleted = !isEmpty();
        store.delete(this);
        clear();
        return deleted;
    }

    public void setInt(String fieldName, int value) {
        for (E object : this) {
            store.set(object, fieldName, value);
        }
    }
}
