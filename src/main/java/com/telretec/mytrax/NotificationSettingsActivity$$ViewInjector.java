/*
 * Binds the notification settings screen onto a NotificationSettingsActivity: the toolbar, six
 * switches, the speed limit field, the geofence adjust text and the save button. reset clears the
 * same fields. inject has to run after the layout is set, and reset is its counterpart.
 */
package com.telretec.mytrax;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class NotificationSettingsActivity$$ViewInjector {
  /**
   * Views are looked up by id in source in a fixed order. The first missing one makes
   * findRequiredView fail with its quoted field description, and a view of the wrong type fails
   * its cast.
   */
  public static void inject(ButterKnife.Finder finder, final NotificationSettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.switch_overspeeding, "field 'swOverspeeding'");
    target.swOverspeeding = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.et_overspeeding_max, "field 'etOverspeedingMax'");
    target.etOverspeedingMax = (EditText) view;
    view = finder.findRequiredView(source, R.id.switch_geofence, "field 'swGeofence'");
    target.swGeofence = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.tv_geofence_adjust, "field 'tvGeofenceAdjust'");
    target.tvGeofenceAdjust = (TextView) view;
    view = finder.findRequiredView(source, R.id.switch_harsh_break, "field 'swHarshBreak'");
    target.swHarshBreak = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.switch_acceleration, "field 'swAcceleration'");
    target.swAcceleration = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.switch_cornering, "field 'swCornering'");
    target.swCornering = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.switch_towing, "field 'swTowing'");
    target.swTowing = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = (Button) view;
  }

  /**
   * Nulls every bound field so the activity keeps no view references after teardown.
   */
  public static void reset(NotificationSettingsActivity target) {
    target.toolbar = null;
    target.swOverspeeding = null;
    target.etOverspeedingMax = null;
    target.swGeofence = null;
    target.tvGeofenceAdjust = null;
    target.swHarshBreak = null;
    target.swAcceleration = null;
    target.swCornering = null;
    target.swTowing = null;
    target.btnSave = null;
  }
}
