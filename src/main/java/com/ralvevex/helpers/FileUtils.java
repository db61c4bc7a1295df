/*
 * Static file helpers: a path under external storage with its folder created, a stream copy that
 * closes both ends, a readable byte count, and a blocking HTTP download. A download runs
 * downloadFile, then saveResponseBody, then copyStream, so copyStream closes both the response
 * body's stream and the file stream. One OkHttpClient serves every download.
 */
package com.ralvevex.helpers;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileUtils {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};
    /**
     * One client is shared by all downloads, so OkHttp can reuse its connection pool instead of
     * building one per call.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * The file name in the given folder of external storage; the folder is created, the file is not.
     */
    public static File createPublicImageFile(String directory, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), directory);
        // The folder and any missing parents are created; a folder that already exists is left as
        // it is.
        folder.mkdirs();
        return new File(folder, fileName);
    }

    /**
     * Copies everything and closes both streams.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream, and only the count actually read is written,
            // so a short last chunk writes no stale buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    // e.g. 1536 gives "1.5 KB".
    public static String formatFileSize(long size) {
        int unit = 0;
        double value = size;
        // Divides by 1024 until the value is under 1024 or the unit is TB. For example, 5,242,880
        // gives "5 MB", and 2^50 stops at TB as "1,024 TB". A negative size skips the loop and
        // prints in B.
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#,##0.#").format(value) + " " + SIZE_UNITS[unit];
    }

    public static void saveResponseBody(File file, ResponseBody body) throws IOException {
        copyStream(body.byteStream(), new FileOutputStream(file));
    }

    /**
     * Blocking: fetches url into file and tells whether it worked.
     */
    public static boolean downloadFile(File file, String url) {
        try {
            Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute();
            // Any non-2xx status closes the response and returns false; the file is never opened
            // in that case.
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            // The copy runs on the calling thread; a connection or write error ends up in the
            // catch below and also returns false.
            saveResponseBody(file, response.body());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
