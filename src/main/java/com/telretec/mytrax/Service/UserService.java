/*
 * Retrofit interface declaring the user account, push registration and notification endpoints;
 * APIManager.getUserService creates its implementation from the current adapter. Each method
 * returns void and takes a Callback, so calls run asynchronously and deliver the parsed response
 * type or a RetrofitError, which APIErrorHandler turns into an APIException. Form methods send
 * user[...] or notification[...] keys, and path methods insert the IMEI into the URL.
 */
package com.telretec.mytrax.Service;

import com.telretec.mytrax.Response.NotificationSettingsResponse;
import com.telretec.mytrax.Response.NotificationsResponse;
import com.telretec.mytrax.Response.PushRegisterResponse;
import com.telretec.mytrax.Response.ResetPasswordResponse;
import com.telretec.mytrax.Response.UserLoginResponse;
import com.telretec.mytrax.Response.UserLogoutResponse;
import com.telretec.mytrax.Response.UserRegisterResponse;
import com.telretec.mytrax.Response.UserResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UserService {

    /**
     * This path and the login path are matched by APIErrorHandler, so a 401 from either does not
     * trigger relogin.
     */
    @FormUrlEncoded
    @POST("/users/register.json")
    void registerUser(@Field("user[email]") String email, @Field("user[password]") String password, Callback<UserRegisterResponse> callback);

    @FormUrlEncoded
    @POST("/users/login.json")
    void loginUser(@Field("user[email]") String email, @Field("user[password]") String password, Callback<UserLoginResponse> callback);

    /**
     * Sends reg_id and imei as query parameters rather than form fields, unlike registerPush.
     */
    @PUT("/users/logout/gcm.json")
    void logoutUser(@Query("reg_id") String regId, @Query("imei") String imei, Callback<UserLogoutResponse> callback);

    @FormUrlEncoded
    @POST("/users/pushd/register/gcm.json")
    void registerPush(@Field("reg_id") String regId, @Field("imei") String imei, Callback<PushRegisterResponse> callback);

    /**
     * Sends only the registration id; no IMEI is part of this update.
     */
    @FormUrlEncoded
    @PUT("/users/pushd/update/gcm.json")
    void updatePush(@Field("reg_id") String regId, Callback<PushRegisterResponse> callback);

    @FormUrlEncoded
    @POST("/users/password-reset.json")
    void resetPassword(@Field("user[email]") String email, Callback<ResetPasswordResponse> callback);

    @FormUrlEncoded
    @PUT("/users/password-change.json")
    void changePassword(@Field("user[old_password]") String oldPassword, @Field("user[password]") String newPassword, Callback<UserResponse> callback);

    /**
     * Model.reloadUserData uses this reply to refresh the stored user, notification settings,
     * vehicle and device.
     */
    @GET("/users.json")
    void getUserProfile(Callback<UserResponse> callback);

    @FormUrlEncoded
    @PUT("/users.json")
    void updateUser(@Field("user[fullname]") String fullName, @Field("user[phone]") String phone, @Field("user[email]") String email, Callback<UserResponse> callback);

    @GET("/users/notification-settings.json")
    void getNotificationSettings(Callback<NotificationSettingsResponse> callback);

    /**
     * Sends every setting in one form, each as a notification[...] field, with the IMEI in the
     * path.
     */
    @FormUrlEncoded
    @PUT("/users/notifications-settings/{imei}.json")
    void updateNotifications(@Path("imei") String imei, @Field("notification[overspeeding]") boolean overspeeding, @Field("notification[overspeeding_max]") int overspeedingMax, @Field("notification[geofence]") boolean geofence, @Field("notification[geofence_latitude]") double latitude, @Field("notification[geofence_longitude]") double longitude, @Field("notification[geofence_radius]") int radius, @Field("notification[harsh_break]") boolean harshBrake, @Field("notification[acceleration]") boolean acceleration, @Field("notification[cornering]") boolean cornering, @Field("notification[towing]") boolean towing, Callback<NotificationSettingsResponse> callback);

    @GET("/users/notifications/{imei}.json")
    void getNotifications(@Path("imei") String imei, Callback<NotificationsResponse> callback);

    /**
     * The int type is placed in the path, so a value of 3 requests
     * /users/notifications/{imei}/3.json.
     */
    @GET("/users/notifications/{imei}/{notification_type}.json")
    void getNotificationsByType(@Path("imei") String imei, @Path("notification_type") int nt, Callback<NotificationsResponse> callback);


}
