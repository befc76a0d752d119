/*
 * Binds the notifications screen's toolbar, list, preloader and empty-list text onto a
 * NotificationsActivity, and reset clears them. A missing view or a view of the wrong type makes
 * inject fail.
 */
package com.telretec.mytrax;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class NotificationsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NotificationsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.notificationsListView, "field 'listView'");
    target.listView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.preLoader, "field 'preLoader'");
    target.preLoader = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tvEmptyList, "field 'tvEmptyList'");
    target.tvEmptyList = (TextView) view;
  }

  /**
   * Nulls all four fields so the activity no longer references its views after teardown.
   */
  public static void reset(NotificationsActivity target) {
    target.toolbar = null;
    target.listView = null;
    target.preLoader = null;
    target.tvEmptyList = null;
  }
}
