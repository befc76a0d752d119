/*
 * Declares the tracking backend's REST endpoints as a Retrofit 1 interface, from which Retrofit
 * builds an implementation at runtime. Each method returns void, sends its request asynchronously
 * and hands the parsed response, or the failure, to the Callback passed last. Path parameters are
 * placed into the URL, and on FormUrlEncoded methods the Field values are sent as a form body.
 * Most calls name the device by its IMEI, while updateVehicle uses a numeric vehicle id.
 */
package com.telretec.mytrax.Service;

import com.telretec.mytrax.Response.DeviceEventsResponse;
import com.telretec.mytrax.Response.DeviceExistsResponse;
import com.telretec.mytrax.Response.DeviceResponse;
import com.telretec.mytrax.Response.EventResponse;
import com.telretec.mytrax.Response.LiveViewEventsResponse;
import com.telretec.mytrax.Response.MaintenanceResponse;
import com.telretec.mytrax.Response.ManufacturersResponse;
import com.telretec.mytrax.Response.VehicleResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

//Endpoints are abastracted here.
public interface VehicleService {

    /**
     * Sends a PUT with no body, so the IMEI and maintenance id in the path are the whole request.
     */
    @PUT("/maintenances/change/{imei}/{maintenance_id}.json")
    public void changeMaintenance(@Path("imei") String imei, @Path("maintenance_id") int maintenance_id, Callback<MaintenanceResponse> callback);

    /**
     * Only the IMEI in the path is sent, and this path has no .json suffix, unlike most others
     * here.
     */
    @POST("/devices/check-imei/{imei}")
    public void checkImei(@Path("imei") String imei, Callback<DeviceExistsResponse> callback);

    /**
     * Same URL as updateMaintenance but sent as POST, with values under the history[...] keys
     * rather than maintenance[...].
     */
    @FormUrlEncoded
    @POST("/maintenances/{imei}/{maintenance_id}.json")
    public void createHistory(@Path("imei") String imei, @Path("maintenance_id") int maintenance_id, @Field("history[odometer_interval]") String last_change_odometer, @Field("history[date_interval]") String last_change_date, Callback<MaintenanceResponse> callback);

    /**
     * Each map entry becomes one query parameter, so the caller decides which filters the request
     * carries.
     */
    @GET("/device-events.json")
    public void getDeviceEvents(@QueryMap Map<String, String> parameters, Callback<DeviceEventsResponse> callback);

    @GET("/users/event/{imei}/{event_id}.json")
    public void getEvent(@Path("imei") String imei, @Path("event_id") String event_id, Callback<EventResponse> callback);

    /**
     * The starts and ends longs are sent as plain decimal query values, so the caller must supply
     * the bounds in whatever unit the server expects.
     */
    @GET("/history-multi/{imei}.json")
    public void getHistory(@Path("imei") String imei, @Query("starts") long starts, @Query("ends") long ends, Callback<LiveViewEventsResponse> callback);

    @GET("/events/latest/{imei}.json")
    public void getLastEvents(@Path("imei") String imei, Callback<LiveViewEventsResponse> callback);

    @GET("/live/{imei}.json")
    public void getLiveViewEvents(@Path("imei") String imei, Callback<LiveViewEventsResponse> callback);

    @GET("/maintenances/{imei}.json")
    public void getMaintenances(@Path("imei") String imei, Callback<MaintenanceResponse> callback);

    @GET("/manufacturers.json")
    public void getManufacturers(Callback<ManufacturersResponse> callback);

    @GET("/vehicles/{imei}.json")
    public void getVehicle(@Path("imei") String imei, Callback<VehicleResponse> callback);

    /**
     * Device identifiers go under device[...] keys and vehicle details under vehicle[...]; the int
     * odometer value is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("/vehicles/register.json")
    public void registerVehicle(@Field("device[imei]") String imei, @Field("device[serial_number]") String serial_number, @Field("vehicle[manufacturer]") String manufacturer, @Field("vehicle[model]") String model, @Field("vehicle[title]") String title, @Field("vehicle[odometer_startup]") int startupMileage, @Field("vehicle[vin_number]") String vin_number, Callback<VehicleResponse> callback);

    /**
     * The current IMEI in the path picks the device, and the form body carries its replacement
     * IMEI and serial plus the protocol and registration id.
     */
    @FormUrlEncoded
    @PUT("/devices/update-imei/{imei}")
    public void updateImei(@Path("imei") String imei, @Field("device[imei]") String new_device_imei, @Field("device[serial]") String new_device_serial, @Field("protocol") String protocol, @Field("reg_id") String gcm_registration_id, Callback<DeviceResponse> callback);

    /**
     * Shares its URL with createHistory and differs only in the PUT verb and the maintenance[...]
     * field keys; all four values are sent as strings.
     */
    @FormUrlEncoded
    @PUT("/maintenances/{imei}/{maintenance_id}.json")
    public void updateMaintenance(@Path("imei") String imei, @Path("maintenance_id") int maintenance_id, @Field("maintenance[last_change_date]") String maintenance_last_change_date, @Field("maintenance[last_change_odometer]") String maintenance_last_change_odometer, @Field("maintenance[change_interval_mileage]") String maintenance_change_mileage, @Field("maintenance[change_interval_months]") String maintenance_change_months, Callback<MaintenanceResponse> callback);

    /**
     * Uses the numeric vehicle id in the path rather than an IMEI.
     */
    @FormUrlEncoded
    @PUT("/vehicles/{id}.json")
    public void updateVehicle(@Path("id") int vehicle_id, @Field("vehicle[manufacturer]") String manufacturer, @Field("vehicle[model]") String model, @Field("vehicle[title]") String title, @Field("vehicle[odometer_startup]") int startupMileage, Callback<VehicleResponse> callback);
}
