/*
 * Binds the five views of the account screen onto the fields of a MyAccountActivity, and clears
 * them again. inject has to run after the layout is set, and reset undoes what it did.
 */
package com.telretec.mytrax;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

public class MyAccountActivity$$ViewInjector {
  /**
   * Each view is looked up by id in source. A missing view makes findRequiredView fail with the
   * quoted field description, and a view of another type fails its cast.
   */
  public static void inject(ButterKnife.Finder finder, final MyAccountActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_user_name, "field 'etUserName'");
    target.etUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_user_phone, "field 'etUserPhone'");
    target.etUserPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_user_email, "field 'etUserEmail'");
    target.etUserEmail = (EditText) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = (Button) view;
  }

  /**
   * Nulls every bound field so the activity holds no view references afterwards.
   */
  public static void reset(MyAccountActivity target) {
    target.etUserName = null;
    target.etUserPhone = null;
    target.etUserEmail = null;
    target.toolbar = null;
    target.btnSave = null;
  }
}
