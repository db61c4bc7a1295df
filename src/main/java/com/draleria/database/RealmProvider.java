package com.draleria.database;

import io.realm.x;

public class RealmProvider {

    private static x realm = null;

    public static x getRealm(){
        if(realm == null){
            x.a_2 builder = new x.a_2().a("ralvevex.appdata07").a(1L);
            realm = builder.a().b();
        }
        return realm;
    }
}
