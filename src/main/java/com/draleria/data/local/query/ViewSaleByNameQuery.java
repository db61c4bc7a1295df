/*
 * Realm criteria that selects ViewSaleModel objects whose capitalised Name field equals a given
 * string.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.ViewSaleModel;

import io.realm.Realm;
import io.realm.RealmResults;

public class ViewSaleByNameQuery implements RealmQueryable<ViewSaleModel> {
    public ViewSaleByNameQuery(String name) {
        this.name = name;
    }

    @Override
    public RealmResults<ViewSaleModel> query(Realm realm) {
        // This comparison is case sensitive, unlike the dealer queries, which pass
        // Case.INSENSITIVE.
        return realm.where(ViewSaleModel.class)
                .equalTo("Name", name)
                .findAll();
    }

    private String name;
}
