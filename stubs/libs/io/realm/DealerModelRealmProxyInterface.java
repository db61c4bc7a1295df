// Stand-in for Realm's generated proxy interface of DealerModel (for this build): the methods the model overrides.
package io.realm;

public interface DealerModelRealmProxyInterface {
    String realmGet$city();
    String realmGet$code();
    String realmGet$createdby();
    int realmGet$id();
    String realmGet$location();
    String realmGet$name();
    void realmSet$city(String city);
    void realmSet$code(String code);
    void realmSet$createdby(String createdby);
    void realmSet$location(String location);
    void realmSet$name(String name);
}
