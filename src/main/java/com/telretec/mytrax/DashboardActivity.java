/*
 * Shows the tracked vehicle's latest position and path on a map, with a slide-down panel of
 * buttons leading to other screens and a notification badge in the toolbar. onCreate binds the
 * views, requests the map asynchronously and registers the device for push messages. onResume
 * schedules LiveViewTask every five seconds, and each DeviceEventsEvent rebuilds the path and
 * marker from the shared liveViewEventsList. gMap stays null until onMapReady, so map drawing
 * waits for it. A location client, connected in onStart and disconnected in onStop, stores the
 * phone's last location in Model, and onMapReady uses it as the first camera position.
 */
package com.telretec.mytrax;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Event.DeviceEventsEvent;
import com.telretec.mytrax.Event.DummyNotificationEvent;
import com.telretec.mytrax.Model.DbEvent;
import com.telretec.mytrax.Response.PushRegisterResponse;
import com.telretec.mytrax.Service.APIException;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own map-ready and location-client callback, so it passes this to getMapAsync
 * and to the client builder.
 */
public class DashboardActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.menu_layout)
    LinearLayout menuLayout;

    @InjectView(R.id.btn_maintenance)
    Button btnMaintenances;
    @InjectView(R.id.btn_settings)
    Button btnSettings;
    @InjectView(R.id.btn_history)
    Button btnHistory;
    @InjectView(R.id.preMapIndicator)
    ProgressBar preMapIndicator;
    @InjectView(R.id.tv_no_live_view)
    TextView tvNoLiveView;
    /**
     * Set only in onMapReady and null before that, which is why onEvent and onResume check it
     * before touching the map.
     */
    private GoogleMap gMap;
    /**
     * Its view stays GONE until the first DeviceEventsEvent fades it in, and it is hidden again
     * when no usable position exists.
     */
    private MapFragment googleMap;
    private List<LatLng> liveViewPath;
    private Timer mTimer;
    private FrameLayout notificationsMenuItemBadge;
    private TextView tvNotificationBadge;
    /**
     * The marker is replaced on every event, so infoWindowShown carries the open or closed state
     * across replacements and lets onEvent reopen the window on the new marker.
     */
    private Marker gMapMarker;
    private boolean infoWindowShown = false;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set in onPause; onResume uses it to judge whether the cached events are too old, then clears
     * it.
     */
    private DateTime leftScreenDateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Sets the inherited activity reference that the click listeners and animations below use.
        setActivity(this);
        // Must run before the listeners below are attached, because it fills the button fields
        // they use.
        ButterKnife.inject(this);

        circleProgressBar = (ProgressBar) findViewById(R.id.circle_progress_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        googleMap = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.livetracking_map);
        // The map arrives later in onMapReady, and its view is kept hidden until the first event
        // brings data to show.
        googleMap.getMapAsync(this);
        googleMap.getView().setVisibility(View.GONE);
        buildGoogleApiClient();

        hideCircleIndicator();

        // Buttons click listeners
        btnMaintenances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myStartActivity(activity, MaintenanceActivity.class);
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myStartActivity(activity, SettingsActivity.class);
            }
        });
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myStartActivity(activity, HistoryActivity.class);
            }
        });

        // Attaches the badge to the toolbar and creates tvNotificationBadge, which
        // updateNotificationsCount in onResume relies on.
        prepareMenu();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu);

        // The navigation icon toggles the menu panel, using the panel's visibility as the only
        // state.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuLayout.getVisibility() == View.GONE) {
                    showMenu();
                } else {
                    hideMenu();
                }
            }
        });

        // Check if Google Play Services is installed
        if (checkPlayServices()) {
            // With no stored registration id a new one is requested; otherwise the existing id is
            // sent to the server through updatePush.
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(getApplicationContext());
            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                APIManager.INSTANCE.getUserService().updatePush(regid, new Callback<PushRegisterResponse>() {
                    @Override
                    public void success(PushRegisterResponse pushRegisterResponse, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // A 404 from the server for the stored id triggers a fresh registration,
                        // other API error statuses are ignored, and failures that are not API
                        // errors are only logged.
                        if (retrofitError.getCause() instanceof APIException) {
                            if (((APIException) retrofitError.getCause()).getStatus() == 404) {
                                registerInBackground();
                            }
                        } else {
                            Log.d("my_trax_log", retrofitError.getLocalizedMessage());
                        }
                    }
                });
            }
        }

    }

    /**
     * Inflates the badge layout without a parent and adds it at the toolbar's end; tapping it
     * opens NotificationsActivity with from_dashboard set to true.
     */
    public void prepareMenu() {
        notificationsMenuItemBadge = (FrameLayout) getLayoutInflater().inflate(R.layout.menu_item_badge, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        tvNotificationBadge = (TextView) notificationsMenuItemBadge.findViewById(R.id.menu_badge_text);
        notificationsMenuItemBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notificationsActivity = new Intent(activity, NotificationsActivity.class);

                notificationsActivity.putExtra("from_dashboard", true);
                myStartActivity(notificationsActivity);
            }
        });
        toolbar.addView(notificationsMenuItemBadge, lp);
    }

    /**
     * Redraws the live view from liveViewEventsList: the path is rebuilt even before the map is
     * ready, the map view is revealed only once, and the marker and camera are updated only when
     * gMap exists.
     */
    public void onEvent(DeviceEventsEvent event) {
        populateLiveViewPath();
        hideCircleIndicator();
        if (googleMap.getView().getVisibility() == View.GONE) {
            googleMap.getView().setVisibility(View.VISIBLE);
            googleMap.getView().setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in));
            showMapTypeButtons();
        }
        preMapIndicator.setVisibility(View.GONE);
        if (gMap != null) {
            drawLiveViewPath();
            LatLng lastKnownPosition = null;
            DbEvent lastEvent = null;
            // The newest event is the last element of the list; an empty list leaves the position
            // null and falls through to the no-live-view branch.
            if (liveViewEventsList.size() > 0) {
                int lastEventIndex = liveViewEventsList.size() - 1;
                lastEvent = liveViewEventsList.get(lastEventIndex);
                lastKnownPosition = new LatLng(lastEvent.getGpsLatitude(), lastEvent.getGpsLongitude());
            }
            // A position of exactly (0, 0) counts as no fix, so the map is hidden and the
            // no-live-view text is shown instead.
            if (lastKnownPosition != null && !(lastKnownPosition.latitude == 0 && lastKnownPosition.longitude == 0)) {
                tvNoLiveView.setVisibility(View.GONE);
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.pointer_blank);
                // With a known device the marker uses its engine-status icon, and an engine status
                // of 0 forces the newest event's speed to 0, so the info window then reports a
                // stationary vehicle.
                if (Model.INSTANCE.getDevice() != null) {
                    markerIcon = BitmapDescriptorFactory.fromResource(Model.INSTANCE.getDevice().getEngineStatusIcon());
                    if (Model.INSTANCE.getDevice().getEngineStatus() == 0) {
                        lastEvent.setGpsSpeed(0);
                    }
                }
                // Added after drawLiveViewPath cleared the map, so there is one marker at a time.
                gMapMarker = gMap.addMarker(new MarkerOptions()
                        .icon(markerIcon)
                        .position(lastKnownPosition));
                // Returning true consumes the tap, so the map's default marker handling does not
                // run and the window follows infoWindowShown alone.
                gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        if (infoWindowShown) {
                            gMapMarker.hideInfoWindow();
                            infoWindowShown = false;
                        } else {
                            gMapMarker.showInfoWindow();
                            infoWindowShown = true;
                        }
                        return true;
                    }
                });
                gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (gMapMarker != null && infoWindowShown) {
                            gMapMarker.hideInfoWindow();
                            infoWindowShown = false;
                        }
                    }
                });
                gMap.setInfoWindowAdapter(new MyTraxInfoWindowAdapter());
                // The camera moves only when the vehicle leaves the visible region, and it keeps
                // the user's current zoom.
                VisibleRegion region = gMap.getProjection().getVisibleRegion();
                if (!region.latLngBounds.contains(lastKnownPosition)) {
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastKnownPosition, gMap.getCameraPosition().zoom));
                }
                if (infoWindowShown) {
                    gMapMarker.showInfoWindow();
                }
                Model.INSTANCE.setLastKnownPosition(lastKnownPosition);
            } else {
                googleMap.getView().setVisibility(View.GONE);
                tvNoLiveView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps, in list order, only events whose latitude and longitude are both non-zero; for
     * example, an event at (0, 12.5) is skipped.
     */
    private void populateLiveViewPath() {
        liveViewPath = new ArrayList<>();
        for (DbEvent event : liveViewEventsList) {
            if (event.getGpsLatitude() != 0 && event.getGpsLongitude() != 0) {
                liveViewPath.add(new LatLng(event.getGpsLatitude(), event.getGpsLongitude()));
            }
        }
    }

    /**
     * gMap.clear removes the previous polyline and marker, so each call starts from an empty map;
     * the line is 10 pixels wide in the green_blue_lighter colour.
     */
    private void drawLiveViewPath() {
        gMap.clear();
        PolylineOptions path = new PolylineOptions().color(getResources().getColor(R.color.green_blue_lighter)).width(10);
        for (LatLng pathPoint : liveViewPath) {
            path.add(pathPoint);
        }
        gMap.addPolyline(path);
    }


    /**
     * No menu resource is inflated here; notifications are reached through the toolbar badge.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Opens notifications for the action_notifications item and passes every other item to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_notifications:
                myStartActivity(activity, NotificationsActivity.class);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /**
     * Starts at zoom 16 on the phone's location as stored by onConnected, hides the map toolbar
     * and zoom controls, then applies the map type and wires its buttons.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        gMap = map;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Model.INSTANCE.getLastKnownPositionFromAndroid(), 16));
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        setupMapType(gMap);
        setMapTypeButtonCallbacks(gMap);
    }


    /**
     * Records when the screen was left and stops the polling timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        leftScreenDateTime = DateTime.now();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled Timer cannot take new tasks, so a fresh one is needed on every resume.
        timer = new Timer();
        if (leftScreenDateTime != null) {
            long elapsed_time = Seconds.secondsBetween(leftScreenDateTime, DateTime.now()).getSeconds();
            // After more than 300 seconds away the cached events are discarded: at 301 seconds the
            // list is replaced by an empty one, while at 300 it is kept.
            if (elapsed_time > 5 * 60) {
                liveViewEventsList = new ArrayList<>();
            }
            leftScreenDateTime = null;
        }
        // Runs LiveViewTask at once and then every 5000 ms.
        timer.schedule(new LiveViewTask(), 0, 5000);
        updateNotificationsCount();
        String userToken = sharedPref.getString("user_auth_token", "");
        // Without a stored auth token the screen finishes.
        if (userToken.isEmpty()) {
            finish();
        }
        // Before onMapReady there is no map yet; onMapReady applies the map type itself in that
        // case.
        if (gMap != null) {
            setupMapType(gMap);
        }
    }

    /**
     * While the panel is open, the home icon becomes a back arrow and the title names the menu;
     * hideMenu restores the menu icon and the dashboard title.
     */
    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_top));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        getSupportActionBar().setTitle(getString(R.string.action_menu));
    }

    private void hideMenu() {
        Animation animHide = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_out_top);
        // Shortens the slide-out animation to 200 ms.
        animHide.setDuration(200);
        menuLayout.setAnimation(animHide);
        menuLayout.setVisibility(View.GONE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu);
        getSupportActionBar().setTitle(getString(R.string.title_activity_dashboard));
    }

    /**
     * Back first closes an open menu, and only with the menu hidden does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A count of 0 hides the badge; any other count, for example 3, is shown as the text "3" with
     * a fade-in.
     */
    public void updateNotificationsCount() {
        if (Model.INSTANCE.getNotificationsCounter() == 0) {
            tvNotificationBadge.setVisibility(View.GONE);
        } else {
            tvNotificationBadge.setText("" + Model.INSTANCE.getNotificationsCounter());
            tvNotificationBadge.setVisibility(View.VISIBLE);
            tvNotificationBadge.setAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_fade_in));
        }
    }

    public void onEventMainThread(DummyNotificationEvent dnEvent) {
        // Intentionally empty
    }

    /**
     * The client asks for the fused location API and reports to this activity's callbacks; onStart
     * connects it.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * The last location can be null, for example with no fix yet, in which case Model keeps its
     * previous value.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            Model.INSTANCE.setLastKnownPositionFromAndroid(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Model.INSTANCE.getLastKnownPositionFromAndroid();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects only a client that is connected.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    /**
     * Fills the marker's info window from the newest event in liveViewEventsList, reusing one
     * inflated view for every call.
     */
    public class MyTraxInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private View infoWindowView;

        public MyTraxInfoWindowAdapter() {
            infoWindowView = getLayoutInflater().inflate(R.layout.info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null; // If this method returns null, getInfoContents is called to populate the default window frame
        }

        @Override
        public View getInfoContents(Marker marker) {
            // The width is set again from getInfoWindowWidth each time the window is drawn.
            infoWindowView.setLayoutParams(new LinearLayout.LayoutParams(getInfoWindowWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

            if (liveViewEventsList.size() > 0) {
                int lastEventIndex = liveViewEventsList.size() - 1;
                TextView tvVehicleTitle;
                TextView tvEventDate;
                TextView tvEventTime;
                TextView tvVehicleSpeed;

                // The speed set below converts knots to km/h and rounds to two decimals: 12.3
                // knots gives 22.7796, times 100 is 2277.96, which rounds to 2278 and is shown as
                // 22.78.
                DbEvent ev = liveViewEventsList.get(lastEventIndex);
                tvVehicleTitle = (TextView) infoWindowView.findViewById(R.id.vehicle_title);
                tvEventDate = (TextView) infoWindowView.findViewById(R.id.event_date);
                tvEventTime = (TextView) infoWindowView.findViewById(R.id.event_time);
                tvVehicleSpeed = (TextView) infoWindowView.findViewById(R.id.vehicle_speed);
                // The title is replaced only when a vehicle with a title exists; otherwise the
                // view keeps its existing text.
                if (Model.INSTANCE.getVehicle() != null) {
                    if (Model.INSTANCE.getVehicle().getTitle() != null) {
                        tvVehicleTitle.setText(Model.INSTANCE.getVehicle().getTitle());
                    }
                }
                // Knots to km/h
                tvVehicleSpeed.setText("" + ((double) Math.round(ev.getGpsSpeed() * 1.852 * 100)) / 100);

                // The RTC string is parsed as an ISO date-time, then printed in the device's
                // default time zone as day-month-year and 24-hour time.
                DateTime eventDateTime = DateTime.parse(ev.getRTC());
                DateTimeFormatter outFormatDate = DateTimeFormat.forPattern("dd-MM-yyyy");
                DateTimeFormatter outFormatTime = DateTimeFormat.forPattern("HH:mm");
                tvEventDate.setText(outFormatDate.print(eventDateTime.withZone(DateTimeZone.getDefault())));
                tvEventTime.setText(outFormatTime.print(eventDateTime.withZone(DateTimeZone.getDefault())));
            }
            // With an empty list the view is returned with whatever contents it held before.
            return infoWindowView;
        }
    }
}
