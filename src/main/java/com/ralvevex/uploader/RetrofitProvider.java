/*
 * Lazily creates one OkHttp client and one Retrofit instance, keeps them in static fields, and
 * adds version, SourceKey and osType headers to every request. The first call fixes the client, so
 * the isLogging and version arguments of later calls have no effect.
 */
package com.ralvevex.uploader;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitProvider {

    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

    public static Retrofit getRetrofit(boolean isLogging, final String version) {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).readTimeout(40, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request.Builder reqBuilder = chain.request().newBuilder();

                    // header() replaces any existing value for these names, so a request's own
                    // version, SourceKey or osType header is overwritten.
                    Request request = reqBuilder
                            .header("version", version)
                            .header("SourceKey", "YOUR_SOURCE_KEY")
                            .header("osType", "android").build();
                    return chain.proceed(request);
                }
            });


            if (isLogging) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }

            httpClient = builder.build();
        }

        // Checked separately from the client, but both are created on the first call and reused on
        // every call after it.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl("http://imageserver.example")
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }
}
