/*
 * Edits an existing sale in a dialog. It loads the sale by id, fills the header fields, then
 * fetches per-category quantities from the sale API and builds one card per category; every
 * quantity edit recomputes the total. The invoice can be replaced by a camera photo, a gallery
 * image or a PDF, and the chosen file's path goes into invoicePath. On save, that path decides
 * whether the stored invoice name is sent back or a new file is uploaded as a multipart part.
 * onViewCreated sets activity and saleRepository before loadSaleDetails, which needs both.
 */
package com.draleria.ui.fragments;

import android.app.Dialog;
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
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draleria.api.ApiClient;
import com.draleria.data.SaleRepository;
import com.draleria.electrician.R;
import com.draleria.image.ImageInfo;
import com.draleria.image.ImageLoadListener;
import com.draleria.image.loader.CameraCapture;
import com.draleria.image.loader.GalleryPicker;
import com.draleria.models.CategoryValueModel;
import com.draleria.models.SaleRequest;
import com.draleria.models.ViewSaleModel;
import com.draleria.ui.ViewPurchaseHistoryActivity;
import com.ralvevex.helpers.ApiCallback;
import com.ralvevex.helpers.AppExecutors;
import com.ralvevex.helpers.DialogUtils;
import com.ralvevex.helpers.FileUtils;
import com.ralvevex.helpers.SessionManager;
import com.ralvevex.media.ImageUtils;
import com.ralvevex.response.ApiResponse;
import com.ralvevex.uploader.ImageLoader;
import com.ralvevex.uploader.ProgressRequestBody;
import com.ralvevex.uploader.ProgressTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onViewCreated casts the host to ViewPurchaseHistoryActivity, so only that activity can show this
 * dialog, and the arguments must carry an int "SALE_ID".
 */
public class EditSaleDialogFragment extends DialogFragment {

    public static final String TAG = "EditSaleDialogFragment";

    private SaleRepository saleRepository;

    @BindView(R.id.sale_form_date_textview)
    TextView dateTextView;

    @BindView(R.id.sale_edit_city)
    TextView cityTextView;

    @BindView(R.id.sale_edit_retailer_name)
    TextView retailerTextView;

    @BindView(R.id.add_purchase_total_textview)
    TextView totalTextView;

    @BindView(R.id.sale_form_invoice_number_edittext)
    EditText invoiceNumberET;

    @BindView(R.id.sublayout_proof_image_imageview)
    ImageView invoiceImageIV;

    @BindView(R.id.sale_form_category_detail_layout)
    LinearLayout categoryLayout;

    @BindView(R.id.button_close)
    ImageButton closeImageButton;

    @BindView(R.id.sublayout_proof_image_select_text)
    TextView clickImageTitle;

    /**
     * Holds the current image invoice, either downloaded for the stored sale or taken from a
     * picker; while it is non-null, tapping the preview shows this bitmap and never the PDF path.
     */
    Bitmap invoiceBitmap;
    /**
     * Absolute path of a newly chosen local attachment (image or PDF); null means the invoice is
     * unchanged, which buildSaleRequest and uploadSale both test.
     */
    String invoicePath;
    /**
     * Local copy of a PDF invoice, set after a PDF is picked or downloaded; showInvoiceImage opens
     * it directly instead of downloading again.
     */
    File invoicePdfFile;

    /**
     * Both calls are kept in fields so the Cancel buttons on the progress dialogs can cancel
     * whichever request is running.
     */
    Call<ApiResponse> updateCall;
    Call<ResponseBody> downloadCall;

    /**
     * When no new file was chosen, the stored invoice name is copied into the request so it stays
     * attached; the file path is set either way, as null when unchanged.
     */
    private SaleRequest buildSaleRequest() {
        SaleRequest saleRequest = new SaleRequest();
        if(invoicePath == null){
            //meaning we are not updating the invoiceImage
            saleRequest.setInvoicePic(saleModel.getInvoicepic());
        }
        saleRequest.setImageFilePath(invoicePath);
        saleRequest.setInvoiceNo(invoiceNumberET.getText().toString());
        saleRequest.setOutlet(saleModel.getOutletid());
        saleRequest.setUserId(saleModel.getUserid());
        saleRequest.setCategories(buildCategoryValues());
        return saleRequest;
    }

    /**
     * Reads back the cards that showCategories created, using the category id tag it set and each
     * card's quantity field. Blank or unparsable text, including values too large for an int,
     * becomes 0: "12" gives 12 and "" gives 0.
     */
    private List<CategoryValueModel> buildCategoryValues() {
        List<CategoryValueModel> valueModelList = new ArrayList<>();
        for (int i=0;i<categoryLayout.getChildCount(); i++){
            CategoryValueModel categoryValueModel = new CategoryValueModel();
            categoryValueModel.setCategoryId((Integer) categoryLayout.getChildAt(i).getTag(R.string.category_id_key));

            EditText editText = categoryLayout.getChildAt(i).findViewById(R.id.main_price_edittext);
            String amountString = editText.getText().toString();
            try {
                int qty = Integer.parseInt(amountString);
                categoryValueModel.setQty(qty);
            } catch (NumberFormatException e) {
                categoryValueModel.setQty(0);
            }
            valueModelList.add(categoryValueModel);
        }
        return valueModelList;
    }

    /**
     * A SALE_ID of 0 returns before saleModel is assigned, leaving the form empty and saleModel
     * null.
     */
    private void loadSaleDetails() {
        Bundle args = getArguments();
        int saleId = args.getInt("SALE_ID");
        if(saleId == 0)return;
        saleModel = saleRepository.getSaleById(saleId);

        dateTextView.setText(saleModel.getDate());
        cityTextView.setText(saleModel.getCity());
        retailerTextView.setText(saleModel.getOutletName());
        invoiceNumberET.setText(saleModel.getInvoiceno());

        // Stored PDF invoices only get an icon here, because only non-PDF names are downloaded as
        // a preview below.
        if(saleModel.getInvoicepic() != null && saleModel.getInvoicepic().toLowerCase().endsWith(".pdf")){
            invoiceImageIV.setImageResource(R.drawable.ic_download_pdf);
        }

        // A null or empty stored name means nothing is attached yet, so the prompt asks for a new
        // image instead of a change.
        clickImageTitle.setText((saleModel.getInvoicepic() == null || saleModel.getInvoicepic().equals("")) ? "Click Invoice Image": "Change Invoice Image");

        if(saleModel.getInvoicepic() != null && !saleModel.getInvoicepic().toLowerCase().endsWith(".pdf")) {
            // The preview URL is the fixed file endpoint followed by the trimmed stored name; on
            // error nothing changes, so the default image stays.
            ImageLoader.download("https://mobileapps.example:7071/file" + saleModel.getInvoicepic().trim(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    invoiceImageIV.setImageBitmap(bitmap);
                    invoiceBitmap = bitmap;
                }

                @Override
                public void onError(String error) {

                }
            });
        }

        // Quantities come from a separate request keyed by the sale id as a string. Any code other
        // than 200, or a network failure, shows an error and closes the dialog, using
        // dismissAllowingStateLoss because the callback can arrive after the activity has saved
        // its state.
        ApiClient.getSaleApi(activity).getSaleDetailsForEdit(""+ saleModel.getId())
                .enqueue(new Callback<ApiResponse<CategoryValueModel>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<CategoryValueModel>> call, Response<ApiResponse<CategoryValueModel>> response) {

                        if (response.code() != 200) {
                            DialogUtils.showError(activity, "Unable To Load Sale Details " + response.code());
                            dismissAllowingStateLoss();
                            return;
                        }

                        List<CategoryValueModel> categoryModelList= response.body().getData();
                        showCategories(categoryModelList);


                    }

                    @Override
                    public void onFailure(Call<ApiResponse<CategoryValueModel>> call, Throwable t) {
                        DialogUtils.showError(activity, "Unable To Load Sale Details " + t.getMessage());
                        dismissAllowingStateLoss();
                    }
                });

    }


    /**
     * Opens the attachment chooser; the item index picks the source: 0 for camera, 1 for gallery
     * and 2 for a PDF document.
     */
    View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final CharSequence[] items = {
                    "Scan Invoice Photo",
                    "Select Invoice Photo",
                    "Select Invoice PDF"
            };

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
            builder.setTitle("Select An Option:");
            builder.setItems(items, (dialog, which) -> {
                switch (which) {
                    case 0:
                        openCameraCapture();
                        break;

                    case 1:
                        openGalleryPicker();
                        break;

                    case 2:
                        openPdfPicker();

                }

            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    };
    /**
     * Created lazily on first use and then reused, so onActivityResult can pass the result back to
     * the same instance that launched the request.
     */
    private GalleryPicker galleryPicker;
    private CameraCapture cameraCapture;
    private ViewPurchaseHistoryActivity activity;

    private SessionManager userSession;

    /**
     * The gallery picker is set up once with a target size of 750. If no app can handle the
     * gallery request, the ActivityNotFoundException is only logged.
     */
    private void openGalleryPicker() {
        if (galleryPicker == null) {
            galleryPicker = new GalleryPicker(this);
            galleryPicker.setTargetSize(750);
        }

        try {
            galleryPicker.launchGallery();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera helper saves into the ".appImages" directory with a target size of 750, and an
     * IOException from launching is only logged.
     */
    private void openCameraCapture() {
        if (cameraCapture == null) {
            cameraCapture = new CameraCapture(this);
            cameraCapture.setDirectory(".appImages");
            cameraCapture.setTargetSize(750);
        }

        try {
            cameraCapture.launchCamera();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * The code 159 must match the PDF branch in onActivityResult.
     */
    private void openPdfPicker() {
        Intent pdfPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pdfPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pdfPickerIntent.setType("application/pdf");
        startActivityForResult(pdfPickerIntent, 159);
    }

    /**
     * Runs on the disk IO executor. It queries the display name and size, and returns without
     * copying if either column is absent. The file is accepted when the MIME type is
     * application/pdf or the name ends in ".pdf", because && binds tighter than ||. It is copied
     * into the public ".appImages" folder, then invoicePath and invoicePdfFile are set. A missing
     * name becomes "invoice.pdf", and a PDF-typed "scan" becomes "scan.pdf".
     */
    private void copyPdfFromUri(Context context, Uri uri){
        Cursor cursor = context.getContentResolver().query(uri,null,null,null,null);
        if(cursor != null){
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            int typeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
            cursor.moveToFirst();
            if(nameIndex < 0 || sizeIndex < 0){
                cursor.close();
                return;
            }
            String name = cursor.getString(nameIndex);
            if (name != null) {
                // Keeps only the last path segment, so a display name containing slashes cannot
                // point the copy into another folder.
                name = new File(name).getName();
            }
            String mimeType = typeIndex >= 0 ? cursor.getString(typeIndex) : null;
            cursor.close();

            if(mimeType != null && mimeType.equalsIgnoreCase("application/pdf") || name != null && name.toLowerCase().endsWith(".pdf")) {
                try {
                    File pdfFile = FileUtils.createPublicImageFile(".appImages", name == null ? "invoice.pdf" : name.toLowerCase().endsWith(".pdf") ? name: name + ".pdf");
                    pdfFile.createNewFile();

                    InputStream iStream = activity.getContentResolver().openInputStream(uri);
                    FileOutputStream fos = new FileOutputStream(pdfFile);
                    FileUtils.copyStream(iStream, fos);

                    invoicePath = pdfFile.getAbsolutePath();
                    invoicePdfFile = pdfFile;
                }catch (IOException e){
                    e.printStackTrace();
                    Log.d("TAG", "checkForPdfFile: "+ e.getMessage());
                }


            }
            else {
                // The rejection dialog is posted to the main thread because this method runs on a
                // background executor.
                AppExecutors.getInstance().getMainThread().execute(() -> DialogUtils.showTypedDialog(activity, "Selected File is Not Pdf File", 1));
            }

        }
    }


    /**
     * Both branches show the thumbnail at once. For request code 12 the thumbnail is written back
     * to the image's own path; for 14 it is saved to a new timestamped file on the disk IO
     * executor, and invoicePath is set only if that save succeeds.
     */
    private ImageLoadListener pickerCallback = new ImageLoadListener() {
        @Override
        public void onImageLoaded(int requestCode, ImageInfo imageInfo) {
            invoiceImageIV.setImageBitmap(imageInfo.getThumbnail());
            if (requestCode == 12) {

                ImageUtils.saveBitmap(imageInfo.getPath(), imageInfo.getThumbnail());

                invoicePath = imageInfo.getPath();
                invoiceBitmap = imageInfo.getThumbnail();
            } else if (requestCode == 14) {

                appExecutors.getDiskIO().execute(() -> {
                    try {
                        File file = ImageUtils.createTimestampedFile(".appImages");
                        ImageUtils.saveBitmap(file.getPath(), imageInfo.getThumbnail());

                        invoicePath = file.getAbsolutePath();
                        invoiceBitmap = imageInfo.getThumbnail();
                    } catch (Exception e) {
                        appExecutors.getMainThread().execute(() -> DialogUtils.showError(activity, "Unable To Save Invoice Image " + e.getMessage()));
                    }
                });
            }
        }
    };

    private boolean isSaleValid(SaleRequest request) {

        return true;
    }

    /**
     * Only the prompt text opens the attachment chooser; taps on the image itself go to
     * showInvoiceImage through the view binding.
     */
    private void setupClickListeners() {
        clickImageTitle.setOnClickListener(attachmentClickListener);
    }

    /**
     * ButterKnife binding must happen here, so the annotated fields are set before onViewCreated
     * and loadSaleDetails use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_edit_sale, container, false);
        ButterKnife.bind(this, v);



        return v;
    }

    /**
     * Codes 1 and 2 are handled by cameraCapture and galleryPicker, which exist only if that
     * source was opened earlier. For 159 the copy runs off the main thread behind a progress
     * dialog. The PDF icon and the dismiss are then posted back to the main thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            cameraCapture.handleResult(requestCode, resultCode, data, pickerCallback);
        } else if (requestCode == 2) {
            galleryPicker.handleResult(requestCode, resultCode, data, pickerCallback);
        }else if(requestCode == 159 && data != null && data.getData() != null){
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading Selected PDF");
            progressDialog.show();
            AppExecutors.getInstance().getDiskIO().execute(() -> {
               copyPdfFromUri(activity, data.getData());
               AppExecutors.getInstance().getMainThread().execute(() -> {
                   invoiceImageIV.setImageResource(R.drawable.ic_pdf);
                   progressDialog.dismiss();
               });
            });
        }
    }

    /**
     * Shared by the download and upload flows: downloadInvoicePdf reuses an existing instance,
     * while uploadSale replaces it when a new file is attached.
     */
    ProgressDialog progressDialog;

    /**
     * The file being uploaded, built from invoicePath in uploadSale.
     */
    File invoiceFile;

    /**
     * The steps run in this order because loadSaleDetails reads activity and saleRepository, which
     * are assigned just above it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (ViewPurchaseHistoryActivity) getActivity();
        userSession = new SessionManager(getContext());
        view.findViewById(R.id.button_close).setOnClickListener((View v) -> {
            dismiss();
        });
        saleRepository = ApiClient.getSaleRepository(activity);
        setupClickListeners();
        loadSaleDetails();
    }

    /**
     * Inflates one card per model into categoryLayout. Using getChildAt(i) assumes the layout was
     * empty, so child index i matches model i. The category id goes into a tag for
     * buildCategoryValues. The watcher is added before setText, so setting each initial quantity
     * already refreshes the total.
     */
    public void showCategories(List<CategoryValueModel> categoryModelList) {
        for (int i = 0; i < categoryModelList.size(); i++) {
            activity.getLayoutInflater().inflate(R.layout.main_category_cardview, categoryLayout, true);
            /*
             *   main_category_cardview
             * |------linearlayout
             *    |-------categoryName
             *    |-------price EditText
             */
            categoryLayout.getChildAt(i).setTag(R.string.category_id_key, categoryModelList.get(i).getCategoryId());
            LinearLayout mainLinearLayout = (LinearLayout) ((CardView) categoryLayout.getChildAt(i)).getChildAt(0);
            TextView categoryTextView = mainLinearLayout.findViewById(R.id.main_category_textview);
            categoryTextView.setText(categoryModelList.get(i).getCategoryName());
            TextView categoryQtyET = mainLinearLayout.findViewById(R.id.main_price_edittext);
            categoryQtyET.addTextChangedListener(categoryAmountWatcher);
            categoryQtyET.setText(""+ categoryModelList.get(i).getQty());
        }
    }

    /**
     * A single watcher is shared by every quantity field, and any change recomputes the total from
     * all cards.
     */
    TextWatcher categoryAmountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateTotal();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        // Sums only the fields that parse as ints, so "3", "" and "5" give 8, and a value that
        // overflows int is skipped.
        private void updateTotal() {
            int total = 0;
            for (int i = 0; i < categoryLayout.getChildCount(); i++) {
                EditText editText = categoryLayout.getChildAt(i).findViewById(R.id.main_price_edittext);
                String amountString = editText.getText().toString();
                try {
                    int amount = Integer.parseInt(amountString);
                    total += amount;
                } catch (NumberFormatException ignored) {
                }
            }
            totalTextView.setText(total + "");
        }
    };

    /**
     * Drops the dialog's title bar so that only the fragment layout shows.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog  dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Assigned in loadSaleDetails; the invoice, download and upload methods all read it
     * afterwards.
     */
    private ViewSaleModel saleModel;
    private AppExecutors appExecutors = AppExecutors.getInstance();

    /**
     * The image bitmap is checked first. Otherwise, when the stored invoice is a PDF, a local copy
     * is opened in a PDF viewer if one exists, and if not, one is downloaded. A later tap then
     * opens that copy.
     */
    @OnClick(R.id.sublayout_proof_image_imageview)
    public void showInvoiceImage(View view) {
        if(invoiceBitmap != null) {
            ImageUtils.showImageDialog(activity, invoiceBitmap);

        }
        else{
            if(saleModel.getInvoicepic() != null &&  saleModel.getInvoicepic().toLowerCase().endsWith(".pdf")){
                if(invoicePdfFile != null && invoicePdfFile.exists()){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(activity,
                                    activity.getApplicationContext().getPackageName() + ".provider",
                                    invoicePdfFile);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(invoicePdfFile);
                        }

                        intent.setDataAndType(uri, "application/pdf");
                        startActivity(intent);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        Toast.makeText(activity, "Unable To Open Pdf", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    downloadInvoicePdf();
                }

            }
        }
    }

    /**
     * Reuses or creates the progress dialog in horizontal style, fed by a ProgressTracker handed
     * to the API client. A successful body is saved on the disk IO executor under the last segment
     * of the stored name ("/inv/a.pdf" gives "a.pdf"), then UI updates return to the main thread.
     * An error code or a failure dismisses the dialog and shows the reason.
     */
    private void downloadInvoicePdf() {
        final String invoicePic = saleModel.getInvoicepic();
        if(invoicePic == null)return;
        if(progressDialog == null){
            progressDialog = new ProgressDialog(getActivity());
        }

        progressDialog.setProgress(0);
        progressDialog.setTitle("Downloading Invoice PDF");
        progressDialog.setMessage("Downloading...");
        progressDialog.setCancelable(false);
        progressDialog.setIcon(R.drawable.ic_download);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The Cancel lambda reads downloadCall when tapped; the field is assigned below, before
        // the dialog is shown.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> downloadCall.cancel());

        ProgressTracker tracker = new ProgressTracker();
        tracker.setProgressListener((progress) -> progressDialog.setProgress(progress));

        downloadCall = ApiClient.getSaleApi(activity, tracker).downloadSaleAttachment("https://mobileapps.example:7071/file" + invoicePic);
        progressDialog.show();
        downloadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    final String fileName = invoicePic.substring((invoicePic.lastIndexOf("/") +1),invoicePic.length());
                    AppExecutors.getInstance().getDiskIO().execute(() -> {
                        try {
                            File file = FileUtils.createPublicImageFile(".appImages", fileName);
                            FileUtils.saveResponseBody(file, response.body());
                            invoicePdfFile = file;

                            AppExecutors.getInstance().getMainThread().execute(()-> {
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Invoice Pdf Downloaded", Toast.LENGTH_SHORT).show();
                                invoiceImageIV.setImageResource(R.drawable.ic_pdf);
                            });
                        } catch (Exception e) {
                            AppExecutors.getInstance().getMainThread().execute(()-> {
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Error While downloading Pdf", Toast.LENGTH_SHORT).show();
                            });
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    DialogUtils.showError(activity, "Unable To Download File " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                DialogUtils.showError(activity, "Unable To Download File " + t.getMessage());
            }
        });

    }

    /**
     * Builds the request from the current form state, and uploads it only if isSaleValid returns
     * true.
     */
    @OnClick(R.id.button_save)
    public void submitEditedSale(View view) {

        SaleRequest sale = buildSaleRequest();

        if (isSaleValid(sale)) {
            uploadSale(sale);
        }
    }

    private void cancelUpload() {
        if(updateCall != null){
            updateCall.cancel();
        }
    }

    /**
     * Only a newly chosen file gets a multipart part named "file" and its own progress dialog;
     * otherwise the part is null and only the sale fields are sent. The progress dialog is passed
     * into the request body along with the file.
     */
    private void uploadSale(SaleRequest sale) {
        MultipartBody.Part invoicePart = null;
        if (invoicePath != null) {
            invoiceFile = new File(invoicePath);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgress(0);
            progressDialog.setTitle("Uploading Invoice");
            progressDialog.setMessage((invoiceFile != null) ? "[ " + FileUtils.formatFileSize(invoiceFile.length()) + " ] " + invoiceFile.getName() : "Image Not Available");
            progressDialog.setCancelable(false);
            progressDialog.setIcon(R.drawable.ic_upload);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> cancelUpload());
            ProgressRequestBody requestBody = new ProgressRequestBody(invoiceFile, progressDialog);
            invoicePart = MultipartBody.Part.createFormData("file", invoiceFile.getName(), requestBody);
        }

        // The sale id is sent as a string together with the session's user id.
        updateCall = ApiClient.getSaleApi(activity).updateSale(saleModel.getId() + "", userSession.getUserId(), sale, invoicePart);
        // Shows whatever progress dialog the field still holds, if it is not already showing.
        if(progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // A server-side error flag shows the server's message; success starts
        // ViewPurchaseHistoryActivity. In onError, a cancelled call shows a toast rather than an
        // error dialog.
        updateCall.enqueue(new ApiCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse response) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                }

                if (response.isError()) {
                    DialogUtils.showInformation(activity, response.getMsg());
                } else {
                    Intent intent = new Intent(activity, ViewPurchaseHistoryActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable t) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.hide();
                }

                if(updateCall.isCanceled()){
                    Toast.makeText(activity, "Image Upload Cancelled", Toast.LENGTH_SHORT).show();
                }else {

                    DialogUtils.showError(activity, t.getMessage());
                }

            }
        });
    }


}
