/*
 * Lets the user pick a start and end date and time, or a single whole day, and opens
 * HistoryMapActivity for that range. onCreate fills four text views from the starting intent's
 * extras or from today, then attaches pickers, the all-day switch and the show button. The text
 * views are the only record of the chosen range: dates in dd-MM-yyyy form and times in HH:mm form,
 * which submitForm joins and parses. onAllDay keeps the visible rows in step with the switch.
 * submitForm checks the range and forwards it under the same extra keys it reads, plus
 * epoch-second timestamps.
 */
package com.telretec.mytrax;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The activity field used below as the dialog and intent context comes from BaseActivity.
 */
public class HistoryActivity extends BaseActivity {

    /**
     * These stay null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.tv_history_start_date)
    TextView tvHistoryStartDate;

    @InjectView(R.id.tv_history_start_time)
    TextView tvHistoryStartTime;

    @InjectView(R.id.tv_history_end_date)
    TextView tvHistoryEndDate;

    @InjectView(R.id.tv_history_end_time)
    TextView tvHistoryEndTime;

    @InjectView(R.id.rl_history_start_time_wrapper)
    RelativeLayout rlHistoryStartTimeWrapper;

    @InjectView(R.id.rl_history_end_date_wrapper)
    RelativeLayout rlHistoryEndDateWrapper;

    @InjectView(R.id.rl_history_end_time_wrapper)
    RelativeLayout rlHistoryEndTimeWrapper;

    @InjectView(R.id.btn_history_show)
    Button btnHistoryShow;

    @InjectView(R.id.switch_history_all_day)
    SwitchCompat swAllDay;

    /**
     * Read only when each picker is first built, and never updated, so the pickers open at the
     * date and time of onCreate, not at the value shown in the text view.
     */
    private Calendar calendar;
    /**
     * Each dialog is created on the first tap of its text view and reused on later taps.
     */
    private DatePickerDialog dateStartPickerDialog;
    private TimePickerDialog timeStartsPickerDialog;
    private DatePickerDialog dateEndPickerDialog;
    private TimePickerDialog timeEndsPickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);
        setActivity(this);
        // Must follow setContentView, because the lookups search the layout that was just set.
        ButterKnife.inject(this);
        calendar = Calendar.getInstance();

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.menu);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                }
            });
        }

        // Present when the intent carries the keys that submitForm writes, which lets the form
        // come back filled with an earlier range.
        Bundle intentData = getIntent().getExtras();

        if (intentData != null) {
            // setChecked(true) here runs before the switch listener is attached, so the listener
            // does not fire, and onAllDay is called directly to hide the time and end rows.
            if (intentData.getBoolean("all_day")) {
                tvHistoryStartDate.setText(intentData.getString("start_date"));
                tvHistoryStartTime.setText("00:00");
                tvHistoryEndDate.setText(intentData.getString("end_date"));
                tvHistoryEndTime.setText("23:59");

                swAllDay.setChecked(true);
                onAllDay();
            } else {
                // Values are shown as given, and a missing key yields null from getString.
                // submitForm later parses them as dd-MM-yyyy and HH:mm.
                tvHistoryStartDate.setText(intentData.getString("start_date"));
                tvHistoryStartTime.setText(intentData.getString("start_time"));
                tvHistoryEndDate.setText(intentData.getString("end_date"));
                tvHistoryEndTime.setText(intentData.getString("end_time"));
            }
        } else {
            // With no extras, the form defaults to today from 00:00 to 23:59 in all-day mode.
            setupCurrentDateTime();
            swAllDay.setChecked(true);
            onAllDay();
        }

        tvHistoryStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateStartPickerDialog == null) {
                    dateStartPickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear counts from zero, so it is raised by one. Day 5 with
                            // month index 2 gives "05-03-" followed by the year, which matches the
                            // dd-MM-yyyy pattern used in submitForm.
                            tvHistoryStartDate.setText(addLeadingZero(dayOfMonth) + "-" + addLeadingZero(monthOfYear + 1) + "-" + year);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                dateStartPickerDialog.show();
            }
        });

        tvHistoryStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeStartsPickerDialog == null) {
                    // The last argument true asks for a 24-hour picker, matching the HH pattern.
                    timeStartsPickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Hour 9 and minute 5 give "09:05".
                            tvHistoryStartTime.setText(addLeadingZero(hourOfDay) + ":" + addLeadingZero(minute));
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                }
                timeStartsPickerDialog.show();
            }
        });

        tvHistoryEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateEndPickerDialog == null) {
                    dateEndPickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            tvHistoryEndDate.setText(addLeadingZero(dayOfMonth) + "-" + addLeadingZero(monthOfYear + 1) + "-" + year);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                dateEndPickerDialog.show();
            }
        });

        tvHistoryEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeEndsPickerDialog == null) {
                    timeEndsPickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            tvHistoryEndTime.setText(addLeadingZero(hourOfDay) + ":" + addLeadingZero(minute));
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                }
                timeEndsPickerDialog.show();
            }
        });

        swAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning all-day on resets both times and copies the start date into the end
                // date. If the switch is turned off later, the end row then shows a consistent
                // single-day range.
                if (isChecked) {
                    tvHistoryStartTime.setText("00:00");
                    tvHistoryEndTime.setText("23:59");
                    tvHistoryEndDate.setText(tvHistoryStartDate.getText());
                    // Disabling clicks stops the time pickers from opening while all-day is on;
                    // turning the switch off restores them.
                    tvHistoryStartTime.setClickable(false);
                    tvHistoryEndTime.setClickable(false);
                } else {
                    tvHistoryStartTime.setClickable(true);
                    tvHistoryEndTime.setClickable(true);
                }

                onAllDay();
            }
        });

        btnHistoryShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    private void setupCurrentDateTime() {
        // Joda DateTime for now in the default time zone; only the date part is printed.
        DateTime dateTimeNow = new DateTime();

        DateTimeFormatter dateFormatOut = DateTimeFormat.forPattern("dd-MM-yyyy");

        tvHistoryStartDate.setText(dateFormatOut.print(dateTimeNow));
        tvHistoryStartTime.setText("00:00");
        tvHistoryEndDate.setText(dateFormatOut.print(dateTimeNow));
        tvHistoryEndTime.setText("23:59");
    }

    /**
     * All-day mode uses the start date for both ends, whatever the end text views hold. Both
     * strings are parsed with the same pattern in the default time zone, and a text that does not
     * match makes DateTime.parse throw.
     */
    private void submitForm() {

        // Time checking
        String startDateTime = tvHistoryStartDate.getText().toString() + " " + tvHistoryStartTime.getText().toString();
        String endDateTime = tvHistoryEndDate.getText().toString() + " " + tvHistoryEndTime.getText().toString();

        if (swAllDay.isChecked()) {
            startDateTime = tvHistoryStartDate.getText().toString() + " 00:00";
            endDateTime = tvHistoryStartDate.getText().toString() + " 23:59";
        }

        DateTime startDateTimeDate = DateTime.parse(startDateTime, DateTimeFormat.forPattern("dd-MM-yyyy HH:mm"));
        DateTime endDateTimeDate = DateTime.parse(endDateTime, DateTimeFormat.forPattern("dd-MM-yyyy HH:mm"));
        // Counts whole hours and truncates. 00:00 to 23:59 on the same day gives 23; 10:00 to
        // 10:30 the next day gives 24, which passes; 10:00 to 11:00 the next day gives 25, which
        // is rejected.
        int dateDiff = Hours.hoursBetween(startDateTimeDate, endDateTimeDate).getHours();

        if (dateDiff > 24) {
            showTopToast("Maximum time span is 24 hours");
        } else if (endDateTimeDate.isBefore(startDateTimeDate)) {
            showTopToast(getString(R.string.history_end_before_start));
        } else {

            // Milliseconds since the epoch divided by 1000, giving whole seconds.
            long startDateTimestamp = startDateTimeDate.getMillis() / 1000;
            long endDateTimestamp = endDateTimeDate.getMillis() / 1000;

            Intent historyMapActivity = new Intent(activity, HistoryMapActivity.class);
            historyMapActivity.putExtra("start_date", tvHistoryStartDate.getText().toString());
            historyMapActivity.putExtra("start_time", tvHistoryStartTime.getText().toString());
            // Matches the all-day rule above, so the forwarded end date is the start date whenever
            // the switch is on.
            historyMapActivity.putExtra("end_date", (swAllDay.isChecked() ? tvHistoryStartDate : tvHistoryEndDate).getText().toString());
            historyMapActivity.putExtra("end_time", tvHistoryEndTime.getText().toString());
            historyMapActivity.putExtra("start_date_timestamp", startDateTimestamp);
            historyMapActivity.putExtra("end_date_timestamp", endDateTimestamp);
            historyMapActivity.putExtra("all_day", swAllDay.isChecked());

            myStartActivity(historyMapActivity);
        }
    }

    /**
     * Pads single-digit values for the dd, MM, HH and mm fields: 7 becomes "07" and 12 stays "12".
     */
    private String addLeadingZero(int i) {
        return (i < 10) ? "0" + i : "" + i;
    }

    /**
     * Changes only visibility, with a fade: the start-time, end-date and end-time rows hide
     * together or show together. The start-date row is never touched, so it stays visible in both
     * modes.
     */
    private void onAllDay() {
        if (swAllDay.isChecked()) {
            rlHistoryStartTimeWrapper.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_out));
            rlHistoryStartTimeWrapper.setVisibility(View.GONE);
            rlHistoryEndDateWrapper.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_out));
            rlHistoryEndDateWrapper.setVisibility(View.GONE);
            rlHistoryEndTimeWrapper.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_out));
            rlHistoryEndTimeWrapper.setVisibility(View.GONE);
        } else {
            rlHistoryStartTimeWrapper.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in));
            rlHistoryStartTimeWrapper.setVisibility(View.VISIBLE);
            rlHistoryEndDateWrapper.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in));
            rlHistoryEndDateWrapper.setVisibility(View.VISIBLE);
            rlHistoryEndTimeWrapper.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in));
            rlHistoryEndTimeWrapper.setVisibility(View.VISIBLE);
        }
    }
}
