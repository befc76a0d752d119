/*
 * Binds the ten view fields of HistoryActivity to views found by id, and clears them again. inject
 * looks up each id in source through the finder, casts the view to the field's type and stores it
 * in target; reset sets the same fields back to null. inject has to run before the activity reads
 * any of these fields, which HistoryActivity does through ButterKnife.inject(this) right after
 * setContentView.
 */
package com.telretec.mytrax;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HistoryActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is not in source, and its message names the
   * quoted field; each cast fails if the layout declares a different widget type for that id. The
   * lookups do not depend on each other, so their order does not matter.
   */
  public static void inject(ButterKnife.Finder finder, final com.telretec.mytrax.HistoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_history_start_date, "field 'tvHistoryStartDate'");
    target.tvHistoryStartDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_history_start_time, "field 'tvHistoryStartTime'");
    target.tvHistoryStartTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_history_end_time, "field 'tvHistoryEndTime'");
    target.tvHistoryEndTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_history_end_date, "field 'tvHistoryEndDate'");
    target.tvHistoryEndDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_history_start_time_wrapper, "field 'rlHistoryStartTimeWrapper'");
    target.rlHistoryStartTimeWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_history_end_date_wrapper, "field 'rlHistoryEndDateWrapper'");
    target.rlHistoryEndDateWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_history_end_time_wrapper, "field 'rlHistoryEndTimeWrapper'");
    target.rlHistoryEndTimeWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btn_history_show, "field 'btnHistoryShow'");
    target.btnHistoryShow = (Button) view;
    view = finder.findRequiredView(source, R.id.switch_history_all_day, "field 'swAllDay'");
    target.swAllDay = (SwitchCompat) view;
  }

  /**
   * Nulls exactly the fields that inject sets, so a field added to one method has to be added to
   * the other as well.
   */
  public static void reset(com.telretec.mytrax.HistoryActivity target) {
    target.toolbar = null;
    target.tvHistoryStartDate = null;
    target.tvHistoryStartTime = null;
    target.tvHistoryEndTime = null;
    target.tvHistoryEndDate = null;
    target.rlHistoryStartTimeWrapper = null;
    target.rlHistoryEndDateWrapper = null;
    target.rlHistoryEndTimeWrapper = null;
    target.btnHistoryShow = null;
    target.swAllDay = null;
  }
}
