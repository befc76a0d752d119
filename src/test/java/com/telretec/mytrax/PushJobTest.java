/*
 * Checks push registration and push delivery by running the app under Robolectric against a local
 * backend server. The first test starts the dashboard three times, reading the stored registration
 * id from shared preferences and polling knownToServer until the server accepts it. The second
 * stops the server to show that no id is kept when registration cannot reach it, then restarts the
 * server on port 3000. The third sends simulated push broadcasts through push() and checks where
 * each message ends up: the dashboard badge, the open notifications list, or the system
 * notification tray.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.telretec.mytrax.GCM.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 8 and 9: push registration on the dashboard, and a push message reaching the user. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends JobTestSupport {

    @Test
    public void dashboardRegistersUpdatesAndReRegistersAnUnknownId() throws Exception {
        signUpWithVehicle();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(string(R.string.preference_file_key), Context.MODE_PRIVATE);
        close(Robolectric.buildActivity(DashboardActivity.class).setup());
        // Registration finishes in the background, so the test waits for a non-empty id; the empty
        // default stands for "nothing stored yet".
        waitUntil(() -> !prefs.getString("registration_id", "").isEmpty());
        String id = prefs.getString("registration_id", "");
        // Storing the id locally and the server accepting it are separate steps, so the second is
        // polled on its own.
        waitUntil(() -> knownToServer(id));

        // a stored id that the server knows is only updated
        ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).setup();
        // The hidden pre-map indicator signals that the dashboard has finished its startup work,
        // so the unchanged id is checked only after any update has run.
        waitUntil(() -> c.get().findViewById(R.id.preMapIndicator).getVisibility() == View.GONE);
        assertEquals(id, prefs.getString("registration_id", ""));
        close(c);

        // the server answers 404 for an id it does not know: a new one is registered
        prefs.edit().putString("registration_id", "reg-forgotten").commit();
        close(Robolectric.buildActivity(DashboardActivity.class).setup());
        waitUntil(() -> !prefs.getString("registration_id", "").equals("reg-forgotten"));
        String renewed = prefs.getString("registration_id", "");
        // The renewed id must differ from the fake one and also from the original.
        assertNotEquals(id, renewed);
        waitUntil(() -> knownToServer(renewed));
    }

    @Test
    public void registrationIdIsKeptOnlyOnceTheServerHasIt() throws Exception {
        signUpWithVehicle();
        server.stop();
        try {
            close(Robolectric.buildActivity(DashboardActivity.class).setup());
            // No event marks a failed attempt, so the test waits out a fixed 1.5 s deadline (now +
            // 1500 ms) to give background attempts time before checking that nothing was stored.
            long end = System.currentTimeMillis() + 1500;
            waitUntil(() -> System.currentTimeMillis() > end);
            assertEquals("so the next start registers again", "", prefs().getString("registration_id", ""));
        } finally {
            // The server is restarted in finally so that it runs again even when the assertion
            // fails.
            server = BackendServer.start(3000);
        }
    }

    @Test
    public void pushReachesOpenScreensElseTheSystemNotifications() throws Exception {
        signUpWithVehicle();
        // Overspeeding notifications are switched on with a maximum of 50, so the report below
        // produces a notification row.
        call("PUT", "/users/notifications-settings/" + imei + ".json", "notification[overspeeding]", "true",
                "notification[overspeeding_max]", "50");
        ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dash = c.get();
        TextView badge = (TextView) dash.findViewById(R.id.menu_badge_text);
        assertEquals(View.GONE, badge.getVisibility());
        NotificationManager manager = (NotificationManager) dash.getSystemService(Context.NOTIFICATION_SERVICE);

        // While the dashboard is open, a type "1" push raises the badge to "1" and posts nothing
        // to the NotificationManager.
        push("1", "Overspeeding");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals(0, shadowOf(manager).size());

        ((View) badge.getParent()).performClick();
        ActivityController<NotificationsActivity> list = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(dash).getNextStartedActivity()).setup();
        // The empty-list view must show first, so the row counted below can only come from the
        // push that follows.
        waitUntil(() -> list.get().findViewById(R.id.tvEmptyList).getVisibility() == View.VISIBLE);
        report(imei, "latitude", "46.05", "longitude", "14.50", "speed", "40"); // 74 km/h: overspeeding
        // With the list open, the push makes the list reload to one row, and still no system
        // notification appears.
        push("1", "Overspeeding");
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.notificationsListView);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals(0, shadowOf(manager).size());
        close(list);
        close(c);

        // Once both screens are closed, the push goes to the system tray, and the notification is
        // read back under id 3.
        push("3", "Harsh braking");
        assertEquals(1, shadowOf(manager).size());
        android.app.Notification shown = shadowOf(manager).getNotification(3);
        // The small icon depends on the push type, and the title comes from the "title" extra.
        assertEquals(R.drawable.ic_stat_harsh_break, shown.getSmallIcon().getResId());
        assertEquals("Harsh braking", shadowOf(shown).getContentTitle().toString());
    }

    /** A push of the given type, as the device's push service hands it to the app's receiver. */
    private static void push(String type, String title) {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast mirrors a push-service delivery: the RECEIVE action, the app package as
        // category, and the type, title and message extras.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("notification_type", type).putExtra("title", title).putExtra("message", "Mind the road");
        app.sendBroadcast(message);
        // Idling the main looper runs the receiver, which then starts the service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric only records started services, so the test checks that the receiver
        // forwarded the push to GcmIntentService and then runs that service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        // A second idle runs the UI work the service posted, such as the badge and list updates,
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private boolean knownToServer(String regId) {
        try {
            // An answer without an "error" key means the server knows the id; for an unknown id
            // the logout test shows that the answer carries status 404.
            return !call("PUT", "/users/pushd/update/gcm.json", "reg_id", regId).has("error");
        } catch (Exception e) {
            // Checked failures are rethrown unchecked so that the method works as a plain boolean
            // condition inside the lambdas.
            throw new RuntimeException(e);
        }
    }
}
