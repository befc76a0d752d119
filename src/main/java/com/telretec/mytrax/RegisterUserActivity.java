/*
 * Collects a full name and phone number for the signed-in user and sends them to the user service.
 * On success it opens the dashboard or the onboarding screen, depending on a stored flag. A
 * sign-out link instead wipes the stored credentials and returns to login. Both paths use the
 * sharedPref preferences inherited from BaseActivity, and the Model singleton holds the current
 * user, whose email identifies the update.
 */
package com.telretec.mytrax;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Response.UserResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterUserActivity extends BaseActivity {
  @InjectView(R.id.bttn_register) Button btnRegister;
  @InjectView(R.id.bttn_signout) TextView btnLogout;
  @InjectView(R.id.et_phone_humber) EditText etPhoneNumber;
  @InjectView(R.id.et_fullname) EditText etFullname;

  /**
   * Hold the trimmed input of the last register attempt; they start empty and are overwritten on
   * each click.
   */
  private String fullname = "";
  private String phoneNumber = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_user);
    setActivity(this);
    // Must follow setContentView, since the required views are looked up in the layout just set.
    ButterKnife.inject(this);

    btnRegister.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        doRegister();
      }
    });

    btnLogout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // clear the auth data
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("user_auth_token", "");
        editor.putString("user_email", "");
        editor.putString("user_password", "");
        editor.putString("vehicle_imei", "");
        // commit writes the emptied keys synchronously, so they are already cleared when the login
        // screen starts.
        editor.commit();

        // clear the gcm data
        storeRegistrationId(activity, "");

        // clear the current user in the model
        Model.INSTANCE.setCurrentUser(null);

        // close this screen and go to the login screen
        Intent loginActivity = new Intent(activity, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing login screen in the task
        // instead of stacking a second one.
        loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myStartActivity(loginActivity);
        dismissProgressDialog();
        activity.finish();
      }
    });
  }

  /**
   * Checks the name first and then the phone, and stops at the first empty one, so only one field
   * shows an error at a time. Input is trimmed, so a value of only spaces counts as empty. The
   * update is sent only when both fields are filled, and it is keyed by the current user's email.
   */
  protected void doRegister() {
    fullname = etFullname.getText().toString().trim();
    if (fullname.isEmpty()) {
      etFullname.setError(getString(R.string.login_enter_full_name));
      etFullname.requestFocus();
    } else {
      etFullname.setError(null);
      phoneNumber = etPhoneNumber.getText().toString().trim();
      if (phoneNumber.isEmpty()) {
        etPhoneNumber.setError(getString(R.string.login_enter_phone));
        etPhoneNumber.requestFocus();
      } else {
        etPhoneNumber.setError(null);

        showProgressDialog(getString(R.string.login_updating));
        APIManager.INSTANCE.getUserService()
            .updateUser(fullname, phoneNumber, Model.INSTANCE.getCurrentUser().getEmail(),
                new Callback<UserResponse>() {
                  @Override public void success(UserResponse userResponse, Response response) {
                    // update the model
                    Model.INSTANCE.setCurrentUser(userResponse.getUser());

                    dismissProgressDialog();

                    // set the user data has been completed
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Marks the details step as done; the failure callback writes false, so the
                    // flag follows the outcome of the last request sent.
                    editor.putBoolean("user_details_completed", true);
                    editor.commit();

                    // A key that was never written reads as false here, so that user is sent to
                    // onboarding.
                    boolean onboardingCompleted =
                        sharedPref.getBoolean("onboarding_completed", false);
                    if (onboardingCompleted) {
                      myStartActivity(activity, DashboardActivity.class, true);
                    } else {
                      myStartActivity(activity, OnboardingActivity.class, true);
                    }
                  }

                  @Override public void failure(RetrofitError error) {
                    showTopToast(error.getLocalizedMessage());

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("user_details_completed", false);
                    editor.commit();

                    dismissProgressDialog();
                  }
                });
      }
    }
  }
}
