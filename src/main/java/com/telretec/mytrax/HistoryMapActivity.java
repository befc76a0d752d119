/*
 * Plays back a vehicle's recorded route for a time range on a Google map. onCreate reads the range
 * from intent extras, hides the map, asks for the map asynchronously and requests the history. The
 * map callback and the network callback can arrive in either order, and whichever comes second
 * draws the route line and markers. Playback schedules a TimerTask on a shared Timer; each tick
 * moves the position marker to the event at currentEventIndex and advances the seek bar. A summary
 * panel, toggled from the menu, replaces the player controls, and invalidateOptionsMenu rebuilds
 * the menu to match.
 */
package com.telretec.mytrax;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Model.DbEvent;
import com.telretec.mytrax.Response.LiveViewEventsResponse;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HistoryMapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Created in prepareAnimation only when history has events, reused by every play, and
     * cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * A cancelled TimerTask cannot be scheduled again, so play creates a new one each time and
     * pause cancels the current one.
     */
    private HistoryMapViewTask timerTask;

    /**
     * True while no task is scheduled; the control's click listener reads it to choose between
     * play and pause.
     */
    private boolean mPaused = true;
    private List<DbEvent> events;
    /**
     * Index of the next event to show, shared by the timer tick, the seek bar and the info window
     * adapter; it can equal events.size() right after the last tick.
     */
    private int currentEventIndex;
    /**
     * Timer period in milliseconds; 10 events take about 3 seconds, plus one more tick that
     * reaches the end branch and resets.
     */
    private int durationPerPoint = 300;
    /**
     * Id of currentPositionMarker, used to tell its clicks and info window requests apart from
     * those of the start and end markers.
     */
    private String infoWindowId;
    private int initialZoomLevel;
    /**
     * Updated by the camera change listener so that recentering keeps the zoom the user chose.
     */
    private float currentZoomLevel;
    private Marker currentPositionMarker;
    /**
     * Whether moveMarker reopens the info window after each move; marker clicks and map clicks
     * toggle it.
     */
    private boolean showInfoWindow = false;
    /**
     * Set after a successful load; onCreateOptionsMenu shows the details action only when it is
     * true.
     */
    private boolean historyLoaded = false;
    /**
     * Both bounds of the request come from intent extras as longs; Bundle.getLong gives 0 when a
     * key is absent.
     */
    private long startTimestamp;
    private long endTimestamp;
    /**
     * Null until onCreateOptionsMenu first runs, which is why the load callback checks it before
     * disabling it.
     */
    private MenuItem detailsMenuItem;
    /**
     * Null until onMapReady; drawPath and setupMarkers need it non-null, so their callers check it
     * first.
     */
    private GoogleMap googleMap;

    @InjectView(R.id.iv_history_control) ImageView ivHistoryControl;
    @InjectView(R.id.history_player_bg) ImageView ivHistoryPlayer;
    @InjectView(R.id.sb_history_seek_bar) SeekBar sbHistorySeekBar;
    @InjectView(R.id.history_player) RelativeLayout rlHistoryPlayer;
    @InjectView(R.id.history_overview) ScrollView rlHistoryOverview;

    //History Overview Layout
    @InjectView(R.id.tv_history_mileage) TextView tvHistoryMileage;
    @InjectView(R.id.tv_history_stops) TextView tvHistoryStops;
    @InjectView(R.id.tv_history_stop_time) TextView tvHistoryStopTime;
    @InjectView(R.id.tv_history_driving_time) TextView tvHistoryDrivingTime;
    @InjectView(R.id.tv_history_disconnected_time) TextView tvHistoryDisconnectedTime;

    @InjectView(R.id.ll_retry)
    LinearLayout llRetryLayout;

    @InjectView(R.id.btn_retry)
    Button btnRetry;

    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private boolean allDay;

    @InjectView(R.id.toolbar) Toolbar toolbar;

    private MapFragment mapFragment;
    @InjectView(R.id.preMapIndicator) ProgressBar preMapIndicator;

    /**
     * Hidden in onCreate and shown only when history with at least one event arrives.
     */
    private View mapFragmentView;

    /**
     * ButterKnife.inject must come after setContentView so the ids resolve. The intent must carry
     * extras, because b is dereferenced directly.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_map);
        setActivity(this);
        ButterKnife.inject(this);

        circleProgressBar = (ProgressBar) findViewById(R.id.circle_progress_bar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.menu);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initialZoomLevel = 14;
        currentZoomLevel = 14;

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.historyMap);

        mapFragmentView = mapFragment.getView();
        mapFragmentView.setVisibility(View.GONE);

        // onMapReady is called later, and the history request below can finish before or after it.
        mapFragment.getMapAsync(this);

        Bundle b = getIntent().getExtras();
        startDate = b.getString("start_date");
        startTime = b.getString("start_time");
        endDate = b.getString("end_date");
        endTime = b.getString("end_time");
        allDay = b.getBoolean("all_day");

        startTimestamp = b.getLong("start_date_timestamp");
        endTimestamp = b.getLong("end_date_timestamp");

        currentEventIndex = 0;

        // Starts the request before the seek bar listener is attached; the response cannot arrive
        // during onCreate, because its callback is delivered later on the main thread.
        loadHistory();

        sbHistorySeekBar.setFocusable(false);
        // Only user drags move the marker here; the timer's own setProgress calls report fromUser
        // as false, so they do not re-enter moveMarker.
        sbHistorySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentEventIndex = progress;
                    moveMarker();
                }
            }

            // Starting a drag pauses playback so the timer and the drag do not both change
            // currentEventIndex.
            public void onStartTrackingTouch(SeekBar seekBar) {
                pause();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The retry button closes the screen rather than reloading the history.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportFinishAfterTransition();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first closes the summary panel, and leaves the screen only when the panel is
        // already hidden.
        if (rlHistoryOverview.getVisibility() == View.VISIBLE) {
            hideOverview();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the history for the IMEI held in Model. The Retrofit callback runs on the main
     * thread, so it can change views directly.
     */
    private void loadHistory() {
        // The player controls stay hidden until the result shows whether there is anything to
        // play.
        rlHistoryPlayer.setVisibility(View.GONE);
        ivHistoryPlayer.setVisibility(View.GONE);

        String imei = Model.INSTANCE.getImei();

        APIManager.INSTANCE.getVehicleService().getHistory(imei, startTimestamp, endTimestamp, new Callback<LiveViewEventsResponse>() {
            @Override
            public void success(LiveViewEventsResponse liveViewEventsResponse, Response response) {
                events = liveViewEventsResponse.getEvents();

                // drawPath and setupMarkers rely on googleMap, which is only assigned in
                // onMapReady; when the map comes later, onMapReady draws them.
                if (googleMap != null) {
                    drawPath();
                    setupMarkers();
                }
                // Runs whether or not the map is ready, because the seek bar and the timer need
                // only events.
                prepareAnimation();

                hideCircleIndicator();
                preMapIndicator.setVisibility(View.GONE);

                // An empty result shows the retry panel and disables the details action, and the
                // map is not shown.
                if (events.size() > 0) {

                    mapFragmentView.setVisibility(View.VISIBLE);
                    mapFragmentView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in));

                    rlHistoryPlayer.setVisibility(View.VISIBLE);
                    ivHistoryPlayer.setVisibility(View.VISIBLE);

                    showMapTypeButtons();
                } else {
                    llRetryLayout.setVisibility(View.VISIBLE);

                    if (detailsMenuItem != null) detailsMenuItem.setEnabled(false);

                    hideMapTypeButtons();
                }

                // This check overrides the visibility set above: with 1 to 5 events the map and
                // the path appear but the player stays hidden, and setupMarkers also draws start
                // and end markers only above 5.
                if (events.size() > 5) {
                    rlHistoryPlayer.setVisibility(View.VISIBLE);
                    ivHistoryPlayer.setVisibility(View.VISIBLE);
                } else {
                    rlHistoryPlayer.setVisibility(View.GONE);
                    ivHistoryPlayer.setVisibility(View.GONE);
                }

                tvHistoryStops.setText("" + liveViewEventsResponse.getStops());
                // Distance is divided by 1000 and rounded, so 12345 becomes "12 km".
                tvHistoryMileage.setText(Math.round(liveViewEventsResponse.getTotalDistance() / 1000.0) + " km");
                tvHistoryDrivingTime.setText(stringifyTime(liveViewEventsResponse.getDrivingTime()));
                tvHistoryDisconnectedTime.setText(stringifyTime(liveViewEventsResponse.getDisconnectedTime()));
                tvHistoryStopTime.setText(stringifyTime(liveViewEventsResponse.getStopTime()));

                historyLoaded = true;
                // Rebuilds the menu so onCreateOptionsMenu sees historyLoaded and can show the
                // details action.
                invalidateOptionsMenu();

                // The control gets its listener only here, so taps before a successful load do
                // nothing.
                ivHistoryControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mPaused) {
                            pause();
                        } else {
                            play();
                        }
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the map stays hidden and preMapIndicator stays visible; only the
                // circle indicator is removed.
                showTopToast(error.getLocalizedMessage());
                hideCircleIndicator();
            }
        });
    }

    /**
     * Timer runs its tasks on its own background thread, so each tick is posted to the UI thread,
     * where view and map calls must be made.
     */
    public class HistoryMapViewTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    runTimerTask();
                }
            });
        }
    }

    /**
     * With 10 events the seek bar max is 9. The tenth tick shows index 9, leaves the index at 10,
     * and setProgress(10) is clamped to 9. The eleventh tick takes the else branch.
     */
    private void runTimerTask() {
        if (currentEventIndex <= events.size() - 1) {
            moveMarker();

            currentEventIndex++;

            sbHistorySeekBar.setProgress(currentEventIndex);
        } else {
            // Stops the repeating task but keeps the timer for the next play; purge removes
            // cancelled tasks from its queue.
            if (timerTask != null) timerTask.cancel();
            if (timer != null) timer.purge();

            ivHistoryControl.setImageResource(R.drawable.play);
            // The next tap on the control replays from the first event.
            mPaused = true;
            currentEventIndex = 0;
        }
    }

    /**
     * Needs currentEventIndex between 0 and events.size() - 1 and a currentPositionMarker created
     * by setupMarkers.
     */
    private void moveMarker() {
        DbEvent event = events.get(currentEventIndex);
        // The marker is created invisible, so it first appears when playback or seeking reaches
        // this call.
        if (currentPositionMarker != null && !currentPositionMarker.isVisible()) currentPositionMarker.setVisible(true);


        if (event != null) {
            LatLng currentPosition = new LatLng(event.getGpsLatitude(), event.getGpsLongitude());
            currentPositionMarker.setPosition(currentPosition);

            // The camera moves only when the point has left the visible region, so it does not
            // jump on every tick.
            centerMapToLatLng(currentPosition);

            // Showing the info window again makes the adapter rebuild its contents for the new
            // index.
            if (showInfoWindow && currentPositionMarker != null) {
                currentPositionMarker.showInfoWindow();
            }
        }
    }


    /**
     * Starts with no delay from the current index, so it resumes after a pause or seek and replays
     * from 0 after the end reset. Needs the timer that prepareAnimation creates.
     */
    private void play() {
        timerTask = new HistoryMapViewTask();
        timer.scheduleAtFixedRate(timerTask, 0, durationPerPoint);

        ivHistoryControl.setImageResource(R.drawable.pause);

        mPaused = false;
    }

    /**
     * Both task and timer are checked, so it can run before any play; the index is kept, so the
     * next play resumes from the same point.
     */
    private void pause() {
        ivHistoryControl.setImageResource(R.drawable.play);

        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.purge();
        }

        mPaused = true;
    }

    /**
     * Called from whichever of the load callback and onMapReady arrives second, so the markers and
     * listeners are added once.
     */
    private void setupMarkers() {
        if (events != null && events.size() > 0) {
            LatLng firstPoint = new LatLng(events.get(0).getGpsLatitude(), events.get(0).getGpsLongitude());
            LatLng lastPoint = new LatLng(events.get(events.size() - 1).getGpsLatitude(), events.get(events.size() - 1).getGpsLongitude());

            if (events.size() > 5) {
                googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer_1))
                        .position(firstPoint));

                googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer_2))
                        .position(lastPoint));
            }

            // The moving marker starts hidden at the first point and is shown by moveMarker.
            currentPositionMarker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer_blank))
                    .visible(false)
                    .position(firstPoint));

            // Returning false keeps the map's default click behaviour, which opens the info
            // window. The flag records whether this click opens or closes the window, so playback
            // keeps it in that state.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker.getId().equals(infoWindowId)) {
                        if (currentPositionMarker.isInfoWindowShown()) {
                            showInfoWindow = false;
                        } else {
                            showInfoWindow = true;
                        }
                    }

                    return false;
                }
            });

            // A tap on the map closes the info window, so playback stops reopening it.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    showInfoWindow = false;
                }
            });

            infoWindowId = currentPositionMarker.getId();

            googleMap.setInfoWindowAdapter(new MyTraxInfoWindowAdapter());

            // Centres on the first point at the zoom tracked in currentZoomLevel.
            centerMapToLatLng(firstPoint);
        }
    }

    /**
     * getInfoWindow returns null, so the map keeps its default frame and asks getInfoContents for
     * the inside. One inflated view is reused for every call.
     */
    public class MyTraxInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private View v= getLayoutInflater().inflate(R.layout.info_window, null);

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null for the start and end markers lets the map use its default contents
            // for them.
            if (!marker.getId().equals(infoWindowId)) {
                return null;
            }

            v.setLayoutParams(new LinearLayout.LayoutParams(getInfoWindowWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

            // Guards against the index equalling events.size() right after the last tick.
            if (events.size() > 0 && events.size() > currentEventIndex) {
                DbEvent ev = events.get(currentEventIndex);

                TextView tvVehicleTitle = (TextView) v.findViewById(R.id.vehicle_title);
                TextView tvEventDate = (TextView) v.findViewById(R.id.event_date);
                TextView tvEventTime = (TextView) v.findViewById(R.id.event_time);
                TextView tvVehicleSpeed = (TextView) v.findViewById(R.id.vehicle_speed);

                tvVehicleTitle.setText(Model.INSTANCE.getVehicle().getTitle());
                // Worked example: speed 10 gives round(10 * 1.852 * 100) = 1852, shown as 18.52.
                tvVehicleSpeed.setText(""+((double) Math.round(ev.getGpsSpeed() * 1.852 * 100)) / 100);

                // RTC is parsed as an ISO date-time string and printed in the device's default
                // time zone as date and 24-hour time.
                DateTime eventDateTime = DateTime.parse(ev.getRTC());

                DateTimeFormatter outFormatDate = DateTimeFormat.forPattern("dd-MM-yyyy");
                DateTimeFormatter outFormatTime = DateTimeFormat.forPattern("HH:mm");

                tvEventDate.setText(outFormatDate.print(eventDateTime.withZone(DateTimeZone.getDefault())));
                tvEventTime.setText(outFormatTime.print(eventDateTime.withZone(DateTimeZone.getDefault())));
            }

            return v;
        }
    }

    /**
     * Sets up the camera, padding and listeners. It draws the history only if the response has
     * already arrived.
     */
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;

        googleMap.setMyLocationEnabled(false);
        // A fixed starting view that setupMarkers replaces by centring on the first event.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33, 11), initialZoomLevel));

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float logicalDensity = metrics.density;
        // Paddings are given in dp and converted to pixels; at density 2.0 they are 20, 220 and
        // 160. The map then centres and fits its camera inside the inset area.
        int sidePadding = Math.round(10 * logicalDensity);
        int topPadding = Math.round(110 * logicalDensity);
        int bottomPadding = Math.round(80 * logicalDensity);

        googleMap.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);

        // Keeps currentZoomLevel in step with every camera move, including the user's pinch zoom.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                currentZoomLevel = cameraPosition.zoom;
            }
        });

        setupMapType(map);
        setMapTypeButtonCallbacks(map);

        // Non-null events means the response came first and skipped drawing because googleMap was
        // still null.
        if (events != null) {
            drawPath();
            setupMarkers();
        }
    }

    /**
     * Points whose latitude or longitude is exactly 0 are left out of the line. geodesic makes
     * each segment follow the great circle.
     */
    private void drawPath() {
        PolylineOptions path = new PolylineOptions()
                .zIndex(5)
                .geodesic(true)
                .color(getResources().getColor(R.color.green_blue_lighter))
                .width(10);

        for (DbEvent e : events) {
            if (e.getGpsLatitude() != 0 && e.getGpsLongitude() != 0) {
                LatLng p = new LatLng(e.getGpsLatitude(), e.getGpsLongitude());

                path.add(p);
            }
        }

        googleMap.addPolyline(path);
    }

    /**
     * The seek bar range 0 to size - 1 maps progress directly to an event index. With no events no
     * timer is created.
     */
    private void prepareAnimation() {
        if (events != null && events.size() != 0) {
            sbHistorySeekBar.setMax(events.size() - 1);
            timer = new Timer();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the summary if it is open and otherwise leaves the screen; the details
        // action toggles the summary.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (rlHistoryOverview.getVisibility() == View.VISIBLE) {
                    hideOverview();

                    item.setTitle(getString(R.string.action_history_details));
                } else {
                    supportFinishAfterTransition();
                }
                break;
            case R.id.history_map_details_action:
                if (rlHistoryOverview.getVisibility() == View.VISIBLE) {
                    hideOverview();
                } else {
                    showOverview();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Loaded on first use by loadAnimations and shared by showOverview and hideOverview.
     */
    private Animation fadeOut;
    private Animation fadeIn;
    private Animation slideToBottom;
    private Animation slideFromBottom;
    private Animation slideToUp;
    private Animation slideFromUp;

    /**
     * Each animation starts before setVisibility(GONE), so the views slide out. The menu rebuild
     * then hides the details item because the panel is visible.
     */
    private void showOverview() {
        loadAnimations();

        rlHistoryPlayer.startAnimation(slideToBottom);
        rlHistoryPlayer.setVisibility(View.GONE);
        ivHistoryPlayer.startAnimation(slideToBottom);
        ivHistoryPlayer.setVisibility(View.GONE);

        rlHistoryOverview.setVisibility(View.VISIBLE);
        rlHistoryOverview.startAnimation(fadeIn);

        getSupportActionBar().setTitle(R.string.action_history_summary);

        invalidateOptionsMenu();

        hideMapTypeButtons();
    }

    /**
     * Reverses showOverview and shows the player controls again; the menu rebuild brings the
     * details item back.
     */
    private void hideOverview() {
        loadAnimations();

        getSupportActionBar().setTitle(R.string.title_activity_history_map);

        ivHistoryPlayer.startAnimation(slideFromBottom);
        ivHistoryPlayer.setVisibility(View.VISIBLE);
        rlHistoryPlayer.startAnimation(slideFromBottom);
        rlHistoryPlayer.setVisibility(View.VISIBLE);

        rlHistoryOverview.startAnimation(fadeOut);
        rlHistoryOverview.setVisibility(View.GONE);

        invalidateOptionsMenu();

        showMapTypeButtons();
    }


    /**
     * Does nothing before onMapReady has set googleMap.
     */
    private void centerMapToLatLng(LatLng point) {

        if (googleMap != null) {
            // Get the visible region
            VisibleRegion vr = googleMap.getProjection().getVisibleRegion();
            // Check that the given LatLng is in this region
            if (!vr.latLngBounds.contains(point)) {
                // The LatLng is not on the visible region, move the camera
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, currentZoomLevel));
            }
        }

    }

    /**
     * slideToUp serves as the loaded flag, so all six animations load together on the first call.
     * fillAfter keeps the summary fully visible after its fade-in.
     */
    private void loadAnimations() {
        if (slideToUp == null) {
            slideToUp = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_out_top);
            slideToBottom = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_out_bottom);

            fadeIn = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
            fadeIn.setFillAfter(true);

            fadeOut = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_out);

            slideFromUp = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_top);
            slideFromBottom = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
        }
    }

    /**
     * For example, 135.4 gives hours 2 and min round(15.4) = 15, which is the hours text followed
     * by "15" and the minutes text. With no hours the result starts with a space, as in " 45" plus
     * the minutes text. Values that round to 0 give "0" with the minutes text.
     */
    private String stringifyTime(float minutes) {
        int hours = 0;

        if (minutes > 60) {
            hours = (int) Math.floor(minutes / 60);
        }

        int min = Math.round(minutes - (hours * 60));

        String time = "";

        if (hours > 0) {
            time = hours + " " + getString(R.string.hours);
        }

        if (min > 0) {
            time += " " + min + " " + getString(R.string.minutes);
        }

        if (time.isEmpty()) {
            time = "0" + " " + getString(R.string.minutes);
        }

        return time;
    }

    /**
     * Runs again after each invalidateOptionsMenu. The details item is visible only after a
     * successful load while the summary is hidden, and it is disabled when there are no events.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_map, menu);

        detailsMenuItem = menu.findItem(R.id.history_map_details_action);
        detailsMenuItem.setVisible(false);

        if (historyLoaded && rlHistoryOverview.getVisibility() == View.GONE) {
            detailsMenuItem.setTitle(getString(R.string.action_history_details));
            detailsMenuItem.setVisible(true);
            detailsMenuItem.setEnabled(events.size() > 0);
        } else {
            detailsMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // timer is null when no history with events was loaded, so it is checked first.
        super.onDestroy();
        // The playback thread ends with the screen.
        if (timer != null) timer.cancel();
    }
}
