/*
 * A button opens the pickers, and the result is stored in value and shown as the button's text.
 * value stays null, so the question stays invalid, until a time is set.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dalrevio.mobile.android.econnectapp.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * A date and time of day (yyyy-MM-dd HH:mm), picked with the system's date picker and then its
 * time picker, or a time of day alone (HH:mm).
 */
class DateTimeQuestionView extends BaseQuestionView {

    private final boolean timeOnly;
    private Button button;
    private String value;

    DateTimeQuestionView(Context context, boolean timeOnly) {
        super(context);
        this.timeOnly = timeOnly;
    }

    @Override
    protected void addInput() {
        button = new Button(context);
        button.setText(timeOnly ? R.string.workflow_choose_time : R.string.workflow_choose_date);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
        layout.addView(button);
    }

    private void showPicker() {
        if (timeOnly) {
            // An empty prefix makes the answer the time alone.
            showTimePicker("");
        } else {
            // The date picker opens on today's date.
            LocalDate today = LocalDate.now();
            // the picker's month is zero-based, Joda's is one-based
            new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The date comes with a trailing space, so the time appended after it forms
                    // yyyy-MM-dd HH:mm. For example, picker month 4 becomes month 5 and is written
                    // 05.
                    showTimePicker(new LocalDate(year, month + 1, day).toString("yyyy-MM-dd") + " ");
                }
            }, today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth()).show();
        }
    }

    /**
     * Asks the time of day; the answer is the date picked before it, if any, then the time.
     */
    private void showTimePicker(final String date) {
        // The time picker opens on the current time, in 24-hour mode.
        LocalTime now = LocalTime.now();
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // For example, hour 9 and minute 5 give 09:05. Cancelling either picker leaves the
                // previous answer in place.
                setAnswerKey(date + new LocalTime(hour, minute).toString("HH:mm"));
            }
        }, now.getHourOfDay(), now.getMinuteOfHour(), true).show();
    }

    @Override
    protected String getAnswerKey() {
        return value;
    }

    @Override
    protected void setAnswerKey(String key) {
        // Used both for a picked answer and for a restored one, so a restored answer also shows on
        // the button. The key is not checked against either pattern.
        value = key;
        button.setText(key);
    }
}
