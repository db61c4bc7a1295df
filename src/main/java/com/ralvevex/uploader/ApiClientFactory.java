/*
 * Builds a Retrofit instance whose OkHttp client adds fixed headers and query parameters to every
 * request, can route response bodies through a ProgressTracker, and can log full bodies. Each call
 * to create builds a new client and stores it in the httpClient field, which buildRetrofit then
 * reads, so the two steps must run in that order.
 */
package com.ralvevex.uploader;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClientFactory {
    private OkHttpClient httpClient;

    private Retrofit buildRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();
    }

    private OkHttpClient buildHttpClient(final Map<String,String> headers, final Map<String, String> queryParams, final ProgressTracker progressTracker, boolean isLogging) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder reqBuilder = chain.request().newBuilder();
                if(headers!= null) {
                    for (String key : headers.keySet()) {
                        // Entries with a null key or value are skipped, and header() replaces any
                        // existing header of the same name instead of adding a second one.
                        if (key != null && headers.get(key) != null) {
                            reqBuilder.header(key, headers.get(key));
                        }
                    }
                }

                if(queryParams!= null) {
                    // Parameters are appended to the request's own URL, so a name already in the
                    // query gets a second value rather than being replaced.
                    HttpUrl.Builder httpUrlBuilder = chain.request().url().newBuilder();
                    for (String key : queryParams.keySet()) {
                        if (key != null && queryParams.get(key) != null) {
                            httpUrlBuilder.addQueryParameter(key, queryParams.get(key));
                        }
                    }
                    reqBuilder.url(httpUrlBuilder.build());
                }
                if (progressTracker != null) {
                    // The same tracker wraps every response this client returns; it reads from the
                    // body set here, so setResponseBody must run before the tracker is returned as
                    // the body.
                    Response response = chain.proceed(reqBuilder.build());
                    progressTracker.setResponseBody(response.body());
                    return response.newBuilder().body(progressTracker).build();
                } else {
                    return chain.proceed(reqBuilder.build());
                }
            }
        });
        // Added after the header interceptor, so the logged request already carries the added
        // headers and query parameters.
        if(isLogging) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        return builder.build();
    }

    public Retrofit create(String baseUrl, Map<String,String> headers,Map<String, String> queryParams, boolean isLogging) {
        return create(baseUrl, headers, queryParams, null, isLogging);
    }

    public Retrofit create(String baseUrl, Map<String,String> headers,Map<String, String> queryParams, ProgressTracker progressTracker, boolean isLogging) {
        httpClient = buildHttpClient(headers,queryParams, progressTracker,isLogging);
        return buildRetrofit(baseUrl);
    }
}
