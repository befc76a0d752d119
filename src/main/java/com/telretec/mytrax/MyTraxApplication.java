/*
 * Runs once when the app process starts. It starts crash reporting and initializes the APIManager
 * and Model singletons with the application context before any activity uses them. It then logs
 * whether crash reporting is active, based on the version name.
 */
package com.telretec.mytrax;

import android.app.Application;
import android.util.Log;

import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MyTraxApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

        /* Initialize Crashlytics */
        Fabric.with(this, new Crashlytics());

        /* Initialize APIManager and Model */
        APIManager.INSTANCE.initializeManager(this);
        Model.INSTANCE.initialize(this);

        /* Log mode */
        if(!BuildConfig.VERSION_NAME.contains("DEV"))
            Log.i("MyTrax", getString(R.string.other_act_conf_crash));
        else
            Log.d("MyTrax", getString(R.string.other_act_crash_not_running));

    } /* End of onCreate method */

} /* End of MyTraxApplication class */
