/*
 * Drives the account screens end to end under Robolectric. Each test builds real activities, types
 * into fields, clicks buttons, and then checks field errors, toasts, stored preferences, the Model
 * singleton and which screen was started next. Server state is set up through inherited helpers
 * such as signUp and call. loginScreen clears the stored token and Model so each login screen
 * starts logged out. routed and profile wait with waitUntil for asynchronous answers before they
 * read a result.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telretec.mytrax.Response.UserResponse;
import com.telretec.mytrax.Service.APIException;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Jobs 1-5 and 16: start, create account, log in and routing, reset password, details and sign out, no connection. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobTestSupport {

    @Test
    public void startShowsLoginThenRoutesLoggedInUserWithoutTyping() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs pending main-looper work, so any routing that was going to happen has happened
        // before the test asserts that none did.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.et_email).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());

        signUpWithVehicle(); // the login a previous session stored
        // Only the stored login from signUpWithVehicle remains, so both the route to the dashboard
        // and the IMEI in Model must come from the start-up path.
        resetModel();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), routed(again));
        assertEquals(imei, Model.INSTANCE.getImei());
    }

    @Test
    public void createAccountMarksBadFieldsAndShowsTakenEmail() throws Exception {
        // nanoTime keeps both addresses new on every run; the bad one has no dot after the @.
        String newEmail = "new" + System.nanoTime() + "@example.com", badEmail = "bad" + System.nanoTime() + "@example";
        LoginActivity login = loginScreen();
        type(login, badEmail, password);
        login.findViewById(R.id.btn_create_account).performClick();
        // The email rule is checked on the device, and its error sits on the email field.
        assertEquals(string(R.string.login_valid_email), error(login, R.id.et_email));
        type(login, newEmail, "abc");
        login.findViewById(R.id.btn_create_account).performClick();
        // With a valid email that error clears, and the three-character password is flagged
        // instead.
        assertNull(error(login, R.id.et_email));
        assertEquals(string(R.string.pwd_invalid_password), error(login, R.id.et_password));

        type(login, newEmail, password); // would be "taken" had the short password been sent
        login.findViewById(R.id.btn_create_account).performClick();
        assertEquals(RegisterUserActivity.class.getName(), routed(login));
        // The email is stored in preferences. The password must not equal any stored value.
        assertEquals(newEmail, prefs().getString("user_email", ""));
        assertFalse("no password at rest", prefs().getAll().containsValue(password));
        // The server accepts this address now, which shows the earlier click never registered it.
        assertTrue(call("POST", "/users/register.json", "user[email]", badEmail, "user[password]", password).has("user")); // not sent

        // The same email a second time is refused by the server. Its message appears as a toast,
        // and no screen opens.
        LoginActivity second = loginScreen();
        type(second, newEmail, password);
        second.findViewById(R.id.btn_create_account).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Email has already been taken", lastToast());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void loginRoutesByDetailsAndVehicleAndWrongPasswordShowsError() throws Exception {
        // Routing follows the profile. Without a name and phone, login opens the details screen;
        // once the PUT fills them, it opens onboarding and onboarding_completed stays false.
        signUp();
        assertEquals(RegisterUserActivity.class.getName(), routed(loginAs(email, password)));
        call("PUT", "/users.json", "user[fullname]", "Dana", "user[phone]", "555", "user[email]", email);
        assertEquals(OnboardingActivity.class.getName(), routed(loginAs(email, password)));
        assertFalse(prefs().getBoolean("onboarding_completed", false));

        // With a vehicle, login opens the dashboard, marks onboarding complete and puts the
        // device's IMEI in Model.
        signUpWithVehicle();
        assertEquals(DashboardActivity.class.getName(), routed(loginAs(email, password)));
        assertTrue(prefs().getBoolean("onboarding_completed", false));
        assertEquals(imei, Model.INSTANCE.getImei());

        LoginActivity wrong = loginAs(email, "wrong1");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", lastToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void resetPasswordSendsValidEmailAndMarksInvalidOne() throws Exception {
        signUp();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.btn_reset_password).performClick();
        ResetPasswordActivity reset = startedActivity(login, ResetPasswordActivity.class);
        EditText field = (EditText) reset.findViewById(R.id.et_email);
        field.setText("driver@");
        // "driver@" fails the email rule, so no request is made and the screen stays open.
        reset.findViewById(R.id.btn_reset_password).performClick();
        assertEquals(string(R.string.login_valid_email), field.getError().toString());
        assertFalse(reset.isFinishing());

        field.setText(email); // the server answers 404 for an email it does not know
        reset.findViewById(R.id.btn_reset_password).performClick();
        // The screen finishes only after the server answers, and the check-email toast follows.
        waitUntil(reset::isFinishing);
        assertEquals(string(R.string.pwd_check_email), lastToast());
    }

    @Test
    public void detailsAreSavedAndSignOutOpensLogin() throws Exception {
        signUp();
        // A stored token makes the login screen route with no input, and signUp left no name, so
        // it opens the details screen.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get(); // logged in: routed
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        RegisterUserActivity details = startedActivity(start, RegisterUserActivity.class);
        details.findViewById(R.id.bttn_register).performClick();
        assertEquals(string(R.string.login_enter_full_name), error(details, R.id.et_fullname));
        ((EditText) details.findViewById(R.id.et_fullname)).setText("Dana Driver");
        ((EditText) details.findViewById(R.id.et_phone_humber)).setText("  ");
        details.findViewById(R.id.bttn_register).performClick();
        // A phone of only spaces is rejected, so the value is checked after trimming.
        assertEquals(string(R.string.login_enter_phone), error(details, R.id.et_phone_humber));
        ((EditText) details.findViewById(R.id.et_phone_humber)).setText("555123");
        details.findViewById(R.id.bttn_register).performClick();
        assertEquals(OnboardingActivity.class.getName(), routed(details));
        // Reads the profile back from the server to prove the details were saved there, not only
        // on the screen.
        JsonObject user = call("GET", "/users.json").getAsJsonObject("user");
        assertEquals("Dana Driver", user.get("fullname").getAsString());
        assertEquals("555123", user.get("phone").getAsString());

        RegisterUserActivity again = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        again.findViewById(R.id.bttn_signout).performClick();
        // The default "x" would show if the key were missing, so this checks the token is stored
        // as empty.
        assertEquals("", prefs().getString("user_auth_token", "x"));
        assertNull(Model.INSTANCE.getCurrentUser());
        LoginActivity login = startedActivity(again, LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // With the token cleared, the new login screen routes nowhere.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noConnectionShowsNoInternetScreenUntilConnected() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        // Kept so the connected state can be restored at the end.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        NoInternetActivity none = startedActivity(loginScreen(), NoInternetActivity.class);
        none.findViewById(R.id.btn_retry).performClick();
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        none.findViewById(R.id.btn_retry).performClick();
        // A network that exists but is disconnected counts as no connection, just as a null one
        // does.
        assertFalse(none.isFinishing());
        network.setActiveNetworkInfo(connected);
        none.findViewById(R.id.btn_retry).performClick();
        assertTrue(none.isFinishing());
    }

    @Test
    public void unauthorizedCallRebuildsAdapterWithStoredToken() throws Exception {
        signUp();
        prefs().edit().putString("user_auth_token", "stale").commit();
        // Rebuilds the adapter with the stale token. Putting the good token back only in
        // preferences leaves the adapter stale, so the first call must fail with 401 and the
        // second must succeed after the rebuild.
        APIManager.INSTANCE.relogin();
        prefs().edit().putString("user_auth_token", token).commit();
        RetrofitError error = (RetrofitError) profile();
        assertEquals("You need to sign in before continuing", error.getLocalizedMessage());
        assertEquals(401, ((APIException) error.getCause()).getStatus());
        assertEquals(email, ((UserResponse) profile()).getUser().getEmail());
    }

    @Test
    public void emailAndPasswordRules() {
        LoginActivity login = loginScreen();
        assertTrue(login.isValidEmail("dana.driver@example.com"));
        // These cases pin the rules: null and empty fail, an email needs text before the @ and a
        // dot after it, five characters are too few, and a space is refused.
        for (String bad : new String[] {null, "", "dana@example", "dana example.com", "@example.com"}) {
            assertFalse(bad, login.isValidEmail(bad));
        }
        assertTrue(login.isValidPassword("abc_12"));
        for (String bad : new String[] {null, "", "abc12", "ABCDEF", "abc 123"}) {
            assertFalse(bad, login.isValidPassword(bad));
        }
    }

    private LoginActivity loginScreen() {
        // An empty token means logged out, so this screen starts no routing.
        prefs().edit().putString("user_auth_token", "").commit();
        resetModel();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private LoginActivity loginAs(String email, String password) {
        LoginActivity login = loginScreen();
        type(login, email, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static void type(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
    }

    private static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        // Turns a missing error into null, so assertNull can check that an error cleared.
        return error == null ? null : error.toString();
    }

    /** The class name of the screen that `from` opened, once the server has answered (taken off the list). */
    private static String routed(Activity from) {
        // peek leaves the intent in place while waiting; getNextStartedActivity then removes it,
        // so the next call sees only a later start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }



    private static Object profile() {
        // The one-element array lets the callback store its result, either a UserResponse or a
        // RetrofitError, which the caller casts.
        Object[] out = {null};
        APIManager.INSTANCE.getUserService().getUserProfile(new Callback<UserResponse>() {
            @Override public void success(UserResponse userResponse, Response response) { out[0] = userResponse; }
            @Override public void failure(RetrofitError error) { out[0] = error; }
        });
        waitUntil(() -> out[0] != null);
        return out[0];
    }
}
