/*
 * Realm criteria that returns every stored UserModel, with no filter and no sort.
 */
package com.draleria.data.local.query;

import com.draleria.database.RealmQueryable;
import com.draleria.models.UserModel;

import io.realm.Realm;
import io.realm.RealmResults;

public class UserAllQuery implements RealmQueryable<UserModel> {
    @Override
    public RealmResults<UserModel> query(Realm realm) {
        return realm.where(UserModel.class)
                .findAll();
    }
}
