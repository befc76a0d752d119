/*
 * The login and create-account buttons both go through submit, which validates the fields and
 * calls the user service. A successful call goes on to onLoggedIn, which stores the token and
 * email, rebuilds the API client and asks Model.INSTANCE to reload data with this activity as the
 * UserDataLoader. The loader's success chooses the next screen from the loaded user and vehicle,
 * while failure only reports an error. The progress dialog stays up from the request until one of
 * these callbacks or onLoginFailure dismisses it.
 */
package com.telretec.mytrax;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telretec.mytrax.Interface.UserDataLoader;
import com.telretec.mytrax.Model.User;
import com.telretec.mytrax.Response.UserLoginResponse;
import com.telretec.mytrax.Response.UserRegisterResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher: logs in or creates an account, then routes the user to the details form, the
 * onboarding or the dashboard. A user who is already logged in is routed without typing.
 */
public class LoginActivity extends BaseActivity implements UserDataLoader {

  EditText etEmail;
  EditText etPassword;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    setActivity(this);

    etEmail = (EditText) findViewById(R.id.et_email);
    etPassword = (EditText) findViewById(R.id.et_password);
    final Button btnLogin = (Button) findViewById(R.id.btn_login);
    Button btnCreateAccount = (Button) findViewById(R.id.btn_create_account);
    TextView btnResetPassword = (TextView) findViewById(R.id.btn_reset_password);

    btnLogin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // false selects login; the create-account button passes true for registration, and both
        // share the same validation.
        submit(false);
      }
    });

    btnCreateAccount.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submit(true);
      }
    });

    btnResetPassword.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        myStartActivity(activity, ResetPasswordActivity.class);
      }
    });

    View activityRootView = getWindow().findViewById(android.R.id.content);
    etPassword.setOnEditorActionListener(BaseActivity.getEditorActionListener(this, activityRootView, btnLogin));

    // With a saved login the form is skipped and the same reload-and-route path runs as after a
    // fresh login, so success or failure below dismisses the dialog.
    if (userLoggedIn()) {
      showProgressDialog(getString(R.string.login_logging_in));
      Model.INSTANCE.reloadUserData(this);
    }
  }

  /**
   * Checks the email, then the password; only the first bad field gets an error and nothing is
   * sent until both are valid.
   */
  private void submit(boolean createAccount) {
    // The email is trimmed but the password is taken as typed, since trimming would change a
    // password that begins or ends with spaces.
    String email = etEmail.getText().toString().trim();
    final String password = etPassword.getText().toString();

    if (!isValidEmail(email)) {
      etEmail.setError(getString(R.string.login_valid_email));
      etEmail.requestFocus();
      return;
    }
    // Clearing the error once a field passes removes a message left from an earlier failed
    // attempt.
    etEmail.setError(null);
    if (!isValidPassword(password)) {
      etPassword.setError(getString(R.string.pwd_invalid_password));
      etPassword.requestFocus();
      return;
    }
    etPassword.setError(null);

    // This dialog is dismissed by onLoginFailure or, after the data reload, by success or failure.
    showProgressDialog(getString(R.string.login_logging_in));
    if (createAccount) {
      APIManager.INSTANCE.getUserService().registerUser(email, password, new Callback<UserRegisterResponse>() {
        @Override public void success(UserRegisterResponse userResponse, Response response) {
          onLoggedIn(userResponse.getUser());
        }

        @Override public void failure(RetrofitError error) {
          onLoginFailure(error);
        }
      });
    } else {
      APIManager.INSTANCE.getUserService().loginUser(email, password, new Callback<UserLoginResponse>() {
        @Override public void success(UserLoginResponse userResponse, Response response) {
          onLoggedIn(userResponse.getUser());
        }

        @Override public void failure(RetrofitError error) {
          onLoginFailure(error);
        }
      });
    }
  }

  /**
   * Stores the login, rebuilds the API adapter with the new token, then loads the account's
   * vehicle and device before routing.
   */
  private void onLoggedIn(User user) {
    // The token and email are committed synchronously before relogin, so they are already stored
    // when the API client is rebuilt.
    SharedPreferences.Editor editor = sharedPref.edit();
    editor.putString("user_auth_token", user.getAuthenticationToken());
    editor.putString("user_email", user.getEmail());
    editor.commit();

    APIManager.INSTANCE.relogin();
    Model.INSTANCE.setCurrentUser(user);
    // Passing this activity as the loader means the result arrives in success or failure below.
    Model.INSTANCE.reloadUserData(this);
  }

  private void onLoginFailure(RetrofitError error) {
    dismissProgressDialog();
    showTopToast(error.getLocalizedMessage());
  }

  @Override
  public void success() {
    dismissProgressDialog();
    User user = Model.INSTANCE.getCurrentUser();
    // Details count as complete only when both name and phone are non-null and non-empty. For
    // example, a name with an empty phone still leads to RegisterUserActivity.
    boolean detailsCompleted = user.getFullname() != null && !user.getFullname().isEmpty()
        && user.getPhone() != null && !user.getPhone().isEmpty();

    SharedPreferences.Editor editor = sharedPref.edit();
    editor.putBoolean("user_details_completed", detailsCompleted);
    // A loaded vehicle marks the onboarding done, but a missing one never resets the flag to
    // false.
    if (Model.INSTANCE.getVehicle() != null) {
      editor.putBoolean("onboarding_completed", true);
    }
    editor.commit();

    // Missing details are checked first, even when a vehicle exists. Next, a vehicle leads to the
    // dashboard; with neither, the onboarding starts.
    if (!detailsCompleted) {
      myStartActivity(activity, RegisterUserActivity.class, true);
    } else if (Model.INSTANCE.getVehicle() != null) {
      myStartActivity(activity, DashboardActivity.class, true);
    } else {
      myStartActivity(activity, OnboardingActivity.class, true);
    }
  }

  @Override
  public void failure() {
    dismissProgressDialog();
    // The loader's failure carries no error object, so a generic message is shown.
    showTopToast(getString(R.string.notif_some_problem));
  }
}
