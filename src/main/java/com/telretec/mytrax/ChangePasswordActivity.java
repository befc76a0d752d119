/*
 * Screen for changing the user's password. After the base setup it inflates its layout, registers
 * itself through setActivity and binds views, then sends the form to the user service when Save is
 * tapped. A successful change stores the returned auth token and re-logs the API client, while
 * errors surface as a top toast.
 */
package com.telretec.mytrax;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Response.UserResponse;
import com.telretec.mytrax.Service.APIManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends BaseActivity {


    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.et_old_password)
    EditText etOldPassword;

    @InjectView(R.id.et_new_password)
    EditText etNewPassword;

    @InjectView(R.id.et_new_password_confirm)
    EditText etNewPasswordConfirm;

    @InjectView(R.id.btn_save)
    Button btnSave;

    String oldPassword, newPassword, newPasswordConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // setActivity must come before base helpers such as the loaders and progress dialog run,
        // since they use that field as their context.
        setActivity(this);
        ButterKnife.inject(this);

        // The toolbar's navigation icon closes the screen with its exit transition.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.menu);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                }
            });
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    /**
     * Only the new password is checked locally: it must pass isValidPassword, then equal the
     * confirmation. The first failing check marks its own field and focuses it, and the old
     * password goes to the server unchecked.
     */
    private void changePassword() {
        oldPassword = etOldPassword.getText().toString();
        newPassword = etNewPassword.getText().toString();
        newPasswordConfirm = etNewPasswordConfirm.getText().toString();

        if (!isValidPassword(newPassword)) {
            etNewPassword.setError(getString(R.string.pwd_invalid_password));
            etNewPassword.requestFocus();
        } else if (!newPassword.equals(newPasswordConfirm)) {
            etNewPasswordConfirm.setError(getString(R.string.pwd_passwords_do_not_match));
            etNewPasswordConfirm.requestFocus();
        } else {

            APIManager.INSTANCE.getUserService().changePassword(oldPassword, newPassword, new Callback<UserResponse>() {
                @Override
                public void success(UserResponse userResponse, Response response) {
                    SharedPreferences.Editor editor = getSharedPreferencesEditor();
                    // The token from the response replaces the stored one before relogin runs; the
                    // fields are cleared only after success.
                    editor.putString("user_auth_token", userResponse.getUser().getAuthenticationToken());
                    editor.commit();
                    APIManager.INSTANCE.relogin();

                    showTopToast(getString(R.string.pwd_successfully_changed));

                    etOldPassword.setText("");
                    etNewPassword.setText("");
                    etNewPasswordConfirm.setText("");

                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the fields keep their text and the error message is shown as a
                    // toast.
                    showTopToast(error.getLocalizedMessage());
                }
            });
        }

    }
}
