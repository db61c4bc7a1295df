/*
 * Gson-read incentive result: an incentive string plus the plan list of slabs, which is null if
 * the key is absent.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncentiveResponse {
    @SerializedName("incentive")
    private String incentive;
    @SerializedName("plan")
    private List<IncentiveSlab> plan;

    public List<IncentiveSlab> getPlan() {
        return plan;
    }

    public String getIncentive() {
        return incentive;
    }
}
