package com.draleria.database;

import io.realm.RealmConfiguration;

public class RealmProvider {

    private static RealmConfiguration realm = null;

    public static RealmConfiguration getRealm(){
        if(realm == null){
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder().name("ralvevex.appdata07").schemaVersion(1L);
            realm = builder.deleteRealmIfMigrationNeeded().build();
        }
        return realm;
    }
}
