// Stand-in for Realm's generated proxy interface of CategoryValueModel (for this build): the methods the model overrides.
package io.realm;

public interface CategoryValueModelRealmProxyInterface {
    int realmGet$categoryId();
    String realmGet$categoryName();
    int realmGet$qty();
    void realmSet$categoryName(String categoryName);
    void realmSet$qty(int qty);
}
