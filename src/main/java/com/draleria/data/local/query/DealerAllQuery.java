/*
 * Realm criteria that returns every stored DealerModel, with no filter and no sort applied.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.DealerModel;

import io.realm.Realm;
import io.realm.RealmResults;

public class DealerAllQuery implements RealmQueryable<DealerModel> {

    @Override
    public RealmResults<DealerModel> query(Realm realm) {
        return realm.where(DealerModel.class)
                .findAll();
    }

}
