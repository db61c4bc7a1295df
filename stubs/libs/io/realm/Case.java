// Stand-in for Realm's Java API (in-memory, for this build): only the members this app calls.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
