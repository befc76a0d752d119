/*
 * Binds the register-user screen's views to the activity's fields, and unbinds them again. inject
 * looks up each required view by its id in source and casts it to the field's type. reset sets the
 * same four fields back to null so the activity no longer holds the views.
 */
package com.telretec.mytrax;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RegisterUserActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telretec.mytrax.RegisterUserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_fullname, "field 'etFullname'");
    target.etFullname = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_phone_humber, "field 'etPhoneNumber'");
    target.etPhoneNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.bttn_register, "field 'btnRegister'");
    target.btnRegister = (Button) view;
    view = finder.findRequiredView(source, R.id.bttn_signout, "field 'btnLogout'");
    target.btnLogout = (TextView) view;
  }

  public static void reset(com.telretec.mytrax.RegisterUserActivity target) {
    target.etFullname = null;
    target.etPhoneNumber = null;
    target.btnRegister = null;
    target.btnLogout = null;
  }
}
