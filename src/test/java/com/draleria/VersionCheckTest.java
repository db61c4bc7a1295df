/*
 * Tests AppVersionChecker's four outcomes by turning whichever callback fires into a string. The
 * first two checks use the app's own checker from ApiClient against the stub server: the seed's
 * latest version is valid and "1.0.0" needs an update. The other checks use checkers built by
 * answering, whose every call gets a fixed HTTP code without any network. Among these, a 500 means
 * update required when priority is true but an error when it is false, and a 401 means
 * unauthorized.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;

import com.draleria.api.ApiClient;
import com.draleria.data.AppVersionChecker;
import com.draleria.data.remote.VersionControlApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class VersionCheckTest {

    /** Runs a check and returns the answer it gave. */
    private static String check(AppVersionChecker checker, String version, Boolean priority) throws Exception {
        // If more than one callback ran, their texts would be joined and the equality checks would
        // fail, so each assertion also proves a single answer.
        StringBuilder answer = new StringBuilder();
        checker.checkAppVersion(version, "101", priority, new AppVersionChecker.VersionCheckCallback() {
            public void onUpdateRequired() {
                answer.append("update required");
            }

            public void onError(Throwable throwable) {
                answer.append("error: ").append(throwable.getMessage());
            }

            public void onUnauthorized() {
                answer.append("unauthorized");
            }

            public void onVersionValid() {
                answer.append("valid");
            }
        });
        // Polls until some callback has written its answer.
        return Jobs.await(() -> answer.length() > 0 ? answer.toString() : null);
    }

    /** A checker whose server answers every call with the given HTTP code. */
    private static AppVersionChecker answering(int code) {
        // The interceptor builds the response itself without calling proceed, so the base URL
        // below is never contacted; the body is an empty JSON object for the Gson converter.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build()).build();
        return new AppVersionChecker(new Retrofit.Builder().baseUrl("http://api.lighting.example:7071/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(VersionControlApi.class));
    }

    @Test
    public void answersValidUpdateRequiredUnauthorizedAndError() throws Exception {
        Jobs.signIn("ravi.sp", "ravi123");
        AppVersionChecker checker = ApiClient.getAppVersionChecker(RuntimeEnvironment.getApplication());
        String latest = StubServer.start().seed.latestVersion;
        assertEquals("valid", check(checker, latest, false));
        assertEquals("update required", check(checker, "1.0.0", false));
        assertEquals("update required", check(answering(500), latest, true));
        assertEquals("unauthorized", check(answering(401), latest, false));
        assertEquals("error: Response Code : 500", check(answering(500), latest, false));
    }
}
