/*
 * Records one sale as listed back from the server: ids, date, invoice number and picture, points,
 * approval fields, city, sales person, name, user type, total quantity, status, and outlet name
 * and location. Gson fills the fields straight from the JSON keys, and the class is also a Realm
 * object. Every public getter forwards to its realmGet$ method, which returns the field on an
 * unmanaged instance and which a Realm proxy can override. There are no plain setters, so values
 * arrive through Gson or the realmSet$ methods.
 */
package com.draleria.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.ViewSaleModelRealmProxyInterface;
import android.support.annotation.Keep;
import io.realm.internal.RealmObjectProxy;

@Keep
public class ViewSaleModel extends RealmObject implements ViewSaleModelRealmProxyInterface {
    /**
     * id, userid and outletid are numeric here, whereas UserInfo keeps its user id as a string.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("userid")
    private int userid;
    @SerializedName("outletid")
    private int outletid;
    @SerializedName("date")
    private String date;
    @SerializedName("invoiceno")
    private String invoiceno;
    @SerializedName("invoicepic")
    private String invoicepic;
    /**
     * Points and the approval value are ints taken as sent; this class gives no meaning to
     * particular values.
     */
    @SerializedName("points")
    private int points;
    @SerializedName("isapproved")
    private int isapproved;
    @SerializedName("approvedon")
    private String approvedon;
    @SerializedName("city")
    private String city;
    /**
     * The JSON keys from here down begin with a capital letter; Gson matches them
     * case-sensitively, so a lower-case key from the server would leave the field null.
     */
    @SerializedName("SalesPerson")
    private String salesPerson;
    @SerializedName("Name")
    private String Name;
    @SerializedName("UserType")
    private String UserType;
    /**
     * The server's TotalQty key lands in quantity; changing the annotation, not the field name, is
     * what changes this mapping.
     */
    @SerializedName("TotalQty")
    private int quantity;
    @SerializedName("Status")
    private String Status;
    @SerializedName("OutletName")
    private String OutletName;
    @SerializedName("OutletLocation")
    private String OutletLocation;

    /**
     * Injects the Realm context on proxies and sets no defaults, so strings stay null and ints
     * stay 0 until filled.
     */
    public ViewSaleModel() {
        // Realm proxies get their object context injected here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each getter reads through realmGet$ rather than the field, so managed instances return
     * database values.
     */
    public int getId() {
        return realmGet$id();
    }

    public int getUserid() {
        return realmGet$userid();
    }

    public int getOutletid() {
        return realmGet$outletid();
    }

    public String getDate() {
        return realmGet$date();
    }

    public String getInvoiceno() {
        return realmGet$invoiceno();
    }

    public String getInvoicepic() {
        return realmGet$invoicepic();
    }

    public int getPoints() {
        return realmGet$points();
    }

    public int getIsapproved() {
        return realmGet$isapproved();
    }

    public String getApprovedon() {
        return realmGet$approvedon();
    }

    public String getCity() {
        return realmGet$city();
    }

    public String getSalesPerson() {
        return realmGet$salesPerson();
    }

    public String getName() {
        return realmGet$Name();
    }

    public String getUserType() {
        return realmGet$UserType();
    }

    /**
     * The total quantity as sent under TotalQty, not a sum computed from any category list here.
     */
    public int getQuantity() {
        return realmGet$quantity();
    }

    public String getStatus() {
        return realmGet$Status();
    }

    public String getOutletName() {
        return realmGet$OutletName();
    }

    public String getOutletLocation() {
        return realmGet$OutletLocation();
    }

    /**
     * Field-backed readers used on unmanaged instances, with the capitalized names first.
     */
    @Override
    public String realmGet$Name() {
        return Name;
    }

    @Override
    public String realmGet$OutletLocation() {
        return OutletLocation;
    }

    @Override
    public String realmGet$OutletName() {
        return OutletName;
    }

    @Override
    public String realmGet$Status() {
        return Status;
    }

    @Override
    public String realmGet$UserType() {
        return UserType;
    }

    @Override
    public String realmGet$approvedon() {
        return approvedon;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$invoiceno() {
        return invoiceno;
    }

    @Override
    public String realmGet$invoicepic() {
        return invoicepic;
    }

    @Override
    public int realmGet$isapproved() {
        return isapproved;
    }

    @Override
    public int realmGet$outletid() {
        return outletid;
    }

    @Override
    public int realmGet$points() {
        return points;
    }

    @Override
    public int realmGet$quantity() {
        return quantity;
    }

    @Override
    public String realmGet$salesPerson() {
        return salesPerson;
    }

    @Override
    public int realmGet$userid() {
        return userid;
    }

    /**
     * Field-backed writers that match the readers above; Realm or any caller uses them to fill an
     * instance, since no other setters exist.
     */
    @Override
    public void realmSet$Name(String name) {
        Name = name;
    }

    @Override
    public void realmSet$OutletLocation(String outletLocation) {
        OutletLocation = outletLocation;
    }

    @Override
    public void realmSet$OutletName(String outletName) {
        OutletName = outletName;
    }

    @Override
    public void realmSet$Status(String status) {
        Status = status;
    }

    @Override
    public void realmSet$UserType(String userType) {
        UserType = userType;
    }

    @Override
    public void realmSet$approvedon(String approvedon) {
        this.approvedon = approvedon;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$invoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    @Override
    public void realmSet$invoicepic(String invoicepic) {
        this.invoicepic = invoicepic;
    }

    @Override
    public void realmSet$isapproved(int isapproved) {
        this.isapproved = isapproved;
    }

    @Override
    public void realmSet$outletid(int outletid) {
        this.outletid = outletid;
    }

    @Override
    public void realmSet$points(int points) {
        this.points = points;
    }

    @Override
    public void realmSet$quantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public void realmSet$salesPerson(String salesPerson) {
        this.salesPerson = salesPerson;
    }

    @Override
    public void realmSet$userid(int userid) {
        this.userid = userid;
    }
}
