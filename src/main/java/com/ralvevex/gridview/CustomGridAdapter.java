/*
 * Binds a list of GridItem objects to grid cells. getCount reports the list size. getView fills in
 * a view for a cell, reusing a recycled view when the grid passes one and inflating the
 * grid_view_custom_template layout otherwise. It then copies that item's text, image resource and
 * click listener into the view's children. The list is held by reference, so changes to it appear
 * the next time the grid asks for views.
 */
package com.ralvevex.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevex.library.R;

import java.util.ArrayList;

/**
 * Custom GridViewAdapter for displaying each items
 */
public class CustomGridAdapter extends BaseAdapter {

    ArrayList<GridItem> items;
    private Context context;

    public CustomGridAdapter(Context c,ArrayList<GridItem> items) {
        context = c;
        this.items = items;
    }

    @Override
    public int getCount() {
       return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // inflate the custom template for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled convertView already holds the template, so inflation happens only for new
        // cells; the child views are still looked up on every call.
        if(convertView==null){
            // inflate the layout file for custom template
            convertView = inflater.inflate(R.layout.grid_view_custom_template,null);
        }

        TextView textView = (TextView)convertView.findViewById(R.id.gridview_text);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.gridview_image);
        LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.grid_view_template_layout);

        textView.setText(items.get(position).text);
        imageView.setImageResource(items.get(position).imageResId);
        // The listener goes on the template's outer LinearLayout, so a tap anywhere in the cell
        // fires it; passing a null listener clears one left over from a recycled view.
        layout.setOnClickListener(items.get(position).clickListener);

        return convertView;
    }

}
