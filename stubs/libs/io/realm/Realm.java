// Stand-in for Realm's Java API (in-memory, for this build): only the members this app calls.
package io.realm;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Instances of one configuration name share its data (per class, in insertion order). Writes run
 * under the configuration's lock. The primary key of a model is its field named "id" (any case),
 * otherwise its first field whose name ends in "Id"; a model with neither is only ever appended.
 */
public class Realm implements Closeable {

    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();

    private final Map<Class<?>, List<Object>> store;
    private boolean closed;

    private Realm(Map<Class<?>, List<Object>> store) {
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, List<Object>> store = STORES.get(configuration.name);
            if (store == null) {
                store = new HashMap<>();
                STORES.put(configuration.name, store);
            }
            return new Realm(store);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * If the transaction throws, Realm cancels it and undoes its writes; this stub keeps whatever
     * the transaction already changed.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            transaction.execute(this);
        }
    }

    /**
     * Realm throws IllegalStateException when delete is called outside a write transaction; this
     * stub deletes regardless.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (store) {
            store.remove(clazz);
        }
    }

    public void deleteAll() {
        synchronized (store) {
            store.clear();
        }
    }

    /**
     * Stores and returns the very objects passed rather than managed copies as Realm does, and
     * where Realm throws IllegalArgumentException for a class without a primary key, this stub
     * appends instead.
     */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copied = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) {
                List<Object> rows = store.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
                Field key = primaryKey(object.getClass());
                int i = 0;
                while (key != null && i < rows.size() && !Objects.equals(value(key, rows.get(i)), value(key, object))) {
                    i++;
                }
                if (key != null && i < rows.size()) {
                    rows.set(i, object);
                } else {
                    rows.add(object);
                }
                copied.add(object);
            }
        }
        return copied;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    List<Object> rows(Class<?> clazz) {
        synchronized (store) {
            List<Object> rows = store.get(clazz);
            return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        Field key = null;
        for (Field f : clazz.getDeclaredFields()) {
            if (f.getName().equalsIgnoreCase("id")) {
                key = f;
                break;
            }
            if (key == null && f.getName().endsWith("Id")) {
                key = f;
            }
        }
        if (key != null) {
            key.setAccessible(true);
        }
        return key;
    }

    /** The model's field of that name, or else the one whose name matches it ignoring case. */
    static Field field(Class<?> clazz, String name) {
        Field match = null;
        for (Field f : clazz.getDeclaredFields()) {
            if (f.getName().equals(name) || (match == null && f.getName().equalsIgnoreCase(name))) {
                match = f;
            }
        }
        if (match == null) {
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        match.setAccessible(true);
        return match;
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
