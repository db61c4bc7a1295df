/*
 * GridView that, once setExpanded(true) is called, measures itself tall enough to hold every row
 * instead of limiting itself to the height its parent offers. The flag is read only in onMeasure,
 * so changing it takes effect on the next measure pass.
 */
package com.ralvevex.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A GridView custom component that would display all the elements with proper height
 *
 */
public class ExpandableHeightGridView extends GridView {

        boolean expanded = false;

        public ExpandableHeightGridView(Context context) {
            super(context);
        }

        public ExpandableHeightGridView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public ExpandableHeightGridView(Context context, AttributeSet attrs,
                int defStyle) {
            super(context, attrs, defStyle);
        }

        public boolean isExpanded()
        {
            return expanded;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            if (isExpanded())
            {
                // Calculate entire height by providing a very large height hint.
                // View.MEASURED_SIZE_MASK represents the largest height possible.
                int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,MeasureSpec.AT_MOST);

                super.onMeasure(widthMeasureSpec, expandSpec);

                ViewGroup.LayoutParams params = getLayoutParams();
                // Copying the measured height into the layout params makes the parent lay the grid
                // out at its full content height rather than at the height it offered.
                params.height = getMeasuredHeight();
            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        public void setExpanded(boolean expanded)
        {
            this.expanded = expanded;
        }
    }
