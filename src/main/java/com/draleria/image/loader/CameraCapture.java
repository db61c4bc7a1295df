/*
 * Starts the device camera app to take a photo into a chosen file, then loads that file through
 * the base loader when the result comes back. The output file comes from an explicit path, or is
 * built from a directory, a subdirectory and a file name. It is created once and then kept.
 * launchCamera must run first; handleResult, called from the activity's or fragment's result
 * callback, then passes the photo to the listener with flag 12 at the size set by setTargetSize.
 */
package com.draleria.image.loader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.draleria.image.ImageLoadListener;
import com.ralvevex.media.ImageUtils;

import java.io.File;
import java.io.IOException;

public class CameraCapture extends BaseImageLoader {
    private File outputFile;
    private String outputPath;
    private String directory;
    private String subDirectory;
    private String fileName;
    private int targetSize;
    private Activity activity;
    private Fragment fragment;

    public CameraCapture(Activity activity){
        super(activity);
        this.activity = activity;
    }

    public CameraCapture(Fragment fragment){
        super(fragment.getContext());
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * outputPath wins. Otherwise a directory alone gives a timestamped file, a directory plus
     * subdirectory gives a created file, and all three give a named file. Any other combination
     * leaves the file null and throws IOException.
     */
    public void launchCamera() throws IOException {
        if(outputFile == null) {
            if (outputPath != null) {
                outputFile = new File(outputPath);
            } else if (directory != null && subDirectory == null && fileName == null) {
                outputFile = ImageUtils.createTimestampedFile(directory);
            } else if (directory != null && subDirectory != null && fileName == null) {
                outputFile = ImageUtils.createFile(directory, subDirectory);
            } else if (directory != null && subDirectory != null && fileName != null) {
                outputFile = ImageUtils.createFileInDirectory(directory, subDirectory, fileName);
            }
        }
        if(outputFile != null){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no app can handle the capture intent, nothing is launched and no error is
            // raised.
            if (intent.resolveActivity(activity.getPackageManager()) != null && outputFile != null) {
                // Below Android N the file URI is passed directly; from N on, a FileProvider
                // content URI under the package name plus ".provider" is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));

                } else {
                    File f = new File(Uri.fromFile(outputFile).getPath());
                    Uri imageUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".provider", f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 1 is what handleResult checks. A fragment-built capture starts from
                // the fragment so the result returns there.
                if(fragment == null)
                    activity.startActivityForResult(intent,1);
                else if(fragment != null)
                    fragment.startActivityForResult(intent,1);
            }
        }else {
            throw new IOException("Details Where image should be stored are not provided, you can call ");
        }
    }

    /**
     * Read only when the result is handled, so it can be set any time before then.
     */
    public void setTargetSize(int size){
        targetSize = size;
    }

    /**
     * Ignores other request codes and cancelled captures. The kept outputFile is the file the
     * camera app wrote into, so that is what gets loaded.
     */
    public void handleResult(int requestCode, int resultCode, Intent data, ImageLoadListener listener){
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            if(outputFile != null) {
                loadImage(outputFile, 12, targetSize, listener);
            }
        }
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
