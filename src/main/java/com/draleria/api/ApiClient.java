/*
 * Builds Retrofit service interfaces for the backend and wraps some of them in local repositories.
 * Each ApiClient instance holds one Retrofit built with fixed identification headers, the caller's
 * auth token header and a source parameter, and the instance getters ask that Retrofit for a
 * service proxy. The static Context overloads read the stored auth token through SessionManager
 * and build a fresh ApiClient on every call. The repository factories pair such a service with the
 * shared Realm configuration, or with the Context for catalogues.
 */
package com.draleria.api;

import android.content.Context;

import retrofit2.Retrofit;

import com.draleria.catalogue.CatalogueRepository;
import com.draleria.data.AppVersionChecker;
import com.draleria.data.CategoryRepository;
import com.draleria.data.DealerRepository;
import com.draleria.data.SaleRepository;
import com.draleria.data.UserRepository;
import com.draleria.data.remote.AssignSipApi;
import com.draleria.data.remote.CatalogueApi;
import com.draleria.data.remote.IncentiveApi;
import com.draleria.data.remote.NotificationApi;
import com.draleria.data.remote.OutletApi;
import com.draleria.data.remote.SaleApi;
import com.draleria.data.remote.UserApi;
import com.draleria.data.remote.UserSessionApi;
import com.draleria.data.remote.VersionControlApi;
import com.draleria.database.RealmProvider;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.uploader.ApiClientFactory;
import com.ralvevex.uploader.ProgressTracker;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {
    /**
     * Set once in the constructor and never replaced; every service getter creates its proxy from
     * it.
     */
    private Retrofit client;

    /**
     * Same as the two-argument form, with no progress tracker.
     */
    public ApiClient(String authToken) {
        this(authToken, null);
    }

    /**
     * With a tracker, each response body of this client reports its read progress to it.
     */
    public ApiClient(String authToken, ProgressTracker tracker) {
        // Headers sent with the client's requests; authToken is put in exactly as the caller
        // passed it.
        Map<String, String> headers = new HashMap<>();
        headers.put("version", "1.1.8");
        headers.put("SourceKey", "electrician");
        headers.put("osType", "android");
        headers.put("authToken", authToken);
        // Extra parameters handed to the factory alongside the headers; the source value matches
        // the SourceKey header.
        Map<String, String> params = new HashMap<>();
        params.put("source", "electrician");
        // The tracker may be null here, as it is when the one-argument constructor is used.
        client = new ApiClientFactory().create("https://api.lighting.example:7071/", headers, params, tracker, false);
    }

    /**
     * Each call asks Retrofit for a new proxy of the interface, so callers can keep the result
     * instead of calling again.
     */
    public AssignSipApi getAssignSipApi() {
        return client.create(AssignSipApi.class);
    }

    public CatalogueApi getCatalogueApi() {
        return client.create(CatalogueApi.class);
    }

    public IncentiveApi getIncentiveApi() {
        return client.create(IncentiveApi.class);
    }

    public OutletApi getOutletApi() {
        return client.create(OutletApi.class);
    }

    public NotificationApi getNotificationApi() {
        return client.create(NotificationApi.class);
    }

    public SaleApi getSaleApi() {
        return client.create(SaleApi.class);
    }

    public UserApi getUserApi() {
        return client.create(UserApi.class);
    }

    public UserSessionApi getUserSessionApi() {
        return client.create(UserSessionApi.class);
    }

    public VersionControlApi getVersionControlApi() {
        return client.create(VersionControlApi.class);
    }

    /**
     * Reads the auth token at call time, so a token saved after login is used by the next static
     * call; each call also builds a new Retrofit.
     */
    private static ApiClient of(Context context) {
        return new ApiClient(new SessionManager(context).getAuthToken());
    }

    public static AssignSipApi getAssignSipApi(Context context) {
        return of(context).getAssignSipApi();
    }

    public static CatalogueApi getCatalogueApi(Context context) {
        return of(context).getCatalogueApi();
    }

    public static IncentiveApi getIncentiveApi(Context context) {
        return of(context).getIncentiveApi();
    }

    public static OutletApi getOutletApi(Context context) {
        return of(context).getOutletApi();
    }

    public static NotificationApi getNotificationApi(Context context) {
        return of(context).getNotificationApi();
    }

    public static SaleApi getSaleApi(Context context) {
        return of(context).getSaleApi();
    }

    public static UserApi getUserApi(Context context) {
        return of(context).getUserApi();
    }

    public static UserSessionApi getUserSessionApi(Context context) {
        return of(context).getUserSessionApi();
    }

    public static VersionControlApi getVersionControlApi(Context context) {
        return of(context).getVersionControlApi();
    }

    /**
     * Skips of() because the tracker must reach the constructor; the token is read the same way.
     */
    public static SaleApi getSaleApi(Context context, ProgressTracker tracker) {
        return new ApiClient(new SessionManager(context).getAuthToken(), tracker).getSaleApi();
    }

    /**
     * Each repository factory builds a new client through the static getters, so no two
     * repositories share a Retrofit.
     */
    public static SaleRepository getSaleRepository(Context context) {
        return new SaleRepository(RealmProvider.getConfiguration(), getSaleApi(context));
    }

    public static UserRepository getUserRepository(Context context) {
        return new UserRepository(RealmProvider.getConfiguration(), getUserApi(context));
    }

    public static DealerRepository getDealerRepository(Context context) {
        return new DealerRepository(RealmProvider.getConfiguration(), getOutletApi(context));
    }

    public static CategoryRepository getCategoryRepository(Context context) {
        // Categories are served through the sale service, not a separate category service.
        return new CategoryRepository(RealmProvider.getConfiguration(), getSaleApi(context));
    }

    public static CatalogueRepository getCatalogueRepository(Context context) {
        // Takes the Context itself rather than the Realm configuration.
        return new CatalogueRepository(context, getCatalogueApi(context));
    }

    public static AppVersionChecker getAppVersionChecker(Context context) {
        return new AppVersionChecker(getVersionControlApi(context));
    }
}
