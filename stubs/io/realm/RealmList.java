// Stand-in for Realm (its native library does not load on a desktop JVM): a to-many field of a model
// class, here a plain ArrayList. The in-memory store gives each stored object its own RealmList.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    /** Throws IndexOutOfBoundsException when the list is empty. */
    public E first() {
        return get(0);
    }
}
