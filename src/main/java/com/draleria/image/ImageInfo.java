/*
 * Carries what the image loader learns about one file: its name, absolute path, size in megabytes,
 * height and a scaled bitmap. toString returns the path, which is null until setPath is called.
 */
package com.draleria.image;

import android.graphics.Bitmap;

public class ImageInfo {
    private String name;
    private Bitmap thumbnail;
    private String path;
    /**
     * Whole megabytes, rounded down by the loader; a file under 1 MB gives 0.
     */
    private long sizeMb;
    private int height;

    public String getPath() {
        return path;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSizeMb(long sizeMb) {
        this.sizeMb = sizeMb;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    @Override
    public String toString() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
