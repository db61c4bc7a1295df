/*
 * Checks a salesperson's retailer list against the stub server's outlets. rows() binds each
 * adapter position into its own view holder and joins the three text views; outlets() builds the
 * same strings from the server's outlets filtered by city. Both return sorted sets, so order and
 * repeats do not matter, and other tests reuse both helpers.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draleria.adapters.RetailerAdapter;
import com.draleria.api.ApiClient;
import com.draleria.commonUi.RetailerActivity;
import com.draleria.electrician.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class RetailersTest {

    /** The rows of a retailer list, each "name | location | city", as its adapter binds them. */
    static Set<String> rows(RecyclerView list) {
        RetailerAdapter adapter = (RetailerAdapter) list.getAdapter();
        // A TreeSet sorts the rows and keeps one copy of identical ones, so two retailers with the
        // same name, location and city count once.
        Set<String> rows = new TreeSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder per position means no text carries over from an earlier bind, and the
            // list need not be laid out.
            RetailerAdapter.RetailerViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.nameView.getText() + " | " + holder.locationView.getText() + " | " + holder.cityView.getText());
        }
        return rows;
    }

    /** The server's retailers of the given cities, as rows(). */
    static Set<String> outlets(String... cities) {
        List<String> wanted = Arrays.asList(cities);
        Set<String> rows = new TreeSet<>();
        for (StubServer.Outlet outlet : StubServer.start().outlets) {
            if (wanted.contains(outlet.city)) {
                rows.add(outlet.name + " | " + outlet.location + " | " + outlet.city);
            }
        }
        return rows;
    }

    @Test
    public void showsTheRetailersOfTheSalespersonsCitiesFetchedAtStartUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The dealer repository is emptied before sign-in so the rows shown can only come from
        // what sign-in and start-up fetch.
        ApiClient.getDealerRepository(app).clear();
        HomeTest.signInToHome("ravi.sp", "ravi123");

        RetailerActivity screen = Robolectric.buildActivity(RetailerActivity.class).setup().visible().get();
        // ravi.sp is expected to cover exactly Pune and Nashik, and the empty-list view must then
        // be hidden.
        assertEquals(outlets("Pune", "Nashik"), rows(screen.findViewById(R.id.retailer_recycler_view)));
        assertEquals(View.GONE, screen.findViewById(R.id.retailer_no_data_found).getVisibility());
    }
}
