/*
 * Checks the make and model autocomplete adapters against the list Model.INSTANCE loads from the
 * server, and the retry limit on that load. filtered() runs an adapter's filter with the typed
 * text and reads the adapter's items once the filter's listener fires. The model adapter filters
 * whatever list was last passed to setManufacturerModels, so the test sets that list before each
 * filter.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ArrayAdapter;

import backend.BackendServer;

import com.telretec.mytrax.Adapter.ManufacturerAutoCompleteAdapter;
import com.telretec.mytrax.Adapter.ModelAutoCompleteAdapter;
import com.telretec.mytrax.Service.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The make and model suggestions of onboarding and vehicle settings, and loading their list. */
@RunWith(RobolectricTestRunner.class)
public class VehicleSuggestionsTest extends JobTestSupport {

    @Test
    public void suggestionsContainTheTypedTextIgnoringCaseAndNoModelListGivesNone() throws Exception {
        signUp();
        Model.INSTANCE.loadManufacturersAndModels();
        waitUntil(() -> Model.INSTANCE.getManufacturers().size() > 0);
        Context app = RuntimeEnvironment.getApplication();
        ManufacturerAutoCompleteAdapter makes = new ManufacturerAutoCompleteAdapter(app, R.layout.autocomplete_list_item);
        // Matching is by contained text, ignoring case: "O" finds Toyota, Ford and Chevrolet,
        // while a make missing from the loaded list gives nothing.
        assertEquals(List.of("Toyota", "Ford", "Chevrolet"), filtered(makes, "O"));
        assertEquals(List.of(), filtered(makes, "Skoda"));

        ModelAutoCompleteAdapter models = new ModelAutoCompleteAdapter(app, R.layout.autocomplete_list_item);
        Model.INSTANCE.setManufacturerModels(Model.INSTANCE.getManufacturers().get(0).getManufacturerModels());
        assertEquals(List.of("Corolla", "Land Cruiser", "Hilux"), filtered(models, "L"));
        // With no model list set, the model adapter offers no suggestions.
        Model.INSTANCE.setManufacturerModels(null);
        assertEquals(List.of(), filtered(models, "L"));
    }

    @Test
    public void failedManufacturerLoadIsTriedThreeTimesThenNoMore() throws Exception {
        signUp();
        server.stop();
        try {
            Model.INSTANCE.loadManufacturersAndModels();
            // With the server stopped, the load is retried until its attempt counter reaches 3.
            waitUntil(() -> Model.INSTANCE.getManufacturersAndModelsTryouts() >= 3);
        } finally {
            server = BackendServer.start(3000);
        }
        signUp();
        Model.INSTANCE.loadManufacturersAndModels();
        // After the restart, 25 rounds of idling and 40 ms sleeps (about one second) give any
        // further attempt time to run, yet the counter stays at 3 and the list stays empty.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        assertEquals(3, Model.INSTANCE.getManufacturersAndModelsTryouts());
        assertTrue(Model.INSTANCE.getManufacturers().isEmpty());
    }

    private static List<String> filtered(ArrayAdapter<String> adapter, String typed) {
        boolean[] done = {false};
        // Filter.filter works asynchronously and reports through its listener, so a flag set there
        // tells when the adapter holds the results.
        adapter.getFilter().filter(typed, count -> done[0] = true);
        waitUntil(() -> done[0]);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        return items;
    }
}
