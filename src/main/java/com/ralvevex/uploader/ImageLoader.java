/*
 * Downloads an image from a URL through the shared RetrofitProvider client and hands the decoded
 * Bitmap, or an error message, to an ImageLoadCallback. The call is queued with enqueue, so
 * download returns at once, and Retrofit on Android delivers the callbacks on the main thread.
 */
package com.ralvevex.uploader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

public class ImageLoader {

    public static void download(String url, final ImageLoadCallback callback) {
        // RetrofitProvider caches its client, so these logging and version arguments take effect
        // only if this is the first call to it.
        RetrofitProvider.getRetrofit(false, "1.0").create(ImageWebCallInterface.class)
                .downloadImage(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if(response.isSuccessful()){
                            if(response.body()!=null){
                                // decodeStream returns null when the bytes are not a decodable
                                // image, so onImageLoaded can receive null.
                                callback.onImageLoaded(BitmapFactory.decodeStream(response.body().byteStream()));
                            }else{
                                callback.onError("Empty Response Body Received");
                            }
                        }else{
                            callback.onError("Response Code : " + response.code() + "," + response.errorBody().toString());
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Unknown-host and timeout failures get a fixed connection message; any
                        // other failure passes on the throwable's own message, which may be null.
                        if(t instanceof UnknownHostException || t instanceof SocketTimeoutException){
                            callback.onError("Cannot Connect To Server,Check Connection");
                        }else {
                            callback.onError(t.getMessage());
                        }
                    }
                });
    }

    public interface ImageLoadCallback{
        void onImageLoaded(Bitmap bitmap);
        void onError(String errorMessage);
    }
}
