// Stand-in for Realm (its native library does not load on a desktop JVM): base class of the model
// classes. An object is managed while it is held by an in-memory store; deleting it from the store
// makes it invalid. Objects never stored (unmanaged) stay valid.
package io.realm;

import java.util.Collections;

public abstract class RealmObject {
    // transient: neither Gson nor the store copies these
    transient MemoryStore store;
    transient boolean deleted;

    /**
     * Only deletion makes an object invalid here, unlike Realm, where closing its instance does
     * too.
     */
    public boolean isValid() {
        return !deleted;
    }

    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not managed by a Realm, or was already deleted");
        }
        store.delete(Collections.singletonList(this));
    }
}
