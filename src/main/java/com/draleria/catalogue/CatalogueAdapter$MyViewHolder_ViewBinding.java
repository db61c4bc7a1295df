/*
 * Looks up the six views of one catalogue row inside a given root view and stores them in the
 * holder's public fields. unbind clears those fields again. Each field is filled in the
 * constructor in one pass, so the holder is usable as soon as this object exists.
 */
package com.draleria.catalogue;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draleria.electrician.R;

public class CatalogueAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private CatalogueAdapter.MyViewHolder target;

    public CatalogueAdapter$MyViewHolder_ViewBinding(CatalogueAdapter.MyViewHolder target, View source){
        this.target = target;
        // Each lookup fails with an error naming the quoted field if the id is absent from the row
        // or the view has a different class.
        target.progressBar = Utils.findRequiredViewAsType(source,R.id.catalogue_row_progress_bar,"field 'progressBar'",ProgressBar.class);
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.catalogue_row_title,"field 'titleTV'", TextView.class);
        target.descriptionTV = Utils.findRequiredViewAsType(source,R.id.catalogue_row_description,"field 'descriptionTV'", TextView.class);
        target.downloadActionBTN = Utils.findRequiredViewAsType(source,R.id.catalogue_row_download_action,"field 'downloadActionBTN'", Button.class);
        target.viewOnlineActionBTN = Utils.findRequiredViewAsType(source,R.id.catalogue_row_view_action,"field 'viewOnlineActionBTN'", Button.class);
        target.downloadStatusTV = Utils.findRequiredViewAsType(source,R.id.catalogue_row_download_status,"field 'downloadStatusTV'", TextView.class);
    }



    @Override
    public void unbind() {
        CatalogueAdapter.MyViewHolder target = this.target;
        if(target == null){throw new IllegalStateException("Bindings already cleared");}
        // Nulling the references stops the holder from keeping the row's views reachable after
        // unbinding.
        target.progressBar = null;
        target.titleTV = null;
        target.descriptionTV = null;
        target.downloadActionBTN = null;
        target.viewOnlineActionBTN = null;
        target.downloadStatusTV = null;

    }
}
