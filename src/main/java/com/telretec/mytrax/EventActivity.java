/*
 * Shows one vehicle event, fetched by the id in the launching intent, as a marker with an info
 * window on a map. Two asynchronous paths must meet: onMapReady sets gMap, and the API success
 * callback sets event. displayEvent draws only when both are set, and both paths call it, so
 * whichever finishes second draws the marker. The map view is hidden while the event is missing
 * and fades in once it arrives. A failed request shows a toast and closes the screen, and a
 * missing notification closes it before any request.
 */
package com.telretec.mytrax;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Model.DbEvent;
import com.telretec.mytrax.Model.Notification;
import com.telretec.mytrax.Response.EventResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventActivity extends BaseActivity implements OnMapReadyCallback {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.preMapIndicator)
    ProgressBar preMapIndicator;
    private String eventId;
    private Notification notification;
    private Gson gson;
    /**
     * Null until the request succeeds. Until then displayEvent does nothing and onMapReady hides
     * the map view.
     */
    private DbEvent event;
    private Bundle extra;
    private MapFragment googleMap;
    /**
     * Set only in onMapReady. The request may return first, so displayEvent checks it before
     * drawing.
     */
    private GoogleMap gMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);
        // The success callback passes this to loadAnimation.
        activity = this;
        ButterKnife.inject(this);

        gson = new Gson();

        googleMap = (MapFragment) getFragmentManager().findFragmentById(R.id.livetracking_map);
        googleMap.getMapAsync(this);

        // A missing extra gives an empty id, and that empty id is still sent with the request.
        eventId = getIntent().getExtras().getString("event_id", "");
        notification = gson.fromJson(getIntent().getExtras().getString("notification", ""), Notification.class);

        // Gson returns null for an empty string, so a missing notification lands here. finish()
        // does not return early, but the else branch skips the request and the toolbar setup.
        if (notification == null) finish();
        else {

            //Load requested event
            APIManager.INSTANCE.getVehicleService().getEvent(Model.INSTANCE.getImei(), eventId, new Callback<EventResponse>() {
                @Override
                public void success(EventResponse response, Response retrofitResponse) {
                    // The event is stored before displayEvent is called, so the marker is drawn
                    // now if the map is ready, or later by onMapReady if it is not.
                    event = response.getEvent();
                    displayEvent();
                    // Reverses the hiding done in onMapReady when the event was still missing. The
                    // map fades in and replaces the progress spinner.
                    googleMap.getView().setVisibility(View.VISIBLE);
                    googleMap.getView().startAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in));
                    preMapIndicator.setVisibility(View.GONE);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // The screen is closed rather than left with an empty map.
                    showTopToast(getString(R.string.other_act_problem_loading));
                    supportFinishAfterTransition();
                }
            });

            toolbar.setNavigationIcon(R.drawable.menu);
            setSupportActionBar(toolbar);
            // The title comes from the notification, which is known to be non-null in this branch.
            getSupportActionBar().setTitle(notification.getTitle());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                }
            });
        }
    }

    /**
     * Each call with both gMap and event set adds a new marker and replaces the info window
     * adapter and the camera listener. The order matters: the adapter must be installed before
     * showInfoWindow runs at the end.
     */
    private void displayEvent() {
        if (gMap != null) {
            if (event != null) {
                showMapTypeButtons();
                final LatLng eventPosition = new LatLng(event.getGpsLatitude(), event.getGpsLongitude());
                gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the map's default window frame and fills it with
                        // getInfoContents.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        // Getting view from the layout file info_window
                        View v = getLayoutInflater().inflate(R.layout.info_window, null);
                        v.setLayoutParams(new LinearLayout.LayoutParams(getInfoWindowWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
                        TextView tvVehicleTitle = (TextView) v.findViewById(R.id.vehicle_title);
                        TextView tvEventDate = (TextView) v.findViewById(R.id.event_date);
                        TextView tvEventTime = (TextView) v.findViewById(R.id.event_time);
                        TextView tvVehicleSpeed = (TextView) v.findViewById(R.id.vehicle_speed);
                        // With no vehicle in the model, the title keeps whatever text the layout
                        // gives it.
                        if (Model.INSTANCE.getVehicle() != null) {
                            tvVehicleTitle.setText(Model.INSTANCE.getVehicle().getTitle());
                        }

                        // Speed in knots converted to km/h, rounded to two decimals
                        tvVehicleSpeed.setText(((double) Math.round((event.getGpsSpeed() * 1.852) * 100) / 100) + "");
                        // The RTC string is parsed as ISO 8601, and Joda throws on any other
                        // format. It is then shifted to the device's zone before the date and time
                        // are printed.
                        DateTime eventDateTime = DateTime.parse(event.getRTC());
                        DateTimeFormatter outFormatDate = DateTimeFormat.forPattern("dd-MM-yyyy");
                        DateTimeFormatter outFormatTime = DateTimeFormat.forPattern("HH:mm");
                        tvEventDate.setText(outFormatDate.print(eventDateTime.withZone(DateTimeZone.getDefault())));
                        tvEventTime.setText(outFormatTime.print(eventDateTime.withZone(DateTimeZone.getDefault())));

                        return v;
                    }
                });
                // Replaces the last-known-position view set in onMapReady with the event, at zoom
                // 14.
                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventPosition, 14f));
                gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // If a pan or zoom leaves the event outside the visible bounds, the camera
                        // animates back to it at the current zoom, so the marker cannot be
                        // scrolled off screen.
                        VisibleRegion mapRegion = gMap.getProjection().getVisibleRegion();
                        if (!mapRegion.latLngBounds.contains(eventPosition)) {
                            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(eventPosition, gMap.getCameraPosition().zoom));
                        }
                    }
                });

                Marker gMapMarker = gMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer_blank))
                        .position(eventPosition));

                // Opens the info window at once, which calls getInfoContents to build its view.
                gMapMarker.showInfoWindow();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.gMap = map;
        // Until the event arrives, the camera shows the device's last known position at zoom 14.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Model.INSTANCE.getLastKnownPositionFromAndroid(), 14));
        gMap.getUiSettings().setMapToolbarEnabled(false);
        gMap.getUiSettings().setZoomControlsEnabled(false);
        // The map stays hidden behind the progress indicator until the success callback shows it.
        if (event == null) googleMap.getView().setVisibility(View.GONE);
        displayEvent();

        setupMapType(map);
        setMapTypeButtonCallbacks(map);
    }
}
