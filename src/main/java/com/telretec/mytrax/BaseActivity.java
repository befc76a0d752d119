/*
 * Shared base for the app's screens. onCreate locks portrait, loads the stored auth token and
 * email from private shared preferences, and prepares an empty live-view event list. A timer task
 * fills that list by polling the vehicle service, then announces the change over EventBus.
 * Subclasses must call setActivity early, because dialogs, animations, GCM registration and
 * notification dispatch use that field as their context or type check. Push registration flows
 * from registerInBackground to sendRegistrationIdToBackend to storeRegistrationId, and
 * getRegistrationId reads back what was stored in the same preferences file that also keeps the
 * map type.
 */
package com.telretec.mytrax;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telretec.mytrax.Event.DeviceEventsEvent;
import com.telretec.mytrax.Event.NotificationEvent;
import com.telretec.mytrax.Model.DbEvent;
import com.telretec.mytrax.Response.LiveViewEventsResponse;
import com.telretec.mytrax.Response.PushRegisterResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.GoogleMap;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaseActivity extends ActionBarActivity {


    public Timer timer;

    /**
     * Stays null until onCreate runs, so every preference helper here needs onCreate to have
     * completed first.
     */
    SharedPreferences sharedPref = null;
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Used as the preference key under which the app version code is stored, not as a version
     * value itself.
     */
    private static final String PROPERTY_APP_VERSION = "1.0";
    AtomicInteger msgId = new AtomicInteger();
    GoogleCloudMessaging gcm;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    static final String TAG = "app_tasks";

    String regid;

    /**
     * Set by subclasses through setActivity. It is the context for the progress dialog, loader
     * animations and GCM, and the type checked in onEventMainThread, so those calls need it set
     * first.
     */
    public Activity activity;

    public ProgressBar circleProgressBar;
    private boolean showCircleIndicator = false;
    public Animation loaderAnimIn, loaderAnimOut;
    String userAuthToken, userEmail;


    public List<DbEvent> liveViewEventsList;
    public ProgressDialog progressDialog;

    /**
     * Reset to defaultLiveViewRefreshInterval whenever a live-view poll fails.
     */
    public int liveViewRefreshInterval = 5;
    public int defaultLiveViewRefreshInterval = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Starts the no-connection screen but does not return, so the rest of the setup below
        // still runs.
        if (!ConnectionUtils.isConnected(this)) {
            myStartActivity(this, NoInternetActivity.class);
        }

        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Read once here; a token or email saved later is not seen by userLoggedIn until this
        // activity is created again.
        userAuthToken = sharedPref.getString("user_auth_token", "");
        userEmail = sharedPref.getString("user_email", "");


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Replaces the thread policy with one that permits everything, so StrictMode does not
            // flag disk or network work done on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        liveViewEventsList = new ArrayList<DbEvent>();

        // Tags crash reports with the current user only when a user is loaded and the version name
        // does not contain DEV.
        if (Model.INSTANCE.getCurrentUser() != null && !BuildConfig.VERSION_NAME.contains("DEV")) {
            Crashlytics.setUserEmail(Model.INSTANCE.getCurrentUser().getEmail());
            Crashlytics.setUserName(Model.INSTANCE.getCurrentUser().getFullname());
        }


    }

    public void showProgressDialog(String message){
        showProgressDialog(message, null);
    }

    /**
     * Shows an indeterminate dialog with the activity field as context; the title may be null, as
     * the one-argument overload passes.
     */
    public void showProgressDialog(String message, String title){
        progressDialog = ProgressDialog.show(activity, title, message,
                true);
    }


    public void setupMapType(GoogleMap map)
    {
        // Falls back to classic when no map type has been saved.
        String mapType = sharedPref.getString("map_type", "classic");
        setupMapType(map, mapType);
    }

    /**
     * Needs the three map-type buttons in the current layout. Each known type sets the map and
     * highlights its own button in white on the active background while dimming the other two. An
     * unknown string changes neither the map nor the buttons but is still saved, so the next
     * setupMapType(map) call reuses it.
     */
    public void setupMapType(GoogleMap map, String mapType)
    {

        TextView viewClassic = (TextView)findViewById(R.id.btn_map_classic);
        TextView viewTerrain = (TextView)findViewById(R.id.btn_map_terrain);
        TextView viewSatellite = (TextView)findViewById(R.id.btn_map_satellite);


        if(mapType.equals("classic"))
        {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            viewClassic.setTextColor(getResources().getColor(R.color.white));
            viewTerrain.setTextColor(getResources().getColor(R.color.dark_grey));
            viewSatellite.setTextColor(getResources().getColor(R.color.dark_grey));
            viewClassic.setBackgroundResource(R.drawable.map_button_active);
            viewTerrain.setBackgroundResource(R.drawable.map_button);
            viewSatellite.setBackgroundResource(R.drawable.map_button);
        }
        else if (mapType.equals("terrain"))
        {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            viewClassic.setTextColor(getResources().getColor(R.color.dark_grey));
            viewTerrain.setTextColor(getResources().getColor(R.color.white));
            viewSatellite.setTextColor(getResources().getColor(R.color.dark_grey));
            viewClassic.setBackgroundResource(R.drawable.map_button);
            viewTerrain.setBackgroundResource(R.drawable.map_button_active);
            viewSatellite.setBackgroundResource(R.drawable.map_button);
        }
        else if (mapType.equals("satellite"))
        {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            viewClassic.setTextColor(getResources().getColor(R.color.dark_grey));
            viewTerrain.setTextColor(getResources().getColor(R.color.dark_grey));
            viewSatellite.setTextColor(getResources().getColor(R.color.white));
            viewClassic.setBackgroundResource(R.drawable.map_button);
            viewTerrain.setBackgroundResource(R.drawable.map_button);
            viewSatellite.setBackgroundResource(R.drawable.map_button_active);
        }

        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString("map_type", mapType);
        editor.commit();
    }

    public void showMapTypeButtons()
    {
        LinearLayout container = (LinearLayout)findViewById(R.id.map_type_buttons);
        container.setVisibility(View.VISIBLE);
    }

    public void hideMapTypeButtons()
    {
        LinearLayout container = (LinearLayout)findViewById(R.id.map_type_buttons);
        container.setVisibility(View.GONE);
    }

    /**
     * Each button reapplies and saves its own type through setupMapType, so a tap both changes the
     * map and becomes the type restored next time.
     */
    public void setMapTypeButtonCallbacks(final GoogleMap map)
    {


        TextView viewClassic = (TextView)findViewById(R.id.btn_map_classic);
        TextView viewTerrain = (TextView)findViewById(R.id.btn_map_terrain);
        TextView viewSatellite = (TextView)findViewById(R.id.btn_map_satellite);

      viewClassic.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              setupMapType(map, "classic");
          }
      });

        viewTerrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupMapType(map, "terrain");

            }
        });

        viewSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupMapType(map, "satellite");

            }
        });
    }

    /**
     * Clears the field after dismissing so a second call does nothing.
     */
    public void dismissProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public SharedPreferences.Editor getSharedPreferencesEditor()
    {
        return sharedPref.edit();
    }

    public boolean userLoggedIn() {
        // Both the token and the email must be non-empty; either one empty counts as logged out.
        if (userAuthToken.isEmpty() || userEmail.isEmpty()) return false;
        else return true;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * On the keyboard's Done action this hides the keyboard from the given view's window and
     * clicks btn, returning true. Any other action returns false so normal handling continues. The
     * method is static, so it takes its activity as a parameter.
     */
    public static TextView.OnEditorActionListener getEditorActionListener(final Activity activity, final View view, final Button btn) {

        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    btn.performClick();
                    handled = true;
                }
                return handled;
            }
        };
    }

    /**
     * Does nothing when circleProgressBar is null; the fade-in animation is loaded once and
     * reused, also by showPreloader.
     */
    public void showCircleIndicator() {
        if (circleProgressBar != null) {
            if (loaderAnimIn == null)
                loaderAnimIn = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);
            circleProgressBar.setVisibility(View.VISIBLE);
            circleProgressBar.startAnimation(loaderAnimIn);
        }
    }


    public void hideCircleIndicator() {

        if (circleProgressBar != null) {
            // fillAfter keeps the faded-out state after the animation ends. The animation is
            // shared with hidePreloader, so whichever method loads it first decides whether that
            // flag is set.
            if (loaderAnimOut == null) {
                loaderAnimOut = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_out);
                loaderAnimOut.setFillAfter(true);
            }
            circleProgressBar.startAnimation(loaderAnimOut);
            circleProgressBar.setVisibility(View.GONE);
        }

    }


    /**
     * Reuses loaderAnimIn, shared with showCircleIndicator, loading it on first use.
     */
    public void showPreloader(RelativeLayout preloader)
    {
        if (loaderAnimIn == null) {
            loaderAnimIn = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in);

        }
        preloader.setVisibility(View.VISIBLE);
        preloader.startAnimation(loaderAnimIn);
    }

    public void hidePreloader(RelativeLayout preloader)
    {
        if (loaderAnimOut == null) {
            loaderAnimOut = AnimationUtils.loadAnimation(activity, R.anim.abc_fade_out);
        }
        preloader.setAnimation(loaderAnimOut);
        preloader.setVisibility(View.GONE);

    }

    /**
     * Runs on the timer's thread, so it hands the poll to the UI thread with runOnUiThread before
     * touching the activity.
     */
    public class LiveViewTask extends TimerTask {

        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getLiveViewPosition();

                }
            });
        }
    }

    private void getLiveViewPosition() {

        String imei = Model.INSTANCE.getImei();
        // Polls live-view events for the stored IMEI. On success it updates the device's engine
        // status, merges the events into liveViewEventsList, hides the indicator and posts
        // DeviceEventsEvent; on failure it only hides the indicator and resets the refresh
        // interval.
        APIManager.INSTANCE.getVehicleService().getLiveViewEvents(imei, new Callback<LiveViewEventsResponse>() {
            @Override
            public void success(LiveViewEventsResponse liveViewEventsResponse, Response response) {


                // The engine status is applied only when a device is loaded; events are still
                // merged without one.
                if (Model.INSTANCE.getDevice() != null)
                    Model.INSTANCE.getDevice().setEngineStatus(liveViewEventsResponse.getEngineStatus());

                // Reverses the response's list in place, so events are appended in the opposite
                // order from the response.
                Collections.reverse(liveViewEventsResponse.getEvents());
                if (liveViewEventsResponse.getEvents().size() > 0) {
                    for (DbEvent e : liveViewEventsResponse.getEvents()) {
                        addEventToList(e);
                    }
                }

                hideCircleIndicator();
                EventBus.getDefault().post(new DeviceEventsEvent());

            }

            @Override
            public void failure(RetrofitError error) {
                hideCircleIndicator();
                liveViewRefreshInterval = defaultLiveViewRefreshInterval;
            }
        });

    }

    /**
     * Right after registration, events whose GPS status is "9" are dropped until the first event
     * with another status, which is added and clears the flag. For statuses 9, 9, 3, 9 the two
     * leading 9s are skipped, 3 is added, and the last 9 is added normally. Duplicates are judged
     * by List.contains, so by DbEvent's equals.
     */
    private void addEventToList(DbEvent e) {
        if (Model.INSTANCE.isJustRegistered() && e.getGpsStatus().equals("9")){
            // Events with GPS status "9" are skipped right after registration
        }
        else if (Model.INSTANCE.isJustRegistered() && !e.getGpsStatus().equals("9")) {
            if (!liveViewEventsList.contains(e)) liveViewEventsList.add(e);
            Model.INSTANCE.setJustRegistered(false);
        }
        else {
            if (!liveViewEventsList.contains(e)) liveViewEventsList.add(e);
        }
    }


    /**
     * Inflates the custom toast layout with the message and shows it for the long duration,
     * stretched across the width at the top.
     */
    public void showTopToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.mytrax_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.textToShow);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());
        int offsetTop = 0;
        // With an action bar, the toast is pushed down by 56 dp in pixels, 112 px at density 2.0;
        // without one the offset stays 0.
        if (getSupportActionBar() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float logicalDensity = metrics.density;
            // Calculate the dimension in pixels
            offsetTop = Math.round(56 * logicalDensity);
        }
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, offsetTop);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Returns 200 dp in pixels, for example 300 at density 1.5 and 400 at density 2.0.
     */
    public int getInfoWindowWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float logicalDensity = metrics.density;
        // Calculate the dimension in pixels
        return Math.round(200 * logicalDensity);
    }

    /**
     * Null is rejected; anything else must fully match Android's EMAIL_ADDRESS pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Accepts only 6 to 128 lowercase letters, digits or underscores: abc_12 passes, Abc123 fails
     * on the capital, and abc12 fails at five characters.
     */
    public boolean isValidPassword(String password) {
        if (password == null) {
            return false;
        } else {
            Pattern pattern;
            Matcher matcher;
            pattern = Pattern.compile("[a-z0-9_]{6,128}");
            matcher = pattern.matcher(password);
            return matcher.matches();
        }
    }

    // Google Cloud Messaging --------------------------------------------/
    // Google Cloud Messaging --------------------------------------------/
    // Google Cloud Messaging --------------------------------------------/

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when Play services are available. Otherwise it shows the resolution dialog
     * with PLAY_SERVICES_RESOLUTION_REQUEST when the user can fix the error, or logs and finishes
     * the activity when not; both cases return false.
     */
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, getString(R.string.base_device_not_supported));
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    public void storeRegistrationId(Context context, String regId) {
        final int appVersion = getAppVersion(context);
        Log.i(TAG, getString(R.string.base_saving_reg_id) + " " + appVersion);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // The version code stored here is what getRegistrationId compares against.
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    public String getRegistrationId(Context context) {
        String registrationId = sharedPref.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, getString(R.string.base_registration_not_found));
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = sharedPref.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A missing stored version reads as Integer.MIN_VALUE, which cannot match a real version
        // code, so a stored ID without a version is treated as absent.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, getString(R.string.base_app_version_changed));
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    public void registerInBackground() {
        // gcm.register blocks on the network, so it runs on the AsyncTask's worker thread. The ID
        // is kept in regid, which sendRegistrationIdToBackend reads, and is persisted only once
        // the server accepts it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GCM instance is created lazily from the activity field and reused on
                    // later registrations.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = getString(R.string.base_device_registered) + " = " + regid;

                    // Send the registration ID to the server; it is stored once the server has it.
                    sendRegistrationIdToBackend();
                } catch (IOException ex) {
                    // An IOException leaves regid unchanged and skips the server call; only the
                    // returned message records it.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }


        }.execute(null, null, null);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException(context.getString(R.string.base_no_package_name) + " " + e);
        }
    }

    public void sendRegistrationIdToBackend() {
        // Sends the current regid with the stored IMEI. On failure nothing is stored, so
        // getRegistrationId still returns an empty string.
        APIManager.INSTANCE.getUserService().registerPush(regid, Model.INSTANCE.getImei(), new Callback<PushRegisterResponse>() {
            @Override
            public void success(PushRegisterResponse pushRegisterResponse, Response response) {
                // Persist the regID - no need to register again.
                storeRegistrationId(activity, regid);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Starts the target first, then, when asked, ends the current activity with its exit
     * transition. The finish applies to this activity, not to the one passed in.
     */
    public void myStartActivity(Activity activity, Class<?> to, boolean finishPreviousActivity){

        myStartActivity(activity, to);
        if (finishPreviousActivity){
            supportFinishAfterTransition();
        }
    }

    public void myStartActivity(Activity activity, Class<?> to) {
        Intent i = new Intent(activity, to);
        myStartActivity(i);
    }

    /**
     * Scene-transition options are passed only above API 15; older versions start the intent
     * plainly.
     */
    public void myStartActivity(Intent i) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            startActivity(i, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        else startActivity(i);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button closes this screen with its exit transition instead of navigating
                // to a parent.
                supportFinishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so NotificationEvents reach this screen only
        // while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread by EventBus. The dashboard bumps the shared counter and
     * refreshes its count display, the notifications screen reloads its list without counting, and
     * any other screen only bumps the counter.
     */
    public void onEventMainThread(NotificationEvent event)
    {
        if (activity instanceof  DashboardActivity)
        {
            Model.INSTANCE.increaseNotificationCounter();
            ((DashboardActivity)activity).updateNotificationsCount();
        }
        else if(activity instanceof  NotificationsActivity)
        {
            ((NotificationsActivity)activity).loadNotifications();
        }
        else {
            Model.INSTANCE.increaseNotificationCounter();
        }

    }
}
