// Stand-in for Realm's generated proxy interface of CityModel (for this build): the methods the model overrides.
package io.realm;

public interface CityModelRealmProxyInterface {
    String realmGet$cityName();
    void realmSet$cityName(String cityName);
}
