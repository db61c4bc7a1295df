/*
 * Tests the catalogue screen and repository against the stub server after signing in. The first
 * test lists the two seeded items, downloads one and checks its stored status, path and bytes,
 * then opens it locally and views the other online. The second adds rows so a download finishes
 * while its row is off screen. The third checks that the download status and path kept in the
 * local store survive a re-fetch of the server list. The seed list is shared, so the second test
 * trims off what it adds.
 */
package com.draleria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draleria.api.ApiClient;
import com.draleria.catalogue.CatalogueItem;
import com.draleria.catalogue.CatalogueListActivity;
import com.draleria.catalogue.CatalogueRepository;
import com.draleria.catalogue.ViewCatalogueActivity;
import com.draleria.data.local.query.CatalogueSelectQuery;
import com.draleria.electrician.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class CatalogueTest {

    @Test
    public void listDownloadOpenAndViewOnline() throws Exception {
        Jobs.signIn("9822000201", "amit1234");
        CatalogueListActivity list = Robolectric.buildActivity(CatalogueListActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.view_catalogue_recycler_view);
        // Waits until both seeded rows are bound before reading their text.
        Jobs.await(() -> rows.getChildCount() == 2);
        String texts = Screens.texts(list);
        assertTrue(texts, texts.contains("LED Range\nBulbs, tube lights and panels\nNot Downloaded"));
        assertTrue(texts, texts.contains("Outdoor Lighting\nStreet and flood lights\nNot Downloaded"));

        // Tapping the action on a row that is not yet downloaded starts its download.
        rows.getChildAt(0).findViewById(R.id.catalogue_row_download_action).performClick();
        Jobs.await(() -> "Downloaded".equals(status(rows, 0)));
        // Only the tapped row changes; the other row still reads Not Downloaded.
        assertEquals("Not Downloaded", status(rows, 1));
        // The stored row holds DOWNLOADED and the saved file's path, and the file's bytes must
        // equal what the stub serves under that name.
        CatalogueItem stored = ApiClient.getCatalogueRepository(list).load(new CatalogueSelectQuery()).get(0);
        assertEquals("DOWNLOADED", stored.getStatus());
        File file = new File(stored.getLocalPath());
        assertArrayEquals(StubServer.start().files.get("catalogue-led-range.pdf"), Files.readAllBytes(file.toPath()));

        // Once the row is downloaded, the same action opens the local PDF with an ACTION_VIEW
        // intent instead of downloading again.
        rows.getChildAt(0).findViewById(R.id.catalogue_row_download_action).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().toString().endsWith("/catalogue-led-range.pdf"));

        // The view action on a row that is not downloaded opens ViewCatalogueActivity. Built from
        // that intent, its WebView loads a document-viewer URL that embeds the file's server
        // address.
        rows.getChildAt(1).findViewById(R.id.catalogue_row_view_action).performClick();
        Intent online = shadowOf(list).getNextStartedActivity();
        ViewCatalogueActivity viewer = Robolectric.buildActivity(ViewCatalogueActivity.class, online).setup().get();
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://files.catalogue.example:7071/file/catalogue-outdoor.pdf",
                shadowOf((WebView) viewer.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /** A row downloaded while scrolled away offers View when scrolled back. */
    @Test
    public void aRowDownloadedWhileScrolledAwayOffersView() throws Exception {
        List<StubServer.CatalogueEntry> catalogue = StubServer.start().seed.catalogue;
        try {
            // IDs 3 to 20 add 18 entries to the two seeded ones, 20 in all, so a large scroll
            // moves the first row off screen.
            for (int i = 3; i <= 20; i++) {
                StubServer.CatalogueEntry entry = new StubServer.CatalogueEntry();
                entry.ID = "" + i;
                entry.Name = "Range " + i;
                entry.path = "/catalogue-outdoor.pdf";
                catalogue.add(entry);
            }
            Jobs.signIn("9822000201", "amit1234");
            CatalogueListActivity list = Robolectric.buildActivity(CatalogueListActivity.class).setup().visible().get();
            RecyclerView rows = list.findViewById(R.id.view_catalogue_recycler_view);
            // Waits for all 20 items and at least one bound row before tapping.
            Jobs.await(() -> rows.getAdapter().getItemCount() == 20 && rows.getChildCount() > 0);
            rows.getChildAt(0).findViewById(R.id.catalogue_row_download_action).performClick();
            // Scrolls far past the end, so the first row's view can be recycled while its download
            // is still running.
            rows.scrollBy(0, 100000);
            CatalogueRepository repository = ApiClient.getCatalogueRepository(list);
            // Polls the repository rather than the view, because the row is off screen.
            Jobs.await(() -> "DOWNLOADED".equals(repository.getDownloadStatus("1")));
            rows.scrollBy(0, -100000);
            // After scrolling back the row is bound again, so its status text and visible action
            // come from the stored status, not from the view that started the download.
            View row = rows.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Downloaded", ((TextView) row.findViewById(R.id.catalogue_row_download_status)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.catalogue_row_download_action).getVisibility());
        } finally {
            // The seed list is changed in place, so every entry after the two originals is
            // removed, even when an assertion fails.
            catalogue.subList(2, catalogue.size()).clear();
        }
    }

    /** A re-fetch mirrors the server's list and keeps each item's download status and path. */
    @Test
    public void downloadStatusIsPendingUntilSavedAndSurvivesARefetch() throws Exception {
        Jobs.signIn("9822000201", "amit1234");
        CatalogueRepository repository = ApiClient.getCatalogueRepository(RuntimeEnvironment.getApplication());
        // An ID the store has never seen reads as DOWNLOAD_PENDING.
        assertEquals("DOWNLOAD_PENDING", repository.getDownloadStatus("it's"));
        fetch(repository);
        // A freshly fetched item also starts as pending.
        assertEquals("DOWNLOAD_PENDING", repository.getDownloadStatus("2"));
        CatalogueItem item = repository.load(new CatalogueSelectQuery()).get(1);
        // Marks the second item as downloaded in the local store, as a finished download would.
        item.setStatus("DOWNLOADED");
        item.setLocalPath("/sdcard/outdoor.pdf");
        repository.saveItem(item);

        // The second fetch returns the same server list. The store must still hold one item per
        // server entry, item 2 must keep its local status and path, and item 1 must stay pending.
        fetch(repository);
        List<CatalogueItem> items = repository.load(new CatalogueSelectQuery());
        assertEquals(StubServer.start().seed.catalogue.size(), items.size());
        assertEquals("DOWNLOADED", repository.getDownloadStatus("2"));
        assertEquals("/sdcard/outdoor.pdf", items.get(1).getLocalPath());
        assertEquals("DOWNLOAD_PENDING", repository.getDownloadStatus("1"));
    }

    private static String status(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.catalogue_row_download_status)).getText().toString();
    }

    private static void fetch(CatalogueRepository repository) throws Exception {
        // fetchCatalogue reports through a callback that sets the flag only on success, so the
        // wait ends only after a successful fetch.
        boolean[] done = new boolean[1];
        repository.fetchCatalogue("201", (success, message) -> done[0] = success);
        Jobs.await(() -> done[0]);
    }
}
