// Stand-in for Realm's Java API (in-memory, for this build): only the members this app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        Field f = Realm.field(clazz, fieldName);
        filters.add(o -> {
            Object v = Realm.value(f, o);
            return casing == Case.INSENSITIVE && v != null && value != null
                    ? ((String) v).equalsIgnoreCase(value) : Objects.equals(v, value);
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field f = Realm.field(clazz, fieldName);
        filters.add(o -> Objects.equals(Realm.value(f, o), value));
        return this;
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        Field f = Realm.field(clazz, fieldName);
        filters.add(o -> {
            Object v = Realm.value(f, o);
            return v != null && value != null
                    && ((String) v).regionMatches(casing == Case.INSENSITIVE, 0, value, 0, value.length());
        });
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field f = Realm.field(clazz, fieldName);
        int sign = sortOrder == Sort.ASCENDING ? 1 : -1;
        order = (a, b) -> sign * compare(Realm.value(f, a), Realm.value(f, b));
        return this;
    }

    /**
     * Returns a list fixed at call time, whereas Realm's results are live and reflect later
     * writes.
     */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (Object row : realm.rows(clazz)) {
            if (filters.stream().allMatch(p -> p.test(row))) {
                matches.add((E) row);
            }
        }
        if (order != null) {
            matches.sort(order);
        }
        return new RealmResults<>(matches);
    }

    public long count() {
        return findAll().size();
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Strings in alphabetical order, case only breaking ties (as Realm's collation for Latin text)
        if (a instanceof String) {
            int c = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
