package com.ralvevex.uploader;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private File file;
    private UploadProgressListener uploadListener;
    private ProgressDialog progressDialog;
    private DownloadProgressListener progressListener;

    public ProgressRequestBody(File file, ProgressDialog progressDialog) {
        this.file = file;
        this.progressDialog = progressDialog;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public void writeTo(BufferedSink sink) {
        long fileLength = file.length();
        byte[] buffer = new byte[2048];
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            try {
                long uploaded = 0;
                Handler handler = new Handler(Looper.getMainLooper());
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    uploaded = uploaded + read;
                    // Each chunk posts its own ProgressUpdater with its byte count, so the main
                    // thread receives the updates in order. For a 5000-byte file the posts carry
                    // 2048, 4096 and 5000 bytes, which report 40, 81 and 100 after integer
                    // division. An empty file posts nothing.
                    handler.post(new ProgressUpdater(uploaded, fileLength));
                }
            } finally {
                fis.close();
            }
        } catch (Throwable throwable) {
            // Any failure, including IOException, is rethrown unchanged through sneakyThrow,
            // because this writeTo declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    private class ProgressUpdater implements Runnable {

        private long totalBytes;
        private long bytesWritten;

        public ProgressUpdater(long uploaded, long total) {
            bytesWritten = uploaded;
            totalBytes = total;
        }


        @Override
        public void run() {
            if (progressListener != null) {
                progressListener.onProgress((int) (100 * bytesWritten / totalBytes));
            }
            if(uploadListener!=null){
                uploadListener.onProgress((int) (100 * bytesWritten / totalBytes));
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress((int) (100 * bytesWritten / totalBytes));
            }
        }
    }
}
