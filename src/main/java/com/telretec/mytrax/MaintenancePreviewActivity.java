/*
 * Decodes the item from the JSON extra with Model's Gson and fills in its title and last change.
 * It then shows either the overdue text or the time and mileage until the next change, and wires
 * two actions. Edit passes the same JSON string unchanged to MaintenanceUpdateActivity and closes
 * this screen. Changed now asks the server to record a change for the item under the IMEI in
 * Model.INSTANCE and closes the screen on success.
 */
package com.telretec.mytrax;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telretec.mytrax.Model.Maintenance;
import com.telretec.mytrax.Response.MaintenanceResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one maintenance item that has data (extra "maintenanceJson"): its last change and either
 * its next change or that it is overdue. It can be marked as changed now, or edited.
 */
public class MaintenancePreviewActivity extends BaseActivity {

    private Maintenance maintenance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_preview);
        setActivity(this);

        // The raw string is kept so the edit button can pass it on as it came, without encoding
        // the object again.
        final String maintenanceJson = getIntent().getStringExtra("maintenanceJson");
        maintenance = Model.INSTANCE.getGson().fromJson(maintenanceJson, Maintenance.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

        circleProgressBar = (ProgressBar) findViewById(R.id.circle_progress_bar);
        // The spinner starts hidden and is shown only while the changed-now request runs.
        hideCircleIndicator();

        ((TextView) findViewById(R.id.maintenance_title)).setText(maintenance.getLocalizedTitle(this));
        // The stored date must be non-null to parse. It is moved into the device's time zone
        // before formatting, so a timestamp late in a UTC day can print as the next local day.
        String lastChangeDate = DateTimeFormat.forPattern("dd-MM-yyyy")
                .print(DateTime.parse(maintenance.getLastChangeDate()).withZone(DateTimeZone.getDefault()));
        ((TextView) findViewById(R.id.tv_last_change)).setText(
                getString(R.string.maintenance_preview_last_change, lastChangeDate, maintenance.getLastChangeOdometer()));

        View nextChange = findViewById(R.id.maintenance_has_data);
        TextView tvOverdue = (TextView) findViewById(R.id.tv_overdue);
        // Overdue hides the next-change block. The text shows the mileage overdue when mileage is
        // the cause, and otherwise a fixed overdue-by-date message.
        if (maintenance.isOverdue()) {
            nextChange.setVisibility(View.GONE);
            tvOverdue.setVisibility(View.VISIBLE);
            tvOverdue.setText(maintenance.isOverdueMileage()
                    ? maintenance.getMileageOverdue(this) : getString(R.string.maintenance_preview_overdue_date));
        } else {
            tvOverdue.setVisibility(View.GONE);
            nextChange.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_next_change_date)).setText(maintenance.getUntilNextChangeDate(this));
            ((TextView) findViewById(R.id.tv_next_change_mileage)).setText(maintenance.getUntilNextChangeMileage(this));
        }

        ((Button) findViewById(R.id.btn_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent maintenanceUpdateActivity = new Intent(activity, MaintenanceUpdateActivity.class);
                maintenanceUpdateActivity.putExtra("maintenanceJson", maintenanceJson);
                myStartActivity(maintenanceUpdateActivity);
                // Back from the form lands on the reloaded list, not on this stale copy.
                finish();
            }
        });

        ((Button) findViewById(R.id.btn_changed_now)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changedNow();
            }
        });
    }

    private void changedNow() {
        showCircleIndicator();
        // Records a change for this item's id under the current IMEI; the response body is not
        // used.
        APIManager.INSTANCE.getVehicleService().changeMaintenance(Model.INSTANCE.getImei(), maintenance.getId(), new Callback<MaintenanceResponse>() {
            @Override
            public void success(MaintenanceResponse maintenanceResponse, Response response) {
                hideCircleIndicator();
                showTopToast(getString(R.string.other_act_changes_saved));
                // On success the screen closes instead of redrawing, because the item decoded from
                // the extra no longer matches the server.
                supportFinishAfterTransition();
            }

            @Override
            public void failure(RetrofitError error) {
                showTopToast(error.getLocalizedMessage());
                // On failure the screen stays open with the same data, so the user can tap again.
                hideCircleIndicator();
            }
        });
    }
}
