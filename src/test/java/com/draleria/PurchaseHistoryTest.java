/*
 * Tests the purchase history screen against the stub server: totals and sale details for an
 * electrician, PDF and image invoices, a salesperson's electrician filter, approving and rejecting
 * sales, and editing a pending sale. submitSale places sales on the server through the app's own
 * sale API. open builds the screen, records whose sales it lists in the listed field, and waits
 * until the list holds exactly those server sales. row finds a sale's row from its place among the
 * listed sales, scrolling until it is laid out. The static helpers read view texts and dialog
 * messages, make small JPEGs, wait for the disk thread and map a FileProvider Uri to its file, and
 * NewPurchaseTest reuses them.
 */
package com.draleria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draleria.api.ApiClient;
import com.draleria.electrician.R;
import com.draleria.models.CategoryValueModel;
import com.draleria.models.SaleRequest;
import com.draleria.ui.ViewPurchaseHistoryActivity;
import com.ralvevex.helpers.AppExecutors;
import com.ralvevex.uploader.ImageWebCallInterface;
import com.ralvevex.uploader.ProgressTracker;
import com.ralvevex.uploader.RetrofitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import stubserver.StubServer;

/** Purchase history (job 9), approving or rejecting (10) and editing (11) a sale. */
@RunWith(ServerRunner.class)
public class PurchaseHistoryTest {

    @Test
    public void theElectricianSeesSalesApprovedTotalsDetailsAndThePdfInvoice() throws Exception {
        Jobs.signIn("9822000201", "amit1234");
        ViewPurchaseHistoryActivity history = open(201);
        // Expected totals come from the server: only 201's approved sales (isapproved 1) count,
        // adding the server's points per sale and every category line's quantity.
        int points = 0;
        int qty = 0;
        for (StubServer.Sale sale : StubServer.start().sales) {
            if (sale.userid == 201 && sale.isapproved == 1) {
                points += StubServer.start().points(sale);
                qty += sale.cat.stream().mapToInt(line -> line.qty).sum();
            }
        }
        assertEquals("Total Points : " + points, text(history, R.id.purchase_total_quantity));
        assertEquals("Total Qty : " + qty, text(history, R.id.purchase_total_qty));

        // The seeded first sale: approved, two categories, a PDF invoice.
        View first = row(history, 0);
        // Closed before its categories arrive and opened again: each dialog gets only its own.
        first.findViewById(R.id.view_sale_recycler_row_details).performClick();
        // This dialog is dismissed before its categories load, so a late answer could still fill
        // it.
        Dialog closed = ShadowDialog.getLatestDialog();
        ViewGroup closedCategories = closed.findViewById(R.id.sale_dialog_category_layout);
        closed.dismiss();
        first.findViewById(R.id.view_sale_recycler_row_details).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("INV-1001", text(details, R.id.sale_dialog_invoice));
        assertEquals("Ravi Kulkarni", text(details, R.id.sale_dialog_sales_person));
        ViewGroup categories = details.findViewById(R.id.sale_dialog_category_layout);
        // Both dialogs fetch the same sale's two categories, so 4 in all means both answers
        // arrived; the open dialog must then hold only its own 2.
        Jobs.await(() -> closedCategories.getChildCount() + categories.getChildCount() == 4);
        assertEquals(2, categories.getChildCount());
        assertEquals("LED Bulbs", text(categories.getChildAt(0), R.id.main_category_textview));
        // The second category row's quantity shows 4.
        assertEquals("4", text(categories.getChildAt(1), R.id.main_price_edittext));

        TextView invoice = first.findViewById(R.id.view_sale_recycler_row_view_attachments);
        assertEquals("View Invoice PDF", invoice.getText().toString());
        invoice.performClick();
        // A PDF invoice is downloaded under a progress dialog and then handed to a viewer.
        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent view = Jobs.await(() -> shadowOf(history).getNextStartedActivity());
        assertEquals(100, download.getProgress());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file behind the view intent must match the server's seeded PDF byte for byte.
        assertArrayEquals(StubServer.start().files.get("invoice-seed-1.pdf"), Files.readAllBytes(external(view.getData()).toPath()));
    }

    @Test
    public void aDownloadOfUnknownLengthReportsOnlyItsEnd() throws Exception {
        ProgressTracker tracker = new ProgressTracker();
        List<Integer> reported = new ArrayList<>();
        tracker.setProgressListener(reported::add);
        // A length of -1 leaves the body size unknown; all 20000 bytes must still come through,
        // with one report of 100 at the end.
        tracker.setResponseBody(ResponseBody.create(null, -1, new Buffer().write(new byte[20000])));
        assertEquals(20000, tracker.bytes().length);
        assertEquals(Arrays.asList(100), reported);
    }

    @Test
    public void anImageGoesUpWithItsMetadataInTwoParts() {
        // The request is built, not sent: one metadata entry plus the file give two multipart
        // parts.
        MultipartBody body = (MultipartBody) RetrofitProvider.getRetrofit(false, "1.0").create(ImageWebCallInterface.class)
                .uploadImage("https://imageserver.example/upload", Collections.singletonMap("saleId", 7),
                        MultipartBody.Part.createFormData("file", "bill.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[3])))
                .request().body();
        assertEquals(2, body.parts().size());
    }

    @Test
    public void anImageInvoiceIsShown() throws Exception {
        Jobs.signIn("9822000201", "amit1234");
        // A 40 by 30 JPEG under a .jpg name makes the row offer an image instead of a PDF.
        StubServer.Sale sale = submitSale("photo.jpg", jpeg(Color.GREEN), 1);
        ViewPurchaseHistoryActivity history = open(201);
        TextView invoice = row(history, sale).findViewById(R.id.view_sale_recycler_row_view_attachments);
        assertEquals("View Invoice Image", invoice.getText().toString());
        invoice.performClick();
        // The image dialog's content view holds the ImageView as its first child.
        ImageView image = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = Jobs.await(() -> image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap());
        // Width 40 matches the JPEG from jpeg, so the shown bitmap is the uploaded image at full
        // size.
        assertEquals(40, shown.getWidth());
    }

    @Test
    public void aSalespersonFiltersTheSalesByElectrician() throws Exception {
        Jobs.signIn("ravi.sp", "ravi123");
        ViewPurchaseHistoryActivity history = open(101);
        // Expected names are the distinct names of 101's electricians in case-insensitive order,
        // after the "Select Electrician" prompt.
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (StubServer.Sale sale : StubServer.start().sales) {
            if (sale.salespersonid == 101) {
                names.add(StubServer.start().users.get(sale.userid).name);
            }
        }
        List<String> expected = new ArrayList<>(names);
        expected.add(0, "Select Electrician");
        Spinner filter = history.findViewById(R.id.view_sale_electrician_spinner);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < filter.getCount(); i++) {
            shown.add((String) filter.getItemAtPosition(i));
        }
        assertEquals(expected, shown);

        RecyclerView rows = history.findViewById(R.id.view_sale_recycler_view);
        // Choosing 201's name narrows the list to 101's sales made by 201; position 0 brings back
        // all of 101's sales.
        filter.setSelection(shown.indexOf("Amit Patil"));
        Jobs.await(() -> rows.getAdapter().getItemCount() == count(s -> s.salespersonid == 101 && s.userid == 201));
        filter.setSelection(0);
        Jobs.await(() -> rows.getAdapter().getItemCount() == count(this::listed));
    }

    @Test
    public void theSalespersonApprovesOneSaleAndRejectsAnother() throws Exception {
        Jobs.signIn("ravi.sp", "ravi123");
        // Both sales are placed before the screen opens, so open's count includes them.
        StubServer.Sale approved = submitSale("bill.pdf", new byte[64], 3);
        StubServer.Sale rejected = submitSale("bill.pdf", new byte[64], 1);
        ViewPurchaseHistoryActivity history = open(101);

        row(history, approved).findViewById(R.id.view_sale_recycler_row_approve_sale).performClick();
        Jobs.await(() -> "Sale Status Changed Successfully".equals(message()));
        // The server's own record shows the approval.
        assertEquals(1, approved.isapproved);
        // The list is fetched again: the row is approved and offers no more buttons.
        Jobs.await(() -> "Approved".equals(status(history, approved)));
        // An approved row hides its approve and reject buttons.
        assertEquals(View.GONE, row(history, approved)
                .findViewById(R.id.view_sale_recycler_row_approve_disapprove_sale_layout).getVisibility());

        row(history, rejected).findViewById(R.id.view_sale_recycler_row_disapprove_sale).performClick();
        Jobs.await(() -> "Rejected".equals(status(history, rejected)));
        // Rejecting sets isapproved to -1 on the server.
        assertEquals(-1, rejected.isapproved);
    }

    @Test
    public void theSalespersonEditsTheQuantitiesAndTheInvoiceOfAPendingSale() throws Exception {
        Jobs.signIn("ravi.sp", "ravi123");
        // Quantities 5 and 2 for categories 1 and 2 give the first total of 7; changing them to 8
        // and 1 gives 9.
        StubServer.Sale sale = submitSale("bill.pdf", new byte[64], 5, 2);
        ViewPurchaseHistoryActivity history = open(101);
        row(history, sale).findViewById(R.id.view_sale_recycler_edit).performClick();

        // The edit form is inflated into the history screen; await keeps polling while
        // findViewById returns null.
        ViewGroup categories = Jobs.await(() -> history.findViewById(R.id.sale_form_category_detail_layout));
        Jobs.await(() -> categories.getChildCount() == 2);
        assertEquals(sale.date, text(history, R.id.sale_form_date_textview));
        assertEquals("Shree Electricals", text(history, R.id.sale_edit_retailer_name));
        assertEquals(sale.invoiceno, text(history, R.id.sale_form_invoice_number_edittext));
        assertEquals("LED Tube Lights", text(categories.getChildAt(1), R.id.main_category_textview));
        assertEquals("7", text(history, R.id.add_purchase_total_textview));
        ((EditText) categories.getChildAt(0).findViewById(R.id.main_price_edittext)).setText("8");
        ((EditText) categories.getChildAt(1).findViewById(R.id.main_price_edittext)).setText("1");
        assertEquals("9", text(history, R.id.add_purchase_total_textview));

        // A new invoice photo from the gallery.
        history.findViewById(R.id.sublayout_proof_image_select_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The for-result entry is read first and the plain entry then dropped; each start is
        // recorded in both lists.
        Intent pick = shadowOf(history).getNextStartedActivityForResult().intent;
        shadowOf(history).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/8");
        byte[] photo = jpeg(Color.GREEN);
        shadowOf(history.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo));
        ImageView invoice = history.findViewById(R.id.sublayout_proof_image_imageview);
        // This is the icon shown for the sale's PDF invoice; the await below waits until the
        // picked photo replaces it.
        Drawable pdfIcon = invoice.getDrawable();
        shadowOf(history).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Jobs.await(() -> invoice.getDrawable() != pdfIcon);
        // The photo's disk work must finish before saving.
        diskWorkDone();

        String before = sale.invoicepic;
        history.findViewById(R.id.button_save).performClick();
        Intent next = Jobs.await(() -> shadowOf(history).getNextStartedActivity());
        assertEquals(ViewPurchaseHistoryActivity.class.getName(), next.getComponent().getClassName());
        // The server updates its sale object in place, so the same reference shows the new
        // quantities.
        assertEquals(Arrays.asList(8, 1), Arrays.asList(sale.cat.get(0).qty, sale.cat.get(1).qty));
        // editBy holds the editor's id, 101, as a string.
        assertEquals("101", sale.editBy);
        assertTrue(!sale.invoicepic.equals(before) && sale.invoicepic.endsWith(".jpg"));
    }

    @Test
    public void editingASaleShowsItsInvoiceImage() throws Exception {
        Jobs.signIn("ravi.sp", "ravi123");
        StubServer.Sale sale = submitSale("photo.jpg", jpeg(Color.GREEN), 1);
        ViewPurchaseHistoryActivity history = open(101);
        row(history, sale).findViewById(R.id.view_sale_recycler_edit).performClick();
        ImageView invoice = Jobs.await(() -> history.findViewById(R.id.sublayout_proof_image_imageview));
        // Width 40 again shows the uploaded JPEG itself is displayed.
        Bitmap shown = Jobs.await(() -> invoice.getDrawable() == null ? null : ((BitmapDrawable) invoice.getDrawable()).getBitmap());
        assertEquals(40, shown.getWidth());
    }

    /** A pending sale of 201's at Shree Electricals, quantities for categories 1, 2, ... */
    private static StubServer.Sale submitSale(String fileName, byte[] file, int... quantities) throws Exception {
        SaleRequest sale = new SaleRequest();
        sale.setOutlet(1);
        sale.setUserId(201);
        sale.setCreatedBy(201);
        sale.setSaleDate("2024-06-02");
        sale.setInvoiceNo("T3-" + System.nanoTime());
        List<CategoryValueModel> lines = new ArrayList<>();
        // Category ids follow the order of the quantities: (5, 2) becomes category 1 with 5 and
        // category 2 with 2.
        for (int i = 0; i < quantities.length; i++) {
            lines.add(new CategoryValueModel());
            lines.get(i).setCategoryId(i + 1);
            lines.get(i).setQty(quantities[i]);
        }
        sale.setCategories(lines);
        // execute() runs the call on this thread, so the server has recorded the sale when it
        // returns.
        ApiClient.getSaleApi(RuntimeEnvironment.getApplication()).submitSaleInParts(sale, MultipartBody.Part.createFormData(
                "file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file))).execute();
        List<StubServer.Sale> sales = StubServer.start().sales;
        // The new sale is the last one in the server's list.
        return sales.get(sales.size() - 1);
    }

    /** Whose sales the open history lists: 201's, or salesperson 101's. */
    private int listed;

    private boolean listed(StubServer.Sale sale) {
        // For salesperson 101 the list holds the sales they handle; for any other user, that
        // user's own sales.
        return (listed == 101 ? sale.salespersonid : sale.userid) == listed;
    }

    /** The history of the signed-in user, once it shows what the server holds for them. */
    private ViewPurchaseHistoryActivity open(int user) throws Exception {
        // Set before building so that count(this::listed) in the await counts this user's sales.
        listed = user;
        ViewPurchaseHistoryActivity history = Robolectric.buildActivity(ViewPurchaseHistoryActivity.class).setup().get();
        // Drains whatever the screen started while opening, in both of the shadow's lists.
        while (shadowOf(history).getNextStartedActivityForResult() != null) {
            shadowOf(history).getNextStartedActivity();
        }
        RecyclerView rows = history.findViewById(R.id.view_sale_recycler_view);
        // The adapter may be missing until the first fetch, hence the null check.
        Jobs.await(() -> rows.getAdapter() != null
                && rows.getAdapter().getItemCount() == count(this::listed));
        return history;
    }

    private static int count(java.util.function.Predicate<StubServer.Sale> which) {
        return (int) StubServer.start().sales.stream().filter(which).count();
    }

    /** The sale's row; the list holds the user's sales in the server's order. */
    private View row(ViewPurchaseHistoryActivity history, StubServer.Sale sale) throws Exception {
        List<StubServer.Sale> sales = StubServer.start().sales;
        // The row index is the number of listed sales before this one on the server: if two listed
        // sales come first, the sale is row 2.
        View row = row(history, (int) sales.subList(0, sales.indexOf(sale)).stream().filter(this::listed).count());
        // The invoice number confirms that the index found the right sale.
        assertEquals("Invoice #: " + sale.invoiceno, text(row, R.id.view_sale_recycler_row_invoice_no_date_textview));
        return row;
    }

    private static View row(ViewPurchaseHistoryActivity history, int position) throws Exception {
        RecyclerView rows = history.findViewById(R.id.view_sale_recycler_view);
        // Asked again until laid out: the list may be replaced meanwhile.
        return Jobs.await(() -> {
            // A row not laid out has no holder; scrolling asks for layout, and a later poll after
            // idling finds it.
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                rows.scrollToPosition(position);
            }
            return holder;
        }).itemView;
    }

    private String status(ViewPurchaseHistoryActivity history, StubServer.Sale sale) throws Exception {
        return text(row(history, sale), R.id.view_sale_recycler_row_status_textview);
    }

    /** The text of the view with that id in an Activity, a Dialog or a View. */
    static String text(Object screen, int id) {
        // Activity and Dialog are not Views, so each kind needs its own findViewById.
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing or it has no message view, which await treats as not
        // ready.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static byte[] jpeg(int color) {
        // A 40 by 30 bitmap filled with one color; quality 100 keeps the color close for the pixel
        // checks.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Waits for the work queued so far on the app's disk thread (one thread, in order) and what it posted back. */
    static void diskWorkDone() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The marker runs after the disk tasks queued before it and then posts to the main thread,
        // so done is set only after what those tasks posted earlier has run there.
        AppExecutors.getInstance().getDiskIO().execute(() -> AppExecutors.getInstance().getMainThread().execute(() -> done.set(true)));
        Jobs.await(done::get);
    }

    /** The file behind a content Uri of the app's FileProvider ("external" root). */
    static File external(Uri uri) {
        // For a Uri path such as /external/Pictures/a.jpg, the prefix is cut and Pictures/a.jpg is
        // taken under external storage.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }
}
