/*
 * Tests the settings screen end to end under Robolectric: which activity each list row opens,
 * saving the account, changing the password, and logging out. Rows are reached through row(),
 * which forces a measure and layout so the RecyclerView binds its view holders, and type() sets
 * field text directly. Each test reads server state back with call() and local state from shared
 * preferences and Model.INSTANCE, so both sides are checked after every UI action.
 */
package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telretec.mytrax.Interface.UserDataLoader;
import com.telretec.mytrax.Service.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends JobTestSupport {

    @Test
    public void rowsOpenTheirScreensAndMyAccountIsSaved() throws Exception {
        signUpWithVehicle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Row 9 shows the build's version name.
        assertEquals("App version " + BuildConfig.VERSION_NAME, title(settings, 9));
        // opens is indexed by position minus one; a null entry means that row starts no activity.
        Class<?>[] opens = {SubscriptionActivity.class, MyAccountActivity.class, ChangePasswordActivity.class, null,
                null, NotificationSettingsActivity.class, VehicleActivity.class, null, null};
        for (int i = 1; i <= 9; i++) {
            // Row 4 is skipped because clicking it logs the user out, as the logout test shows.
            if (i == 4) continue;
            row(settings, i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own row.
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals("row " + i, opens[i - 1] == null ? null : opens[i - 1].getName(),
                    next == null ? null : next.getComponent().getClassName());
        }

        row(settings, 2).performClick();
        MyAccountActivity account = startedActivity(settings, MyAccountActivity.class);
        assertEquals("Dana Driver", text(account, R.id.et_user_name));
        type(account, R.id.et_user_name, "Dana Newname");
        type(account, R.id.et_user_phone, "555999");
        // An address without "@" is refused on the device: the field shows an error, and the
        // server's name is still the old one, so nothing was sent.
        type(account, R.id.et_user_email, "dana.example.com");
        account.findViewById(R.id.btn_save).performClick();
        assertNotNull(((EditText) account.findViewById(R.id.et_user_email)).getError());
        assertEquals("Dana Driver", call("GET", "/users.json").getAsJsonObject("user").get("fullname").getAsString());

        String newEmail = "new." + email;
        type(account, R.id.et_user_email, newEmail);
        account.findViewById(R.id.btn_save).performClick();
        // Saving happens in the background; the stored user_email changing to the new address
        // marks its completion.
        waitUntil(() -> newEmail.equals(prefs().getString("user_email", "")));
        // The test's email is updated so that it matches the account again.
        email = newEmail;
        JsonObject user = call("GET", "/users.json").getAsJsonObject("user");
        assertEquals("Dana Newname", user.get("fullname").getAsString());
        assertEquals("555999", user.get("phone").getAsString());
        assertEquals(newEmail, Model.INSTANCE.getCurrentUser().getEmail());
    }

    @Test
    public void changePasswordChecksRulesThenKeepsAndUsesTheNewToken() throws Exception {
        signUpWithVehicle();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText newField = (EditText) screen.findViewById(R.id.et_new_password);
        EditText confirm = (EditText) screen.findViewById(R.id.et_new_password_confirm);
        change(screen, password, "abc12", "abc12");
        assertEquals(string(R.string.pwd_invalid_password), String.valueOf(newField.getError()));
        change(screen, password, "newpass1", "newpass2");
        assertEquals(string(R.string.pwd_passwords_do_not_match), String.valueOf(confirm.getError()));
        // A wrong old password is refused by the server with a toast, and the stored token stays
        // the same.
        change(screen, "wrong99", "newpass1", "newpass1");
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(token, prefs().getString("user_auth_token", ""));

        change(screen, password, "newpass1", "newpass1");
        waitUntil(() -> !token.equals(prefs().getString("user_auth_token", "")));
        token = null;
        // Logging in with the new password proves it was set and returns the token the server now
        // issues, which must match the stored one.
        String newToken = call("POST", "/users/login.json", "user[email]", email, "user[password]", "newpass1")
                .getAsJsonObject("user").get("authentication_token").getAsString();
        assertEquals(newToken, prefs().getString("user_auth_token", ""));
        // No stored preference value may equal the plain new password.
        assertFalse("no password at rest", prefs().getAll().containsValue("newpass1"));
        // The array holds the callback's outcome (0 pending, 1 success, 2 failure), because the
        // anonymous class can only write to a captured final reference.
        final int[] loaded = {0};
        Model.INSTANCE.reloadUserData(new UserDataLoader() {
            @Override public void success() { loaded[0] = 1; }
            @Override public void failure() { loaded[0] = 2; }
        });
        waitUntil(() -> loaded[0] != 0);
        assertEquals("the app's next call uses the new token", 1, loaded[0]);
    }

    @Test
    public void logoutTellsTheServerClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        signUpWithVehicle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // An id derived from the IMEI is registered on the server and stored locally, so logout
        // has a registration to remove.
        String regId = "reg-" + imei;
        call("POST", "/users/pushd/register/gcm.json", "reg_id", regId, "imei", imei);
        settings.storeRegistrationId(settings, regId);

        row(settings, 4).performClick();
        waitUntil(settings::isFinishing);
        // A 404 from the update endpoint shows that the server dropped the registration.
        assertEquals(404, call("PUT", "/users/pushd/update/gcm.json", "reg_id", regId).get("status").getAsInt());
        // The "x" default returns only for a missing key, so reading "" shows that logout stored
        // empty values rather than removing the keys.
        assertEquals("", prefs().getString("user_auth_token", "x"));
        assertEquals("", prefs().getString("user_email", "x"));
        assertEquals("", prefs().getString(BaseActivity.PROPERTY_REG_ID, "x"));
        assertNull(Model.INSTANCE.getCurrentUser());
        LoginActivity login = startedActivity(settings, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.btn_login));
        // The login screen must not start any further screen by itself.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void change(ChangePasswordActivity screen, String old, String pwd, String confirm) {
        type(screen, R.id.et_old_password, old);
        type(screen, R.id.et_new_password, pwd);
        type(screen, R.id.et_new_password_confirm, confirm);
        screen.findViewById(R.id.btn_save).performClick();
    }


    /**
     * Measuring and laying out at a fixed 1080×3000 makes the RecyclerView bind its rows; without
     * that, findViewHolderForAdapterPosition finds no holder, and the test fails with the row
     * number.
     */
    private static View row(Activity a, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.settings_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) fail("no row " + position);
        return holder.itemView;
    }

    /**
     * The title is the text of the row's list_item_text_view.
     */
    private static String title(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.list_item_text_view)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }
}
