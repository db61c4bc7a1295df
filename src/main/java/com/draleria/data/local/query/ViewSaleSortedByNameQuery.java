/*
 * Realm criteria that returns every ViewSaleModel ordered by its Name field.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.ViewSaleModel;

import io.realm.Realm;
import io.realm.RealmResults;

public class ViewSaleSortedByNameQuery implements RealmQueryable<ViewSaleModel> {
    @Override
    public RealmResults<ViewSaleModel> query(Realm realm) {
        // Without a Sort argument, Realm sorts in ascending order.
        return realm.where(ViewSaleModel.class)
                .sort("Name")
                .findAll();
    }
}
