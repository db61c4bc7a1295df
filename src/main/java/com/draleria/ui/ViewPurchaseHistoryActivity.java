/*
 * Shows the signed-in user's sale history and totals, and opens invoice attachments. onCreate
 * wires the views and repository, then refreshSales fetches sales for the session's user id; on
 * success it reads every stored row with ViewSaleAllQuery and hands them to showSales, which
 * rebuilds the adapter and recomputes the totals. Salesperson users also get a spinner of names
 * that reloads the list filtered by name. Attachment taps go to onAttachmentClick: PDFs are
 * downloaded through Retrofit behind a progress dialog, written to disk on the disk executor and
 * handed to an external viewer, while other files are fetched by Glide on the network executor and
 * shown in a dialog.
 */
package com.draleria.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.draleria.api.ApiClient;
import com.draleria.adapters.SaleAdapter;
import com.draleria.data.SaleRepository;
import com.draleria.data.local.query.ViewSaleAllQuery;
import com.draleria.data.local.query.ViewSaleByNameQuery;
import com.draleria.database.ResultCallback;
import com.draleria.electrician.R;
import com.draleria.models.ViewSaleModel;
import com.ralvevex.helpers.AppExecutors;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.FileUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.uploader.ProgressTracker;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPurchaseHistoryActivity extends AppCompatActivity
        implements SaleAdapter.OnSaleAttachmentClickListener, ResultCallback {

    /**
     * Anchor view for the snackbars shown after each refresh.
     */
    private ConstraintLayout rootLayout;
    private SessionManager session;
    private SaleAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SaleRepository repository;
    private TextView totalPointsView;
    private TextView totalQtyView;
    private Spinner electricianSpinner;
    /**
     * Kept so the progress dialog's Cancel button can cancel the download in flight; each new
     * download replaces it.
     */
    private Call<ResponseBody> downloadCall;
    /**
     * Assigned on the disk executor thread, then read back on the main thread to open the saved
     * PDF.
     */
    private File downloadedFile;
    /**
     * Created lazily on the first download and reused afterwards, so every download must
     * reconfigure and reset it.
     */
    private ProgressDialog progressDialog;

    /**
     * The up arrow set here routes through onSupportNavigateUp and then onBackPressed.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.view_sale_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Purchase History");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returns without any UI when the sale has no attachment path; otherwise shows a
     * non-cancelable dialog whose progress follows the download.
     */
    private void downloadInvoice(ViewSaleModel sale) {
        final String url = sale.getInvoicepic();
        if (url == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ViewPurchaseHistoryActivity.this);
        }

        // Resets progress left over from an earlier download, because the same dialog instance is
        // reused.
        progressDialog.setProgress(0);
        progressDialog.setTitle("Downloading Invoice PDF");
        progressDialog.setMessage("Downloading...");
        progressDialog.setCancelable(false);
        progressDialog.setIcon(R.drawable.ic_download);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The only way out of the non-cancelable dialog is this button, which delegates to
        // cancelDownload.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                "Cancel", (dialogInterface, which) -> {
                    cancelDownload();
                });

        // The tracker goes into the API client so download progress reaches the dialog; its values
        // are passed straight to setProgress.
        ProgressTracker tracker = new ProgressTracker();
        tracker.setProgressListener(progress -> progressDialog.setProgress(progress));

         // The relative attachment path is appended to a fixed base address, the same base that
         // onAttachmentClick uses for images.
         downloadCall = ApiClient.getSaleApi(this, tracker).downloadSaleAttachment("https://files.example:7071/file" +url);

        progressDialog.show();

        downloadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success response closes the dialog and reports the error.
                if (response.isSuccessful()) {
                    // write the response to file

                    final String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
                    // Reading and saving the body is blocking I/O, so it runs on the disk
                    // executor. The file name is the text after the last '/', so "inv/2/bill.pdf"
                    // gives "bill.pdf"; with no slash, lastIndexOf returns -1 and the whole path
                    // is used.
                    AppExecutors.getInstance().getDiskIO().execute(() -> {

                        try {
                            // FileUtils receives ".appImages" as the directory name; any exception
                            // from creating or writing the file falls through to the catch below.
                            downloadedFile = FileUtils.createPublicImageFile(".appImages", filename);
                            FileUtils.saveResponseBody(downloadedFile, response.body());
                            // Dialog and Toast calls must run on the main thread, so both outcomes
                            // post back to it.
                            AppExecutors.getInstance().getMainThread().execute(() -> {
                                progressDialog.dismiss();
                                Toast.makeText(ViewPurchaseHistoryActivity.this, "Invoice Pdf Downloaded", Toast.LENGTH_SHORT)
                                        .show();
                                // The viewer opens right after the save succeeds; openPdf does
                                // nothing if the file is missing.
                                openPdf(downloadedFile.getAbsolutePath());

                            });
                        } catch (Exception e) {

                            // Any failure while creating or writing the file ends up here, with
                            // the dialog closed and a short toast.
                            AppExecutors.getInstance().getMainThread().execute(() -> {
                                progressDialog.dismiss();
                                Toast.makeText(ViewPurchaseHistoryActivity.this, "Error While downloading Pdf", Toast.LENGTH_SHORT)
                                        .show();

                            });
                        }
                    });
                } else {
                    // Retrofit on Android delivers this callback on the main thread, so the dialog
                    // can be touched directly.
                    progressDialog.dismiss();
                    DialogUtils.showError(ViewPurchaseHistoryActivity.this, "Unable To Download File " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure, including a user cancel, closes the dialog and reports the error.
                progressDialog.dismiss();
                DialogUtils.showError(ViewPurchaseHistoryActivity.this, "Unable To Download File " + t.getMessage());
            }
        });
    }

    /**
     * The dialog appears at once with an empty 300 x 300 image view, and the bitmap is filled in
     * when the load finishes.
     */
    private void showImageDialog(final String url) {

        Dialog imageDialog = new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageDialog.setOnDismissListener(dialogInterface -> {

        });
        ImageView img = new ImageView(this);
        // The 300 x 300 pixel size is only a placeholder until the bitmap arrives.
        imageDialog.addContentView(img, new RelativeLayout.LayoutParams(300, 300));
        imageDialog.show();

        AppExecutors.getInstance().getNetworkIO().execute(() -> {

            try {
                // get() blocks until the image arrives, which is why this runs on the network
                // executor. A load error closes the dialog and reports it.
                Bitmap bitmap = Glide.with(this)
                        .asBitmap()
                        .load(url)
                        .submit()
                        .get();
                // The view is resized to the bitmap's own pixel size, so an 800 x 600 image gets
                // an 800 x 600 view.
                AppExecutors.getInstance().getMainThread().execute(() -> {
                    img.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
                    img.setImageBitmap(bitmap);

                });
            } catch (Exception ee) {
                AppExecutors.getInstance().getMainThread().execute(() -> {
                    imageDialog.dismiss();
                    DialogUtils.showError(ViewPurchaseHistoryActivity.this, "Unable To Load Image");
                });
            }
        });
    }

    /**
     * Builds a new adapter on every call and clears the refresh spinner. Only rows with isapproved
     * equal to 1 count towards the totals: rows (10 points, qty 2, approved) and (5 points, qty 1,
     * not approved) give "Total Points : 10" and "Total Qty : 2".
     */
    private void showSales(List<ViewSaleModel> models) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        adapter = new SaleAdapter(this, models);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The click listener is attached to each new adapter, because the previous adapter and its
        // listener are discarded.
        adapter.setOnSaleAttachmentClickListener(this);
        int totalPoints = 0;
        int totalQty = 0;
        for (ViewSaleModel viewSaleModel : models) {
            if (viewSaleModel.getIsapproved() == 1) {
                totalPoints += viewSaleModel.getPoints();
                totalQty += viewSaleModel.getQuantity();
            }
        }
        totalPointsView.setText("Total Points : " + totalPoints);
        totalQtyView.setText("Total Qty : " + totalQty);
        // An empty list hides the filter row as well. A non-empty list does not show it again;
        // only a successful refreshSales for a salesperson does.
        if (models.size() == 0) {
            findViewById(R.id.filter_layout).setVisibility(View.GONE);
            findViewById(R.id.view_sale_no_sale_data_found).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.view_sale_no_sale_data_found).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the file in an external PDF viewer. Any exception, such as no app that handles PDFs,
     * is logged and shown as a toast.
     */
    private void openPdf(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, getApplicationContext()
                            .getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }

                intent.setDataAndType(uri, "application/pdf");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable To Open Pdf", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Changes the caller's list by putting a prompt at index 0. The spinner listener reads
     * position 0 as "show all sales".
     */
    private void populateElectricianSpinner(List<String> electricians) {
        electricians.add(0, "Select Electrician");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, electricians);
        electricianSpinner.setAdapter(adapter);

    }

    /**
     * Position 0, the prompt, reloads all stored sales; any other position filters by the selected
     * name text.
     */
    private void setupSpinnerListener() {
        electricianSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores selection events while the spinner has no child views.
                if (electricianSpinner.getChildCount() == 0) {
                    return;
                }

                if (electricianSpinner.getSelectedItemPosition() != 0) {
                    showSales(repository.load(new ViewSaleByNameQuery(electricianSpinner.getSelectedItem().toString())));
                } else {
                    showSales(repository.load(new ViewSaleAllQuery()));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Must run before refreshSales, because refreshSales reads swipeRefreshLayout, which is
     * assigned here. A pull-to-refresh starts a full refetch.
     */
    private void setupRecyclerView() {
        swipeRefreshLayout = findViewById(R.id.view_sale_swipe_refresh_layout);
        recyclerView = findViewById(R.id.view_sale_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSales();
            }
        });
    }

    /**
     * Runs the remote fetch for the session user. On success it reloads from the local store, so
     * the list shows what fetchSales stored; on failure the error text goes into a long snackbar.
     */
    private void refreshSales() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        repository.fetchSales(session.getUserId(), new ResultCallback() {
            @Override
            public void onResult(boolean isSuccessful, String error) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Snackbar snackbar;
                if (isSuccessful) {
                    // The user type is compared to "salesperson" ignoring case, so only that type
                    // sees the name filter.
                    if (session.getUserType().equalsIgnoreCase("salesperson")) {
                        findViewById(R.id.filter_layout).setVisibility(View.VISIBLE);
                        // Repopulating replaces the spinner adapter with the latest names, headed
                        // by the prompt entry.
                        populateElectricianSpinner(repository.getSaleNames());
                    }
                    List<ViewSaleModel> list = repository.load(new ViewSaleAllQuery());
                    showSales(list);
                    snackbar = Snackbar.make(rootLayout, "Sale History Updated", Snackbar.LENGTH_SHORT);
                } else {
                    snackbar = Snackbar.make(rootLayout, error, Snackbar.LENGTH_LONG);
                }

                snackbar.show();
            }
        });
    }

    /**
     * Every field used by the helpers is assigned before refreshSales starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_sale);
        setupToolbar();
        rootLayout = findViewById(R.id.view_sale_root_constraint);
        session = new SessionManager(getApplicationContext());
        repository = ApiClient.getSaleRepository(this);
        totalPointsView = findViewById(R.id.purchase_total_quantity);
        totalQtyView = findViewById(R.id.purchase_total_qty);
        electricianSpinner = findViewById(R.id.view_sale_electrician_spinner);
        setupSpinnerListener();
        setupRecyclerView();

        refreshSales();

    }

    /**
     * Does nothing when no download has started yet.
     */
    private void cancelDownload() {
        if (downloadCall != null) {
            downloadCall.cancel();
        }
    }

    /**
     * A null attachment path does nothing. A path ending in ".pdf", case ignored, is downloaded;
     * any other path is trimmed and shown as an image.
     */
    @Override
    public void onAttachmentClick(int position, ViewSaleModel sale) {
        if (sale.getInvoicepic() == null) {
            return;
        }
        if (sale.getInvoicepic().toLowerCase().endsWith(".pdf")) {
            downloadInvoice(sale);
        } else {
            showImageDialog("https://files.example:7071/file" + sale.getInvoicepic().trim());
        }

    }

    /**
     * Any result delivered to the activity itself starts a full refresh, whether it succeeded or
     * not.
     */
    @Override
    public void onResult(boolean isSuccessful, String error) {
        refreshSales();
    }

    /**
     * Up navigation goes through onBackPressed first, so it follows the same fragment and restart
     * rules.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does not call super. If any fragment is attached, the first one is removed and the activity
     * stays; otherwise MainActivity starts with NEW_TASK and CLEAR_TASK, which clears the task's
     * existing activities.
     */
    @Override
    public void onBackPressed() {
        // if we added a fragemtn
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list.size() != 0) {
            getSupportFragmentManager().beginTransaction().remove(list.get(0)).commit();
            return;
        }
        Intent startMain = new Intent(this, MainActivity.class);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
    }
}
