/*
 * Prefills four fields from the decoded item. On save it sends their trimmed text as strings to
 * updateMaintenance under the IMEI in Model.INSTANCE, and closes on success. The only check made
 * here is that no field is empty; the server receives the values as typed.
 */
package com.telretec.mytrax;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.telretec.mytrax.Model.Maintenance;
import com.telretec.mytrax.Response.MaintenanceResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Edits one maintenance item (extra "maintenanceJson"). The last change date is typed as
 * yyyy-MM-dd. All four fields are required.
 */
public class MaintenanceUpdateActivity extends BaseActivity {

    private Maintenance maintenance;
    private EditText etDate, etOdometer, etMileage, etMonths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_update);
        setActivity(this);

        // Decoded with Model.INSTANCE's Gson from the same JSON string that the preview screen
        // forwards.
        maintenance = Model.INSTANCE.getGson().fromJson(getIntent().getStringExtra("maintenanceJson"), Maintenance.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(maintenance.getLocalizedTitle(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

        circleProgressBar = (ProgressBar) findViewById(R.id.circle_progress_bar);
        hideCircleIndicator();

        etDate = (EditText) findViewById(R.id.et_last_change_date);
        etOdometer = (EditText) findViewById(R.id.et_last_change_odometer);
        etMileage = (EditText) findViewById(R.id.et_change_interval_mileage);
        etMonths = (EditText) findViewById(R.id.et_change_interval_months);

        // An item without data leaves its fields empty.
        if (maintenance.getLastChangeDate() != null) {
            // Prints yyyy-MM-dd in the offset parsed from the stored text, with no shift to the
            // device zone; save sends this same pattern back.
            etDate.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(DateTime.parse(maintenance.getLastChangeDate())));
            // An item without a last change date leaves the odometer empty as well.
            etOdometer.setText("" + maintenance.getLastChangeOdometer());
        }
        if (maintenance.getChangeIntervalMileage() != null) {
            // The mileage interval is already a string, so it is set directly; null leaves the
            // field empty.
            etMileage.setText(maintenance.getChangeIntervalMileage());
        }
        // A month count of zero or less leaves the field empty, so the user has to enter one
        // before saving.
        if (maintenance.getChangeIntervalMonths() > 0) {
            etMonths.setText("" + maintenance.getChangeIntervalMonths());
        }

        ((Button) findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Marks the first empty field and returns true if there was one.
     */
    private boolean markEmpty(EditText... fields) {
        for (EditText field : fields) {
            // Text that is only whitespace counts as empty. Only the first empty field in argument
            // order gets the error: with odometer and months both empty, only odometer is marked.
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.maintenance_update_required));
                field.requestFocus();
                return true;
            }
        }
        return false;
    }

    private void save() {
        // The argument order (date, odometer, mileage, months) decides which field is flagged
        // first.
        if (markEmpty(etDate, etOdometer, etMileage, etMonths)) return;

        showCircleIndicator();
        // The values go as trimmed text without parsing, so a non-numeric odometer or a date in
        // another pattern is left for the server to reject. That error is then shown by failure.
        APIManager.INSTANCE.getVehicleService().updateMaintenance(Model.INSTANCE.getImei(), maintenance.getId(),
                etDate.getText().toString().trim(), etOdometer.getText().toString().trim(),
                etMileage.getText().toString().trim(), etMonths.getText().toString().trim(),
                new Callback<MaintenanceResponse>() {
                    @Override
                    public void success(MaintenanceResponse maintenanceResponse, Response response) {
                        hideCircleIndicator();
                        showTopToast(getString(R.string.other_act_changes_saved));
                        supportFinishAfterTransition();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showTopToast(error.getLocalizedMessage());
                        hideCircleIndicator();
                    }
                });
    }
}
