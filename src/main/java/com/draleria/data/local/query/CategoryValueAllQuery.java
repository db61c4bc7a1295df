/*
 * Realm criteria that returns every stored CategoryValueModel, with no filter and no sort, for a
 * RealmQueryable-based load.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.CategoryValueModel;

import io.realm.Realm;
import io.realm.RealmResults;

public final class CategoryValueAllQuery implements RealmQueryable<CategoryValueModel> {

    @Override
    public RealmResults<CategoryValueModel> query(Realm realm) {
        return realm.where(CategoryValueModel.class)
                .findAll();
    }

}
