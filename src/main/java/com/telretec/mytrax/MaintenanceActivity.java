/*
 * Loads the maintenance items for the IMEI held in Model.INSTANCE and shows them through a
 * MaintenancesAdapter, with this activity as its MaintenanceChangeListener. A change started from
 * a row first shows the spinner through onMaintenanceChangeTriggered. On success the whole list is
 * fetched again; on error the message is shown and the spinner hidden. Each load replaces the
 * adapter instead of updating rows in place.
 */
package com.telretec.mytrax;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.telretec.mytrax.Adapter.MaintenancesAdapter;
import com.telretec.mytrax.Interface.MaintenanceChangeListener;
import com.telretec.mytrax.Response.MaintenanceResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The vehicle's maintenance items, reloaded on every resume so that changes made in the preview
 * and update screens show on return.
 */
public class MaintenanceActivity extends BaseActivity implements MaintenanceChangeListener {

    RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        setActivity(this);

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
        listView = (RecyclerView) findViewById(R.id.maintenance_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate also covers the first display, because onResume
        // follows onCreate.
        loadMaintenances();
    }

    private void loadMaintenances() {
        showCircleIndicator();
        APIManager.INSTANCE.getVehicleService().getMaintenances(Model.INSTANCE.getImei(), new Callback<MaintenanceResponse>() {
            @Override
            public void success(MaintenanceResponse maintenanceResponse, Response response) {
                // A new adapter for each load discards the old rows; the spinner is hidden only
                // after the list is set.
                listView.setAdapter(new MaintenancesAdapter(activity, maintenanceResponse.getMaintenances(), MaintenanceActivity.this));
                hideCircleIndicator();
            }

            @Override
            public void failure(RetrofitError error) {
                showTopToast(error.getLocalizedMessage());
                hideCircleIndicator();
            }
        });
    }

    @Override
    public void onMaintenanceChangeTriggered() {
        // The spinner stays up until the reload after a success hides it, or until the error
        // callback does.
        showCircleIndicator();
    }

    @Override
    public void onMaintenanceChangeSuccess() {
        loadMaintenances();
    }

    @Override
    public void onMaintenanceChangeError(RetrofitError error) {
        showTopToast(error.getLocalizedMessage());
        hideCircleIndicator();
    }
}
