/*
 * Realm-stored, Gson-mapped holder of a single city name. getCityName defers to realmGet$cityName,
 * so a managed proxy can supply the stored value.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.CityModelRealmProxyInterface;
import android.support.annotation.Keep;
import io.realm.internal.RealmObjectProxy;

@Keep
public class CityModel extends RealmObject implements CityModelRealmProxyInterface {
    @SerializedName("cityName")
    private String cityName;

    /**
     * Sets no default, so cityName stays null until Gson or realmSet$cityName fills it.
     */
    public CityModel() {
        // Realm proxies get their object context injected here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getCityName() {
        return realmGet$cityName();
    }

    @Override
    public String realmGet$cityName() {
        return cityName;
    }

    @Override
    public void realmSet$cityName(String cityName) {
        this.cityName = cityName;
    }
}
