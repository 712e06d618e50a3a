// Stand-in for Realm (its native library does not load on a desktop JVM): the marker interface of
// Realm's generated proxy subclasses. The in-memory store makes no proxies, so no class implements it
// and Case's `this instanceof RealmObjectProxy` checks are always false.
package io.realm.internal;

/**
 * Realm's interface also declares realmGet$proxyState, which is absent here.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
