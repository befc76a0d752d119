package com.telretec.mytrax;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the job tests: the stand-in back end on the app's base_ws_url port, a clean
 * Model for each test, and ways to feed the server as a tracker or a second client would.
 */
public abstract class JobTestSupport {

    static final String BASE = "http://localhost:3000";
    static BackendServer server;
    static final AtomicInteger counter = new AtomicInteger();

    /** The account set up by signUp, as the server returned it. */
    String email, password = "secret1", token, imei;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(3000);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Screens that an earlier test left open stay subscribed to the static EventBus. */
    @Before
    public void resetEventBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Before
    public void resetModel() {
        Model.INSTANCE.setCurrentUser(null);
        Model.INSTANCE.setVehicle(null);
        Model.INSTANCE.setDevice(null);
        Model.INSTANCE.setImei("");
        Model.INSTANCE.setNotificationsCounter(0);
        Model.INSTANCE.setManufacturersAndModelsTryouts(0);
        Model.INSTANCE.setJustRegistered(false);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    static String uniqueImei() {
        return String.valueOf(356000000000000L + System.nanoTime() % 1000000000L + counter.incrementAndGet());
    }

    /** Sends a form to the server; the token headers go with it when an account is set up. */
    JsonObject call(String method, String path, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-User-Email", email);
            c.setRequestProperty("X-User-Token", token);
        }
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A report of the tracker with the given IMEI, as the OBD device sends it. */
    JsonObject report(String imei, String... fields) throws Exception {
        String[] form = new String[fields.length + 2];
        form[0] = "imei";
        form[1] = imei;
        System.arraycopy(fields, 0, form, 2, fields.length);
        return call("POST", "/tracker/report", form);
    }

    /** Creates an account on the server and stores its login as LoginActivity does. */
    void signUp() throws Exception {
        email = "driver" + counter.incrementAndGet() + "_" + System.nanoTime() + "@example.com";
        token = null;
        token = call("POST", "/users/register.json", "user[email]", email, "user[password]", password)
                .getAsJsonObject("user").get("authentication_token").getAsString();
        SharedPreferences.Editor editor = Model.INSTANCE.getSharedPreferencesEditor();
        editor.putString("user_auth_token", token);
        editor.putString("user_email", email);
        editor.commit();
        APIManager.INSTANCE.relogin();
    }

    /** An account with details, a reporting device and a registered vehicle, loaded into Model. */
    void signUpWithVehicle() throws Exception {
        signUp();
        call("PUT", "/users.json", "user[fullname]", "Dana Driver", "user[phone]", "555123", "user[email]", email);
        imei = uniqueImei();
        report(imei, "serial", "SN1", "latitude", "46.05", "longitude", "14.50", "speed", "10", "odometer", "1000");
        call("POST", "/vehicles/register.json", "device[imei]", imei, "device[serial_number]", "SN1",
                "vehicle[manufacturer]", "Skoda", "vehicle[model]", "Octavia", "vehicle[title]", "Family car",
                "vehicle[odometer_startup]", "1000", "vehicle[vin_number]", "");
        final boolean[] loaded = {false};
        Model.INSTANCE.reloadUserData(new com.telretec.mytrax.Interface.UserDataLoader() {
            @Override public void success() { loaded[0] = true; }
            @Override public void failure() { fail("user data not loaded"); }
        });
        waitUntil(() -> loaded[0]);
    }

    /** The activity that the given one started last, created and shown. */
    static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of the TextView with the given id in an activity or a view. */
    static String text(Object from, int id) {
        View v = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** What the last top toast (showTopToast) said, or null when none was shown. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView(), R.id.textToShow);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(string(R.string.preference_file_key), 0);
    }

    static void close(ActivityController<?>... screens) {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }
}
