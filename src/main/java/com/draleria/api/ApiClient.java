package com.draleria.api;

import b.s;

import com.draleria.data.remote.AssignSipApi;
import com.draleria.data.remote.CatalogueApi;
import com.draleria.data.remote.IncentiveApi;
import com.draleria.data.remote.NotificationApi;
import com.draleria.data.remote.OutletApi;
import com.draleria.data.remote.SaleApi;
import com.draleria.data.remote.UserApi;
import com.draleria.data.remote.UserSessionApi;
import com.draleria.data.remote.VersionControlApi;
import com.ralvevex.uploader.g;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {
    private s client;

    public ApiClient(String authToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("version", "1.1.8");
        headers.put("SourceKey", "electrician");
        headers.put("osType", "android");
        headers.put("authToken", authToken);
        Map<String, String> params = new HashMap<>();
        params.put("source", "electrician");
        client = new g().a("http://api.lighting.example:7071/", headers, params, false);
    }

    public AssignSipApi getAssignSipApi() {
        return client.a(AssignSipApi.class);
    }

    public CatalogueApi getCatalogueApi() {
        return client.a(CatalogueApi.class);
    }

    public IncentiveApi getIncentiveApi() {
        return client.a(IncentiveApi.class);
    }

    public OutletApi getOutletApi() {
        return client.a(OutletApi.class);
    }

    public NotificationApi getNotificationApi() {
        return client.a(NotificationApi.class);
    }

    public SaleApi getSaleApi() {
        return client.a(SaleApi.class);
    }

    public UserApi getUserApi() {
        return client.a(UserApi.class);
    }

    public UserSessionApi getUserSessionApi() {
        return client.a(UserSessionApi.class);
    }

    public VersionControlApi getVersionControlApi() {
        return client.a(VersionControlApi.class);
    }
}
