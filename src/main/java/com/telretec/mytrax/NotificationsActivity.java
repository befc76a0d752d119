package com.telretec.mytrax;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Adapter.NotificationsAdapter;
import com.telretec.mytrax.Event.DummyNotificationEvent;
import com.telretec.mytrax.Response.NotificationsResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the notifications for the current IMEI and reloads them on every resume. Up and back
 * navigation depend on whether the screen was opened from the dashboard.
 */
public class NotificationsActivity extends BaseActivity {

    /* Views */
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.notificationsListView)
    RecyclerView listView;
    @InjectView(R.id.tvEmptyList)
    TextView tvEmptyList;
    @InjectView(R.id.preLoader) RelativeLayout preLoader;

    NotificationsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setActivity(this);
        ButterKnife.inject(this);

        // Opening this screen resets the notification counter to zero.
        Model.INSTANCE.setNotificationsCounter(0);

        /* Set toolbar */
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.menu);
            setSupportActionBar(toolbar);

            /* Toolbar button action */
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Return back to last activity in stack */
                    boolean fromDashboard = getIntent().getBooleanExtra("from_dashboard", false);
                    // When "from_dashboard" is true, the dashboard is underneath and finishing
                    // returns to it. Otherwise a new DashboardActivity is started and this one
                    // finishes.
                    if(fromDashboard) {
                        supportFinishAfterTransition();
                    }else{
                    /* Not opened from dashboard - open DashboardActivity instead */
                        Intent dashboardActivity = new Intent(activity, DashboardActivity.class);
                        startActivity(dashboardActivity);
                        finish();
                    }
                }
            });
        }

        /* Set up recycler list view */
        listView.setHasFixedSize(true);
        // A RecyclerView lays out no items until a layout manager is set.
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemAnimator(new DefaultItemAnimator());

        /* Reload user data if not coming from dashboard */
        boolean fromDashboard = getIntent().getBooleanExtra("from_dashboard", false);
        // Without the dashboard extra, user data is refreshed here. onBackPressed refreshes it
        // again before opening the dashboard.
        if(!fromDashboard) Model.INSTANCE.reloadUserData();

    } /* End of onCreate method */

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the foreground.
        loadNotifications();
    }

    public void loadNotifications() {
        showPreloader(preLoader);
        APIManager.INSTANCE.getUserService().getNotifications(Model.INSTANCE.getImei(), new Callback<NotificationsResponse>() {
            @Override
            public void success(NotificationsResponse notificationsResponse, Response response) {

                    // An empty list shows the empty text instead of the list. The preloader is
                    // hidden on every path, including failure.
                    if (notificationsResponse.getNotifications().size() > 0) {

                        /* Set and show list data */
                        adapter = new NotificationsAdapter(activity, notificationsResponse.getNotifications(), true);
                        listView.setAdapter(adapter);
                        hidePreloader(preLoader);
                        tvEmptyList.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                    } else {
                        /* Show empty text */
                        tvEmptyList.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        hidePreloader(preLoader);
                    }

            }
            @Override
            public void failure(RetrofitError error) {
                showTopToast(error.getLocalizedMessage());
                hidePreloader(preLoader);
            }
        });
    } /* End of loadNotifications method */

    /* Handler for DummyNotificationEvent */
    public void onEventMainThread (DummyNotificationEvent event){
        /* This is just dummy event - nothing is happening here */
    }

    /* Home button on toolbar */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Consumes the home item so the superclass does not handle it too. The navigation
                // listener set in onCreate does the actual navigation.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    } /* End of onOptionsItemSelected method */

    @Override
    public void onBackPressed() {
        /* Return to Dashboard or proper previous activity when back button is pressed according to
           activity from which user got here */
        boolean fromDashboard = getIntent().getBooleanExtra("from_dashboard", false);
        // Same rule as the toolbar button, but this path also reloads user data before opening the
        // dashboard.
        if(fromDashboard){
            super.onBackPressed();
        }else {
            /* Not opened from dashboard - open DashboardActivity instead */
            Model.INSTANCE.reloadUserData();
            Intent dashboardActivity = new Intent(activity, DashboardActivity.class);
            startActivity(dashboardActivity);
            finish();
        }
    } /* End of onBackPressed method */

} /* End of NotificationsActivity class */
