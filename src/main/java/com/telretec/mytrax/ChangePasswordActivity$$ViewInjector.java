/*
 * Binds ChangePasswordActivity's toolbar, three password fields and save button to their views by
 * id, and clears them again. inject fails through findRequiredView when a view is missing, naming
 * the field in the message; reset sets every bound field back to null.
 */
package com.telretec.mytrax;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

public class ChangePasswordActivity$$ViewInjector
{
    /**
     * Each view is looked up in source and cast to the field's type, so an id that points at
     * another widget type throws ClassCastException.
     */
    public static void inject(final ButterKnife.Finder finder, final com.telretec.mytrax.ChangePasswordActivity target, Object source)
    {
        View toolbarView = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar)toolbarView;

        View oldPasswordView = finder.findRequiredView(source, R.id.et_old_password, "field 'etOldPassword'");
        target.etOldPassword = (EditText)oldPasswordView;

        View newPasswordView = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword'");
        target.etNewPassword = (EditText)newPasswordView;

        View newPasswordConfirmView = finder.findRequiredView(source, R.id.et_new_password_confirm, "field 'etNewPasswordConfirm'");
        target.etNewPasswordConfirm = (EditText)newPasswordConfirmView;

        View saveView = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
        target.btnSave = (Button)saveView;

    }
    public static void reset(com.telretec.mytrax.ChangePasswordActivity target) {
        target.toolbar = null;
        target.etOldPassword = null;
        target.etNewPassword = null;
        target.etNewPasswordConfirm = null;
        target.btnSave = null;
    }
}
