/*
 * Realm criteria that returns every stored ViewSaleModel, with no filter and no sort.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.ViewSaleModel;

import io.realm.Realm;
import io.realm.RealmResults;

public class ViewSaleAllQuery implements RealmQueryable<ViewSaleModel> {
    @Override
    public RealmResults<ViewSaleModel> query(Realm realm) {
        return realm.where(ViewSaleModel.class).findAll();
    }
}
