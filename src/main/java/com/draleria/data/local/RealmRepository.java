/*
 * Base for Realm-backed data sources of type T. load runs a RealmQueryable criteria against a
 * Realm instance opened from the stored configuration and returns the matches as a list. store and
 * saveMapped write items in one transaction and then close that instance. The realm field is
 * therefore shared state that switches between open and closed, so each entry point reopens it
 * from configuration when it finds it closed.
 */
package com.draleria.data.local;

import com.draleria.database.RealmQueryable;
import com.draleria.dealer.CollectionUtils;
import com.ralvevex.repository.Criteria;
import com.ralvevex.repository.DataSource;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmRepository<T extends RealmObject> implements DataSource<T> {

    /**
     * Opens an instance at construction so that a load before any write has a usable realm.
     */
    public RealmRepository(RealmConfiguration configuration) {
        this.configuration = configuration;
        realm = Realm.getInstance(configuration);
    }

    @Override
    public List<T> load(Criteria criteria) {
        // The criteria must be a RealmQueryable; any other Criteria type fails here with a
        // ClassCastException.
        RealmQueryable<T> realmQueryable = (RealmQueryable<T>) criteria;

        // Writes close the instance, so reopen it before querying
        if (realm.isClosed())
            realm = Realm.getInstance(configuration);

        RealmResults<T> results = realmQueryable.query(realm);
        // Copies the query results into an ArrayList so callers get a plain List rather than
        // Realm's results type.
        return new ArrayList<>(results);
    }

    @Override
    public void store(final Iterable<T> items) {
        // Reopens the instance if an earlier store or saveMapped closed it; with null items
        // nothing else happens.
        if (realm.isClosed())
            realm = Realm.getInstance(configuration);

        if (items != null) {
            if (realm.isClosed())
                realm = Realm.getInstance(configuration);

            // copyToRealmOrUpdate inserts new objects and replaces stored ones that share a
            // primary key, all inside one transaction.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(items);
                }
            });
            // Closing after each write is why load and the write methods all check isClosed first.
            realm.close();
        }
    }

    /**
     * Same flow as store, but items pass through CollectionUtils.toCollection before the write;
     * a null iterable is ignored.
     */
    public void saveMapped(final Iterable<T> items) {
        if (items != null) {
            if (realm.isClosed())
                realm = Realm.getInstance(configuration);

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Converts the iterable with CollectionUtils.toCollection before copying,
                    // which is the only difference from store.
                    realm.copyToRealmOrUpdate(CollectionUtils.toCollection(items));
                }
            });
            realm.close();
        }
    }

    /**
     * Shared by every method; it may be closed between calls and is reopened on demand.
     */
    protected Realm realm;
    protected RealmConfiguration configuration;
}
