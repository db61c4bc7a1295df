// Stand-in for Realm's Java API (in-memory, for this build): only the members this app calls.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
