/*
 * Tests the incentive slab screen. The first test derives the expected total from the stub server
 * by summing points over approved sales of user 201, and the expected ticked slabs as those whose
 * lb to Ub range holds that total, then compares them with the rows the screen's RecyclerView
 * shows. The second test binds one view holder again and again with adapters made for different
 * totals, checking both bounds and that an earlier tick is cleared.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.draleria.adapters.IncentiveAdapter;
import com.draleria.electrician.R;
import com.draleria.models.IncentiveSlab;
import com.draleria.ui.IncentiveSlabActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class SchemesTest {

    @Test
    public void slabsShownWithTheTickOnTheSlabHoldingTheUsersApprovedPoints() throws Exception {
        Jobs.signIn("9822000201", "amit1234");
        StubServer server = StubServer.start();
        int points = 0;
        for (StubServer.Sale sale : server.sales) {
            // Only sales with isapproved equal to 1 and belonging to user 201 count toward the
            // total.
            if (sale.isapproved == 1 && sale.userid == 201) {
                points += server.points(sale);
            }
        }
        List<String> slabs = new ArrayList<>();
        List<String> holding = new ArrayList<>();
        for (StubServer.Slab slab : server.seed.plans.get("electrician")) {
            slabs.add(slab.slab);
            // Both bounds are inclusive: with lb 100 and Ub 499, totals 100 and 499 are inside.
            // More than one slab may hold the total, so holding is a list.
            if (slab.lb <= points && points <= slab.Ub) {
                holding.add(slab.slab);
            }
        }

        IncentiveSlabActivity schemes = Robolectric.buildActivity(IncentiveSlabActivity.class).setup().visible().get();
        RecyclerView grid = schemes.findViewById(R.id.incentive_slab_recycler_view);
        // Rows are read only after the grid has as many children as the plan has slabs, so a
        // half-filled list is never compared.
        Jobs.await(() -> grid.getChildCount() == slabs.size());
        assertTrue(Screens.texts(schemes).contains("Your Points : " + points));
        List<String> shown = new ArrayList<>();
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            IncentiveAdapter.IncentiveViewHolder row = (IncentiveAdapter.IncentiveViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
            shown.add(row.pointsRangeView.getText().toString());
            // Only a VISIBLE tick counts; GONE or INVISIBLE does not.
            if (row.currentSlabTickView.getVisibility() == View.VISIBLE) {
                ticked.add(row.pointsRangeView.getText().toString());
            }
        }
        assertEquals(slabs, shown);
        assertEquals(holding, ticked);
    }

    /** Both bounds inclusive; one recycled row is rebound, so a stale tick must be hidden. */
    @Test
    public void tickBoundsAreInclusiveAndAReboundRowLosesItsTick() {
        // Gson fills IncentiveSlab from these JSON keys, including the capitalised "Ub" and
        // "Prize".
        List<IncentiveSlab> plan = new Gson().fromJson("[{\"slab\":\"Silver\",\"lb\":100,\"Ub\":499,\"Prize\":\"Kettle\"}]",
                new TypeToken<List<IncentiveSlab>>() { }.getType());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The holder is created once and rebound by a new adapter for each total, as a recycled
        // row would be.
        IncentiveAdapter.IncentiveViewHolder row = new IncentiveAdapter(parent.getContext(), plan, 0).onCreateViewHolder(parent, 0);
        int[] points = {100, 99, 499, 500};
        // 100 equals lb, so visible; 99 is below, so gone; 499 equals Ub, so visible; 500 is
        // above, so gone. Each GONE follows a VISIBLE, so a tick left over from the previous bind
        // would fail.
        int[] tick = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < points.length; i++) {
            new IncentiveAdapter(parent.getContext(), plan, points[i]).onBindViewHolder(row, 0);
            assertEquals("points " + points[i], tick[i], row.currentSlabTickView.getVisibility());
        }
        // The row's label comes from the slab name and its prize text from Prize.
        assertEquals("Silver", row.pointsRangeView.getText().toString());
        assertEquals("Kettle", row.prizeView.getText().toString());
    }
}
