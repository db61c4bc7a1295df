/*
 * Realm criteria that selects dealers by a city prefix together with an exact location, both
 * compared without case.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.DealerModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

public class DealerCityLocationQuery implements RealmQueryable<DealerModel> {

    public DealerCityLocationQuery(String location, String firstLetterInCityName) {
        this.location = location;
        // The second argument is stored as city and is used only as a prefix.
        this.city = firstLetterInCityName;
    }

    @Override
    public RealmResults<DealerModel> query(Realm realm) {
        // Both conditions must hold: with prefix b and location x, a dealer in city Bq at location
        // X matches.
        return realm.where(DealerModel.class)
                .beginsWith("city", city, Case.INSENSITIVE)
                .equalTo("location", location, Case.INSENSITIVE)
                .findAll();
    }

    private String location;
    private String city;
}
