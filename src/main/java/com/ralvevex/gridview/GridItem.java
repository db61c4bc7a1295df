/*
 * Holds the image resource id, label text and click listener that CustomGridAdapter binds into one
 * grid cell.
 */
package com.ralvevex.gridview;

import android.view.View;

/**
 * Item object for grid view
 */
public class GridItem {

    int imageResId;
    String text;
    View.OnClickListener clickListener;


    public GridItem(int imageResId, String text, View.OnClickListener clickListener){
        this.imageResId = imageResId;
        this.text = text;
        this.clickListener = clickListener;
    }

}
