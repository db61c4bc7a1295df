/*
 * Loads an image file in the background and hands the result back on the main thread. loadImage
 * first reads only the file's pixel bounds and computes a target size from the requested size
 * code. Glide then decodes a bitmap of that size, blocking the disk executor thread until it
 * finishes. The name, path, size and thumbnail go into an ImageInfo, which reaches the listener
 * with the caller's flag.
 */
package com.draleria.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.draleria.image.ImageInfo;
import com.draleria.image.ImageLoadListener;
import com.draleria.image.ImageSize;
import com.ralvevex.helpers.AppExecutors;

import java.io.File;
import java.util.concurrent.ExecutionException;

public abstract class BaseImageLoader {
    private Context context;
    private AppExecutors executors;

    public BaseImageLoader(Context context){
        this.context = context;
        executors = AppExecutors.getInstance();
    }

    /**
     * Blocks on Glide's future, so it must run off the main thread. It returns null if the load is
     * interrupted or fails.
     */
    protected Bitmap decodeScaled(File file, BitmapFactory.Options options, int size) {
        ImageSize targetSize = computeTargetSize(size, options);
        try {
            return Glide.with(context).asBitmap().load(file).submit(targetSize.getWidth(), targetSize.getHeight()).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
     * pixel memory.
     */
    protected BitmapFactory.Options readImageBounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }

    // 10000 and 20000 select half and full original size; any other value is a target width
    protected ImageSize computeTargetSize(int width, BitmapFactory.Options options) {
        ImageSize size = null;
        switch (width) {
            // Width cases keep the aspect ratio as height = width / outWidth * outHeight; for
            // example, 250 for a 1000x800 image gives 250x200.
            case 64:
                size = new ImageSize();
                size.setHeight((int) ((float) width / options.outWidth * options.outHeight));
                break;
            case 128:
                size = new ImageSize();
                size.setHeight((int) ((float) width / options.outWidth * options.outHeight));
                break;
            case 250:
                size = new ImageSize();
                size.setHeight((int) ((float) width / options.outWidth * options.outHeight));
                break;
            case 750:
                size = new ImageSize();
                size.setHeight((int) ((float) width / options.outWidth * options.outHeight));
                break;
            case 10000:
                size = new ImageSize();
                // Integer division halves both sides; for example, 1001x800 becomes 500x400.
                size.setHeight(options.outHeight / 2);
                width = options.outWidth / 2;
                break;
            case 20000:
                size = new ImageSize();
                size.setHeight(options.outHeight);
                width = options.outWidth;
                break;
            default:
                size = new ImageSize();
                size.setHeight((int) ((float) width / options.outWidth * options.outHeight));
        }
        // For the scaled cases this is the requested width; for 10000 and 20000 it is the value
        // replaced above.
        size.setWidth(width);


        return size;
    }

    protected void loadImage(File file, int flag, int size, ImageLoadListener listener) {
        Runnable runnable = () -> {
            ImageInfo imageInfo = new ImageInfo();
            BitmapFactory.Options options = readImageBounds(file);
            imageInfo.setHeight(options.outHeight);
            imageInfo.setHeight(options.outHeight);
            imageInfo.setName(file.getName());
            imageInfo.setPath(file.getAbsolutePath());
            // Two integer divisions round down to whole megabytes, so 1.9 MB gives 1.
            imageInfo.setSizeMb(file.length() / 1024 / 1024);
            imageInfo.setThumbnail(decodeScaled(file, options, size));
            executors.getMainThread().execute(
                    () -> listener.onImageLoaded(flag, imageInfo)
            );
        };
        // The work runs on the disk executor, and only the listener call is posted to the main
        // thread.
        executors.getDiskIO().execute(runnable);
    }
}
