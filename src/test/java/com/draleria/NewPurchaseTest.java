/*
 * Exercises the add-purchase form against the stub server: validation messages in turn, the city
 * and dealer pickers, the date picker, category quantities with a live total, invoices from a
 * document provider, the camera or the gallery, and the final upload. Helpers sign in and open the
 * form with its dealer store cleared, pick a dealer through the search dialog, and attach an
 * invoice by answering the form's source dialog with a faked activity result. The nested Documents
 * provider answers the form's questions about a picked file from static fields set just before
 * each pick. Each flow ends by reading the sale the server recorded and comparing its fields.
 */
package com.draleria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.draleria.PurchaseHistoryTest.diskWorkDone;
import static com.draleria.PurchaseHistoryTest.external;
import static com.draleria.PurchaseHistoryTest.jpeg;
import static com.draleria.PurchaseHistoryTest.message;
import static com.draleria.PurchaseHistoryTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draleria.api.ApiClient;
import com.draleria.data.local.query.DealerAllQuery;
import com.draleria.electrician.R;
import com.draleria.models.UserModel;
import com.draleria.ui.AddPurchaseActivity;
import com.draleria.ui.ViewPurchaseHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class NewPurchaseTest {

    /** The document app the system picker hands the file from. */
    public static class Documents extends ContentProvider {
        /**
         * Set by attachDocument before each pick and read by query and getType; static because
         * Robolectric builds the provider instance itself.
         */
        static String name;
        static String type;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // An app that knows no type gives no type column.
            int columns = type == null ? 2 : 3;
            // Arrays.copyOf trims the column names and the row to the same length: with a null
            // type, columns is 2, so the cursor has only the display name and size and no
            // mime_type column at all.
            MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type"}, columns));
            cursor.addRow(Arrays.copyOf(new Object[]{name, 1, type}, columns));
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it has nothing to set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Answers from the same static type as query, so with a null type both ways of asking
            // for the MIME type give nothing.
            return type;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only serves reads; insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theFormTellsWhatIsMissingThenUploadsThePurchaseWithItsPdfInvoice() throws Exception {
        AddPurchaseActivity form = openForm("9822000201", "amit1234");
        ViewGroup categories = form.findViewById(R.id.sale_form_category_detail_layout);
        // Sales are counted first so the sale this test adds can be found at index before, however
        // many the server already holds.
        int before = StubServer.start().sales.size();
        form.findViewById(R.id.sale_form_submit_button).performClick();
        // With nothing filled in, the first missing item reported is the dealer.
        assertEquals("Please Select Dealer", message());
        // The city spinner is opened with a synthetic ACTION_UP touch, and its list dialog appears
        // only after the looper runs, hence the await.
        form.findViewById(R.id.sale_form_city_spinner)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Polls until the latest dialog exists and holds the library's list view.
        ListView cities = Jobs.await(() -> ShadowDialog.getLatestDialog() == null ? null
                : (ListView) ShadowDialog.getLatestDialog().findViewById(com.ralvevex.library.R.id.listItems));
        assertEquals("Pune", cities.getAdapter().getItem(0));
        cities.performItemClick(null, 0, 0);
        pickDealer(form, "kothrud light house");

        TextView date = form.findViewById(R.id.sale_form_date_textview);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 5 is the sixth month; the text view shows the
        // chosen date as day-month-year.
        picker.updateDate(2024, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date listener's update shows only once the main looper has run the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15-06-2024", date.getText().toString());

        // nanoTime makes the invoice number differ from every earlier one, so the recorded sale
        // can be matched by it.
        String invoiceNo = "T3-" + System.nanoTime();
        ((EditText) form.findViewById(R.id.sale_form_invoice_number_edittext)).setText(invoiceNo);
        ((EditText) categories.getChildAt(0).findViewById(R.id.main_price_edittext)).setText("3");
        ((EditText) categories.getChildAt(2).findViewById(R.id.main_price_edittext)).setText("4");
        // Quantities 3 and 4 in the first and third category rows give 3 + 4 = 7; the empty second
        // row adds nothing.
        assertEquals("7", text(form, R.id.add_purchase_total_textview));

        form.findViewById(R.id.sale_form_submit_button).performClick();
        // With dealer, date, invoice number and quantities set, the invoice file is the next
        // missing item.
        assertEquals("Please Click Invoice Image/Pdf", message());
        // A PNG from the document picker is refused as not a PDF, and the await waits for that
        // message.
        attachDocument(form, "photo.png", "image/png", new byte[10]);
        Jobs.await(() -> "Selected File is Not Pdf File".equals(message()));
        form.findViewById(R.id.sale_form_submit_button).performClick();
        assertEquals("Please Click Invoice Image/Pdf", message());
        // After the refusal the form still has no invoice, and the server has received no sale.
        assertEquals(before, StubServer.start().sales.size());

        byte[] pdf = new byte[5000];
        Arrays.fill(pdf, (byte) 'x');
        // The name has no extension, so here the PDF type has to come from the provider's
        // mime_type column.
        attachDocument(form, "bill", "application/pdf", pdf);
        // The work the form queued on its disk thread for the picked file has to finish before
        // submitting.
        diskWorkDone();
        form.findViewById(R.id.sale_form_submit_button).performClick();
        // The progress dialog is kept so its final value can be read after the form has moved on
        // to the history screen.
        ProgressDialog upload = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent history = Jobs.await(() -> shadowOf(form).getNextStartedActivity());
        assertEquals(ViewPurchaseHistoryActivity.class.getName(), history.getComponent().getClassName());
        // 100 means the upload reported completion before the history screen started.
        assertEquals(100, upload.getProgress());

        StubServer.Sale sale = StubServer.start().sales.get(before);
        assertEquals(invoiceNo, sale.invoiceno);
        assertEquals("2024-06-15", sale.date);
        // 201 is the signed-in user's id; outlet 2 is the dealer picked by name.
        assertEquals(201, sale.userid);
        assertEquals(2, sale.outletid);
        // Only the two rows with quantities are sent, as categories 1 and 3, matching form rows 0
        // and 2.
        assertEquals(Arrays.asList(1, 3), Arrays.asList(sale.cat.get(0).catid, sale.cat.get(1).catid));
        assertEquals(Arrays.asList(3, 4), Arrays.asList(sale.cat.get(0).qty, sale.cat.get(1).qty));
        // The server's files map is keyed by invoicepic without its first character.
        assertArrayEquals(pdf, StubServer.start().files.get(sale.invoicepic.substring(1)));
    }

    /**
     * Native graphics lets the JPEGs below be decoded into real pixels, which the color check at
     * the end depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anInvoicePhotoComesFromTheCameraOrTheGallery() throws Exception {
        AddPurchaseActivity form = openForm("9822000201", "amit1234");
        pickDealer(form, "Shree Electricals");
        ImageView proof = form.findViewById(R.id.sublayout_proof_image_imageview);

        // The camera app writes its photo where the form asked.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registering an activity with an IMAGE_CAPTURE filter gives the form a camera app to
        // resolve.
        shadowOf(form.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(form.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // Option 0 of the source dialog is the camera; the capture intent names the output Uri
        // under EXTRA_OUTPUT.
        Intent capture = chooseInvoice(form, 0);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // external maps that FileProvider Uri to its file on external storage, where a red JPEG is
        // written in the camera's place.
        Files.write(external(output).toPath(), jpeg(Color.RED));
        // The result carries no data, so the thumbnail can only come from the file the form named.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        // getDrawable is null until the thumbnail is set, which await treats as not ready.
        Jobs.await(proof::getDrawable);

        // Then a photo from the gallery replaces it.
        Intent gallery = chooseInvoice(form, 1);
        // Option 1 is the gallery; the shadow resolver serves a blue JPEG for this Uri.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] blue = jpeg(Color.BLUE);
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(blue));
        // The camera thumbnail is kept so the await below waits for a different drawable, not just
        // any.
        Drawable cameraThumbnail = proof.getDrawable();
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Jobs.await(() -> proof.getDrawable() != cameraThumbnail);
        // The gallery photo's disk work must finish before submitting, as with the PDF.
        diskWorkDone();

        int before = StubServer.start().sales.size();
        form.findViewById(R.id.sale_form_submit_button).performClick();
        Jobs.await(() -> shadowOf(form).getNextStartedActivity());
        StubServer.Sale sale = StubServer.start().sales.get(before);
        // The gallery photo replaced the camera one, so the upload is a JPEG.
        assertTrue(sale.invoicepic.endsWith(".jpg"));
        byte[] uploaded = StubServer.start().files.get(sale.invoicepic.substring(1));
        int pixel = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getPixel(10, 10);
        // The pixel at (10, 10) must be mostly blue with little red; the margins allow for small
        // JPEG color shifts.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void aSalespersonRecordsThePurchaseForTheChosenElectrician() throws Exception {
        AddPurchaseActivity form = openForm("ravi.sp", "ravi123");
        Spinner electricians = form.findViewById(R.id.sale_form_created_by_spinner);
        // The spinner fills from the server, so it is awaited before being searched.
        Jobs.await(() -> electricians.getChildCount() > 0);
        int amit = 0;
        // Walks the entries until the one whose user id is 201.
        while (((UserModel) electricians.getItemAtPosition(amit)).getID() != 201) {
            amit++;
        }
        electricians.setSelection(amit);
        pickDealer(form, "Shree Electricals");
        // With no type column, the name tells the PDF.
        attachDocument(form, "bill.pdf", null, new byte[100]);
        diskWorkDone();
        int before = StubServer.start().sales.size();
        form.findViewById(R.id.sale_form_submit_button).performClick();
        Jobs.await(() -> shadowOf(form).getNextStartedActivity());
        // Exactly one new sale reached the server.
        assertEquals(before + 1, StubServer.start().sales.size());
        StubServer.Sale sale = StubServer.start().sales.get(before);
        assertEquals(201, sale.userid);
        // The sale belongs to user 201 but records the signed-in salesperson, 101, as its creator.
        assertEquals(101, sale.createdBy);
    }

    @Test
    public void theDealerDialogSearchesTheCitysDealersStoredOnce() throws Exception {
        // This first form fetches and stores the city's dealers; the second form opened below
        // finds them already stored.
        openForm("9822000201", "amit1234");
        // Opened again, the form finds Pune's dealers stored, stores them again and keeps them once.
        AddPurchaseActivity form = Robolectric.buildActivity(AddPurchaseActivity.class).setup().get();
        form.findViewById(R.id.sale_form_dealer_name_spinner).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.dealer_select_dialog_recyclerview);
        Jobs.await(() -> rows.getChildCount() > 0);
        // A count of 2 after the second store is the check that storing again added no duplicates.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Kothrud Light House", text(rows.getChildAt(0), R.id.dealer_name));

        SearchView search = dialog.findViewById(R.id.product_select_dialog_searchview);
        // The search ignores case: an upper-case name still finds its single dealer.
        search.setQuery("SHREE ELECTRICALS", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        search.setQuery("Godavari Traders", false);
        // A name that is not among the dealers empties the list and shows the no-counter view.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_counter_found).getVisibility());
        search.setQuery("", false);
        // Clearing the query brings back the whole list.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** Signs in and opens the form with no stored dealers, once its categories are there. */
    private static AddPurchaseActivity openForm(String login, String password) throws Exception {
        Jobs.signIn(login, password);
        // Cleared right after sign-in, so the dealer store fills only from this form's own fetch,
        // which the second await waits for.
        ApiClient.getDealerRepository(RuntimeEnvironment.getApplication()).clear();
        AddPurchaseActivity form = Robolectric.buildActivity(AddPurchaseActivity.class).setup().get();
        ViewGroup categories = form.findViewById(R.id.sale_form_category_detail_layout);
        // The form shows one category row per seeded category; this waits until every one is
        // there.
        Jobs.await(() -> categories.getChildCount() == StubServer.start().seed.categories.size());
        Jobs.await(() -> ApiClient.getDealerRepository(form).load(new DealerAllQuery()).size() > 0);
        // Drains whatever the form started while opening; each start is recorded both for-result
        // and as a plain start, so both lists are emptied and later getNext calls see only intents
        // the test causes.
        while (shadowOf(form).getNextStartedActivityForResult() != null) {
            shadowOf(form).getNextStartedActivity();
        }
        return form;
    }

    private static void pickDealer(AddPurchaseActivity form, String name) throws Exception {
        form.findViewById(R.id.sale_form_dealer_name_spinner).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SearchView) dialog.findViewById(R.id.product_select_dialog_searchview)).setQuery(name, false);
        RecyclerView rows = dialog.findViewById(R.id.dealer_select_dialog_recyclerview);
        // Typing a full name filters the list; this waits until just one row is left.
        Jobs.await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // After the click, the dealer field shows the chosen row's name.
        assertEquals(text(rows.getChildAt(0), R.id.dealer_name),
                text(form, R.id.sale_form_dealer_name_spinner));
    }

    /** Chooses an invoice source in the form's dialog; returns the intent it started. */
    private static Intent chooseInvoice(AddPurchaseActivity form, int option) {
        // The tests use the options as 0 for the camera, 1 for the gallery and 2 for the document
        // picker.
        form.findViewById(R.id.sublayout_proof_image_select_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        // Each start is recorded in both lists; the plain entry is dropped so both stay in step,
        // and the for-result entry is returned.
        shadowOf(form).getNextStartedActivity();
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    private static void attachDocument(AddPurchaseActivity form, String name, String type, byte[] content) {
        Documents.name = name;
        Documents.type = type;
        // Set up again under a fixed authority on each call; the static name and type are read
        // only when the form queries.
        Robolectric.setupContentProvider(Documents.class, "test.documents");
        // nanoTime gives each call its own document Uri, so each registers its own stream
        // supplier.
        Uri document = Uri.parse("content://test.documents/" + System.nanoTime());
        // The shadow resolver serves the bytes through openInputStream, while name and type
        // queries go to the Documents provider.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(content));
        Intent pick = chooseInvoice(form, 2);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
    }
}
