/*
 * Tests SIP selection for a signed-in user without one. The city spinner must list the seed cities
 * in order and start on the first, and choosing Nagpur must narrow the salesperson spinner to one
 * name. Assigning must open ContentLoadingActivity, mark the session and store Nagpur in it, and
 * on the server give user 204 manager 102 and Nagpur as its cities. items() reads a spinner's
 * entries as strings by position.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.draleria.commonUi.SelectSipActivity;
import com.draleria.electrician.R;
import com.draleria.ui.ContentLoadingActivity;
import com.ralvevex.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class SelectSipTest {

    @Test
    public void aSalespersonOfTheChosenCityBecomesTheManager() throws Exception {
        Jobs.signIn("9822000204", "deepak1234");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Precondition: no SIP is selected yet, so a selected SIP afterwards can only come from
        // this screen.
        assertFalse(session.isSipSelected());
        SelectSipActivity select = Robolectric.buildActivity(SelectSipActivity.class).setup().visible().get();
        Spinner cities = select.findViewById(R.id.select_sip_city_spinner);
        Spinner salespersons = select.findViewById(R.id.select_sip_salesperson_spinner);
        // The first city is chosen at first, with its salesperson.
        Jobs.await(() -> salespersons.getCount() > 0 && "Ravi Kulkarni".equals(salespersons.getSelectedItem().toString()));
        assertEquals(StubServer.start().seed.cities, items(cities));

        // The position comes from the seed list, relying on the spinner's order checked above; a
        // missing city would give -1.
        cities.setSelection(StubServer.start().seed.cities.indexOf("Nagpur"));
        Jobs.await(() -> "Meera Joshi".equals(salespersons.getSelectedItem().toString()));
        assertEquals(Collections.singletonList("Meera Joshi"), items(salespersons));
        select.findViewById(R.id.select_sip_assign_button).performClick();
        Intent loading = Jobs.await(() -> shadowOf(select).getNextStartedActivity());

        assertEquals(ContentLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertTrue(session.isSipSelected());
        // After assigning, the session's cities are just the chosen city.
        assertEquals(Collections.singletonList("Nagpur"), session.getCities());
        StubServer.User deepak = StubServer.start().users.get(204);
        // 102 is the id SettingsTest reads Meera Joshi from, so the chosen salesperson becomes
        // user 204's manager.
        assertEquals(Integer.valueOf(102), deepak.managerid);
        assertEquals(Collections.singletonList("Nagpur"), deepak.cities);
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }
}
