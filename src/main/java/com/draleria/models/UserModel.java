/*
 * Represents a user entry stored in Realm and read by Gson from id, name, mobile, type and dol.
 * Apart from the realmSet$ methods only getters are public, so values come from Gson's field
 * writes or those methods. Every getter forwards to realmGet$, so a Realm proxy can supply stored
 * values.
 */
package com.draleria.models;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.UserModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@Keep
public class UserModel extends RealmObject implements UserModelRealmProxyInterface {
    /**
     * The field names are capitalized while the JSON keys are lower-case; the SerializedName
     * annotations alone link them.
     */
    @SerializedName("id")
    private int ID;
    @SerializedName("name")
    private String Name;
    @SerializedName("mobile")
    private String Mobile;
    @SerializedName("type")
    private String type;
    @SerializedName("dol")
    private String dol;

    /**
     * Injects the Realm context on proxies and sets no defaults.
     */
    public UserModel() {
        // Realm proxies get their object context injected here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getID() {
        return realmGet$ID();
    }

    public String getName() {
        return realmGet$Name();
    }

    public String getMobile() {
        return realmGet$Mobile();
    }

    public String getType() {
        return realmGet$type();
    }

    public String getDol() {
        return realmGet$dol();
    }

    @Override
    public int realmGet$ID() {
        return ID;
    }

    @Override
    public String realmGet$Mobile() {
        return Mobile;
    }

    @Override
    public String realmGet$Name() {
        return Name;
    }

    @Override
    public String realmGet$dol() {
        return dol;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$ID(int id) {
        ID = id;
    }

    @Override
    public void realmSet$Mobile(String mobile) {
        Mobile = mobile;
    }

    @Override
    public void realmSet$Name(String name) {
        Name = name;
    }

    @Override
    public void realmSet$dol(String dol) {
        this.dol = dol;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    /**
     * Goes through getName, so on a proxy the text comes from the stored name.
     */
    @Override
    public String toString() {
        return getName();
    }
}
