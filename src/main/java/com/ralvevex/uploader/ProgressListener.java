/*
 * Callback taking an int progress; ProgressTracker passes it a download percentage from 0 to 100.
 */
package com.ralvevex.uploader;

public interface ProgressListener {
    void onProgress(int progress);
}
