/*
 * Holds one catalogue entry: four fields filled from JSON by Gson under the keys ID, Name,
 * Description and path, plus a local file path and a download status. The object is a Realm model.
 * Its public getters and setters go through the realmGet$ and realmSet$ accessors, which here read
 * and write the plain fields; a Realm proxy subclass can override those accessors to reach the
 * database. A table definition string for an SQL store with matching columns is also provided.
 */
package com.draleria.catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.CatalogueItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class CatalogueItem extends RealmObject implements CatalogueItemRealmProxyInterface {

    @SerializedName("ID")
    private String id;

    @SerializedName("Name")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("path")
    private String urlEndpoint;
    /**
     * localPath and status have no serialized name, so Gson would map them by field name if such
     * keys appeared in JSON.
     */
    private String localPath;
    /**
     * The adapter uses DOWNLOADING, DOWNLOADED and DOWNLOAD_PENDING here, and treats null as
     * pending.
     */
    private String status;

    /**
     * When the instance is a Realm proxy, the Realm object context is attached during
     * construction.
     */
    public CatalogueItem(){
        if(this instanceof RealmObjectProxy)
            ((RealmObjectProxy)this).realm$injectObjectContext();
    }

    /**
     * Six TEXT columns, one per field in declaration order, with no primary key or constraints.
     */
    public static String createTableSql() {
        return "CREATE TABLE CATALOGUE(COLUMN_ID TEXT,COLUMN_TITLE TEXT,COLUMN_DESCRIPTION TEXT,COLUMN_URL_ENDPOINT TEXT,COLUMN_LOCAL_PATH TEXT,COLUMN_STATUS TEXT)";
    }

    /**
     * Setters go through the accessor so a proxy instance writes to the database rather than to
     * the field.
     */
    public void setId(String id) {
        this.realmSet$id(id);
    }
    public String getId(){return this.realmGet$id();}
    public void setTitle(String title) {
        this.realmSet$title(title);
    }
    public String getTitle(){return this.realmGet$title();}
    public void setDescription(String description) {
        this.realmSet$description(description);
    }
    public String getDescription(){return this.realmGet$description();}
    public void setUrlEndpoint(String endpoint) {
        this.realmSet$urlEndpoint(endpoint);
    }
    public String getUrlEndpoint(){return this.realmGet$urlEndpoint();}
    public void setLocalPath(String localPath) {this.realmSet$localPath(localPath);}
    public String getLocalPath(){return this.realmGet$localPath();}
    public void setStatus(String status) {this.realmSet$status(status);}
    public String getStatus(){return this.realmGet$status();}

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$description(String value) {
        this.description = value;
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public void realmSet$urlEndpoint(String value) {
        this.urlEndpoint = value;
    }

    @Override
    public String realmGet$urlEndpoint() {
        return this.urlEndpoint;
    }

    @Override
    public void realmSet$localPath(String value) {
        this.localPath = value;
    }

    @Override
    public String realmGet$localPath() {
        return this.localPath;
    }

    @Override
    public void realmSet$status(String value) {
        this.status = value;
    }

    @Override
    public String realmGet$status() {
        return this.status;
    }


}
