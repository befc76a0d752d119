package com.telretec.mytrax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends JobTestSupport {

    @Test
    public void loginWithVehicleOpensDashboardAndWrongPasswordShowsError() throws Exception {
        signUpWithVehicle();
        // a fresh start, logged out
        Model().getSharedPreferencesEditor().putString("user_auth_token", "").commit();
        resetModel();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong1");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        DashboardActivity dashboard = startedActivity(login, DashboardActivity.class);
        assertEquals(imei, com.telretec.mytrax.Service.Model.INSTANCE.getImei());
    }

    private static com.telretec.mytrax.Service.Model Model() {
        return com.telretec.mytrax.Service.Model.INSTANCE;
    }
}
