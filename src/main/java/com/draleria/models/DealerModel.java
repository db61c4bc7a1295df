/*
 * Describes a dealer with id, code, name, location, creator and city, mapped from JSON by Gson and
 * kept as a Realm object. Each public getter and setter forwards to its realmGet$ or realmSet$
 * counterpart. On unmanaged instances these touch the fields, and Realm proxies can override them,
 * so the same calling code works for both. toString yields the name, so the object can be shown
 * wherever its string form is taken.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.DealerModelRealmProxyInterface;
import android.support.annotation.Keep;
import io.realm.internal.RealmObjectProxy;

@Keep
public class DealerModel extends RealmObject implements DealerModelRealmProxyInterface {
    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("location")
    private String location;
    @SerializedName("createdby")
    private String createdby;
    @SerializedName("city")
    private String city;

    /**
     * Code starts as an empty string rather than null; Gson replaces it when the JSON has a code
     * key and leaves the empty string when the key is absent.
     */
    public DealerModel() {
        // Realm proxies get their object context injected here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$code("");
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getCode() {
        return realmGet$code();
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getLocation() {
        return realmGet$location();
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    public String getCreatedby() {
        return realmGet$createdby();
    }

    public void setCreatedby(String createdby) {
        realmSet$createdby(createdby);
    }

    public String getCity() {
        return realmGet$city();
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    /**
     * Field-backed readers that serve the public getters on unmanaged instances.
     */
    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$createdby() {
        return createdby;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$createdby(String createdby) {
        this.createdby = createdby;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    /**
     * Returns null when no name has been set, so display code must not assume non-null text.
     */
    @Override
    public String toString() {
        return realmGet$name();
    }
}
