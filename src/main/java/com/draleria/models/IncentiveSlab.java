/*
 * One read-only incentive slab from Gson, with a label, integer bounds and a prize text.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

public class IncentiveSlab {
    @SerializedName("slab")
    private String slab;
    @SerializedName("lb")
    private int lowerBound;
    /**
     * Gson matches keys case-sensitively, so Ub and Prize must arrive capitalized.
     */
    @SerializedName("Ub")
    private int upperBound;
    @SerializedName("Prize")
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
