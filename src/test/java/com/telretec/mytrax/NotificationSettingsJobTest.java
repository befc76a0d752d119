/*
 * Checks that the notification settings screen loads its settings from the local back end,
 * validates and saves them, and that the saved values decide which tracker reports raise
 * notifications. Each test signs up with a vehicle, works NotificationSettingsActivity, waits
 * until the Model's current user holds the saved settings, then reads them back over HTTP. Reports
 * are then sent as the tracker sends them, and the notifications helper counts the notifications
 * of one type that result.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telretec.mytrax.Service.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsJobTest extends JobTestSupport {

    @Test
    public void settingsLoadFromTheServerAndTheSavedMaximumDecidesOverspeeding() throws Exception {
        signUpWithVehicle();
        // The settings are written on the server first and the user's cached copy is cleared, so
        // the screen can show 90 only by fetching them.
        call("PUT", "/users/notifications-settings/" + imei + ".json", "notification[overspeeding]", "true",
                "notification[overspeeding_max]", "90", "notification[cornering]", "true");
        Model.INSTANCE.getCurrentUser().setNotificationSettings(null);
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        SwitchCompat overspeeding = (SwitchCompat) screen.findViewById(R.id.switch_overspeeding);
        EditText max = (EditText) screen.findViewById(R.id.et_overspeeding_max);
        // Loading is asynchronous; the switch turns on once the fetched settings are applied.
        waitUntil(overspeeding::isChecked);
        assertEquals("90", max.getText().toString());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switch_cornering)).isChecked());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.switch_towing)).isChecked());

        // An empty maximum must be refused with the field's error.
        max.setText("");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(string(R.string.notif_overspeeding_max_invalid), String.valueOf(max.getError()));
        max.setText("100");
        ((SwitchCompat) screen.findViewById(R.id.switch_towing)).setChecked(true);
        screen.findViewById(R.id.btn_save).performClick();
        // Waiting on Model ensures the app has applied the save before the server is queried.
        waitUntil(() -> Model.INSTANCE.getCurrentUser().getNotificationSettings().getOverspeedingMax() == 100);
        JsonObject saved = call("GET", "/users/notification-settings.json").getAsJsonObject("notification_settings");
        assertEquals(100, saved.get("overspeeding_max").getAsInt());
        assertTrue(saved.get("towing").getAsBoolean());
        // Cornering was left untouched and is still on after the save.
        assertTrue(saved.get("cornering").getAsBoolean());

        // Speed is sent in knots: 50 × 1.852 = 92.6 km/h, under the maximum of 100, so no type 1
        // notification.
        report(imei, "latitude", "46.06", "longitude", "14.51", "speed", "50");  // 92.6 km/h
        assertEquals(0, notifications(1));
        // 60 × 1.852 = 111.1 km/h is over 100, which gives exactly one.
        report(imei, "latitude", "46.07", "longitude", "14.52", "speed", "60");  // 111.1 km/h
        assertEquals(1, notifications(1));
    }

    @Test
    public void geofenceOnOpensTheMapWhoseDoneReturnsCentreAndRadius() throws Exception {
        signUpWithVehicle();
        Model.INSTANCE.setLastKnownPosition(new LatLng(46.05, 14.50));
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        ((SwitchCompat) screen.findViewById(R.id.switch_geofence)).setChecked(true);
        // Turning the geofence switch on must start GeofenceActivity for a result.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GeofenceActivity.class.getName(), request.intent.getComponent().getClassName());

        GeofenceActivity geofence = Robolectric.buildActivity(GeofenceActivity.class, request.intent).setup().get();
        // getMapAsync answers through a callback, so the map is collected into a list and the
        // looper is idled until it arrives.
        List<GoogleMap> map = new ArrayList<>();
        ((MapFragment) geofence.getFragmentManager().findFragmentById(R.id.geofenceMap)).getMapAsync(map::add);
        waitUntil(() -> !map.isEmpty());
        EditText radius = (EditText) geofence.findViewById(R.id.et_geofence_radius);
        // The field holds kilometres and the circle metres: 2 becomes a 2000 m circle once the map
        // click sets the centre.
        radius.setText("2");
        map.get(0).performMapClick(new LatLng(46.10, 14.60));
        assertEquals(2000, map.get(0).getCircles().get(0).getRadius(), 0.1);
        radius.setText("3"); // as a soft keyboard types it: no key events
        // Done must read the field at that moment, so 3, not the 2 that was drawn, goes back in
        // the result.
        assertTrue(shadowOf(geofence).clickMenuItem(R.id.action_done));
        assertTrue(geofence.isFinishing());
        // The result is handed to the settings screen by hand, since the two activities were built
        // separately.
        shadowOf(screen).receiveResult(request.intent, shadowOf(geofence).getResultCode(), shadowOf(geofence).getResultIntent());

        screen.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> Model.INSTANCE.getCurrentUser().getNotificationSettings().isGeofence());
        JsonObject saved = call("GET", "/users/notification-settings.json").getAsJsonObject("notification_settings");
        assertEquals(46.10, saved.get("geofence_latitude").getAsDouble(), 1e-4);
        assertEquals(14.60, saved.get("geofence_longitude").getAsDouble(), 1e-4);
        // The radius is saved in kilometres: 3, not 3000.
        assertEquals(3, saved.get("geofence_radius").getAsInt());

        report(imei, "latitude", "46.105", "longitude", "14.605", "speed", "10");  // inside
        assertEquals(0, notifications(2));
        // 0.10 degrees north of the centre, far beyond the 3 km radius, so one type 2 notification
        // appears.
        report(imei, "latitude", "46.20", "longitude", "14.60", "speed", "10");  // 11 km away
        assertEquals(1, notifications(2));
    }

    /** How many notifications of that type the server holds for the vehicle. */
    private int notifications(int type) throws Exception {
        // The path already names the type, but each entry's notification_type is still checked, so
        // entries of any other type are not counted.
        int n = 0;
        for (JsonElement e : call("GET", "/users/notifications/" + imei + "/" + type + ".json").getAsJsonArray("notifications")) {
            if (e.getAsJsonObject().get("notification_type").getAsInt() == type) n++;
        }
        return n;
    }
}
