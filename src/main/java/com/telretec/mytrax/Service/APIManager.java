/*
 * Singleton that holds the Retrofit adapter and hands out clients for the user and vehicle
 * endpoints. initializeManager must run first: it picks the base URL by build flavor, loads the
 * saved token and email from shared preferences and builds the adapter. Requests then carry token,
 * email and language headers, and relogin rebuilds the adapter with the token currently in
 * preferences, which APIErrorHandler triggers after a 401.
 */
package com.telretec.mytrax.Service;

import android.content.Context;
import android.content.SharedPreferences;

import com.telretec.mytrax.BuildConfig;
import com.telretec.mytrax.R;
import com.telretec.mytrax.Response.VehicleResponse;
import com.squareup.okhttp.OkHttpClient;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public enum APIManager {

    INSTANCE;

    public static final String DEFAULT_VALUE = "def_dummy_token";
    public static final String TOKEN = "token";

    static final int CONNECT_TIMEOUT = 30;
    static final int READ_TIMEOUT = 300;
    private static final String TAG = APIManager.class.getSimpleName();

    private Context context;
    private String baseURL;
    private RestAdapter restAdapter;
    private UserService userService;
    private VehicleService vehicleService;
    private SharedPreferences sharedPreferences;

    private String userAuthToken;
    private String userEmail;

    public void initializeManager(Context context) {
        this.context = context;
        this.baseURL = context.getString(R.string.base_ws_url);
        // The nvtl flavor replaces the default base URL with its own string resource.
        if (BuildConfig.FLAVOR.equals("nvtl")) {
            this.baseURL = context.getString(R.string.base_ws_url_nvtl);
        }

        sharedPreferences = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Missing keys default to the empty string.
        userAuthToken = sharedPreferences.getString("user_auth_token", "");
        userEmail = sharedPreferences.getString("user_email", "");

        buildRestAdapter(userAuthToken);
    }

    private void buildRestAdapter(final String token) {
        // Only a null token skips the headers; the empty string that preferences return for a
        // missing token still adds them.
        if (token != null) {
            restAdapter = makeDefaultBuilder(baseURL)
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // The token is fixed when the adapter is built, while email and
                            // language are read again for each request, so a new token needs a
                            // rebuild through relogin.
                            request.addHeader("X-User-Token", token);
                            request.addHeader("X-User-Email", sharedPreferences.getString("user_email", ""));
                            request.addHeader("X-User-Lang", Locale.getDefault().getLanguage());
                        }
                    })
                    .build();
        } else {
            restAdapter = makeDefaultBuilder(baseURL)
                    .build();
        }
    }

    /**
     * Each call creates a new OkHttpClient with a 30-second connect and 300-second read timeout
     * and attaches a fresh APIErrorHandler bound to the stored context.
     */
    private RestAdapter.Builder makeDefaultBuilder(String baseURL) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel
                                .BASIC
                )
                .setEndpoint(baseURL)
                .setClient(new OkClient(okHttpClient))
                .setErrorHandler(new APIErrorHandler(context));
    }

    public void reloadUserData() {

        if (userAuthToken.isEmpty() || userEmail.isEmpty()) {
            return;
        }

    }

    public void reloadVehicle(Callback<VehicleResponse> manageVehicleCallback) {
       }

    /**
     * Reads the token again from preferences instead of the cached userAuthToken, so a token saved
     * after initialization is used.
     */
    public void relogin() {
        String token = sharedPreferences.getString("user_auth_token", "");
        buildRestAdapter(token);
    }


    public UserService getUserService() {
        return getServiceClient(userService, UserService.class);
    }

    public VehicleService getVehicleService() {
        return getServiceClient(vehicleService, VehicleService.class);
    }

    /**
     * Assigning checkVariable changes only this parameter, so the userService and vehicleService
     * fields stay null and each getter creates a new client from the current adapter; that is how
     * clients pick up an adapter rebuilt by relogin.
     */
    private <T> T getServiceClient(T checkVariable, Class<T> type) {
        if (checkVariable == null) {
            checkVariable = getService().create(type);
        }
        return checkVariable;
    }

    /**
     * Throws APIInitializationException until initializeManager has set restAdapter.
     */
    private RestAdapter getService() {
        if (restAdapter == null) {
            throw new APIInitializationException("Please invoke initializeManager(context) method first.");
        }
        return restAdapter;
    }

}
