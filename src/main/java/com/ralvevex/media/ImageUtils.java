/*
 * Builds JPEG file paths under external storage, creating the folders along the way, writes
 * bitmaps to them, and shows a bitmap alone in a borderless dialog. createFile and
 * createTimestampedFile both end in createFileInDirectory with a name stamped to the millisecond.
 * showBlankImageDialog decodes a file and reuses showImageDialog.
 */
package com.ralvevex.media;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image files in external storage, and a borderless dialog that shows an image.
 */
public class ImageUtils {

    private static String timestampedName() {
        // Locale.US keeps the digits ASCII. Two calls within the same millisecond produce the same
        // name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    public static File createFileInDirectory(String directory, String subDirectory, String fileName) {
        File folder = new File(new File(Environment.getExternalStorageDirectory(), directory), subDirectory);
        folder.mkdirs();
        return new File(folder, fileName);
    }

    public static File createFile(String directory, String subDirectory) {
        return createFileInDirectory(directory, subDirectory, timestampedName());
    }

    public static File createTimestampedFile(String directory) {
        // An empty sub-folder name resolves to directory itself, so the file goes directly into
        // it.
        return createFileInDirectory(directory, "", timestampedName());
    }

    /**
     * Writes the bitmap to path as a JPEG; a failure is only logged.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 on the 0–100 scale; try-with-resources closes the stream whether or not
            // compress succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void showImageDialog(Activity activity, Bitmap bitmap) {
        Dialog dialog = new Dialog(activity);
        // This request must come before any content is added to the dialog, or Android rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background hides the default dialog frame, so only the image shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = new ImageView(activity);
        // Keeps the bitmap's aspect ratio when the wrap-content view is limited by the screen
        // size.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        dialog.addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    // The image stored at path, in the same dialog.
    public static void showBlankImageDialog(Activity activity, String path) {
        // decodeFile returns null for a missing or undecodable file, which gives a dialog with an
        // empty image view.
        showImageDialog(activity, BitmapFactory.decodeFile(path));
    }
}
