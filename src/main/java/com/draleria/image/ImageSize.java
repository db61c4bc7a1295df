/*
 * A mutable width and height pair, both zero until set. The image loader fills it with the pixel
 * size an image is scaled to.
 */
package com.draleria.image;

public class ImageSize {
    private int width;
    private int height;

    public ImageSize() {
        this.width = 0;
        this.height = 0;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
