/*
 * Starts the system gallery picker from an activity or a fragment. When the chosen image comes
 * back, it is copied into the app cache on the disk executor and handed to loadImage from
 * BaseImageLoader. launchGallery and handleResult share request code 2, and handleResult has to be
 * called from the owner's onActivityResult.
 */
package com.draleria.image.loader;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.draleria.image.ImageLoadListener;
import com.ralvevex.helpers.AppExecutors;
import com.ralvevex.helpers.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GalleryPicker extends BaseImageLoader {
    /**
     * Stays 0 unless setTargetSize is called before the result is handled.
     */
    private int targetSize;
    private Activity activity;
    private Fragment fragment;

    public GalleryPicker(Activity activity){
        super(activity);
        this.activity = activity;
    }

    public GalleryPicker(Fragment fragment){
        super(fragment.getContext());
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    public void launchGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With a fragment, the result is delivered to the fragment's onActivityResult instead of
        // the activity's.
        if(fragment == null)
            activity.startActivityForResult(intent,2);
        else
            fragment.startActivityForResult(intent,2);
    }

    public void setTargetSize(int size){
        targetSize = size;
    }

    // The picked image is copied to the cache folder, then loaded from there like a captured one.
    public void handleResult(int requestCode, int resultCode, Intent data, ImageLoadListener listener){
        if(requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null){
            // The fixed file name means each pick overwrites the previous copy.
            File file = new File(activity.getCacheDir(), "gallery_pick");
            AppExecutors.getInstance().getDiskIO().execute(() -> {
                try {
                    FileUtils.copyStream(activity.getContentResolver().openInputStream(data.getData()), new FileOutputStream(file));
                } catch (IOException e) {
                    // If the copy fails, the listener is never called.
                    e.printStackTrace();
                    return;
                }
                loadImage(file, 14, targetSize, listener);
            });
        }
    }
}
