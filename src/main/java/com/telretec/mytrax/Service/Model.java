/*
 * Singleton that keeps the current user, vehicle, device, IMEI and positions in memory, and
 * mirrors the user, vehicle, device and IMEI to shared preferences, the first three as Gson JSON
 * that getters parse lazily after a restart. initialize must run first to open preferences.
 * reloadUserData fetches the profile through APIManager's user service and stores its parts in
 * order, and loadManufacturersAndModels fetches the manufacturer list with a small retry count.
 * The notification counter and just-registered flag live only in memory.
 */
package com.telretec.mytrax.Service;

import android.content.Context;
import android.content.SharedPreferences;

import com.telretec.mytrax.Interface.DeviceEventsLoader;
import com.telretec.mytrax.Interface.UserDataLoader;
import com.telretec.mytrax.Model.Device;
import com.telretec.mytrax.Model.Manufacturer;
import com.telretec.mytrax.Model.ManufacturerModel;
import com.telretec.mytrax.Model.User;
import com.telretec.mytrax.Model.Vehicle;
import com.telretec.mytrax.OnboardingActivity;
import com.telretec.mytrax.R;
import com.telretec.mytrax.Response.LiveViewEventsResponse;
import com.telretec.mytrax.Response.ManufacturersResponse;
import com.telretec.mytrax.Response.UserResponse;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public enum Model {

    INSTANCE;

    /**
     * Created on first use by getGson and shared by every JSON read and write below.
     */
    private Gson gson;
    private SharedPreferences sharedPreferences;
    private User currentUser;
    private Device device;
    private Vehicle vehicle;
    /**
     * lastKnownPositionFromAndroid serves as the fallback whenever lastKnownPosition is null.
     */
    private LatLng lastKnownPosition, lastKnownPositionFromAndroid;
    public User newUser;
    private List<Manufacturer> manufacturers = new ArrayList<>();
    private List<ManufacturerModel> manufacturerModels;
    /**
     * Counts failed manufacturer fetches; loadManufacturersAndModels only sends a request while it
     * is 2 or less.
     */
    private int manufacturersAndModelsTryouts = 0;
    public int liveViewTimeLimit = 1;
    private String imei;
    private int notificationCounter = 0;
    private boolean justRegistered = false;

    public void initialize(Context ctx) {
        this.sharedPreferences = ctx.getSharedPreferences(ctx.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Restores the IMEI saved by setImei, or the empty string if none was saved.
        this.imei = sharedPreferences.getString("vehicle_imei", "");
        // Sets a fixed starting coordinate so getLastKnownPosition has a value before any position
        // is reported.
        lastKnownPositionFromAndroid = new LatLng(24.266906, 45.1078489);
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public void reloadUserData(final UserDataLoader userDataLoader) {
        APIManager.INSTANCE.getUserService().getUserProfile(new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                // setCurrentUser runs first so getCurrentUser on the next line returns this user,
                // whose notification settings are then taken from the same response.
                setCurrentUser(userResponse.getUser());
                getCurrentUser().setNotificationSettings(userResponse.getNotifications());
                setVehicle(userResponse.getVehicle());
                setDevice(userResponse.getDevice());

                // The IMEI changes only when the response has a device; otherwise the previously
                // saved IMEI stays.
                if (userResponse.getDevice() != null) {
                    setImei(userResponse.getDevice().getImei());
                }

                // The loader is optional; reloadUserData() passes null and only the stored state
                // changes.
                if (userDataLoader != null) {
                    userDataLoader.success();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the stored user, vehicle and device are left as they were.
                Crashlytics.log("Could not load user");
                if (userDataLoader != null) {
                    userDataLoader.failure();
                }
            }
        });
    }

    public void reloadUserData() {
        reloadUserData(null);
    }

    public void loadManufacturersAndModels() {
        // Trace from 0: each failed call adds 1 and calls this method again, so failures at 0, 1
        // and 2 give three requests and stop at 3. A success sets the count to 2, so one later
        // call may fetch again, and a failure there raises it to 3 and blocks further fetches.
        if (!(getManufacturersAndModelsTryouts() <= 2))
            return;

        APIManager.INSTANCE.getVehicleService().getManufacturers(new Callback<ManufacturersResponse>() {
            @Override
            public void success(ManufacturersResponse manufacturersResponse, Response response) {
                setManufacturers(manufacturersResponse.getManufacturers());
                setManufacturersAndModelsTryouts(2);
            }

            @Override
            public void failure(RetrofitError error) {
                // Each failure replaces the list with an empty one before the retry.
                setManufacturers(new ArrayList<Manufacturer>());
                increaseManufacturersAndModelsTryouts();
                loadManufacturersAndModels();
            }
        });
    }

    public void isDeviceSendingEvents(final DeviceEventsLoader deviceEventsLoader) {
        // The IMEI comes from the static OnboardingActivity.device, not from this model's imei, so
        // that device has to be set before the call; results go straight to the loader.
        APIManager.INSTANCE.getVehicleService().getLastEvents(OnboardingActivity.device.getImei(), new Callback<LiveViewEventsResponse>() {
            @Override
            public void success(LiveViewEventsResponse liveViewEventsResponse, Response response) {
                deviceEventsLoader.onDeviceEventsSuccess(liveViewEventsResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                deviceEventsLoader.onDeviceEventsFailure(error);
            }
        });
    }

    /**
     * Updates memory and writes to preferences with commit, which saves synchronously, so
     * initialize restores the value on the next start.
     */
    public void setImei(String imei) {
        this.imei = imei;
        SharedPreferences.Editor shEditor = getSharedPreferencesEditor();
        shEditor.putString("vehicle_imei", imei);
        shEditor.commit();
    }

    public String getImei() {
        return imei;
    }

    public void setLastKnownPosition(LatLng position) {
        lastKnownPosition = position;
    }

    public void setLastKnownPositionFromAndroid(LatLng lastKnownPositionFromAndroid) {
        this.lastKnownPositionFromAndroid = lastKnownPositionFromAndroid;
    }

    public LatLng getLastKnownPositionFromAndroid() {
        return this.lastKnownPositionFromAndroid;
    }

    public LatLng getLastKnownPosition() {
        if (lastKnownPosition == null) {
            return lastKnownPositionFromAndroid;
        }
        return lastKnownPosition;
    }

    /**
     * Parses the user_json saved by setCurrentUser only while the cached user is null; returns
     * null when nothing was saved.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            String userJSON = sharedPreferences.getString("user_json", "");
            if (!userJSON.isEmpty()) {
                currentUser = getGson().fromJson(userJSON, User.class);
            }
        }
        return currentUser;
    }

    /**
     * Requires initialize to have set sharedPreferences; each call returns a new editor whose
     * changes need commit.
     */
    public SharedPreferences.Editor getSharedPreferencesEditor() {
        return this.sharedPreferences.edit();
    }

    /**
     * Parses vehicle_json only while the field is null; an empty saved value leaves it null.
     */
    public Vehicle getVehicle() {
        if (vehicle == null) {
            String vehicleJSON = sharedPreferences.getString("vehicle_json", "");
            if (!vehicleJSON.isEmpty()) {
                vehicle = getGson().fromJson(vehicleJSON, Vehicle.class);
            }
        }
        return vehicle;
    }

    /**
     * Writes the JSON with commit and then updates the field, keeping memory and preferences in
     * step.
     */
    public void setVehicle(Vehicle vehicle) {
        SharedPreferences.Editor shEditor = getSharedPreferencesEditor();
        shEditor.putString("vehicle_json", getGson().toJson(vehicle));
        shEditor.commit();
        this.vehicle = vehicle;
    }

    /**
     * Same pattern as setVehicle, under the device_json key that getDevice reads.
     */
    public void setDevice(Device device) {
        SharedPreferences.Editor shEditor = getSharedPreferencesEditor();
        shEditor.putString("device_json", getGson().toJson(device));
        shEditor.commit();
        this.device = device;
    }

    /**
     * Like getVehicle, parses device_json only while the cached device is null.
     */
    public Device getDevice() {
        if (device == null) {
            String deviceJSON = sharedPreferences.getString("device_json", "");
            if (!deviceJSON.isEmpty()) {
                device = getGson().fromJson(deviceJSON, Device.class);
            }
        }
        return device;
    }

    /**
     * Persists the user as user_json before caching it, which getCurrentUser reads back after a
     * restart.
     */
    public void setCurrentUser(User user) {
        SharedPreferences.Editor shEditor = getSharedPreferencesEditor();
        shEditor.putString("user_json", getGson().toJson(user));
        shEditor.commit();
        this.currentUser = user;
    }

    public int getManufacturersAndModelsTryouts() {
        return manufacturersAndModelsTryouts;
    }

    /**
     * Sets the count directly; a success sets it to 2, and a lower value lets
     * loadManufacturersAndModels fetch again.
     */
    public void setManufacturersAndModelsTryouts(int manufacturersAndModelsTryouts) {
        this.manufacturersAndModelsTryouts = manufacturersAndModelsTryouts;
    }

    public void increaseManufacturersAndModelsTryouts() {
        this.manufacturersAndModelsTryouts++;
    }

    public void setManufacturers(List<Manufacturer> manufacturers) {
        this.manufacturers = manufacturers;
    }

    public void setManufacturerModels(List<ManufacturerModel> manufacturerModels) {
        this.manufacturerModels = manufacturerModels;
    }

    public List<Manufacturer> getManufacturers() {
        return this.manufacturers;
    }

    public List<ManufacturerModel> getManufacturerModels() {
        return this.manufacturerModels;
    }

    /**
     * Held only in memory, so it starts at 0 each time the process starts.
     */
    public void increaseNotificationCounter() {
        notificationCounter++;
    }

    public int getNotificationsCounter() {
        return notificationCounter;
    }

    public void setNotificationsCounter(int notificationCounter) {
        this.notificationCounter = notificationCounter;
    }

    public boolean isJustRegistered() {
        return justRegistered;
    }

    public void setJustRegistered(boolean justRegistered) {
        this.justRegistered = justRegistered;
    }
}
