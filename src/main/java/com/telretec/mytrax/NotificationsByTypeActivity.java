/*
 * Reads the notification type and title from the intent, puts the title in the toolbar, and
 * fetches that type's notifications for the IMEI in Model.INSTANCE through the user service. The
 * list is shown through a NotificationsAdapter created with false as its third argument. A failure
 * shows the server error as a toast. The fetch runs once, in onCreate.
 */
package com.telretec.mytrax;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.telretec.mytrax.Adapter.NotificationsAdapter;
import com.telretec.mytrax.Response.NotificationsResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The notifications of one type (extras "notification_type" and "notification_title"); a row opens
 * its event on the map.
 */
public class NotificationsByTypeActivity extends BaseActivity {

    RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_by_type);
        setActivity(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("notification_title"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });

        circleProgressBar = (ProgressBar) findViewById(R.id.circle_progress_bar);
        listView = (RecyclerView) findViewById(R.id.notificationsListView);
        listView.setLayoutManager(new LinearLayoutManager(this));

        // A missing type extra falls back to 0, which is then sent to the server as the type.
        loadNotifications(getIntent().getIntExtra("notification_type", 0));
    }

    private void loadNotifications(int type) {
        // The spinner stays up until either callback hides it.
        showCircleIndicator();
        APIManager.INSTANCE.getUserService().getNotificationsByType(Model.INSTANCE.getImei(), type, new Callback<NotificationsResponse>() {
            @Override
            public void success(NotificationsResponse notificationsResponse, Response response) {
                // The adapter is created only when the response arrives, so the list shows nothing
                // before that.
                listView.setAdapter(new NotificationsAdapter(activity, notificationsResponse.getNotifications(), false));
                hideCircleIndicator();
            }

            @Override
            public void failure(RetrofitError error) {
                showTopToast(error.getLocalizedMessage());
                hideCircleIndicator();
            }
        });
    }
}
