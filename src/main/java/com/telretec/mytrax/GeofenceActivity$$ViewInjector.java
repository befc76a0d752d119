/*
 * Binds the geofence screen's toolbar and radius field from the given source into the activity's
 * fields, and reset clears both. findRequiredView fails when a view is missing and names the field
 * in its message.
 */
package com.telretec.mytrax;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class GeofenceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, GeofenceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.et_geofence_radius, "field 'etGeofenceRadius'");
    target.etGeofenceRadius = (EditText) view;
  }

  public static void reset(GeofenceActivity target) {
    target.toolbar = null;
    target.etGeofenceRadius = null;
  }
}
