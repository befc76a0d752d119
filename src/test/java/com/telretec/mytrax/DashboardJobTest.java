/*
 * Checks the dashboard's live map under Robolectric. The tests make the tracker report positions
 * through report and wait for the map to show them. They then read markers, polyline points,
 * info-window texts, map type and menu navigation. A second test flags the user as just registered
 * and checks that gps_status "9" events are skipped until the first event with another status. Map
 * access goes through getMapAsync and a wait.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telretec.mytrax.Service.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/** Job 7: the dashboard's live view, map type, menu; and the GPS status "9" rule after registration. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobTest extends JobTestSupport {

    @Test
    public void liveViewDrawsPathAndMarkerAndMenuOpensScreens() throws Exception {
        signUpWithVehicle(); // the tracker has reported 46.05, 14.50
        ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dash = c.get();
        GoogleMap map = map(dash, R.id.livetracking_map);
        // Markers appear only after the first poll answers, so the test waits instead of reading
        // at once.
        waitUntil(() -> map.getMarkers().size() == 1);
        assertEquals(new LatLng(46.05, 14.50), map.getMarkers().get(0).getPosition());

        // Sixty seconds ahead makes this the newest event.
        long t = Instant.now().getEpochSecond() + 60;
        report(imei, "latitude", "46.06", "longitude", "14.51", "speed", "20", "time", "" + t);
        LatLng second = new LatLng(46.06, 14.51);
        // The one marker moves to the newest position; no second marker is added.
        waitUntil(() -> map.getMarkers().size() == 1 && second.equals(map.getMarkers().get(0).getPosition()));
        // every poll returns the old events again: the path holds each only once
        assertEquals(Arrays.asList(new LatLng(46.05, 14.50), second), map.getPolylines().get(0).getPoints());
        Marker marker = map.getMarkers().get(0);
        map.performMarkerClick(marker);
        View window = marker.getInfoWindowView();
        assertEquals("Family car", text(window, R.id.vehicle_title));
        // 20 × 1.852 = 37.04, shown with two decimals.
        assertEquals("37.04", text(window, R.id.vehicle_speed)); // 20 knots
        // Date and time are shown in the device's zone, so the expected texts are formatted with
        // systemDefault.
        assertEquals(DateTimeFormatter.ofPattern("dd-MM-yyyy").withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(t)),
                text(window, R.id.event_date));
        assertEquals(DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(t)),
                text(window, R.id.event_time));

        dash.findViewById(R.id.btn_map_satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // A report at 0, 0 hides the map and shows the no-live-view text.
        report(imei, "latitude", "0", "longitude", "0", "time", "" + (t + 60));
        waitUntil(() -> dash.findViewById(R.id.tv_no_live_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dash.getFragmentManager().findFragmentById(R.id.livetracking_map).getView().getVisibility());

        // The arrays pair up by index: button i must open screen i.
        int[] buttons = {R.id.btn_maintenance, R.id.btn_settings, R.id.btn_history};
        Class<?>[] screens = {MaintenanceActivity.class, SettingsActivity.class, HistoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            navigationButton((Toolbar) dash.findViewById(R.id.toolbar)).performClick();
            assertEquals(View.VISIBLE, dash.findViewById(R.id.menu_layout).getVisibility());
            dash.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent, so each pass checks only its own start.
            assertEquals(screens[i].getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
            navigationButton((Toolbar) dash.findViewById(R.id.toolbar)).performClick(); // closes the menu
        }
        close(c);

        // the map type is remembered for the next visit
        ActivityController<DashboardActivity> again = Robolectric.buildActivity(DashboardActivity.class).setup();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(again.get(), R.id.livetracking_map).getMapType());
        close(again);
    }

    @Test
    public void rightAfterRegistrationEventsWithoutFixAreSkippedUntilTheFirstFix() throws Exception {
        signUpWithVehicle();
        long t = Instant.now().getEpochSecond() + 7200; // the sign-up report falls out of the live hour
        // The statuses run 9, 1, 9. The first 9 comes before any fix and is skipped; the last
        // comes after the fix at 46.11 and is kept. That leaves a two-point path that ends at
        // 46.12.
        report(imei, "latitude", "46.10", "longitude", "14.60", "gps_status", "9", "time", "" + t);
        report(imei, "latitude", "46.11", "longitude", "14.61", "gps_status", "1", "time", "" + (t + 10));
        report(imei, "latitude", "46.12", "longitude", "14.62", "gps_status", "9", "time", "" + (t + 20));
        Model.INSTANCE.setJustRegistered(true);

        ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).setup();
        GoogleMap map = map(c.get(), R.id.livetracking_map);
        waitUntil(() -> map.getMarkers().size() == 1);
        assertEquals(new LatLng(46.12, 14.62), map.getMarkers().get(0).getPosition());
        assertEquals(Arrays.asList(new LatLng(46.11, 14.61), new LatLng(46.12, 14.62)), map.getPolylines().get(0).getPoints());
        // The flag is cleared once the first load has applied the rule.
        assertFalse(Model.INSTANCE.isJustRegistered());
        close(c);
    }

    private static GoogleMap map(Activity activity, int fragmentId) {
        GoogleMap[] map = {null};
        ((MapFragment) activity.getFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation icon is found by type as the toolbar's ImageButton child.
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }
}
