package com.draleria.models;

import com.google.b.a.c;

import java.util.List;

public class IncentiveResponse {
    @c(a = "incentive")
    private String incentive;
    @c(a = "plan")
    private List<IncentiveSlab> plan;

    public List<IncentiveSlab> getPlan() {
        return plan;
    }

    public String getIncentive() {
        return incentive;
    }
}
