// Stand-in for Realm's generated proxy interface of UserModel (for this build): the methods the model overrides.
package io.realm;

public interface UserModelRealmProxyInterface {
    int realmGet$ID();
    String realmGet$Mobile();
    String realmGet$Name();
    String realmGet$dol();
    String realmGet$type();
    void realmSet$ID(int id);
    void realmSet$Mobile(String mobile);
    void realmSet$Name(String name);
    void realmSet$dol(String dol);
    void realmSet$type(String type);
}
