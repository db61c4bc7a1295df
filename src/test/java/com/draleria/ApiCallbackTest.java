/*
 * Sends real calls to the stub server with no session, so each call fails, and records as a string
 * which hook of ApiCallback or ApiListCallback received the failure. route either handles
 * onUnauthorized itself or passes it to the superclass, which the test expects to turn into
 * onError with a login message. HTTP errors and connection failures are expected to arrive in
 * onError.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.draleria.api.ApiClient;
import com.ralvevex.helpers.ApiCallback;
import com.ralvevex.helpers.ApiListCallback;
import com.ralvevex.response.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.Call;

/** Routing of the server's answers, through real calls to the stub server (no session: 401). */
@RunWith(ServerRunner.class)
public class ApiCallbackTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void apiCallbackRoutesUnauthorizedHttpErrorsAndNetworkFailures() throws Exception {
        // The stub answers logout with 401 here, so an overriding onUnauthorized receives it.
        assertEquals("unauthorized", route(ApiClient.getUserSessionApi(app).logout(), true));
        // Without the override, the inherited handling reports the 401 through onError with a
        // message asking to log in again.
        assertEquals("error: Unauthorized, Please Login Again", route(ApiClient.getUserSessionApi(app).logout(), false));
        assertEquals("error: Response Code : 404",
                route(ApiClient.getSaleApi(app).downloadSaleAttachment("https://files.example:7071/file/none.pdf"), true));
        // Port 1 on loopback refuses the connection, so the failure reaches onError carrying the
        // client's connect message.
        assertTrue(route(ApiClient.getSaleApi(app).downloadSaleAttachment("http://127.0.0.1:1/file/none.pdf"), true)
                .startsWith("error: Failed to connect"));
    }

    @Test
    public void apiListCallbackSendsAnHttpErrorToOnError() throws Exception {
        // The list callback has no unauthorized hook here, so the 401 arrives in onError with its
        // status code.
        assertEquals("error: Response Code : 401", routeList(ApiClient.getAssignSipApi(app).getSipCityList()));
    }

    private static <T> String route(Call<T> call, boolean handlesUnauthorized) throws Exception {
        // A one-slot array lets the anonymous callback set the result; the slot stays null until a
        // hook runs.
        String[] result = new String[1];
        call.enqueue(new ApiCallback<T>() {
            @Override
            public void onSuccess(T body) {
                result[0] = "success";
            }

            @Override
            public void onError(Throwable error) {
                result[0] = "error: " + error.getMessage();
            }

            @Override
            public void onUnauthorized() {
                if (handlesUnauthorized) {
                    result[0] = "unauthorized";
                } else {
                    super.onUnauthorized();
                }
            }
        });
        return Jobs.await(() -> result[0]);
    }

    private static <T> String routeList(Call<ApiResponse<T>> call) throws Exception {
        String[] result = new String[1];
        call.enqueue(new ApiListCallback<T>() {
            @Override
            public void onSuccess(List<T> data) {
                result[0] = "success: " + data;
            }

            @Override
            public void onError(Throwable error) {
                result[0] = "error: " + error.getMessage();
            }
        });
        return Jobs.await(() -> result[0]);
    }
}
