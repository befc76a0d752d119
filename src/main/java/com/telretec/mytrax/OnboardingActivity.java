/*
 * Runs the device-registration wizard as a pager that only code can turn, whose pages read and
 * write the static device, vehicle and page index. onCreate resets those statics so each visit
 * starts empty at the welcome page. A scan from the barcode scanner is parsed into an IMEI and an
 * optional serial, posted as a CheckImeiEvent and then checked with the server. Only a device the
 * server confirms gets its IMEI and serial stored and moves the pager to the OBD locate page.
 */
package com.telretec.mytrax;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telretec.mytrax.Adapter.OnboardingPagerAdapter;
import com.telretec.mytrax.CustomViews.NonSwipeableViewPager;
import com.telretec.mytrax.Event.CheckImeiEvent;
import com.telretec.mytrax.Model.Device;
import com.telretec.mytrax.Model.Vehicle;
import com.telretec.mytrax.Response.DeviceExistsResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hosts the onboarding pages. The pages write the device and vehicle being registered into the
 * static fields below, which are never null while onboarding runs.
 */
public class OnboardingActivity extends BaseActivity {

    public static Device device = new Device();
    public static Vehicle vehicle = new Vehicle();
    /**
     * Mirrors the pager's page by hand, so every setCurrentItem call must update it too, as
     * checkImei does.
     */
    public static int currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_WELCOME;

    private NonSwipeableViewPager vpViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        setActivity(this);

        // The statics outlive the activity, so without this reset a second onboarding would start
        // with the previous IMEI and vehicle.
        device = new Device();
        vehicle = new Vehicle();
        currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_WELCOME;

        vpViewPager = (NonSwipeableViewPager) findViewById(R.id.vp_onboarding);
        vpViewPager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager()));

        Model.INSTANCE.loadManufacturersAndModels();
    }

    /**
     * Asks the server whether the device exists; if it does, its IMEI and serial are kept and the
     * OBD locate page follows.
     */
    public void checkImei(final String imei, final String serial) {
        // Both callbacks dismiss this dialog, so a success and a failure each clear it.
        showProgressDialog(getString(R.string.onb_validating_imei));
        APIManager.INSTANCE.getVehicleService().checkImei(imei, new Callback<DeviceExistsResponse>() {
            @Override
            public void success(DeviceExistsResponse deviceExistsResponse, Response response) {
                dismissProgressDialog();
                // A device the server does not know and a failed request show the same toast, and
                // neither changes device.
                if (deviceExistsResponse.doesDeviceExists()) {
                    device.setImei(imei);
                    device.setSerialNumber(serial);
                    vpViewPager.setCurrentItem(OnboardingPagerAdapter.FRAGMENT_OBD_LOCATE);
                    currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_OBD_LOCATE;
                } else {
                    showTopToast(getString(R.string.onb_validation_imei_problem));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissProgressDialog();
                showTopToast(getString(R.string.onb_validation_imei_problem));
            }
        });
    }

    /**
     * Reads a scan as VehicleActivity does: an "IMEI|SERIAL" QR code or a 15-character CODE_128.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for a request code that is not the scanner's, and
        // getContents is null when the scan was cancelled, so both cases end in the decoding
        // toast.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult == null || scanResult.getContents() == null) {
            showTopToast(getString(R.string.onb_qr_decoding_problem));
            return;
        }
        String imei;
        // Stays empty for a CODE_128 scan, which carries only the IMEI, so checkImei still gets a
        // non-null serial.
        String serial = "";
        if (scanResult.getFormatName().equals("QR_CODE")) {
            // The pipe is escaped because split takes a regex. "123|456" gives two parts, while
            // "123|" drops its empty tail and gives one part, and "1|2|3" gives three, so both are
            // rejected.
            String content[] = scanResult.getContents().split("\\|");
            if (content.length != 2) {
                showTopToast(getString(R.string.onb_qr_decoding_problem));
                return;
            }
            imei = content[0];
            serial = content[1];
        } else if (scanResult.getFormatName().equals("CODE_128")) {
            imei = scanResult.getContents();
            // Only the length is checked, not whether all 15 characters are digits.
            if (imei.length() != 15) {
                showTopToast(getString(R.string.onb_qr_decoding_problem));
                return;
            }
        } else {
            showTopToast(getString(R.string.onb_qr_unsupported_format));
            return;
        }
        // The event is posted before the server answers, so listeners hear of every well-formed
        // scan, even one the server then rejects.
        EventBus.getDefault().post(new CheckImeiEvent(imei, serial));
        checkImei(imei, serial);
    }
}
