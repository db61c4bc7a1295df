package com.draleria.models;

import com.google.b.a.c;

import java.util.List;

public class SaleRequest {
    @c(a = "outlet")
    private int outlet;
    @c(a = "userid")
    private int userId;
    @c(a = "saledate")
    private String saleDate;
    @c(a = "invoiceno")
    private String invoiceNo;
    @c(a = "invoicepic")
    private String invoicePic;
    @c(a = "createdBy")
    private int createdBy;
    @c(a = "cat")
    private List<CategoryValueModel> categories;
    @c(a = "remarks")
    private String remarks;

    @c(a = "imageFilePath")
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
