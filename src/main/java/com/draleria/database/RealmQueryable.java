/*
 * A criteria type that can run itself against an open Realm and return the matching objects of
 * type T.
 */
package com.draleria.database;

import com.ralvevex.repository.Criteria;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Realm;

public interface RealmQueryable <T extends RealmObject> extends Criteria {
    RealmResults<T> query(Realm realm);
}
