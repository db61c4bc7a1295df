/*
 * Realm criteria that finds dealers by name, ignoring case, and returns them sorted by name.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.DealerModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class DealerByNameQuery implements RealmQueryable<DealerModel> {

    public DealerByNameQuery(String name) {
        this.name = name;
    }

    @Override
    public RealmResults<DealerModel> query(Realm realm) {
        // A null name drops the filter, so every dealer is returned. Otherwise the match ignores
        // case, so abc matches ABC.
        RealmQuery<DealerModel> query = (name != null)
                ? realm.where(DealerModel.class).equalTo("name", name, Case.INSENSITIVE)
                : realm.where(DealerModel.class);

        // Results are ordered by name ascending in both cases.
        return query.sort("name", Sort.ASCENDING)
                .findAll();
    }

    private String name;
}
