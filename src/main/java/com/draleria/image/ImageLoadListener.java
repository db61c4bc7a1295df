/*
 * Receives a loaded image on the main thread, together with the flag the caller passed when
 * starting the load.
 */
package com.draleria.image;

public interface ImageLoadListener {
    void onImageLoaded(int flag, ImageInfo imageInfo);
}
