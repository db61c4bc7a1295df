package com.draleria.models;

import com.google.b.a.c;

import io.realm.ac;
import io.realm.aq;
import io.realm.internal.Keep;
import io.realm.internal.n;

@Keep
public class CityModel extends ac implements aq {
    @c(a = "cityName")
    private String cityName;

    public CityModel() {
        // Realm proxies get their object context injected here
        if (this instanceof n) {
            ((n) this).k_();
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
