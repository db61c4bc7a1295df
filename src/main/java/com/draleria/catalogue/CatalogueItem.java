package com.draleria.catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.ac;
import io.realm.am;
import io.realm.internal.n;

public class CatalogueItem extends ac implements am {

    @SerializedName("ID")
    private String id;

    @SerializedName("Name")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("path")
    private String urlEndpoint;
    private String localPath;
    private String status;

    public CatalogueItem(){
        if(this instanceof n)
            ((n)this).k_();
    }

    public static String createTableSql() {
        return "CREATE TABLE CATALOGUE(COLUMN_ID TEXT,COLUMN_TITLE TEXT,COLUMN_DESCRIPTION TEXT,COLUMN_URL_ENDPOINT TEXT,COLUMN_LOCAL_PATH TEXT,COLUMN_STATUS TEXT)";
    }

    public void setId(String id) {
        this.g(id);
    }
    public String getId(){return this.h();}
    public void setTitle(String title) {
        this.h(title);
    }
    public String getTitle(){return this.i();}
    public void setDescription(String description) {
        this.i(description);
    }
    public String getDescription(){return this.j();}
    public void setUrlEndpoint(String endpoint) {
        this.j(endpoint);
    }
    public String getUrlEndpoint(){return this.k();}
    public void setLocalPath(String localPath) {this.k(localPath);}
    public String getLocalPath(){return this.l();}
    public void setStatus(String status) {this.l(status);}
    public String getStatus(){return this.m();}

    @Override
    public void g(String value) {
        this.id = value;
    }

    @Override
    public String h() {
        return this.id;
    }

    @Override
    public void h(String value) {
        this.title = value;
    }

    @Override
    public String i() {
        return this.title;
    }

    @Override
    public void i(String value) {
        this.description = value;
    }

    @Override
    public String j() {
        return this.description;
    }

    @Override
    public void j(String value) {
        this.urlEndpoint = value;
    }

    @Override
    public String k() {
        return this.urlEndpoint;
    }

    @Override
    public void k(String value) {
        this.localPath = value;
    }

    @Override
    public String l() {
        return this.localPath;
    }

    @Override
    public void l(String value) {
        this.status = value;
    }

    @Override
    public String m() {
        return this.status;
    }


}
