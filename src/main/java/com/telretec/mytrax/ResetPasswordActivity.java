/*
 * Asks the user service to send a password-reset email for an address the user types. The reset
 * button calls resetPassword, which validates the address, shows a progress dialog and closes the
 * screen on success. The login link opens the login screen and closes this one.
 */
package com.telretec.mytrax;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Response.ResetPasswordResponse;
import com.telretec.mytrax.Service.APIManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetPasswordActivity extends BaseActivity {

  @InjectView(R.id.et_email) EditText etEmail;
  @InjectView(R.id.btn_reset_password) Button bttnResetPassword;
  @InjectView(R.id.btn_login) TextView bttnLogin;

  /**
   * Holds the last address submitted; it is not trimmed before validation.
   */
  String email = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reset_password);
    setActivity(this);
    ButterKnife.inject(this);
    bttnLogin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivity(intent);
        // finish removes this screen, so pressing back from login does not return here.
        finish();
      }
    });

    bttnResetPassword.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        resetPassword();
      }
    });

    View activityRootView = getWindow().findViewById(android.R.id.content);
    etEmail.setOnEditorActionListener(BaseActivity.getEditorActionListener(this, activityRootView, bttnResetPassword));
  }

  /**
   * An invalid address marks the field and sends nothing. Otherwise the error is cleared and the
   * request goes out, and both callbacks dismiss the dialog.
   */
  protected void resetPassword() {
    email = etEmail.getText().toString();
    if (!isValidEmail(email)) {
      etEmail.setError(getString(R.string.login_valid_email));
      etEmail.requestFocus();
    } else {
      etEmail.setError(null);

      showProgressDialog(getString(R.string.pwd_setting_you_up));
      APIManager.INSTANCE.getUserService()
          .resetPassword(email, new Callback<ResetPasswordResponse>() {
            @Override
            public void success(ResetPasswordResponse resetPasswordResponse, Response response) {
              showTopToast(getString(R.string.pwd_check_email));
              dismissProgressDialog();
              // The screen closes only on success; on failure it stays open so the address can be
              // corrected and sent again.
              finish();
            }

            @Override public void failure(RetrofitError error) {
              showTopToast(error.getLocalizedMessage());
              dismissProgressDialog();
            }
          });
    }
  }
}
