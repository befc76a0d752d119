/*
 * Binds each view field of HistoryMapActivity to its layout view through ButterKnife's Finder, and
 * clears the same fields again in reset.
 */
package com.telretec.mytrax;

import android.view.View;

import butterknife.ButterKnife;

public class HistoryMapActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView with source, and the third argument names the
     * field in the error raised when the id is absent. The cast that follows then requires the
     * layout view to have exactly that widget type.
     */
    public static void inject(final ButterKnife.Finder finder, final HistoryMapActivity target, Object source) {
        View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = (android.support.v7.widget.Toolbar) view;
		view = finder.findRequiredView(source, R.id.iv_history_control, "field 'ivHistoryControl'");
		target.ivHistoryControl = (android.widget.ImageView) view;
		view = finder.findRequiredView(source, R.id.sb_history_seek_bar, "field 'sbHistorySeekBar'");
		target.sbHistorySeekBar = (android.widget.SeekBar) view;
		view = finder.findRequiredView(source, R.id.history_player_bg, "field 'ivHistoryPlayer'");
		target.ivHistoryPlayer = (android.widget.ImageView) view;
		view = finder.findRequiredView(source, R.id.history_player, "field 'rlHistoryPlayer'");
		target.rlHistoryPlayer = (android.widget.RelativeLayout) view;
		// rlHistoryOverview is typed as a ScrollView, so the view with id history_overview must be
		// a ScrollView or this cast fails.
		view = finder.findRequiredView(source, R.id.history_overview, "field 'rlHistoryOverview'");
		target.rlHistoryOverview = (android.widget.ScrollView) view;
		view = finder.findRequiredView(source, R.id.tv_history_mileage, "field 'tvHistoryMileage'");
		target.tvHistoryMileage = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.tv_history_stops, "field 'tvHistoryStops'");
		target.tvHistoryStops = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.tv_history_stop_time, "field 'tvHistoryStopTime'");
		target.tvHistoryStopTime = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.tv_history_driving_time, "field 'tvHistoryDrivingTime'");
		target.tvHistoryDrivingTime = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.tv_history_disconnected_time, "field 'tvHistoryDisconnectedTime'");
		target.tvHistoryDisconnectedTime = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.ll_retry, "field 'llRetryLayout'");
		target.llRetryLayout = (android.widget.LinearLayout) view;
		view = finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry'");
		target.btnRetry = (android.widget.Button) view;
		view = finder.findRequiredView(source, R.id.preMapIndicator, "field 'preMapIndicator'");
		target.preMapIndicator = (android.widget.ProgressBar) view;
    }

    /**
     * Sets every field that inject assigns back to null, so the two methods must list the same
     * fields; any later use of these fields needs inject again.
     */
    public static void reset(HistoryMapActivity target) {
        target.toolbar = null;
		target.ivHistoryControl = null;
		target.sbHistorySeekBar = null;
		target.ivHistoryPlayer = null;
		target.rlHistoryPlayer = null;
		target.rlHistoryOverview = null;
		target.tvHistoryMileage = null;
		target.tvHistoryStops = null;
		target.tvHistoryStopTime = null;
		target.tvHistoryDrivingTime = null;
		target.tvHistoryDisconnectedTime = null;
		target.llRetryLayout = null;
		target.btnRetry = null;
		target.preMapIndicator = null;
    }
}
