/*
 * Shows the signed-in user's name, phone and email for editing and sends the changes to the
 * server. onCreate inflates the layout, binds the views, sets up the toolbar and the progress
 * indicator, then fills the fields from the current user in Model. Pressing save runs updateUser,
 * which checks the email and calls the user service. On success it replaces the current user in
 * Model, attaches the returned notification settings, stores the email in preferences and triggers
 * a relogin.
 */
package com.telretec.mytrax;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Response.UserResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyAccountActivity extends BaseActivity {

    @InjectView(R.id.et_user_name) EditText etUserName;
    @InjectView(R.id.et_user_phone) EditText etUserPhone;
    @InjectView(R.id.et_user_email) EditText etUserEmail;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.btn_save) Button btnSave;

    /**
     * These hold the last submitted values; the success callback reads email from here.
     */
    private String fullname = "";
    private String phone = "";
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setActivity(this);
        // Views must be bound after setContentView and before anything below touches toolbar,
        // btnSave or the text fields.
        ButterKnife.inject(this);

        /* Set toolbar */
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.menu);
            setSupportActionBar(toolbar);

            /* Set toolbar button action */
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                }
            });
        }

        /* Setup preload indicator */
        circleProgressBar = (ProgressBar)findViewById(R.id.circle_progress_bar);
        // circleProgressBar has to be assigned before this call. The indicator starts hidden and
        // is shown only while an update request is running.
        hideCircleIndicator();

        setupFields();

        /* Save button */
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUser();
            }
        });

    } /* End of onCreate */

    /**
     * Name and phone are written only when non-null, so an absent value leaves the field as the
     * layout defines it; email is set as it is.
     */
    private void setupFields(){
        if(Model.INSTANCE.getCurrentUser().getFullname() != null){
            etUserName.setText(Model.INSTANCE.getCurrentUser().getFullname());
        }
        if(Model.INSTANCE.getCurrentUser().getPhone() != null){
            etUserPhone.setText(Model.INSTANCE.getCurrentUser().getPhone());
        }
        etUserEmail.setText(Model.INSTANCE.getCurrentUser().getEmail());
    } /* End of setupFields method */

    private void updateUser(){
        fullname = etUserName.getText().toString();
        phone = etUserPhone.getText().toString();
        email = etUserEmail.getText().toString();

        /* Validate email */
        if(!isValidEmail(email)){
            etUserEmail.setError(getString(R.string.login_valid_email));
            etUserEmail.requestFocus();
        }
        /* Valid - submit update */
        else{
            // Clears any error left from an earlier failed check before submitting.
            etUserEmail.setError(null);
            showCircleIndicator();
            APIManager.INSTANCE.getUserService().updateUser(fullname, phone, email, new Callback<UserResponse>() {
                @Override
                public void success(UserResponse userResponse, Response response) {
                    /* Set user in model */
                    Model.INSTANCE.setCurrentUser(userResponse.getUser());
                    // The new user object is set first, so the notification settings from the same
                    // response attach to it rather than to the replaced user.
                    Model.INSTANCE.getCurrentUser().setNotificationSettings(userResponse.getNotifications());
                    /* Store the new email in preferences */
                    SharedPreferences.Editor editor = getSharedPreferencesEditor();
                    editor.putString("user_email", email);
                    editor.commit();
                    /* Show OK message & hide progress bar */
                    showTopToast(getString(R.string.other_act_changes_saved));
                    hideCircleIndicator();
                    /* Relogin user in app to refresh data */
                    APIManager.INSTANCE.relogin();
                }
                @Override
                public void failure(RetrofitError error) {
                    showTopToast(error.getLocalizedMessage());
                    // On failure the entered text stays in the fields and Model is left unchanged.
                    hideCircleIndicator();
                }
            });

        }

    } /* End of updateUser method */

} /* End of MyAccountActivity class */
