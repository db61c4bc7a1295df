package com.draleria.models;

import com.google.b.a.c;

public class NamedItem {
    @c(a = "id")
    private String id;
    @c(a = "name")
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
