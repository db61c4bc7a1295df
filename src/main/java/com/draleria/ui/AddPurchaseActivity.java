/*
 * Collects a purchase entry (dealer, date, invoice number, per-category quantities, remarks and an
 * invoice photo or PDF) and uploads it with the invoice file as one multipart request. onCreate
 * finds the views, then calls bindListeners, setupSubmitButton, loadCities and loadCategories.
 * Picking a city loads that city's dealers from the local dealer store or the outlet API, and the
 * dealer dialog sets selectedDealer. Invoice capture goes through the camera helper, the gallery
 * helper or a document picker, and each route ends by setting imagePath, the shared state the
 * submit path reads. On submit, fillSale builds the SaleRequest, validateSale checks it,
 * uploadInvoice sends it behind a progress dialog, and success opens the purchase history.
 */
package com.draleria.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draleria.api.ApiClient;
import com.draleria.database.ResultCallback;
import com.draleria.data.CategoryRepository;
import com.draleria.data.DealerRepository;
import com.draleria.data.UserRepository;
import com.draleria.data.local.query.CategoryValueAllQuery;
import com.draleria.data.local.query.DealerCityQuery;
import com.draleria.data.local.query.UserAllQuery;
import com.draleria.dealer.DealerSelectDialog;
import com.draleria.electrician.R;
import com.draleria.image.ImageInfo;
import com.draleria.image.ImageLoadListener;
import com.draleria.image.loader.CameraCapture;
import com.draleria.image.loader.GalleryPicker;
import com.draleria.models.CategoryValueModel;
import com.draleria.models.DealerModel;
import com.draleria.models.SaleRequest;
import com.draleria.models.UserModel;
import com.ralvevex.response.ApiResponse;
import com.ralvevex.ui.BaseActivity;
import com.ralvevex.helpers.ApiCallback;
import com.ralvevex.helpers.ApiListCallback;
import com.ralvevex.helpers.AppExecutors;
import com.ralvevex.helpers.DateFormatter;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.FileUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.media.ImageUtils;
import com.ralvevex.searchablespinner.SearchableSpinner;
import com.ralvevex.uploader.ProgressRequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import okhttp3.MultipartBody;

/**
 * Also the date picker's callback target: onDateSet writes the chosen day back into dateView.
 */
public class AddPurchaseActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private TextView dateView;
    private File invoiceFile;
    private ProgressDialog uploadProgressDialog;
    private UserRepository userRepository;
    private CategoryRepository categoryRepository;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    private EditText remarksEdit;
    private EditText invoiceNumberEdit;
    private TextView dealerNameView;
    private LinearLayout categoryDetailLayout;
    private ImageView proofImageView;
    private TextView totalView;
    private Spinner salespersonSpinner;
    /**
     * Rebuilt on every submit click by fillSale; uploadInvoice sends whatever it holds at that
     * moment.
     */
    private SaleRequest purchase;
    /**
     * Kept so the progress dialog's Cancel button can cancel it, and so onError can tell a cancel
     * from a real failure.
     */
    private Call<ApiResponse> submitCall;
    private SessionManager userSession;
    /**
     * Local path of the chosen invoice, set by the PDF import or by pickerCallback; null means no
     * invoice, which validateSale rejects. A path ending in .pdf is opened in a PDF viewer when
     * tapped, anything else in an image dialog.
     */
    private String imagePath;
    private SearchableSpinner citySpinner;
    private CameraCapture scanner;
    /**
     * Set only by the dealer dialog's callback; while it is null, fillSale marks the outlet as -1.
     */
    private DealerModel selectedDealer;
    private GalleryPicker galleryPicker;

    /**
     * Uses only the cities stored in the session; with none, the city spinner stays empty and no
     * dealers are loaded.
     */
    private void loadCities() {
        if (userSession.getCities().size() > 0) {
            populateCities(userSession.getCities());
        }
    }

    /**
     * Uses the locally stored categories when any exist; otherwise fetches them for this user and
     * builds the rows only if the fetch completed, so a failed fetch leaves the list empty with no
     * message.
     */
    private void loadCategories() {
        if (categoryRepository.getCategoryCount() > 0) {
            addCategoryViews(categoryRepository.load(new CategoryValueAllQuery()));
        } else {
            categoryRepository.fetchCategories(userSession.getUserId(), new ResultCallback() {
                @Override
                public void onResult(boolean completed, String errorMessage) {
                    if (completed) {
                        addCategoryViews(categoryRepository.load(new CategoryValueAllQuery()));
                    }
                }
            });
        }
    }

    // Copies the picked document into local storage when it is a PDF
    private void importPdf(Context context, Uri uri) {

        // Runs on the disk executor (see onActivityResult), so every dialog shown from here is
        // posted to the main thread.
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            int nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = c.getColumnIndex(OpenableColumns.SIZE);
            // The type column may be absent, so typeIndex can be -1 while name and size columns
            // exist; then the name alone decides.
            int typeIndex = c.getColumnIndex("mime_type");
            c.moveToFirst();

            // Without name and size columns nothing is imported and nothing is shown, and
            // imagePath keeps its earlier value.
            if (nameIndex >= 0 && sizeIndex >= 0) {
                final String displayName = fileNameOf(c.getString(nameIndex));

                final String type = typeIndex >= 0 ? c.getString(typeIndex) : null;

                // Either a PDF mime type or a .pdf name is enough. For example, a file named
                // 'bill' with type application/pdf is saved as 'bill.pdf', while 'Bill.PDF' keeps
                // its name.
                if ((type != null && type.equalsIgnoreCase("application/pdf"))
                        || displayName.toLowerCase().endsWith(".pdf")) {
                    try {
                        File downloadFile = FileUtils.createPublicImageFile(".ushaImages",
                                displayName.toLowerCase().endsWith(".pdf") ? displayName : displayName + ".pdf");
                        downloadFile.createNewFile();
                        FileUtils.copyStream(getContentResolver().openInputStream(uri), new FileOutputStream(downloadFile));
                        // imagePath changes only after the copy finishes without an IOException;
                        // onActivityResult compares it with the earlier value to decide whether to
                        // show the PDF icon.
                        imagePath = downloadFile.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("TAG", "checkForPdfFile: " + e.getMessage());
                        AppExecutors.getInstance().getMainThread().execute(() -> DialogUtils.showError(AddPurchaseActivity.this,
                                "Unable to Read Pdf,Try selecting pdf through a different app"));
                    }

                } else {
                    // A non-PDF pick leaves imagePath unchanged and only shows a typed dialog.
                    AppExecutors.getInstance().getMainThread().execute(() -> DialogUtils.showTypedDialog(AddPurchaseActivity.this,
                            "Selected File is Not Pdf File", 1));
                }
            }
            c.close();

        }
    }


    /**
     * Keeps only the last path segment of the display name, e.g. 'a/b/bill.pdf' gives 'bill.pdf';
     * null stays null.
     */
    private static String fileNameOf(String name) {
        return name == null ? null : new File(name).getName();
    }

    // The form shows DateFormatter's "dd-MM-yyyy"; the server takes "yyyy-MM-dd".
    private String convertDate(String date) {
        // Expects exactly three dash-separated parts and swaps the first and the last, so parts
        // [dd, MM, yyyy] come out as yyyy-MM-dd. Fewer than three parts throw
        // ArrayIndexOutOfBoundsException.
        String[] parts = date.split("-");
        return parts[2] + "-" + parts[1] + "-" + parts[0];
    }

    /**
     * The adapter shows each UserModel through its toString; fillSale later reads the selected
     * item back as a UserModel.
     */
    private void populateSalespersons(List<UserModel> salespersons) {
        salespersonSpinner.setPrompt("Select User");
        ArrayAdapter<UserModel> arrayAdapter =
                new ArrayAdapter<UserModel>(this, android.R.layout.simple_spinner_dropdown_item, salespersons);
        salespersonSpinner.setAdapter(arrayAdapter);
    }

    private void populateCities(List<String> cities) {
        citySpinner.setTitle("Select City");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cities);
        citySpinner.setAdapter(arrayAdapter);

    }

    /**
     * Only writes the dealers to the local dealer repository; nothing on this screen is redrawn
     * from them.
     */
    private void populateDealers(List<DealerModel> dealers) {
        dealerStore.store(dealers);
    }

    private void showInvoicePicker() {
        // The order is significant: ImageSelectionChooser maps positions 0, 1 and 2 to scan,
        // gallery and PDF.
        final CharSequence[] options = {"Scan Invoice Photo", "Select Invoice Photo", "Select Invoice Pdf"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select An Option:");
        builder.setItems(options, new AddPurchaseActivity.ImageSelectionChooser());
        builder.setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> {
        });
        builder.show();
    }

    private void selectInvoicePdf() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        // Request code 159 is the one onActivityResult routes to the PDF import.
        startActivityForResult(intent, 159);
    }

    private void selectInvoicePhoto() {
        // Created once and reused, because onActivityResult hands result code 2 back to this same
        // instance.
        if (galleryPicker == null) {
            galleryPicker = new GalleryPicker(this);
            galleryPicker.setTargetSize(750);
        }
        try {
            galleryPicker.launchGallery();
        } catch (ActivityNotFoundException aex) {
            aex.printStackTrace();
        }
    }

    private void scanInvoice() {
        // Created once and reused, because onActivityResult hands result code 1 back to this same
        // instance.
        if (scanner == null) {
            scanner = new CameraCapture(this);
            scanner.setDirectory(".ushaImages");
            scanner.setTargetSize(750);
        }
        try {
            scanner.launchCamera();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.sale_form_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("New Purchase");
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupDatePicker() {
        calendar = Calendar.getInstance();
        // The picker opens on today's date.
        datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Later days cannot be chosen, because the maximum is the current moment.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        // The field starts as today in DateFormatter's format, which convertDate later reorders.
        dateView.setText(DateFormatter.format(calendar.getTime()));
    }

    private void setupSubmitButton() {
        findViewById(R.id.sale_form_submit_button).setOnClickListener(new View.OnClickListener() {
            // Builds a fresh SaleRequest from the form. When no dealer is selected it stops after
            // setting outlet -1, and validateSale then rejects on the dealer check first.
            private void fillSale() {
                purchase = new SaleRequest();
                purchase.setImageFilePath(imagePath);
                EditText et = findViewById(R.id.sale_form_invoice_number_edittext);
                purchase.setInvoiceNo(et.getText().toString());

                if (selectedDealer == null) {
                    purchase.setOutlet(-1);
                    return;
                } else {
                    purchase.setOutlet(selectedDealer.getId());
                }

                // Creator and user both start as the session user. For a salesperson the user id
                // is replaced below.
                purchase.setCreatedBy(Integer.valueOf(userSession.getUserId()));
                purchase.setUserId(Integer.valueOf(userSession.getUserId()));
                String date = dateView.getText().toString();
                purchase.setSaleDate(convertDate(date));
                purchase.setCategories(buildCategoryValues());
                purchase.setRemarks(remarksEdit.getText().toString());
                if (userSession.getUserType().equalsIgnoreCase("salesperson")) {
                    int id = -1;
                    // getChildCount counts the spinner's laid-out child views, not adapter items.
                    // With none, the id stays -1, which validateSale reports.
                    if (salespersonSpinner.getChildCount() != 0) {
                        UserModel user = (UserModel) salespersonSpinner.getSelectedItem();
                        id = user.getID();
                    }
                    purchase.setUserId(id);
                }
            }

            // Returns one entry per category row, in row order, taking the category id from the
            // row tag set in addCategoryViews. A blank or non-numeric quantity becomes 0, e.g.
            // rows '3', '' and 'x' give 3, 0 and 0.
            private List<CategoryValueModel> buildCategoryValues() {
                List<CategoryValueModel> values = new ArrayList<>();
                for (int i = 0; i < categoryDetailLayout.getChildCount(); i++) {
                    CategoryValueModel cv = new CategoryValueModel();
                    cv.setCategoryId((Integer) categoryDetailLayout.getChildAt(i).getTag(R.string.category_id_key));
                    String qty = ((EditText) categoryDetailLayout.getChildAt(i)
                            .findViewById(R.id.main_price_edittext)).getText().toString();
                    try {
                        cv.setQty(Integer.parseInt(qty));
                    } catch (NumberFormatException nfx) {
                        cv.setQty(0);
                    }
                    values.add(cv);
                }
                return values;
            }

            // Checks dealer, then invoice, then the salesperson's user, and shows only the first
            // failing rule. Quantities and the invoice number are not checked.
            private boolean validateSale() {
                String msg = "";
                if (purchase.getOutlet() == -1) {
                    msg = "Please Select Dealer";
                } else if (purchase.getImageFilePath() == null) {
                    msg = "Please Click Invoice Image/Pdf";
                } else if (userSession.getUserType().equalsIgnoreCase("salesperson")
                        && purchase.getUserId() == -1) {
                    msg = "No Electrician Allocated To You";
                } else {
                    return true;
                }
                DialogUtils.showError(AddPurchaseActivity.this, msg);
                return false;
            }

            @Override
            public void onClick(View view) {
                // fillSale must run first, because validateSale reads the purchase it builds.
                fillSale();

                if (validateSale()) {
                    uploadInvoice();
                }
            }
        });
    }

    private void uploadInvoice() {
        // Relies on validateSale having rejected a null imagePath.
        invoiceFile = new File(imagePath);

        uploadProgressDialog = new ProgressDialog(this);
        uploadProgressDialog.setProgress(0);
        uploadProgressDialog.setTitle("Uploading Invoice");
        uploadProgressDialog.setMessage(invoiceFile != null ? "[ " +
                FileUtils.formatFileSize(invoiceFile.length()) + " ] " + invoiceFile.getName() : "Image Not Available");
        // Back cannot dismiss the dialog. Only the Cancel button, which cancels the call, closes
        // it before the response arrives.
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setIcon(R.drawable.ic_upload);
        uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelUpload();
            }
        });
        final ProgressRequestBody requestBody = new ProgressRequestBody(invoiceFile, uploadProgressDialog);
        // The invoice is sent as multipart form field 'file', alongside the SaleRequest in the
        // same call.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", invoiceFile.getName(), requestBody);
        submitCall = ApiClient.getSaleApi(this).submitSaleInParts(purchase, part);

        if (uploadProgressDialog != null && !uploadProgressDialog.isShowing()) {
            uploadProgressDialog.show();
        }

        submitCall.enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
                    uploadProgressDialog.dismiss();
                }
                // A server-side error keeps the form filled so it can be submitted again. Success
                // opens the purchase history without finishing this screen.
                if (response.isError()) {
                    DialogUtils.showInformation(AddPurchaseActivity.this, response.getMsg());
                } else {
                    Intent i = new Intent(AddPurchaseActivity.this, ViewPurchaseHistoryActivity.class);
                    startActivity(i);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
                    uploadProgressDialog.dismiss();
                }
                // A cancel from the dialog's button also arrives as an error; isCanceled tells the
                // two apart, so a cancel gets a short toast instead of an error dialog.
                if (submitCall.isCanceled()) {
                    Toast.makeText(AddPurchaseActivity.this, "Image Upload Cancelled", Toast.LENGTH_SHORT).show();
                } else {
                    DialogUtils.showError(AddPurchaseActivity.this, t.getMessage());
                }
            }
        });
    }

    private void cancelUpload() {
        // Does nothing when no upload has been started.
        if (submitCall != null) {
            submitCall.cancel();
        }
    }

    private void bindListeners() {
        dealerNameView.setOnClickListener(v -> {
            // The dialog is built afresh on each tap; its callback is the only place
            // selectedDealer is set.
            DealerSelectDialog dialog = new DealerSelectDialog(this, ApiClient.getDealerRepository(this));
            dialog.setDealerListener(
                    new DealerSelectDialog.DealerSelectListener() {
                        @Override
                        public void onDealerSelected(int id, DealerModel dealer) {
                            selectedDealer = dealer;
                            dealerNameView.setText(selectedDealer.getName());
                        }
                    }
            );
            dialog.show();
        });
        dateView.setOnClickListener(v -> datePickerDialog.show());
        // Also fills the date field with today and creates datePickerDialog, which the click
        // listener above uses only when tapped.
        setupDatePicker();
        findViewById(R.id.sublayout_proof_image_select_text).setOnClickListener(v -> showInvoicePicker());
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every city selection triggers a dealer load. The child-count check skips
                // selections fired before the spinner has laid out any item.
                if (citySpinner.getChildCount() != 0) {
                    loadDealersForCity();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        proofImageView = findViewById(R.id.sublayout_proof_image_imageview);
        proofImageView.setOnClickListener(v -> {
            // With no invoice chosen, a tap does nothing.
            if (imagePath != null) {
                if (imagePath.toLowerCase().endsWith(".pdf")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        File imageFile = new File(imagePath);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(this,
                                    getApplicationContext().getPackageName() +
                                            ".provider", imageFile);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(imageFile);
                        }
                        intent.setDataAndType(uri, "application/pdf");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ImageUtils.showBlankImageDialog(this, imagePath);
                }
            }
        });
    }

    /**
     * Prefers the dealers already stored for the city. Otherwise it fetches the outlet list behind
     * a progress dialog; a failed fetch only dismisses the dialog, with no message.
     */
    private void loadDealersForCity() {
        if (citySpinner.getChildCount() == 0) {
            return;
        }
        final String city = citySpinner.getSelectedItem().toString();
        final List<DealerModel> dealers = dealerStore.load(new DealerCityQuery(city));
        if (dealers.size() > 0) {
            populateDealers(dealers);
        } else {
            final Call<ApiResponse<DealerModel>> outletList =
                    ApiClient.getOutletApi(this).getOutletList(city);
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading Outlets...");
            dialog.show();
            outletList.enqueue(new ApiListCallback<DealerModel>() {
                @Override
                public void onError(Throwable t) {
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(List<DealerModel> list) {
                    dialog.dismiss();
                    populateDealers(list);
                }
            });
        }
    }

    /**
     * Appends one card per model. Index i points at the new card only while the layout started
     * empty, as on the single call from loadCategories. The tag carries the category id that
     * buildCategoryValues reads back.
     */
    public void addCategoryViews(List<CategoryValueModel> models) {
        for (int i = 0; i < models.size(); i++) {
            getLayoutInflater().inflate(R.layout.main_category_cardview, categoryDetailLayout, true);
            categoryDetailLayout.getChildAt(i)
                    .setTag(R.string.category_id_key, models.get(i).getCategoryId());
            CardView cv = (CardView) categoryDetailLayout.getChildAt(i);
            LinearLayout layout = (LinearLayout) cv.getChildAt(0);
            ((TextView) layout.findViewById(R.id.main_category_textview))
                    .setText(models.get(i).getCategoryName());
            final TextView qtyForCategory = layout.findViewById(R.id.main_price_edittext);
            // All rows share one watcher, so any quantity edit recomputes the sum over every row.
            qtyForCategory.addTextChangedListener(totalQtyWatcher);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * A field initializer, so it already exists when addCategoryViews attaches it during onCreate.
     */
    private TextWatcher totalQtyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Re-sums all rows instead of adjusting by the edited one, skipping blank or non-numeric
        // entries; e.g. '2', '' and '5' give 7.
        private void updateTotal() {
            int total = 0;
            for (int i = 0; i < categoryDetailLayout.getChildCount(); i++) {
                String qty = ((EditText) categoryDetailLayout
                        .getChildAt(i)
                        .findViewById(R.id.main_price_edittext)).getText().toString();

                try {
                    total += Integer.parseInt(qty);
                } catch (NumberFormatException nfx) {

                }
            }
            totalView.setText(total + "");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged fires after the new text is in the field, so the sum includes the
            // edit.
            updateTotal();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private AppExecutors appExecutors = AppExecutors.getInstance();

    public void loadSalespersons() {
        userRepository.fetchUsers(userSession.getUserId(), new ResultCallback() {
            @Override
            public void onResult(boolean success, String error) {
                // Loads from the local user store whatever the fetch outcome, so a failed fetch
                // still shows users saved earlier.
                populateSalespersons(userRepository.load(new UserAllQuery()));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled pick keeps the earlier
        // invoice.
        if (resultCode == RESULT_OK) {
            // Codes 1 and 2 go to the camera and gallery helpers, which report back through
            // pickerCallback.
            if (requestCode == 1) {
                scanner.handleResult(requestCode, resultCode, data, pickerCallback);
            } else if (requestCode == 2) {
                galleryPicker.handleResult(requestCode, resultCode, data, pickerCallback);
            } else if (requestCode == 159) {
                if (data.getData() != null) {
                    // The copy runs on the disk executor behind a progress dialog; the icon change
                    // and the dismiss are posted back to the main thread.
                    showProgress("Loading Selected Document...");
                    AppExecutors.getInstance().getDiskIO().execute(() -> {
                        final String earlierPath = imagePath;
                        importPdf(this, data.getData());
                        AppExecutors.getInstance().getMainThread().execute(() -> {
                            // The icon changes only when the import set a new path.
                            if (!TextUtils.equals(earlierPath, imagePath)) {
                                ((ImageView) findViewById(R.id.sublayout_proof_image_imageview))
                                        .setImageResource(R.drawable.ic_pdf);
                            }
                            dismissProgress();
                        });
                    });
                } else {
                    DialogUtils.showError(this, "Unable to Read Pdf,Try selecting pdf through a different app");
                }
            }
        }
    }

    /**
     * Shows the thumbnail first, then records the invoice path according to the request code the
     * helper reports.
     */
    private ImageLoadListener pickerCallback = new ImageLoadListener() {
        @Override
        public void onImageLoaded(int requestCode, ImageInfo info) {
            ((ImageView) findViewById(R.id.sublayout_proof_image_imageview))
                    .setImageBitmap(info.getThumbnail());
            if (requestCode == 12) {
                // For code 12 the thumbnail overwrites the file at the reported path, and that
                // path becomes the invoice.
                ImageUtils.saveBitmap(info.getPath(), info.getThumbnail());
                imagePath = info.getPath();
            } else if (requestCode == 14) {
                // Save the picked image off the main thread; until it is saved there is no invoice,
                // so a submit meanwhile is told and never sends the earlier one.
                imagePath = null;
                appExecutors.getDiskIO().execute(() -> {
                    try {
                        File scaledFile = ImageUtils.createTimestampedFile(".ushaImages");
                        ImageUtils.saveBitmap(scaledFile.getAbsolutePath(), info.getThumbnail());
                        // imagePath is set on the main thread, where the submit click also reads
                        // it.
                        appExecutors.getMainThread().execute(() -> imagePath = scaledFile.getAbsolutePath());
                    } catch (Exception e) {
                        appExecutors.getMainThread().execute(() -> DialogUtils.showError(AddPurchaseActivity.this,
                                "Unable to Save Invoice Image"));
                    }
                });

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_form);
        setupToolbar();

        // The repositories and the session must exist before loadSalespersons and the loaders at
        // the end of this method.
        categoryRepository = ApiClient.getCategoryRepository(this);
        userRepository = ApiClient.getUserRepository(this);
        dealerStore = ApiClient.getDealerRepository(this);
        userSession = new SessionManager(getApplicationContext());
        salespersonSpinner = findViewById(R.id.sale_form_created_by_spinner);

        // Only salespersons see the user selector, and only they load its users.
        if (userSession.getUserType().equalsIgnoreCase("salesperson")) {
            findViewById(R.id.sale_form_update_as_layout).setVisibility(View.VISIBLE);
            loadSalespersons();
        }

        dealerNameView = findViewById(R.id.sale_form_dealer_name_spinner);

        citySpinner = findViewById(R.id.sale_form_city_spinner);
        categoryDetailLayout = findViewById(R.id.sale_form_category_detail_layout);
        dateView = findViewById(R.id.sale_form_date_textview);
        totalView = findViewById(R.id.add_purchase_total_textview);
        invoiceNumberEdit = findViewById(R.id.sale_form_invoice_number_edittext);
        proofImageView = findViewById(R.id.sublayout_proof_image_imageview);
        remarksEdit = findViewById(R.id.sale_form_remarks_edittext);

        proofImageView.setOnClickListener((View view) -> {
            if (proofImageView.getDrawable() == null) {
                Toast.makeText(this, "Image Not Downloaded Yet", Toast.LENGTH_SHORT).show();
                return;
            }
            ImageUtils.showImageDialog(this, proofBitmap);

        });

        // Runs after all the views above are found, because the listeners and setupDatePicker use
        // them.
        bindListeners();
        setupSubmitButton();
        loadCities();
        loadCategories();
    }

    private Bitmap proofBitmap;
    /**
     * Assigned in onCreate; read by loadDealersForCity and populateDealers.
     */
    private DealerRepository dealerStore;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // A fresh Calendar keeps the current time of day and sets only the date. DatePicker's
        // month is zero-based, as Calendar.set expects.
        calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        dateView.setText(DateFormatter.format(calendar.getTime()));
    }

    /**
     * Maps the dialog's item positions in showInvoicePicker's order; any other position does
     * nothing.
     */
    private class ImageSelectionChooser implements DialogInterface.OnClickListener {


        @Override
        public void onClick(DialogInterface dialog, int item) {
            switch (item) {
                case 0:
                    AddPurchaseActivity.this.scanInvoice();
                    break;
                case 1:
                    AddPurchaseActivity.this.selectInvoicePhoto();
                    break;
                case 2:
                    AddPurchaseActivity.this.selectInvoicePdf();
                    break;
            }
        }
    }

}
