/*
 * Tests the history flow. Reports at fixed times on 10 March 2024 are sent for the signed-up
 * tracker, then a range is set with real date and time dialogs. A span over 24 hours is refused.
 * An accepted range opens HistoryMapActivity with its path, start and end markers, player and
 * overview totals. An all-day range with no reports shows the retry panel and a disabled details
 * action.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: pick a range (at most 24 h), then the history map with its player and overview. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest extends JobTestSupport {

    // 10 March 2024 from 10:00: drive, stop 12 minutes, drive, no report for 12 minutes
    static final int[] MINUTES = {0, 2, 4, 14, 16, 18, 30};
    /**
     * Indexes line up with MINUTES. Latitude rises 0.01 per moving step and holds at 46.02 while
     * speed is 0.
     */
    static final double[] LATITUDES = {46.00, 46.01, 46.02, 46.02, 46.03, 46.04, 46.05};
    static final int[] SPEEDS = {30, 30, 0, 0, 30, 30, 30};

    @Test
    public void rangeOpensMapWithPathPlayerAndOverviewAndEmptyRangeOffersRetry() throws Exception {
        signUpWithVehicle();
        for (int i = 0; i < MINUTES.length; i++) {
            // DateTime uses the default zone, and dividing the millis by 1000 gives epoch seconds.
            report(imei, "latitude", "" + LATITUDES[i], "longitude", "14.50", "speed", "" + SPEEDS[i],
                    "time", "" + new DateTime(2024, 3, 10, 10, MINUTES[i]).getMillis() / 1000);
        }
        ActivityController<HistoryActivity> form = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity history = form.get();
        ((CompoundButton) history.findViewById(R.id.switch_history_all_day)).setChecked(false);
        pickDate(history, R.id.tv_history_start_date, 2024, 3, 10);
        pickTime(history, R.id.tv_history_start_time, 9, 0);
        pickDate(history, R.id.tv_history_end_date, 2024, 3, 11);
        pickTime(history, R.id.tv_history_end_time, 11, 0);
        history.findViewById(R.id.btn_history_show).performClick(); // 26 hours
        // The toast uses a custom view, so its text is read from textToShow.
        assertEquals("Maximum time span is 24 hours", text(ShadowToast.getLatestToast().getView(), R.id.textToShow));
        assertNull(shadowOf(history).getNextStartedActivity());

        // The range is now 09:00 to 11:00 on the 10th, which covers every report from 10:00 to
        // 10:30.
        pickDate(history, R.id.tv_history_end_date, 2024, 3, 10);
        history.findViewById(R.id.btn_history_show).performClick();
        ActivityController<HistoryMapActivity> mapScreen = open(history);
        HistoryMapActivity map = mapScreen.get();
        GoogleMap google = map(map);
        // Three markers: start, end, and at index 2 the moving position.
        waitUntil(() -> google.getMarkers().size() == 3);
        // One point per report, the two stopped ones at 46.02 included.
        assertEquals(7, google.getPolylines().get(0).getPoints().size());
        assertEquals(new LatLng(46.00, 14.50), google.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(46.05, 14.50), google.getMarkers().get(1).getPosition());
        Marker position = google.getMarkers().get(2);

        SeekBar seek = (SeekBar) map.findViewById(R.id.sb_history_seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // Progress counts events, so 4 selects LATITUDES[4], which is 46.03.
        drag.onProgressChanged(seek, 4, true);
        drag.onStopTrackingTouch(seek);
        assertEquals(new LatLng(46.03, 14.50), position.getPosition());
        ImageView control = (ImageView) map.findViewById(R.id.iv_history_control);
        control.performClick(); // play from there
        // Playing advances one event, to index 5 at 46.04.
        waitUntil(() -> position.getPosition().equals(new LatLng(46.04, 14.50)));
        control.performClick(); // pause
        assertEquals(R.drawable.play, shadowOf(control.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idle();
        LatLng paused = position.getPosition();
        // Waits 800 ms to prove the marker does not move while paused.
        long end = System.currentTimeMillis() + 800;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(paused, position.getPosition());
        control.performClick(); // play to the end
        waitUntil(() -> position.getPosition().equals(new LatLng(46.05, 14.50)));
        // At the end the icon returns to play, so the next click restarts from index 0.
        waitUntil(() -> shadowOf(control.getDrawable()).getCreatedFromResId() == R.drawable.play);
        control.performClick(); // replay from the start
        waitUntil(() -> position.getPosition().equals(new LatLng(46.00, 14.50)));
        control.performClick(); // pause

        shadowOf(map).clickMenuItem(R.id.history_map_details_action);
        View overview = map.findViewById(R.id.history_overview);
        assertEquals(View.VISIBLE, overview.getVisibility());
        assertEquals("1", text(overview, R.id.tv_history_stops));
        // 46.00 to 46.05 is 0.05 degrees of latitude, about 5.6 km, shown as "6 km".
        assertEquals("6 km", text(overview, R.id.tv_history_mileage));
        assertEquals("6 minutes", text(overview, R.id.tv_history_driving_time).trim());
        assertEquals("12 minutes", text(overview, R.id.tv_history_stop_time).trim());
        assertEquals("12 minutes", text(overview, R.id.tv_history_disconnected_time).trim());

        // all day on the 11th: nothing was reported
        ((CompoundButton) history.findViewById(R.id.switch_history_all_day)).setChecked(true);
        pickDate(history, R.id.tv_history_start_date, 2024, 3, 11);
        history.findViewById(R.id.btn_history_show).performClick();
        ActivityController<HistoryMapActivity> emptyScreen = open(history);
        HistoryMapActivity empty = emptyScreen.get();
        waitUntil(() -> empty.findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no details without events", ((Toolbar) empty.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.history_map_details_action).isEnabled());
        empty.findViewById(R.id.btn_retry).performClick();
        // Retry closes the empty map and returns to the form.
        assertTrue(empty.isFinishing());
        close(emptyScreen, mapScreen, form);
    }

    private static void pickDate(HistoryActivity history, int field, int year, int month, int day) {
        history.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so March is passed as 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's set listener before the next step reads the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(HistoryActivity history, int field, int hour, int minute) {
        history.findViewById(field).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<HistoryMapActivity> open(HistoryActivity from) {
        // Takes the intent the form started, checks it names HistoryMapActivity, and builds that
        // activity from it so its extras carry the range.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HistoryMapActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HistoryMapActivity.class, next).setup();
    }

    private static GoogleMap map(HistoryMapActivity activity) {
        GoogleMap[] map = {null};
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.historyMap)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }
}
