/*
 * Lets the user pick a circular geofence on a map and returns it to the caller. The centre starts
 * from the intent's latitude and longitude extras, or from the model's last known position when
 * either is zero. The radius in km starts from the radius extra, default 1. Map taps move the
 * centre and key events in the radius field redraw. drawGeofenceCircle keeps one circle and one
 * marker in step with geofenceCircleCenter and the parsed radius. The done action returns the
 * centre and radius with RESULT_OK.
 */
package com.telretec.mytrax;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Service.Model;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GeofenceActivity extends BaseActivity implements OnMapReadyCallback{

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.et_geofence_radius)
    EditText etGeofenceRadius;
    /**
     * Null until onMapReady, so key events that arrive earlier draw nothing.
     */
    private GoogleMap googleMap;
    /**
     * Created on the first draw and then moved and resized in place, so at most one circle is ever
     * shown.
     */
    private Circle geofenceCircle;
    private Marker geofenceCenterMarker;
    private LatLng geofenceCircleCenter;
    /**
     * In kilometres. Holds the last value that parsed from the field, and the done action returns
     * it.
     */
    private int geofenceRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);
        setActivity(this);
        ButterKnife.inject(this);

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

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.geofenceMap);
        mapFragment.getMapAsync(this);
        Bundle extras = this.getIntent().getExtras();
        double lat = extras.getDouble("latitude", 0);
        double lng = extras.getDouble("longitude", 0);
        int radius = extras.getInt("radius", 1);
        // Either coordinate being exactly 0, which is also the default for a missing extra, falls
        // back to the model. For example, lat 51.2 with lng 0.0 falls back.
        if(lat != 0 && lng != 0) {
            geofenceCircleCenter = new LatLng(lat, lng);
        }else{
            geofenceCircleCenter = Model.INSTANCE.getLastKnownPosition();
        }
        etGeofenceRadius.setText(radius + "");
        // Seeded so that done returns the starting radius even if the field never parses.
        geofenceRadius = radius;

        etGeofenceRadius.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Redraws without moving the camera. Returning false lets the field still handle
                // the key.
                drawGeofenceCircle(false);
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_geofence, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Returns the centre and the radius in km. The radius is the last value that parsed; the
        // field is read once more here, since a soft keyboard sends no key events.
        if (id == R.id.action_done) {
            drawGeofenceCircle(false);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("latitude",geofenceCircleCenter.latitude);
            returnIntent.putExtra("longitude",geofenceCircleCenter.longitude);
            returnIntent.putExtra("radius",geofenceRadius);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED,returnIntent);
        finish();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;

        googleMap.setMyLocationEnabled(false);
        // Centres on the starting geofence centre at zoom 14.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(geofenceCircleCenter, 14));
        geofenceCenterMarker = googleMap.addMarker(new MarkerOptions()
                .title(getString(R.string.geo_your_location))
                .snippet(getString(R.string.geo_circle_center))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer_geofence))
                .position(geofenceCircleCenter));
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float logicalDensity = metrics.density;
        // Insets of 10, 60, 10 and 80 dp (left, top, right, bottom) are turned into pixels, so at
        // density 2.0 they become 20, 120, 20 and 160. Camera moves then centre within the padded
        // area.
        googleMap.setPadding(Math.round(10*logicalDensity),Math.round(60*logicalDensity),Math.round(10 * logicalDensity),Math.round(80*logicalDensity));

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tapped point becomes the new centre, and the camera is left where it is.
                geofenceCircleCenter = latLng;
                drawGeofenceCircle(false);
            }
        });

        // The first draw also centres the camera on the circle and keeps the current zoom.
        drawGeofenceCircle();
    }
    /**
     * Draws the geofence and also moves the camera onto its centre.
     */
    public void drawGeofenceCircle(){
        drawGeofenceCircle(true);
    }
    /**
     * The radius field is read on every call. A value that parses updates geofenceRadius and
     * becomes metres, so "3" gives 3000. An empty or non-numeric field keeps geofenceRadius at its
     * last value but draws 1000 m.
     */
    public void drawGeofenceCircle(boolean reposition){
        if(googleMap != null){
            int radius = 1000;
            try{
                geofenceRadius = Integer.parseInt(etGeofenceRadius.getText().toString());
                radius = geofenceRadius * 1000;
            }catch(NumberFormatException nfe){
                //keep it at 1 km
            }

            // The first call creates the circle with a fill colour and no outline. Later calls
            // reuse it.
            if(geofenceCircle == null) {
                CircleOptions  circleOptions = new CircleOptions()
                        .center(geofenceCircleCenter)
                        .radius(radius);
                geofenceCircle = googleMap.addCircle(circleOptions);
                geofenceCircle.setFillColor(Color.parseColor("#8017c1ce"));
                geofenceCircle.setStrokeWidth(0);
            }else{
                geofenceCircle.setCenter(geofenceCircleCenter);
                geofenceCircle.setRadius(radius);
            }
            if(geofenceCenterMarker != null){
                geofenceCenterMarker.setPosition(geofenceCircleCenter);
            }
            if(reposition) {

                // Falls back to zoom 14 if the map reports no camera position.
                float currentZoomLevel = 14;
                if (googleMap != null && googleMap.getCameraPosition() != null)
                    currentZoomLevel = googleMap.getCameraPosition().zoom;

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(geofenceCircleCenter, currentZoomLevel));
            }
        }
    }
}
