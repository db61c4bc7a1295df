/*
 * Gson body for one sale: outlet and user ids, sale date, invoice number and picture, creator,
 * per-category quantities and remarks. Most fields have only setters; outlet, userId and
 * imageFilePath can also be read back.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaleRequest {
    @SerializedName("outlet")
    private int outlet;
    @SerializedName("userid")
    private int userId;
    @SerializedName("saledate")
    private String saleDate;
    @SerializedName("invoiceno")
    private String invoiceNo;
    @SerializedName("invoicepic")
    private String invoicePic;
    /**
     * createdBy is separate from userId, and each must be set on its own.
     */
    @SerializedName("createdBy")
    private int createdBy;
    /**
     * Each entry is a Realm-backed CategoryValueModel, which Gson writes under its catid, catName
     * and qty keys.
     */
    @SerializedName("cat")
    private List<CategoryValueModel> categories;
    @SerializedName("remarks")
    private String remarks;

    /**
     * Carries a SerializedName like the other fields, so it is also written into the JSON body.
     */
    @SerializedName("imageFilePath")
    private String imageFilePath;

    public int getOutlet() {
        return outlet;
    }

    public void setOutlet(int outlet) {
        this.outlet = outlet;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public void setCategories(List<CategoryValueModel> categories) {
        this.categories = categories;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setInvoicePic(String invoicePic) {
        this.invoicePic = invoicePic;
    }
}
