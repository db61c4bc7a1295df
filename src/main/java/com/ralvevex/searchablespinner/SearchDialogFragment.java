/*
 * Shows a dialog with a search box over a list of items, filters the list as the user types, and
 * reports the tapped item to a listener before dismissing itself. newInstance stores the items in
 * the fragment arguments. onCreateDialog inflates the layout, calls setupViews to wire the
 * SearchView and ListView, and builds an AlertDialog from the title and button text. Title and
 * button text must be set before the dialog is created, because only onCreateDialog reads them.
 * The item listener is saved in the instance state so it survives re-creation.
 */
package com.ralvevex.searchablespinner;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.ralvevex.library.R;

import java.io.Serializable;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class SearchDialogFragment extends DialogFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    private SearchView searchView;
    private ListView listView;
    private ArrayAdapter adapter;
    private String positiveButtonText;
    private String title;
    private DialogInterface.OnClickListener positiveClickListener;

    public static interface OnItemSelectedListener<T> extends Serializable {
        void onItemSelected(T item, int position);
    }

    private OnItemSelectedListener itemSelectedListener;

    public static SearchDialogFragment newInstance(List items) {
        SearchDialogFragment frag = new SearchDialogFragment();
        Bundle args = new Bundle();
        // The list is cast to Serializable, so the caller must pass a serializable List such as an
        // ArrayList or this cast throws ClassCastException.
        args.putSerializable("items", (Serializable) items);

        frag.setArguments(args);
        return frag;
    }

    private void setupViews(View view){
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView)view.findViewById(R.id.search);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Clearing focus and hiding the keyboard keep the soft keyboard from opening as soon as
        // the dialog appears; the hidden soft input mode set on the window backs this up.
        searchView.clearFocus();

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        List items = (List) getArguments().getSerializable("items");

        listView = (ListView)view.findViewById(R.id.listItems);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        // ArrayAdapter's filter keeps items whose toString() text, or a word in it, starts with
        // the query, ignoring case; onQueryTextChange drives it.
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered adapter, so the item is read from the adapter
                // rather than the original list, and the position passed on is the filtered one.
                itemSelectedListener.onItemSelected(adapter.getItem(position), position);
                getDialog().dismiss();
            }
        });
    }

    public void setSearchTextListener(OnSearchTextListener onSearchTextListener) {
        this.searchTextListener = onSearchTextListener;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Restores the listener saved in onSaveInstanceState, so a tap after the fragment is
        // re-created still reaches it.
        if (savedInstanceState != null) itemSelectedListener = (OnItemSelectedListener) savedInstanceState.getSerializable("item");
        View dialogView = inflater.inflate(R.layout.searchabledialog, null);
        setupViews(dialogView);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        // positiveClickListener is passed as is; with a null listener the button just dismisses
        // the dialog.
        dialogBuilder.setPositiveButton(positiveButtonText == null ? "CLOSE" : positiveButtonText, positiveClickListener);
        dialogBuilder.setTitle(title == null ? "Select Item" : title);

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        return alertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed whenever the host pauses, so it is not left open when the
        // activity comes back.
        this.dismiss();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query filters with null, which brings back the full list.
        if (TextUtils.isEmpty(newText)) {
            ((ArrayAdapter) listView.getAdapter()).getFilter().filter(null);
        } else {
            ((ArrayAdapter) listView.getAdapter()).getFilter().filter(newText);
        }
        if (searchTextListener != null) {
            searchTextListener.onSearchTextChanged(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only drops focus from the search field; the list is already filtered by
        // onQueryTextChange.
        searchView.clearFocus();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving this requires the listener to be Serializable, which OnItemSelectedListener
        // ensures by extending that interface.
        outState.putSerializable("item", itemSelectedListener);
        super.onSaveInstanceState(outState);
    }

    private OnSearchTextListener searchTextListener;

    public static interface OnSearchTextListener {
        void onSearchTextChanged(String text);
    }

}
