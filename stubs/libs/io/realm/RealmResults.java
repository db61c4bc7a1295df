// Stand-in for Realm's Java API (in-memory, for this build): only the members this app calls.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A fixed copy here. Realm's results update live after later writes.
 */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> items) {
        super(items);
    }
}
