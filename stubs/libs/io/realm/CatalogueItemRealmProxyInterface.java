// Stand-in for Realm's generated proxy interface of CatalogueItem (for this build): the methods the model overrides.
package io.realm;

public interface CatalogueItemRealmProxyInterface {
    void realmSet$id(String value);
    String realmGet$id();
    void realmSet$title(String value);
    String realmGet$title();
    void realmSet$description(String value);
    String realmGet$description();
    void realmSet$urlEndpoint(String value);
    String realmGet$urlEndpoint();
    void realmSet$localPath(String value);
    String realmGet$localPath();
    void realmSet$status(String value);
    String realmGet$status();
}
