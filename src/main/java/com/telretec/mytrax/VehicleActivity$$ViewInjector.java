/*
 * Binds the vehicle screen's nine views, from the toolbar to the replace-device button, to the
 * activity's fields by view id. reset clears every one of them to null so the views can be
 * released.
 */
package com.telretec.mytrax;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class VehicleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telretec.mytrax.VehicleActivity target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the id is missing from source, and the cast
    // that follows must match the view's real type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.et_vehicle_title, "field 'etVehicleTitle'");
    target.etVehicleTitle = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_vehicle_make, "field 'etVehicleMake'");
    target.etVehicleMake = (AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.et_vehicle_model, "field 'etVehicleModel'");
    target.etVehicleModel = (AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.tv_odometer_value, "field 'tvOdometerValue'");
    // The odometer and IMEI views are bound as EditText, and the make and model as
    // AutoCompleteTextView, so the layout must declare those types or their subclasses.
    target.tvOdometerValue = (EditText) view;
    view = finder.findRequiredView(source, R.id.label_imei, "field 'labelImei'");
    target.labelImei = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_imei, "field 'tvImei'");
    target.tvImei = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_replace_device, "field 'btnReplaceDevice'");
    target.btnReplaceDevice = (Button) view;
  }

  public static void reset(com.telretec.mytrax.VehicleActivity target) {
    target.toolbar = null;
    target.etVehicleTitle = null;
    target.etVehicleMake = null;
    target.etVehicleModel = null;
    target.tvOdometerValue = null;
    target.labelImei = null;
    target.tvImei = null;
    target.btnSave = null;
    target.btnReplaceDevice = null;
  }
}
