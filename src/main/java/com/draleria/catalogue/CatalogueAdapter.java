/*
 * Shows catalogue items in a RecyclerView, one row per item, and runs the download of each item's
 * remote file. Binding reads the item's status string and sets the row up for one of three states:
 * a download in progress, a downloaded file that opens in an external viewer as a PDF, or anything
 * else, which offers a download button. A download click marks the item as downloading and fetches
 * the file on the network executor. Back on the main thread it updates the status, records the
 * local path and saves the item to the repository. The item list is shared with the caller and
 * indexed by adapter position throughout.
 */
package com.draleria.catalogue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draleria.electrician.R;
import com.ralvevex.helpers.AppExecutors;
import com.ralvevex.helpers.FileUtils;

import java.io.File;
import java.util.List;

public class CatalogueAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; every callback and click handler reads items by adapter position from
     * this list.
     */
    private List<CatalogueItem> items;
    private Context context;
    /**
     * Overwritten on every bind, so it only describes the last row bound; click handlers look
     * items up by position instead.
     */
    private CatalogueItem currentItem;
    private com.ralvevex.uploader.UploadManager downloader;
    private AppExecutors executors = AppExecutors.getInstance();
    private CatalogueRepository catalogueStore;
    /**
     * Reassigned with a freshly loaded drawable before each use during a bind.
     */
    private Drawable icon;

    public CatalogueAdapter(Context context, List<CatalogueItem> items, CatalogueRepository catalogueStore){
        this.items = items;
        this.context = context;
        this.catalogueStore = catalogueStore;
        this.downloader = new com.ralvevex.uploader.UploadManager();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.catalogue_row_title) public TextView titleTV;
        @BindView(R.id.catalogue_row_description) public TextView descriptionTV;
        @BindView(R.id.catalogue_row_download_action) public Button downloadActionBTN;
        @BindView(R.id.catalogue_row_view_action) public Button viewOnlineActionBTN;
        @BindView(R.id.catalogue_row_download_status) public TextView downloadStatusTV;
        @BindView(R.id.catalogue_row_progress_bar) public ProgressBar progressBar;

        public MyViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Skips the work when the repository already records this id as DOWNLOADED. Otherwise it shows
     * the row as downloading and fetches the file on the network executor.
     */
    private void startDownload(int position, String id) {
        // Checks the repository's stored status, not the in-memory item's.
        if(catalogueStore.getDownloadStatus(id).equals("DOWNLOADED")){return;}
        // Set before the background work starts so the rebind shows the progress bar at once.
        items.get(position).setStatus("DOWNLOADING");
        notifyItemChanged(position);
        executors.getNetworkIO().execute(
                ()->{
                    String urlEndpoint = items.get(position).getUrlEndpoint();
                    // The file name is the text after the last slash; for example
                    // "/catalogue/items/list.pdf" gives "list.pdf", and an endpoint with no slash
                    // gives lastIndexOf -1 plus 1, which is 0, so the whole string is used.
                    File file = FileUtils.createPublicImageFile(".catalogueImages", urlEndpoint.substring(urlEndpoint.lastIndexOf("/") + 1, urlEndpoint.length()));
                    // The endpoint is appended as is to the fixed base URL.
                    boolean downloaded = FileUtils.downloadFile(file,"https://files.catalogue.example:7071/file" + items.get(position).getUrlEndpoint());
                    // Item updates and notifyItemChanged are posted to the main thread because
                    // adapter notifications belong on the UI thread.
                    executors.getMainThread().execute(
                            ()->{
                                if(downloaded){
                                    items.get(position).setStatus("DOWNLOADED");
                                    notifyItemChanged(position);
                                    // The local path is set before saveItem so the stored record
                                    // includes it; the View button later reads it back from the
                                    // item.
                                    items.get(position).setLocalPath(file.getAbsolutePath());
                                    catalogueStore.saveItem(items.get(position));
                                }else{
                                    // On failure the status returns to DOWNLOAD_PENDING, so the
                                    // row offers the download button again.
                                    items.get(position).setStatus("DOWNLOAD_PENDING");
                                    notifyItemChanged(position);
                                }
                            }
                    );
                }
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position gets its own view type, so RecyclerView only reuses a holder for the position
     * it was built for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyViewHolder)holder, position);
    }

    /**
     * Fills the row from the item at position and sets up one of three layouts by status.
     * Listeners capture position, so they act on whatever item is at that index when clicked.
     */
    public void bindViewHolder(CatalogueAdapter.MyViewHolder holder, int position) {
        currentItem = items.get(position);
        holder.titleTV.setText(currentItem.getTitle());
        holder.descriptionTV.setText(currentItem.getDescription());
        // The view-online button gets a 40 by 40 icon on its left.
        icon = context.getResources().getDrawable(R.drawable.ic_view_users);
        icon.setBounds(0,0,40,40);
        holder.viewOnlineActionBTN.setCompoundDrawables(icon,null,null,null);
        holder.viewOnlineActionBTN.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewCatalogueActivity.class);
                        intent.putExtra("ENDPOINT", items.get(position).getUrlEndpoint());
                        context.startActivity(intent);
                    }
                }
        );
        // A null status is treated as DOWNLOAD_PENDING and falls to the default case.
        String status = currentItem.getStatus() == null ? "DOWNLOAD_PENDING" : currentItem.getStatus();
        switch (status){
            // The action button is made INVISIBLE, keeping its space, while the progress bar and
            // status text show.
            case "DOWNLOADING":
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadActionBTN.setVisibility(View.INVISIBLE);
                holder.downloadStatusTV.setText("Downloading...");
                holder.downloadStatusTV.setVisibility(View.VISIBLE);
                break;
            // A downloaded item turns the action button into a View button that opens the saved
            // file.
            case "DOWNLOADED":
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadActionBTN.setVisibility(View.VISIBLE);
                icon = context.getResources().getDrawable(R.drawable.ic_view_users);
                icon.setBounds(0,0,40,40);
                holder.downloadActionBTN.setCompoundDrawables(icon,null,null,null);
                holder.downloadActionBTN.setText("View");
                holder.downloadStatusTV.setText("Downloaded");
                holder.downloadActionBTN.setOnClickListener(
                        view -> {
                            File myFile = new File(items.get(position).getLocalPath());
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri photoURI = null;
                                // From Android N on, file URIs cannot be handed to other apps, so
                                // the file goes through the FileProvider registered under the
                                // package name plus ".provider", with a read grant; older versions
                                // pass the file URI directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    photoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", myFile);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    photoURI = Uri.fromFile(myFile);
                                }
                                // The MIME type is always PDF, whatever the file's extension.
                                intent.setDataAndType(photoURI, "application/pdf");
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Unable To Open Pdf", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                break;
            // Any other status, including DOWNLOAD_PENDING and null, shows the download icon and
            // starts a download on click.
            default:
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadActionBTN.setVisibility(View.VISIBLE);
                icon = context.getResources().getDrawable(R.drawable.ic_download);
                icon.setBounds(0,0,40,40);
                holder.downloadActionBTN.setCompoundDrawables(icon,null,null,null);
                holder.downloadStatusTV.setText("Not Downloaded");
                holder.downloadActionBTN.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startDownload(position, items.get(position).getId());
                            }
                        }
                );
        }
    }

    /**
     * Inflates the row layout without attaching it, since RecyclerView attaches rows itself;
     * viewType plays no part here.
     */
    public CatalogueAdapter.MyViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.catalogue_recycler_row, parent, false);
        return new CatalogueAdapter.MyViewHolder(itemView);
    }
}
