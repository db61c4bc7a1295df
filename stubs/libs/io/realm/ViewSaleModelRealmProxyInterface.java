// Stand-in for Realm's generated proxy interface of ViewSaleModel (for this build): the methods the model overrides.
package io.realm;

public interface ViewSaleModelRealmProxyInterface {
    String realmGet$Name();
    String realmGet$OutletLocation();
    String realmGet$OutletName();
    String realmGet$Status();
    String realmGet$UserType();
    String realmGet$approvedon();
    String realmGet$city();
    String realmGet$date();
    int realmGet$id();
    String realmGet$invoiceno();
    String realmGet$invoicepic();
    int realmGet$isapproved();
    int realmGet$outletid();
    int realmGet$points();
    int realmGet$quantity();
    String realmGet$salesPerson();
    int realmGet$userid();
    void realmSet$Name(String name);
    void realmSet$OutletLocation(String outletLocation);
    void realmSet$OutletName(String outletName);
    void realmSet$Status(String status);
    void realmSet$UserType(String userType);
    void realmSet$approvedon(String approvedon);
    void realmSet$city(String city);
    void realmSet$date(String date);
    void realmSet$invoiceno(String invoiceno);
    void realmSet$invoicepic(String invoicepic);
    void realmSet$isapproved(int isapproved);
    void realmSet$outletid(int outletid);
    void realmSet$points(int points);
    void realmSet$quantity(int quantity);
    void realmSet$salesPerson(String salesPerson);
    void realmSet$userid(int userid);
}
