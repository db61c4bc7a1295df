/*
 * Holds one category's quantity within a sale, read and written by Gson under catid, catName and
 * qty and stored as a Realm object. The public getters and setters go through the realmGet$ and
 * realmSet$ methods. On an unmanaged instance these read and write the fields, and a Realm proxy
 * can override them to use the database.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.CategoryValueModelRealmProxyInterface;
import android.support.annotation.Keep;
import io.realm.internal.RealmObjectProxy;

@Keep
public class CategoryValueModel extends RealmObject implements CategoryValueModelRealmProxyInterface {
    @SerializedName("catid")
    private int categoryId;
    @SerializedName("catName")
    private String categoryName;
    @SerializedName("qty")
    private int qty;

    /**
     * Injects the context first, then sets qty to 0 through realmSet$, so the default goes where a
     * proxy would read it from.
     */
    public CategoryValueModel() {
        // Realm proxies get their object context injected here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$qty(0);
    }

    public int getCategoryId() {
        return realmGet$categoryId();
    }

    public void setCategoryId(int categoryId) {
        realmSet$categoryId(categoryId);
    }

    public String getCategoryName() {
        return realmGet$categoryName();
    }

    public void setCategoryName(String categoryName) {
        realmSet$categoryName(categoryName);
    }

    public int getQty() {
        return realmGet$qty();
    }

    public void setQty(int qty) {
        realmSet$qty(qty);
    }

    /**
     * Plain field accessors that serve an instance Realm does not manage.
     */
    @Override
    public int realmGet$categoryId() {
        return categoryId;
    }

    @Override
    public String realmGet$categoryName() {
        return categoryName;
    }

    @Override
    public int realmGet$qty() {
        return qty;
    }

    public void realmSet$categoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void realmSet$categoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public void realmSet$qty(int qty) {
        this.qty = qty;
    }
}
