/*
 * Runs three background jobs on an IntentService worker thread: refreshing the stored product
 * categories for a user, refreshing the stored dealer list for a city, and registering the
 * device's FCM token for a user. Static start helpers package each job as an Intent with an action
 * and extras, and onHandleIntent rebuilds the repositories and broadcast manager, then dispatches
 * by action. Each job ends by sending one local broadcast of ACTION_UPDATE_RESULT naming the job's
 * action and whether it succeeded, which callers listen for.
 */
package com.draleria.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;

import com.draleria.api.ApiClient;
import com.draleria.data.CategoryRepository;
import com.draleria.data.DealerRepository;
import com.draleria.database.RealmProvider;
import com.draleria.models.CategoryValueModel;
import com.draleria.models.DealerModel;
import com.ralvevex.response.ApiResponse;

import java.io.IOException;
import java.util.List;

public class UpdateAppDataService extends IntentService {
    public final String tag = UpdateAppDataService.class.getSimpleName();
    private static final String ACTION_UPDATE_RETAILERS = "com.ralvevex.service.action.UPDATE_RETAILERS";
    private static final String ACTION_UPDATE_CATEGORIES = "com.ralvevex.service.action.UPDATE_CATEGORIES";
    private static final String ACTION_UPDATE_FCM_TOKEN = "com.ralvevex.service.action.UPDATE_FCM_TOKEN";
    private static final String EXTRA_CITY = "com.ralvevex.service.extra.CITY";
    private static final String EXTRA_USER_ID = "com.ralvevex.service.extra.USER_ID";
    private static final String EXTRA_FCM_TOKEN = "com.ralvevex.service.extra.FCM_TOKEN";
    /**
     * Receivers register for this action and read RESULT_TASK_NAME, which holds one of the private
     * ACTION_UPDATE_* strings, and the boolean RESULT_TASK.
     */
    public static final String ACTION_UPDATE_RESULT = "com.ralvevex.service.action.UPDATE_RESULT";
    public static final String RESULT_TASK_NAME = "com.ralvevex.service.action.RESULT_TASK_NAME";
    public static final String RESULT_TASK = "com.ralvevex.service.action.RESULT_TASK";
    /**
     * Assigned on every onHandleIntent call before any update method runs; the update methods rely
     * on them being set.
     */
    private CategoryRepository categoryRepository;
    private DealerRepository dealerRepository;
    private LocalBroadcastManager broadcastManager;

    /**
     * Queues a category refresh; IntentService runs queued jobs one at a time, after any earlier
     * ones.
     */
    public static void startCategoriesUpdate(Context context, String userId) {
        Intent intent = new Intent(context, UpdateAppDataService.class);
        intent.setAction(UpdateAppDataService.ACTION_UPDATE_CATEGORIES);
        intent.putExtra(UpdateAppDataService.EXTRA_USER_ID, userId);
        context.startService(intent);
    }

    public static void startFcmTokenUpdate(Context context, String userId, String deviceFcmToken) {
        Intent intent = new Intent(context, UpdateAppDataService.class);
        intent.setAction(UpdateAppDataService.ACTION_UPDATE_FCM_TOKEN);
        intent.putExtra(UpdateAppDataService.EXTRA_USER_ID, userId);
        intent.putExtra(UpdateAppDataService.EXTRA_FCM_TOKEN, deviceFcmToken);
        context.startService(intent);
    }

    private void updateCategories(String userId) {
        // execute() makes the request synchronously, which is acceptable because onHandleIntent
        // runs off the main thread.
        Call<ApiResponse<CategoryValueModel>> categoriesCall = ApiClient.getSaleApi(getApplicationContext()).getProductCategories(userId);
        List<CategoryValueModel> categories = null;
        try {
            Response<ApiResponse<CategoryValueModel>> response = categoriesCall.execute();
            // A null body, as Retrofit returns for a non-2xx status, or a thrown failure leaves
            // categories null, so stored data is untouched and false is broadcast.
            if (response.body() != null) {
                categories = response.body().getData();
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }
        boolean status = false;
        if (categories != null) {
            try {
                // Clearing first makes the server list replace, rather than merge with, the stored
                // one; an exception from either call is swallowed and reported only as a false
                // status.
                categoryRepository.clear();
                categoryRepository.store(categories);
                status = true;
            } catch (Exception e) {

            }
        }
        broadcastResult(ACTION_UPDATE_CATEGORIES, status);
    }

    private void updateFcmToken(String userId, String deviceFcmToken) {
        Call<ApiResponse> updateTokenCall = ApiClient.getUserSessionApi(getApplicationContext()).registerUsersFcmToken(deviceFcmToken, userId);
        boolean status = false;
        try {
            Response<ApiResponse> response = updateTokenCall.execute();
            // Success needs both a parsed body and isError() returning false; a network exception
            // or an error flag both lead to a false broadcast.
            if (response.body() != null && !response.body().isError())
                status = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "FCM Token update failed");
        }
        if (status) {
            Log.d(tag, "Fcm Token Update Successful");
            broadcastResult(ACTION_UPDATE_FCM_TOKEN, true);
        } else {
            broadcastResult(ACTION_UPDATE_FCM_TOKEN, false);
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app process see the
     * result.
     */
    private void broadcastResult(String actionName, boolean result) {
        Intent intent = new Intent(ACTION_UPDATE_RESULT);
        intent.putExtra(RESULT_TASK_NAME, actionName);
        intent.putExtra(RESULT_TASK, result);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The city string is passed through unchanged; a null city reaches getOutletList as null.
     */
    public static void startRetailersUpdate(Context context, String city) {
        Intent intent = new Intent(context, UpdateAppDataService.class);
        intent.setAction(UpdateAppDataService.ACTION_UPDATE_RETAILERS);
        intent.putExtra(UpdateAppDataService.EXTRA_CITY, city);
        context.startService(intent);
    }

    private void updateRetailers(String city) {
        Call<ApiResponse<DealerModel>> call = ApiClient.getOutletApi(getApplicationContext()).getOutletList(city);

        List<DealerModel> list = null;
        try {
            Response<ApiResponse<DealerModel>> response = call.execute();
            if (response.body() != null) {
                list = response.body().getData();
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            Log.e(tag, "Retailer List Updated");
        }
        boolean status = false;
        // Same replace-then-report pattern as updateCategories: only a non-null list triggers
        // clear and store, and any failure there is swallowed with status left false.
        if (list != null) {
            try {
                dealerRepository.clear();
                dealerRepository.store(list);
                status = true;
                Log.d(tag, "Retailer List Update Successful");
            } catch (Exception e) {

            }
        }
        broadcastResult(UpdateAppDataService.ACTION_UPDATE_RETAILERS, status);
    }

    /**
     * IntentService takes the name for its worker thread through this constructor.
     */
    public UpdateAppDataService() {
        super("UpdateAppDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and no result is broadcast.
        if (intent != null) {
            // Dependencies are rebuilt on each intent rather than once, so every job works with
            // fresh repository instances.
            broadcastManager = LocalBroadcastManager.getInstance(this);
            categoryRepository = ApiClient.getCategoryRepository(this);
            dealerRepository = new DealerRepository(RealmProvider.getConfiguration(), ApiClient.getOutletApi(getApplicationContext()));
            final String action = intent.getAction();
            // An unrecognised or missing action falls through every branch and broadcasts nothing.
            if (ACTION_UPDATE_RETAILERS.equals(action)) {
                final String city = intent.getStringExtra(EXTRA_CITY);
                updateRetailers(city);
            } else if (ACTION_UPDATE_CATEGORIES.equals(action)) {
                final String userId = intent.getStringExtra(EXTRA_USER_ID);
                updateCategories(userId);
            } else if (ACTION_UPDATE_FCM_TOKEN.equals(action)) {
                final String userId = intent.getStringExtra(EXTRA_USER_ID);
                final String deviceFcmToken = intent.getStringExtra(EXTRA_FCM_TOKEN);
                updateFcmToken(userId, deviceFcmToken);
            }
        }
    }
}
