package com.draleria.database;

import com.ralvevex.repository.Criteria;

import io.realm.ac;
import io.realm.ag;
import io.realm.u;

public interface RealmQueryable <T extends ac> extends Criteria {
    ag<T> query(u realm);
}
