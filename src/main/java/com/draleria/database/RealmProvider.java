/*
 * Builds the Realm configuration on the first request and returns the same instance afterwards.
 * When the schema changes, the stored database is deleted rather than migrated.
 */
package com.draleria.database;

import io.realm.RealmConfiguration;

public class RealmProvider {

    private static RealmConfiguration configuration = null;

    public static RealmConfiguration getConfiguration(){
        if(configuration == null){
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder().name("ralvevex.appdata07").schemaVersion(1L);
            configuration = builder.deleteRealmIfMigrationNeeded().build();
        }
        return configuration;
    }
}
