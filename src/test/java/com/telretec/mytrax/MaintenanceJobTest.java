/*
 * Drives the maintenance screens against the local back end and checks how a Maintenance item
 * works out its next change. The two job tests sign up with a registered vehicle, edit or mark an
 * item through MaintenanceUpdateActivity or MaintenancePreviewActivity, then pause and resume the
 * list so it shows the fresh items in a new adapter. The row helper waits for that new adapter and
 * lays the RecyclerView out by hand, because view holders exist only after layout. The third test
 * builds Maintenance objects from JSON and reads the preview screen's texts without any server
 * call.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telretec.mytrax.Model.Maintenance;
import com.telretec.mytrax.Service.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobTest extends JobTestSupport {

    /**
     * Matches the day-month-year form the rows print, so dates built here with LocalDate compare
     * equal to the shown text.
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Test
    public void itemWithoutDataIsFilledInThenShowsNextChange() throws Exception {
        signUpWithVehicle();
        ActivityController<MaintenanceActivity> controller = Robolectric.buildActivity(MaintenanceActivity.class).setup();
        MaintenanceActivity list = controller.get();
        View oil = row(list, 0, null);
        assertEquals("Oil change", ((TextView) oil.findViewById(R.id.maintenance_title)).getText().toString());
        assertEquals(View.VISIBLE, oil.findViewById(R.id.maintenance_no_data).getVisibility());

        oil.performClick();
        MaintenanceUpdateActivity form = startedActivity(list, MaintenanceUpdateActivity.class);
        type(form, R.id.et_last_change_date, LocalDate.now().toString());
        type(form, R.id.et_last_change_odometer, "1000");
        type(form, R.id.et_change_interval_mileage, "5000");
        // Saving without the month interval must mark that field and save nothing. JsonObject.get
        // returns null only when the key is absent, so the server's first item still has no
        // last_change_date at all.
        form.findViewById(R.id.btn_save).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.et_change_interval_months)).getError());
        assertNull(call("GET", "/maintenances/" + imei + ".json").getAsJsonArray("maintenances")
                .get(0).getAsJsonObject().get("last_change_date"));
        type(form, R.id.et_change_interval_months, "6");
        form.findViewById(R.id.btn_save).performClick();
        // The form may finish on a later main-looper turn after the save, so the test idles the
        // looper until it does.
        waitUntil(form::isFinishing);

        // The next change falls at 1000 + 5000 = 6000 km, so this reading of 1300 leaves 6000 −
        // 1300 = 4700 km.
        report(imei, "latitude", "46.06", "longitude", "14.51", "speed", "20", "odometer", "1300");
        // The old adapter is kept so that row waits for the one built after resume, not the stale
        // list.
        RecyclerView.Adapter before = ((RecyclerView) list.findViewById(R.id.maintenance_list)).getAdapter();
        controller.pause().resume();
        oil = row(list, 0, before);
        assertEquals(View.VISIBLE, oil.findViewById(R.id.maintenance_has_data).getVisibility());
        assertEquals("4700 km left", text(oil, R.id.tv_next_change_mileage));
        // The six-month interval counts from today, the last change date typed above.
        assertEquals(LocalDate.now().plusMonths(6).format(SHOWN), text(oil, R.id.tv_next_change_date));
    }

    @Test
    public void overdueItemPreviewedAndChangedNow() throws Exception {
        signUpWithVehicle();
        // The item at index 1 is the one this test edits, and its server id builds the PUT path.
        int battery = call("GET", "/maintenances/" + imei + ".json").getAsJsonArray("maintenances")
                .get(1).getAsJsonObject().get("id").getAsInt();
        // A 2020 last change with a 12-month interval puts the next date long past, so the row
        // shows overdue in place of its normal data.
        call("PUT", "/maintenances/" + imei + "/" + battery + ".json", "maintenance[last_change_date]", "2020-01-01",
                "maintenance[last_change_odometer]", "500", "maintenance[change_interval_mileage]", "10000",
                "maintenance[change_interval_months]", "12");
        ActivityController<MaintenanceActivity> controller = Robolectric.buildActivity(MaintenanceActivity.class).setup();
        MaintenanceActivity list = controller.get();
        View row = row(list, 1, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.maintenance_overdue).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.maintenance_has_data).getVisibility());

        row.performClick();
        MaintenancePreviewActivity preview = startedActivity(list, MaintenancePreviewActivity.class);
        assertEquals(string(R.string.maintenance_preview_overdue_date), text(preview, R.id.tv_overdue));
        // Changing it now restarts both intervals from today's reading, so after reload the full
        // 10000 km and twelve months remain.
        preview.findViewById(R.id.btn_changed_now).performClick();
        waitUntil(preview::isFinishing);

        RecyclerView.Adapter before = ((RecyclerView) list.findViewById(R.id.maintenance_list)).getAdapter();
        controller.pause().resume();
        row = row(list, 1, before);
        assertEquals(View.VISIBLE, row.findViewById(R.id.maintenance_has_data).getVisibility());
        assertEquals("10000 km left", text(row, R.id.tv_next_change_mileage));
        assertEquals(LocalDate.now().plusMonths(12).format(SHOWN), text(row, R.id.tv_next_change_date));
    }

    /** Last change at 10000 km on the car, GPS 50000 then and 52000 now: the car reads 12000. */
    @Test
    public void remainingMileageAndOverdueRules() {
        // A date ten days ahead is not yet due; yesterday is already overdue by date.
        String future = LocalDate.now().plusDays(10).toString(), past = LocalDate.now().minusDays(1).toString();
        // 15000 − 12000 = 3000 km remain, and the future date keeps the item off overdue, so the
        // preview hides tv_overdue.
        Maintenance m = maintenance(future, "15000");
        assertFalse(m.isOverdue());
        MaintenancePreviewActivity preview = preview(m);
        assertEquals("3000 km left", text(preview, R.id.tv_next_change_mileage));
        assertEquals(View.GONE, preview.findViewById(R.id.tv_overdue).getVisibility());

        // A car reading equal to the next mileage already counts as overdue.
        assertTrue(maintenance(future, "12000").isOverdueMileage());
        // 12000 − 11800 gives the 200 km shown.
        assertEquals("200 km overdue", text(preview(maintenance(future, "11800")), R.id.tv_overdue));

        // A past date alone makes the item overdue even while mileage still remains.
        m = maintenance(past, "15000");
        assertTrue(m.isOverdueDate());
        assertFalse(m.isOverdueMileage());
        assertTrue(m.isOverdue());

        // A title and a date without interval or odometer data give no data, and the remaining
        // mileage reads Unknown.
        m = Model.INSTANCE.getGson().fromJson("{\"title\":\"tires\",\"last_change_date\":\"" + past + "\"}", Maintenance.class);
        assertFalse(m.hasData());
        assertEquals("Unknown", m.getUntilNextChangeMileage(preview));
    }

    /**
     * Parsed through the app's own Gson. The odometer fields set the car reading to 10000 + (52000
     * − 50000) = 12000, which the worked numbers above rely on.
     */
    private static Maintenance maintenance(String nextDate, String nextMileage) {
        JsonObject json = new JsonObject();
        json.addProperty("title", "oil_change");
        json.addProperty("last_change_date", "2024-01-10");
        json.addProperty("change_interval_mileage", "5000");
        json.addProperty("last_change_odometer", 10000);
        json.addProperty("last_change_gps_odometer", 50000);
        json.addProperty("current_gps_odometer", 52000);
        json.addProperty("next_change_date", nextDate);
        json.addProperty("next_change_mileage", nextMileage);
        return Model.INSTANCE.getGson().fromJson(json, Maintenance.class);
    }

    /**
     * Passes the item to the preview as JSON in the maintenanceJson extra and returns the screen
     * after setup has created and shown it.
     */
    private static MaintenancePreviewActivity preview(Maintenance m) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenancePreviewActivity.class)
                .putExtra("maintenanceJson", Model.INSTANCE.getGson().toJson(m));
        return Robolectric.buildActivity(MaintenancePreviewActivity.class, intent).setup().get();
    }

    /** The row at position once the list holds an adapter other than before, laid out. */
    private static View row(Activity a, int position, RecyclerView.Adapter before) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.maintenance_list);
        // A null before accepts the first adapter; otherwise only a different adapter ends the
        // wait.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before);
        // An exact 1080 by 1920 measure and layout make the RecyclerView bind its rows; without
        // them findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }
}
