/*
 * Time-only picker built on the base dialog. show stores the DateTime and title as arguments, and
 * onCreateDialog opens a 24-hour TimePickerDialog at that hour and minute. onTimeSet sends a copy
 * with the new time to the activity listener's onTimeSet.
 */
package com.dalrevio.mobile.android.econnectapp.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TimePicker;

import org.joda.time.DateTime;

public class TimePickerFragment extends BaseDateTimeDialogFragment
        implements TimePickerDialog.OnTimeSetListener {

  public static void show(AppCompatActivity activity, DateTime dt, String title) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("DateTime", dt);
    bundle.putSerializable("Title", title);
    TimePickerFragment fragment = new TimePickerFragment();
    fragment.setArguments(bundle);
    fragment.show(activity.getSupportFragmentManager(), "timePicker");
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    DateTime dt = getDateTime();

    TimePickerDialog dialog = new TimePickerDialog(getActivity(), this,
            dt.getHourOfDay(), dt.getMinuteOfHour(), true);
    dialog.setTitle(getTitle());
    return dialog;
  }

  @Override
  public void onTimeSet(TimePicker view, int hour, int minute) {
    // Seconds and milliseconds are set to zero and the date is kept. For example, 14:30:45.500
    // with 9:05 picked becomes 09:05:00.000 on the same day.
    DateTime newTime = getDateTime().withTime(hour, minute, 0, 0);
    listener.onTimeSet(newTime);
  }
}
