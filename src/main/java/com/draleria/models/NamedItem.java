/*
 * Generic id and name pair read by Gson; toString gives the name, or null if it is absent.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

public class NamedItem {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
