/*
 * Edits the current user's alert settings: overspeeding with a speed limit, geofence, harsh
 * braking, acceleration, cornering and towing. setupForm fills the switches from the settings
 * stored on the current user in Model, and fetches them from the server when they are absent. It
 * also wires listeners that enable the limit field or open GeofenceActivity. The geofence center
 * and radius live in fields that onActivityResult updates. submitForm reads the form and sends
 * everything with the IMEI from Model; a successful response replaces the stored settings.
 */
package com.telretec.mytrax;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Model.NotificationSettings;
import com.telretec.mytrax.Response.NotificationSettingsResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationSettingsActivity extends BaseActivity {

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.switch_overspeeding) SwitchCompat swOverspeeding;
    @InjectView(R.id.et_overspeeding_max) EditText etOverspeedingMax;
    @InjectView(R.id.switch_geofence) SwitchCompat swGeofence;
    @InjectView(R.id.tv_geofence_adjust) TextView tvGeofenceAdjust;
    @InjectView(R.id.switch_harsh_break) SwitchCompat swHarshBreak;
    @InjectView(R.id.switch_acceleration) SwitchCompat swAcceleration;
    @InjectView(R.id.switch_cornering) SwitchCompat swCornering;
    @InjectView(R.id.switch_towing) SwitchCompat swTowing;
    @InjectView(R.id.btn_save) Button btnSave;

    private double geofenceLatitude = 0; /* Geofence center lat val */
    private double geofenceLongitude = 0; /* Geofence center long val */
    /**
     * If the geofence is never loaded or adjusted, the radius is sent as 1 and the center as 0, 0.
     */
    private int geofenceRadius = 1; /* Geofence radius size */
    /**
     * Counts fetch attempts for missing settings; setupForm stops requesting once this reaches 4.
     */
    private int tryouts = 1; /* Used when structure data is not retrieved */

    /* Data for service call */
    private boolean overspeeding;
    /**
     * These are filled from the form in submitForm just before the request and are read nowhere
     * else.
     */
    private int overspeedingMax;
    private boolean geofence;
    private boolean harshBreak;
    private boolean acceleration;
    private boolean cornering;
    private boolean towing;

    /**
     * Matches the GeofenceActivity result in onActivityResult.
     */
    private final int GEOFENCE_ADJUST_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setActivity(this);
        ButterKnife.inject(this);

        /* Set toolbar */
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.menu);
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                }
            });
        }

        setupForm();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

    }

    /* Fill form data and set validation */
    private void setupForm(){

        // There are three outcomes. If settings are missing and fewer than four tries have been
        // made, an async fetch starts, and its success calls setupForm again. If settings are
        // present, the form is filled. If settings are still missing after the tries, the screen
        // closes. Starting with tryouts at 1, fetches run at 1, 2 and 3. So a third response
        // without settings finds tryouts at 4 and leads to the final branch.
        NotificationSettings notificationSettings = Model.INSTANCE.getCurrentUser().getNotificationSettings();

        /* Request data again in case of null */
        if(notificationSettings == null && tryouts < 4) {
            APIManager.INSTANCE.getUserService().getNotificationSettings(new Callback<NotificationSettingsResponse>() {
                @Override
                public void success(NotificationSettingsResponse notificationSettingsResponse, Response response) {
                    // The settings are stored on the current user first, so the repeated setupForm
                    // call reads them from Model.
                    Model.INSTANCE.getCurrentUser().setNotificationSettings(notificationSettingsResponse.getNotifications());
                    setupForm();
                }

                @Override
                public void failure(RetrofitError error) {
                    showTopToast(getString(R.string.notif_some_problem));
                    // A failed fetch ends the screen at once without retrying; only successful
                    // responses that still lack settings use up further tries.
                    activity.finish();
                }
            });
            /* Number of tryouts */
            tryouts += 1;
        }

        /* Form fill and set up code */
        else if(notificationSettings != null){

            /* Overspeeding */
            if(notificationSettings.isOverspeeding()){
                swOverspeeding.setChecked(true);
                etOverspeedingMax.setText(""+notificationSettings.getOverspeedingMax());
            }else{
                swOverspeeding.setChecked(false);
                // When overspeeding is off, the field shows 0 and is disabled; submitForm still
                // parses and sends this 0.
                etOverspeedingMax.setText("0");
                etOverspeedingMax.setEnabled(false);
            }
            // Listeners are attached after the initial setChecked calls, so filling the form does
            // not trigger them. Turning the switch on enables the limit field and focuses it for
            // input.
            swOverspeeding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        etOverspeedingMax.setEnabled(true);
                        etOverspeedingMax.requestFocus();
                    }else {
                        etOverspeedingMax.setEnabled(false);
                    }
                }
            });

            /* Geofence */
            if(notificationSettings.isGeofence()){
                swGeofence.setChecked(true);
                tvGeofenceAdjust.setVisibility(View.VISIBLE);
                // The stored radius is rounded to the nearest whole number, so for example 150.6
                // becomes 151.
                geofenceRadius = Math.round(notificationSettings.getGeofenceRadius());
                geofenceLatitude = notificationSettings.getGeofenceLatitude();
                geofenceLongitude = notificationSettings.getGeofenceLongitude();
            }else{
                swGeofence.setChecked(false);
                tvGeofenceAdjust.setVisibility(View.GONE);
            }
            swGeofence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        tvGeofenceAdjust.setVisibility(View.VISIBLE);
                        // performClick runs the click listener set on tvGeofenceAdjust below, so
                        // switching the geofence on opens the adjust screen right away.
                        tvGeofenceAdjust.performClick();
                    }else
                        tvGeofenceAdjust.setVisibility(View.GONE);
                }
            });
            tvGeofenceAdjust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current center and radius are passed so GeofenceActivity starts from
                    // them; its result comes back in onActivityResult.
                    Intent geofenceAdjustActivity = new Intent(activity, GeofenceActivity.class);
                    geofenceAdjustActivity.putExtra("latitude", geofenceLatitude);
                    geofenceAdjustActivity.putExtra("longitude", geofenceLongitude);
                    geofenceAdjustActivity.putExtra("radius", geofenceRadius);
                    startActivityForResult(geofenceAdjustActivity, GEOFENCE_ADJUST_REQUEST_CODE);
                }
            });

            /* Harsh Braking */
            if(notificationSettings.isHarshBreak()){
                swHarshBreak.setChecked(true);
            }else{
                swHarshBreak.setChecked(false);
            }

            /* Acceleration */
            if(notificationSettings.isAcceleration()){
                swAcceleration.setChecked(true);
            }else{
                swAcceleration.setChecked(false);
            }

            /* Cornering */
            if(notificationSettings.isCornering()){
                swCornering.setChecked(true);
            }else{
                swCornering.setChecked(false);
            }

            /* Towing */
            if(notificationSettings.isTowing()){
                swTowing.setChecked(true);
            }else{
                swTowing.setChecked(false);
            }

        }else{
            // Reached only when settings are still null after tryouts has reached 4.
            showTopToast(getString(R.string.notif_some_problem));
            supportFinishAfterTransition();
        }

    }

    /* Submit form and notify user about result of request */
    private void submitForm(){
        overspeeding = swOverspeeding.isChecked();
        // An empty or non-numeric limit aborts submission with an error on the field and nothing
        // is sent; for example "80" parses to 80, while "" throws.
        try {
            overspeedingMax = Integer.parseInt(etOverspeedingMax.getText().toString());
        } catch (NumberFormatException e) {
            etOverspeedingMax.setError(getString(R.string.notif_overspeeding_max_invalid));
            etOverspeedingMax.requestFocus();
            return;
        }
        geofence = swGeofence.isChecked();
        harshBreak = swHarshBreak.isChecked();
        acceleration = swAcceleration.isChecked();
        cornering = swCornering.isChecked();
        towing = swTowing.isChecked();

        // The geofence center and radius are sent even when the switch is off, using the last
        // loaded or adjusted values.
        APIManager.INSTANCE.getUserService().updateNotifications(Model.INSTANCE.getImei(), overspeeding, overspeedingMax, geofence, geofenceLatitude, geofenceLongitude, geofenceRadius, harshBreak, acceleration, cornering, towing, new Callback<NotificationSettingsResponse>() {
            @Override
            public void success(NotificationSettingsResponse notificationSettingsResponse, Response response) {
                // Storing the server's settings means reopening this screen shows what was saved.
                Model.INSTANCE.getCurrentUser().setNotificationSettings(notificationSettingsResponse.getNotifications());
                showTopToast(getString(R.string.other_act_changes_saved));
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the form keeps the user's edits, while Model keeps the old settings.
                showTopToast(error.getLocalizedMessage());
            }
        });
    }

    /* Get visiting geofence activity results here */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for the geofence request updates the values, so a cancelled adjustment
        // keeps the previous center and radius. Missing extras fall back to 0, 0 and 1.
        if(requestCode == GEOFENCE_ADJUST_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                geofenceLatitude = data.getDoubleExtra("latitude", 0);
                geofenceLongitude = data.getDoubleExtra("longitude", 0);
                geofenceRadius = data.getIntExtra("radius", 1);
            }
        }
    }

}
