/*
 * Callback taking an int progress; ProgressRequestBody passes it a percentage.
 */
package com.ralvevex.uploader;

public interface DownloadProgressListener {
    void onProgress(int progress);
}
