/*
 * Binds the reset-password screen's email field, reset button and login link to the activity's
 * fields by view id, and reset clears all three references to null.
 */
package com.telretec.mytrax;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ResetPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telretec.mytrax.ResetPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_reset_password, "field 'bttnResetPassword'");
    target.bttnResetPassword = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'bttnLogin'");
    // The login link is cast to TextView, so its layout view must be a TextView or a subclass such
    // as Button.
    target.bttnLogin = (TextView) view;
  }

  public static void reset(com.telretec.mytrax.ResetPasswordActivity target) {
    target.etEmail = null;
    target.bttnResetPassword = null;
    target.bttnLogin = null;
  }
}
