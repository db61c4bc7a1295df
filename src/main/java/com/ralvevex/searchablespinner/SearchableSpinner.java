/*
 * Spinner that opens SearchDialogFragment instead of its own dropdown when touched, and can show a
 * hint entry until the user first picks an item. It keeps the adapter the app supplies as
 * originalAdapter. On each touch it copies that adapter's items into the list given to the dialog
 * and shows the dialog. The dialog calls back onItemSelected, which swaps the hint adapter for the
 * original one and selects the matching position. While the hint shows, the selection getters
 * report nothing selected.
 */
package com.ralvevex.searchablespinner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.ralvevex.library.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchableSpinner extends AppCompatSpinner implements View.OnTouchListener, SearchDialogFragment.OnItemSelectedListener {
    /**
     * Set just before init passes the hint adapter to setAdapter, so that one call leaves
     * originalAdapter alone; setAdapter resets the flag.
     */
    private boolean skipAdapterOverride;
    private ArrayAdapter originalAdapter;
    private Context context;
    /**
     * False until the dialog first reports a pick; once it is true, the hint is never shown again.
     */
    private boolean userSelected;

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SearchableSpinner);
        // Only the hintText attribute is read, and only this constructor reads it, so a spinner
        // built by the other two constructors shows no hint.
        int N = attributes.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = attributes.getIndex(i);
            if (attr == R.styleable.SearchableSpinner_hintText) {
                hintText = attributes.getString(attr);
            }
        }
        attributes.recycle();
        init();
    }

    public SearchableSpinner(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity, or returns null if there is
     * none; the dialog is shown through that Activity's FragmentManager.
     */
    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private List items;
    private SearchDialogFragment dialog;
    private String hintText;

    private void init() {
        items = new ArrayList();
        dialog = SearchDialogFragment.newInstance(items);
        dialog.setItemSelectedListener(this);
        setOnTouchListener(this);
        originalAdapter = (ArrayAdapter) getAdapter();
        if (!TextUtils.isEmpty(hintText)) {
            ArrayAdapter<String> hintAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{hintText});
            skipAdapterOverride = true;
            setAdapter(hintAdapter);
        }
    }

    @Override
    public void onItemSelected(Object item, int position) {
        // The dialog passes a position within its filtered list, so the item is looked up in the
        // full list; indexOf uses equals, so with duplicate items the first match is selected.
        setSelection(items.indexOf(item));
        if (!userSelected) {
            userSelected = true;
            // The first pick replaces the hint adapter with the app's adapter, then selects again,
            // because the earlier selection applied to the one-entry hint adapter.
            setAdapter(originalAdapter);
            setSelection(items.indexOf(item));
        }
    }

    @Override
    public Object getSelectedItem() {
        if (!TextUtils.isEmpty(hintText) && !userSelected) {
            return null;
        }
        return super.getSelectedItem();
    }

    @Override
    public int getSelectedItemPosition() {
        if (!TextUtils.isEmpty(hintText) && !userSelected) {
            return INVALID_POSITION;
        }
        return super.getSelectedItemPosition();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (dialog.isAdded()) return true;

        // only react when the touch is released.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;

        // Items are copied afresh each time the dialog opens, so any changes to the adapter show
        // up; with no adapter set, the touch is consumed and nothing opens.
        if (originalAdapter != null) {
            items.clear();
            for (int i = 0; i < originalAdapter.getCount(); i++) {
                items.add(originalAdapter.getItem(i));
            }
            dialog.show(findActivity(context).getFragmentManager(), "TAG");
        }

        // return true meaning this function has consumed the event and no other listener will handle this event.
        return true;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Every outside call records the adapter as originalAdapter and, while a hint exists and
        // nothing has been picked, shows a one-entry hint adapter in its place.
        if (!skipAdapterOverride) {
            originalAdapter = (ArrayAdapter) adapter;
            if (!TextUtils.isEmpty(hintText) && !userSelected) {
                adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{hintText});
            }
        } else {
            skipAdapterOverride = false;
        }
        super.setAdapter(adapter);
    }

    public void setOnSearchTextChangedListener(SearchDialogFragment.OnSearchTextListener onSearchTextChangedListener) {
        dialog.setSearchTextListener(onSearchTextChangedListener);
    }

    public void setPositiveButton(String name) {
        dialog.setPositiveButtonText(name);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

}
