/*
 * Binds the dashboard layout's views to the matching fields of a DashboardActivity and clears them
 * again. inject looks up seven view ids through the finder on the given source and casts each view
 * to its field's widget type. reset sets the same seven fields back to null.
 */
package com.telretec.mytrax;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DashboardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DashboardActivity target, Object source) {
    View view;
    // The description string names the field for the error that findRequiredView raises when the
    // id is absent from the source; each cast below must match the widget in the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.menu_layout, "field 'menuLayout'");
    target.menuLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_maintenance, "field 'btnMaintenances'");
    target.btnMaintenances = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_settings, "field 'btnSettings'");
    target.btnSettings = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_history, "field 'btnHistory'");
    target.btnHistory = (Button) view;
    view = finder.findRequiredView(source, R.id.preMapIndicator, "field 'preMapIndicator'");
    target.preMapIndicator = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_no_live_view, "field 'tvNoLiveView'");
    target.tvNoLiveView = (TextView) view;
  }

  /**
   * After this call the seven view fields stay null until inject runs again.
   */
  public static void reset(DashboardActivity target) {
    target.toolbar = null;
    target.menuLayout = null;
    target.btnMaintenances = null;
    target.btnSettings = null;
    target.btnHistory = null;
    target.preMapIndicator = null;
    target.tvNoLiveView = null;
  }
}
