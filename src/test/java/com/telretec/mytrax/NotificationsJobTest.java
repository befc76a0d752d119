/*
 * Walks the notifications flow with the local back end. Tracker reports create notifications, the
 * dashboard badge opens the list, a row opens the list of its type, and a row there shows its
 * event on a map. The first test moves between screens through their started intents with the open
 * helper, which keeps each controller so every screen can be closed at the end. The second test
 * needs no server; it checks Notification's icons, title and expandable rule for each type number
 * from 0 to 25.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.telretec.mytrax.Model.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job 10: the notifications list, the list of one type, and a row's event on the map. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest extends JobTestSupport {

    @Test
    public void listOpensTypeListWhoseRowShowsTheEventOnTheMap() throws Exception {
        signUpWithVehicle();
        // A maximum of 50 km/h with harsh braking on decides which of the four reports below raise
        // notifications.
        call("PUT", "/users/notifications-settings/" + imei + ".json", "notification[overspeeding]", "true",
                "notification[overspeeding_max]", "50", "notification[harsh_break]", "true");
        // 40 knots is over the 50 maximum, the first overspeeding; the 10-knot report after it is
        // under.
        report(imei, "latitude", "46.06", "longitude", "14.51", "speed", "40"); // 74 km/h
        report(imei, "latitude", "46.07", "longitude", "14.52", "speed", "10");
        report(imei, "latitude", "46.08", "longitude", "14.53", "speed", "45"); // 83 km/h
        // The alarm field on the last report is what this test expects to raise harsh braking.
        report(imei, "latitude", "46.09", "longitude", "14.54", "speed", "5", "alarm", "3");

        // The click goes to the parent view of the badge text, which starts the notifications
        // list.
        ActivityController<DashboardActivity> dash = Robolectric.buildActivity(DashboardActivity.class).setup();
        ((View) dash.get().findViewById(R.id.menu_badge_text).getParent()).performClick();
        ActivityController<NotificationsActivity> list = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(dash.get()).getNextStartedActivity()).setup();
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.notificationsListView);
        // Three notifications give two rows, because the two overspeeding ones share one row.
        waitUntil(() -> rows.getChildCount() == 2); // an expandable type shows its newest only
        // Harsh braking, from the last report, is in row 0, above overspeeding.
        assertEquals("Harsh braking", text(rows.getChildAt(0), R.id.notification_title));
        assertEquals("Overspeeding", text(rows.getChildAt(1), R.id.notification_title));
        // getCreatedFromResId gives the resource the row's drawable was made from.
        assertEquals(R.drawable.ic_notification_overspeeding,
                shadowOf(((android.widget.ImageView) rows.getChildAt(1).findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        rows.getChildAt(1).performClick();
        ActivityController<NotificationsByTypeActivity> byTypeScreen = open(list.get(), NotificationsByTypeActivity.class);
        NotificationsByTypeActivity byType = byTypeScreen.get();
        assertEquals("Overspeeding", byType.getSupportActionBar().getTitle().toString());
        RecyclerView typeRows = (RecyclerView) byType.findViewById(R.id.notificationsListView);
        // Both overspeeding notifications appear here.
        waitUntil(() -> typeRows.getChildCount() == 2);

        typeRows.getChildAt(0).performClick(); // the newest: 45 knots at 46.08, 14.53
        ActivityController<EventActivity> eventScreen = open(byType, EventActivity.class);
        EventActivity event = eventScreen.get();
        GoogleMap[] map = {null};
        ((MapFragment) event.getFragmentManager().findFragmentById(R.id.livetracking_map)).getMapAsync(m -> map[0] = m);
        // The marker may come after the map, so the wait covers both the map callback and the
        // single marker.
        waitUntil(() -> map[0] != null && map[0].getMarkers().size() == 1);
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(new LatLng(46.08, 14.53), marker.getPosition());
        assertTrue(marker.isInfoWindowShown());
        assertEquals("Family car", text(marker.getInfoWindowView(), R.id.vehicle_title));
        // The info window shows 45 × 1.852 = 83.34 km/h.
        assertEquals("83.34", text(marker.getInfoWindowView(), R.id.vehicle_speed));
        // Each screen is paused, stopped and destroyed, the last one opened first.
        close(eventScreen, byTypeScreen, list, dash);
    }

    @Test
    public void eachKnownTypeHasItsOwnIconsAndTitleAndOnlyEventTypesExpand() {
        // These eleven types have their own graphics; every other number from 0 to 25 falls back
        // to the bell icon and the ic_notification title.
        List<Integer> known = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 10, 20, 21);
        Set<Integer> small = new HashSet<>(), big = new HashSet<>(), titles = new HashSet<>();
        for (int type = 0; type <= 25; type++) {
            Notification n = new Gson().fromJson("{\"notification_type\": " + type + "}", Notification.class);
            if (known.contains(type)) {
                small.add(Notification.getNotificationIcon(type));
                big.add(Notification.getNotificationBigIcon(type));
                titles.add(n.getTitle());
            } else {
                assertEquals(R.drawable.bell, Notification.getNotificationIcon(type));
                assertEquals(R.drawable.bell, Notification.getNotificationBigIcon(type));
                assertEquals(R.string.ic_notification, n.getTitle());
            }
            // Only 1–5, 10, 20 and 21 expand; the known types 6, 7 and 8 do not, and no unknown
            // type does.
            assertEquals("type " + type, Arrays.asList(1, 2, 3, 4, 5, 10, 20, 21).contains(type), n.isExpandable());
        }
        // Sets drop repeats, so equal sizes prove that no two known types share an icon, a big
        // icon or a title.
        assertEquals(known.size(), small.size());
        assertEquals(known.size(), big.size());
        assertEquals(known.size(), titles.size());
        assertFalse(small.contains(R.drawable.bell) || big.contains(R.drawable.bell));
    }

    /**
     * Works like startedActivity but returns the controller, so the screen can be closed later.
     */
    private static <T extends android.app.Activity> ActivityController<T> open(android.app.Activity from, Class<T> type) {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }
}
