/*
 * Realm criteria that selects dealers whose city equals the given value, ignoring case.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.DealerModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

public class DealerCityQuery implements RealmQueryable<DealerModel> {

    public DealerCityQuery(String city) {
        this.city = city;
    }

    @Override
    public RealmResults<DealerModel> query(Realm realm) {
        // This is a whole-value match, unlike the prefix match of beginsWith used by the other
        // city queries.
        return realm.where(DealerModel.class)
                .equalTo("city", city, Case.INSENSITIVE)
                .findAll();
    }

    private String city;
}
