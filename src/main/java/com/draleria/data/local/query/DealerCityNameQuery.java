/*
 * Realm criteria that selects dealers whose city starts with given text and whose name equals
 * given text, both ignoring case.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.DealerModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

public class DealerCityNameQuery implements RealmQueryable<DealerModel> {

    public DealerCityNameQuery(String name, String cityName) {
        this.name = name;
        this.city = cityName;
    }

    @Override
    public RealmResults<DealerModel> query(Realm realm) {
        // The city is a prefix match and the name is an exact match, so prefix k returns only
        // dealers in cities starting with K.
        return realm.where(DealerModel.class)
                .beginsWith("city", city, Case.INSENSITIVE)
                .equalTo("name", name, Case.INSENSITIVE)
                .findAll();
    }

    private String name;
    private String city;
}
