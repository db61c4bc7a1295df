/*
 * Realm criteria that selects ViewSaleModel objects whose id field equals a given integer.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.ViewSaleModel;

import io.realm.Realm;
import io.realm.RealmResults;

public class ViewSaleByIdQuery implements RealmQueryable<ViewSaleModel> {
    public ViewSaleByIdQuery(int viewSaleId) {
        this.viewSaleId = viewSaleId;
    }

    @Override
    public RealmResults<ViewSaleModel> query(Realm realm) {
        // When nothing matches, the result is empty rather than null.
        return realm.where(ViewSaleModel.class)
                .equalTo("id", viewSaleId)
                .findAll();
    }

    int viewSaleId;
}
