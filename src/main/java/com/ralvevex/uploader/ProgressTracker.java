/*
 * ResponseBody wrapper that passes the wrapped body's bytes through unchanged while reporting the
 * running percentage read to a ProgressListener. setResponseBody must be called before
 * contentType, contentLength or source, since each of them reads the wrapped body. source builds
 * the counting stream once and returns that same stream afterwards.
 */
package com.ralvevex.uploader;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressTracker extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener progressListener;
    private BufferedSource bufferedSource;


    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // Counts bytes across every read of this source, so each reported percentage is
            // cumulative rather than per read.
            long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalRead += bytesRead != -1 ? bytesRead : 0;
                // Example: 512 of 2048 bytes read gives 25; end of stream returns -1 and reports
                // 100. A body of unknown length (-1) reports only the end.
                float progress = bytesRead != -1 ? 100f * ((float) totalRead / responseBody.contentLength()) : 100f;
                if (progressListener != null && (bytesRead == -1 || responseBody.contentLength() != -1)) {
                    progressListener.onProgress((int) progress);
                }
                return bytesRead;
            }
        };
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setResponseBody(ResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    @Override
    public long contentLength() {
        return this.responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Built lazily and cached, so every caller reads the same counting stream and the
            // running total carries over between calls.
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }
}
