/*
 * Tests the vehicle settings screen: saving title, make, model and odometer, and replacing the
 * tracking device with a typed IMEI or a scanned code. Every replacement starts with
 * chooseReplaceOption, which presses the replace button and picks an item in the dialog it opens.
 * Scan results are fed back with the scanned and suggestions helpers imported from
 * OnboardingJobTest. After each save, server data from call() is compared with Model.INSTANCE, and
 * refused scans are checked through the last toast.
 */
package com.telretec.mytrax;

import static com.telretec.mytrax.OnboardingJobTest.scanned;
import static com.telretec.mytrax.OnboardingJobTest.suggestions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telretec.mytrax.Service.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 15: vehicle settings saved, and the device replaced by a typed or scanned IMEI. */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobTest extends JobTestSupport {

    @Test
    public void vehicleSettingsAreSavedAndDeviceReplacedByTypedImei() throws Exception {
        signUpWithVehicle();
        VehicleActivity screen = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        // The autocomplete fields need the manufacturer list, so the test waits until it has
        // loaded.
        waitUntil(() -> Model.INSTANCE.getManufacturers().size() > 0);
        EditText title = (EditText) screen.findViewById(R.id.et_vehicle_title);
        AutoCompleteTextView make = (AutoCompleteTextView) screen.findViewById(R.id.et_vehicle_make);
        AutoCompleteTextView model = (AutoCompleteTextView) screen.findViewById(R.id.et_vehicle_model);
        // The four prefilled values are joined with "/" so that one assertion covers them all.
        assertEquals("Family car/Skoda/Octavia/" + imei, title.getText() + "/" + make.getText() + "/"
                + model.getText() + "/" + text(screen, R.id.tv_imei));

        title.setText("Work car");
        // Moving focus from a newly typed make to the model clears the model, and the model
        // suggestions for "I" come only from that make.
        make.requestFocus();
        make.setText("kia");
        model.requestFocus();
        assertEquals("", model.getText().toString());
        assertEquals(List.of("Rio"), suggestions(model, "I"));
        model.setText("Rio");
        EditText odometer = (EditText) screen.findViewById(R.id.tv_odometer_value);
        // An empty odometer blocks saving with a field error, so nothing reaches the server.
        odometer.setText("");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(string(R.string.onboarding_enter_odometer_value), String.valueOf(odometer.getError()));
        odometer.setText("1200");
        screen.findViewById(R.id.btn_save).performClick();
        // The success toast marks the save as finished before the server is read.
        waitUntil(() -> string(R.string.other_act_updated_successfully).equals(lastToast()));
        JsonObject vehicle = call("GET", "/users.json").getAsJsonObject("vehicle");
        assertEquals("Work car/kia/Rio/1200", vehicle.get("title").getAsString() + "/" + vehicle.get("manufacturer").getAsString()
                + "/" + vehicle.get("model").getAsString() + "/" + vehicle.get("odometer_startup").getAsInt());
        assertEquals("Work car", Model.INSTANCE.getVehicle().getTitle());

        String newImei = uniqueImei();
        // The new IMEI reports with a serial first, so the server already knows the device being
        // switched to.
        report(newImei, "serial", "SN-NEW", "latitude", "46.06", "longitude", "14.51");
        chooseReplaceOption(screen, 1);
        // Option 1 makes the IMEI field editable for typing.
        assertTrue(screen.findViewById(R.id.tv_imei).isEnabled());
        ((EditText) screen.findViewById(R.id.tv_imei)).setText(newImei);
        screen.findViewById(R.id.btn_replace_device).performClick();
        waitUntil(() -> string(R.string.updated_imei).equals(lastToast()));
        assertEquals(newImei, call("GET", "/users.json").getAsJsonObject("device").get("imei").getAsString());
        assertEquals(newImei, Model.INSTANCE.getImei());
    }

    @Test
    public void deviceReplacedByScannedQrCode() throws Exception {
        signUpWithVehicle();
        String scannedImei = uniqueImei();
        report(scannedImei, "latitude", "46.06", "longitude", "14.51"); // the serial comes from the QR code
        VehicleActivity screen = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        chooseReplaceOption(screen, 0);
        // A QR code of the form "imei|serial" puts only the IMEI part into the field, and the
        // button then reads Save, so the next press saves instead of reopening the dialog.
        scanned(screen, Activity.RESULT_OK, scannedImei + "|SN-QR", "QR_CODE");
        assertEquals(scannedImei, text(screen, R.id.tv_imei));
        assertEquals(string(R.string.button_save), text(screen, R.id.btn_replace_device));

        screen.findViewById(R.id.btn_replace_device).performClick();
        waitUntil(() -> string(R.string.updated_imei).equals(lastToast()));
        JsonObject device = call("GET", "/users.json").getAsJsonObject("device");
        // The server stores both parts of the scanned code: the IMEI and the serial.
        assertEquals(scannedImei + "|SN-QR", device.get("imei").getAsString() + "|" + device.get("serial_number").getAsString());
        assertEquals(scannedImei, Model.INSTANCE.getDevice().getImei());
    }

    @Test
    public void refusedScansAndUnknownImeiLeaveTheDevice() throws Exception {
        signUpWithVehicle();
        VehicleActivity screen = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        String problem = string(R.string.onb_qr_decoding_problem);
        // Each row gives the scanned text, its format and the expected toast: a one-part QR code,
        // a QR code with an empty serial, a CODE_128 value one character short, an EAN_13 code,
        // and a cancelled scan (null).
        String[][] refused = {{"just-one-part", "QR_CODE", problem}, {imei + "|", "QR_CODE", problem},
                {imei.substring(1), "CODE_128", problem}, {imei, "EAN_13", string(R.string.onb_qr_unsupported_format)},
                {null, null, problem}};
        for (String[] scan : refused) {
            // Toasts are cleared on each pass, so lastToast belongs to this scan alone.
            ShadowToast.reset();
            chooseReplaceOption(screen, 0);
            scanned(screen, scan[0] == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, scan[0], scan[1]);
            assertEquals(scan[2], lastToast());
        }
        String unknown = uniqueImei();
        chooseReplaceOption(screen, 0);
        // A full-length CODE_128 IMEI is accepted into the field even though the server does not
        // know it; the refusal comes only when saving.
        scanned(screen, Activity.RESULT_OK, unknown, "CODE_128");
        assertEquals(unknown, text(screen, R.id.tv_imei));
        ShadowToast.reset();
        screen.findViewById(R.id.btn_replace_device).performClick();
        waitUntil(() -> lastToast() != null);
        // Some toast appears that is not the success message, and both the app and the server keep
        // the old IMEI.
        assertTrue(lastToast(), !string(R.string.updated_imei).equals(lastToast()));
        assertEquals(imei, Model.INSTANCE.getImei());
        assertEquals(imei, call("GET", "/users.json").getAsJsonObject("device").get("imei").getAsString());
    }

    /** Presses "replace device" and picks the option (0 scan, 1 type it in) in its dialog. */
    private static void chooseReplaceOption(VehicleActivity screen, int option) {
        screen.findViewById(R.id.btn_replace_device).performClick();
        // The latest alert dialog is the one the button press just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }
}
