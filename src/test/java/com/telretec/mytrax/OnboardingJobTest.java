/*
 * Runs the onboarding pager against the local back end from login to the dashboard, with the scan,
 * manual IMEI, help and troubleshooting branches. Each test creates a user whose device has
 * reported but who has no vehicle. The tests step through pages by position with helpers that wait
 * for that page's fragment view before they click or type. Scanner answers come in through scanned
 * as activity results, and page fragments are found by the tag the view pager gives them. Steps
 * checked with the server finish later, so the tests wait on the pager's current page or the next
 * started activity.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.telretec.mytrax.Adapter.OnboardingPagerAdapter;
import com.telretec.mytrax.CustomViews.NonSwipeableViewPager;
import com.telretec.mytrax.Service.Model;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Job 6: onboarding from the welcome page to the dashboard, and the troubleshooting screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobTest extends JobTestSupport {

    @Test
    public void newUserTypesImeiAndRegistersVehicle() throws Exception {
        // The user has a reporting device and no vehicle, the case in which login is expected to
        // open onboarding.
        newUserWithReportingDevice("SN-7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Login chooses its next screen only after a server answer, so the test waits for a
        // started activity before it checks which one.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        OnboardingActivity onb = startedActivity(login, OnboardingActivity.class);
        // Makes and models must be loaded before the make field can suggest anything.
        waitUntil(() -> Model.INSTANCE.getManufacturers().size() > 0);

        next(onb, 0);
        click(onb, 1, R.id.onboarding_enter_manually);
        type(onb, 2, R.id.et_obd_imei, imei);
        // Next on the IMEI page checks the device with the server, and the pager reaches the
        // locate page only after that answer.
        next(onb, 2);
        waitUntil(() -> pager(onb).getCurrentItem() == OnboardingPagerAdapter.FRAGMENT_OBD_LOCATE);

        click(onb, 3, R.id.onboarding_need_more_help);
        WebViewActivity help = startedActivity(onb, WebViewActivity.class);
        assertEquals(string(R.string.obd_locator_title), help.getSupportActionBar().getTitle());
        // Only the scheme of the loaded help address is checked.
        assertTrue(((ShadowWebView) shadowOf(help.findViewById(R.id.web_view))).getLastLoadedUrl().startsWith("http"));
        next(onb, 3);
        next(onb, 4);

        AutoCompleteTextView make = (AutoCompleteTextView) page(onb, 5).findViewById(R.id.et_vehicle_make);
        // A mixed-case piece from inside the name still matches, so the filter ignores case and
        // where the text falls in the name.
        assertEquals(List.of("Toyota"), suggestions(make, "yOT"));
        make.requestFocus();
        make.setText("Toyota");
        AutoCompleteTextView model = (AutoCompleteTextView) page(onb, 5).findViewById(R.id.et_vehicle_model);
        // The model suggestions are read after the make is set and the model field is focused.
        model.requestFocus();
        assertEquals(List.of("Corolla"), suggestions(model, "cor"));
        model.setText("Corolla");
        next(onb, 5);
        type(onb, 6, R.id.et_odometer_startup, "45000");
        next(onb, 6);
        type(onb, 7, R.id.et_vehicle_name, "Family car");
        next(onb, 7);
        // The vehicle is registered at the last step, so the test waits for the success page.
        waitUntil(() -> pager(onb).getCurrentItem() == OnboardingPagerAdapter.FRAGMENT_SUCCESS);

        // Page 9 is the success page reached above.
        click(onb, 9, R.id.onboarding_btn_finish);
        startedActivity(onb, DashboardActivity.class);
        assertTrue(onb.isFinishing());
        JsonObject profile = call("GET", "/users.json");
        JsonObject vehicle = profile.getAsJsonObject("vehicle");
        assertEquals("Toyota/Corolla/Family car/45000", vehicle.get("manufacturer").getAsString() + "/"
                + vehicle.get("model").getAsString() + "/" + vehicle.get("title").getAsString() + "/"
                + vehicle.get("odometer_startup").getAsInt());
        assertEquals(imei, profile.getAsJsonObject("device").get("imei").getAsString());
        // The serial comes from the device's own report, since none was typed.
        assertEquals("SN-7", profile.getAsJsonObject("device").get("serial_number").getAsString());
    }

    @Test
    public void scannedQrCodeChecksDeviceAndKeepsSerial() throws Exception {
        // SN-OLD is the serial the device reports; the scanned code carries another one.
        newUserWithReportingDevice("SN-OLD");
        ActivityController<OnboardingActivity> screen = Robolectric.buildActivity(OnboardingActivity.class).setup();
        OnboardingActivity onb = screen.get();
        next(onb, 0);
        click(onb, 1, R.id.onboarding_btn_scan);
        // A QR code holds the IMEI and the serial separated by a bar.
        scanned(onb, Activity.RESULT_OK, imei + "|SN-9", "QR_CODE");
        waitUntil(() -> pager(onb).getCurrentItem() == OnboardingPagerAdapter.FRAGMENT_OBD_LOCATE);
        assertEquals(imei, OnboardingActivity.device.getImei());
        // The scanned serial replaces the reported SN-OLD.
        assertEquals("SN-9", OnboardingActivity.device.getSerialNumber());
        // The manual IMEI page receives the scanned number as well.
        assertEquals(imei, ((EditText) fragment(onb, 2).getView().findViewById(R.id.et_obd_imei)).getText().toString());
        // The fragment is fetched while the activity is alive and checked against the default
        // EventBus once the activity is closed.
        Fragment manual = fragment(onb, 2);
        close(screen);
        assertFalse("a closed onboarding takes no more IMEI events", EventBus.getDefault().isRegistered(manual));
    }

    @Test
    public void deviceWithoutEventsOpensTroubleshootingWhoseRetryRegisters() throws Exception {
        newUserWithReportingDevice("SN-1");
        // No report has used this fresh IMEI, so the server holds no events for it.
        String silent = uniqueImei();
        OnboardingActivity onb = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // Setting the static onboarding state directly skips the scan and vehicle pages before the
        // pager jumps to the car-name page.
        OnboardingActivity.device.setImei(silent);
        OnboardingActivity.vehicle.setManufacturer("Kia");
        OnboardingActivity.vehicle.setModel("Rio");
        OnboardingActivity.vehicle.setOdometerStartup(100);
        pager(onb).setCurrentItem(OnboardingPagerAdapter.FRAGMENT_EDIT_CAR_NAME);
        type(onb, 7, R.id.et_vehicle_name, "Quiet car");
        // With no events for the device, the last step opens troubleshooting instead of the
        // dashboard.
        next(onb, 7);
        waitUntil(() -> shadowOf(onb).peekNextStartedActivity() != null);
        OnboardingTroubleshootingActivity help = startedActivity(onb, OnboardingTroubleshootingActivity.class);

        // The first report gives the device an event, so the retry can succeed.
        report(silent, "latitude", "46.05", "longitude", "14.50");
        help.findViewById(R.id.btn_retry).performClick();
        waitUntil(() -> shadowOf(help).peekNextStartedActivity() != null);
        startedActivity(help, DashboardActivity.class);
        // Troubleshooting finishes itself once it opens the dashboard.
        assertTrue(help.isFinishing());
        JsonObject profile = call("GET", "/users.json");
        assertEquals("Quiet car", profile.getAsJsonObject("vehicle").get("title").getAsString());
        assertEquals(silent, profile.getAsJsonObject("device").get("imei").getAsString());
    }

    @Test
    public void imeiLengthIsMarkedOnTheField() throws Exception {
        newUserWithReportingDevice("SN-2");
        OnboardingActivity onb = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // The test jumps straight to the manual page, since no earlier page is needed to check
        // length.
        pager(onb).setCurrentItem(OnboardingPagerAdapter.FRAGMENT_OBD_MANUAL);
        EditText field = (EditText) page(onb, 2).findViewById(R.id.et_obd_imei);
        // 12 and 18 digits are refused for length, and the error is shown on the field.
        for (String typed : new String[] {"123456789012", "123456789012345678"}) {
            type(onb, 2, R.id.et_obd_imei, typed);
            next(onb, 2);
            assertEquals(string(R.string.onboarding_IMEI_length), String.valueOf(field.getError()));
        }
        // Length errors stay on the field and raise no toast.
        assertNull(ShadowToast.getLatestToast());
        // 13 and 17 digits pass the length check and go to the server, which never received these
        // numbers, so the problem toast appears.
        for (String typed : new String[] {"1234567890123", "12345678901234567"}) {
            // The toasts are reset each round, so lastToast sees only this attempt's.
            ShadowToast.reset();
            type(onb, 2, R.id.et_obd_imei, typed);
            next(onb, 2);
            assertNull(field.getError());
            waitUntil(() -> string(R.string.onb_validation_imei_problem).equals(lastToast()));
        }
        // No attempt moves the pager on.
        assertEquals(OnboardingPagerAdapter.FRAGMENT_OBD_MANUAL, pager(onb).getCurrentItem());
    }

    @Test
    public void scanResultsOtherThanTwoPartQrOr15CharacterCode128AreRefused() throws Exception {
        newUserWithReportingDevice("SN-3");
        OnboardingActivity onb = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        next(onb, 0);
        String problem = string(R.string.onb_qr_decoding_problem);
        // Refused: a QR code with one part, one with three, a CODE_128 one character short of the
        // 15-digit IMEI, an EAN_13 code with its own message, and a cancelled scan with no
        // contents.
        String[][] refused = {{"just-one-part", "QR_CODE", problem}, {imei + "|SN|X", "QR_CODE", problem},
                {imei.substring(1), "CODE_128", problem}, {imei, "EAN_13", string(R.string.onb_qr_unsupported_format)},
                {null, null, problem}};
        for (String[] scan : refused) {
            ShadowToast.reset();
            click(onb, 1, R.id.onboarding_btn_scan);
            // A null content marks the cancelled case, sent as RESULT_CANCELED.
            scanned(onb, scan[0] == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, scan[0], scan[1]);
            assertEquals(scan[2], lastToast());
        }
        // None of these scans leaves the scan page.
        assertEquals(OnboardingPagerAdapter.FRAGMENT_OBD_SCAN, pager(onb).getCurrentItem());

        click(onb, 1, R.id.onboarding_btn_scan);
        // A 15-character CODE_128 is accepted. It carries only the IMEI, so the device serial
        // stays empty.
        scanned(onb, Activity.RESULT_OK, imei, "CODE_128");
        waitUntil(() -> pager(onb).getCurrentItem() == OnboardingPagerAdapter.FRAGMENT_OBD_LOCATE);
        assertEquals("", OnboardingActivity.device.getSerialNumber());
    }

    /**
     * Stops before any vehicle is registered: the device has reported once with the given serial,
     * so onboarding can find it on the server.
     */
    private void newUserWithReportingDevice(String serial) throws Exception {
        signUp();
        call("PUT", "/users.json", "user[fullname]", "Nina New", "user[phone]", "555000", "user[email]", email);
        imei = uniqueImei();
        report(imei, "serial", serial, "latitude", "46.05", "longitude", "14.50", "speed", "5");
    }

    /** Answers the scan that the activity started as zxing's CaptureActivity does. */
    static void scanned(Activity activity, int resultCode, String contents, String format) {
        // Each call answers the one scan request still pending; with none pending, intent is read
        // from null and the call throws.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The scanned text goes in SCAN_RESULT and the barcode format in SCAN_RESULT_FORMAT.
        Intent result = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format);
        shadowOf(activity).receiveResult(asked, resultCode, result);
    }

    static NonSwipeableViewPager pager(OnboardingActivity onb) {
        return (NonSwipeableViewPager) onb.findViewById(R.id.vp_onboarding);
    }

    /** The view of the given page once the pager shows it. */
    static View page(OnboardingActivity onb, int position) {
        // The page change, the fragment and its view can each trail a click by several looper
        // turns, so all three are awaited.
        waitUntil(() -> pager(onb).getCurrentItem() == position && fragment(onb, position) != null
                && fragment(onb, position).getView() != null);
        return fragment(onb, position).getView();
    }

    static Fragment fragment(OnboardingActivity onb, int position) {
        // A FragmentPagerAdapter tags each page fragment with android:switcher:, the pager id and
        // the position, so the tag is rebuilt here to find a page.
        return onb.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_onboarding + ":" + position);
    }

    static void click(OnboardingActivity onb, int position, int id) {
        page(onb, position).findViewById(id).performClick();
    }

    /**
     * Every page's next button has the same id, so only the position changes.
     */
    static void next(OnboardingActivity onb, int position) {
        click(onb, position, R.id.onboarding_btn_next);
    }

    static void type(OnboardingActivity onb, int position, int id, String text) {
        ((EditText) page(onb, position).findViewById(id)).setText(text);
    }

    /** The suggestions the field's adapter offers for the typed text. */
    static List<String> suggestions(AutoCompleteTextView field, String typed) {
        ListAdapter adapter = field.getAdapter();
        // Filtering finishes through the listener, so the wait idles the main looper until it has
        // reported.
        boolean[] done = {false};
        ((Filterable) adapter).getFilter().filter(typed, count -> done[0] = true);
        waitUntil(() -> done[0]);
        List<String> items = new ArrayList<>();
        // Read after filtering, the adapter holds only the suggestions for the typed text.
        for (int i = 0; i < adapter.getCount(); i++) items.add((String) adapter.getItem(i));
        return items;
    }
}
