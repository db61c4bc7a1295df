package com.draleria.models;

import com.google.b.a.c;

public class IncentiveSlab {
    @c(a = "slab")
    private String slab;
    @c(a = "lb")
    private int lowerBound;
    @c(a = "Ub")
    private int upperBound;
    @c(a = "Prize")
    private String prize;

    public String getSlab() {
        return slab;
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }

    public String getPrize() {
        return prize;
    }

}
