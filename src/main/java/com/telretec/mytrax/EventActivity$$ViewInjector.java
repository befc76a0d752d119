/*
 * Binds the event screen's toolbar and progress bar from the given source into the activity's
 * fields, and reset clears both. findRequiredView fails when a view is missing and names the field
 * in its message.
 */
package com.telretec.mytrax;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class EventActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EventActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.preMapIndicator, "field 'preMapIndicator'");
    target.preMapIndicator = (ProgressBar) view;
  }

  public static void reset(EventActivity target) {
    target.toolbar = null;
    target.preMapIndicator = null;
  }
}
