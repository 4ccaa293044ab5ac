/*
 * Date-only picker built on the base dialog. show packs the DateTime and title into arguments, and
 * onCreateDialog seeds the platform DatePickerDialog from them. onDateSet replaces only year,
 * month and day, so the original time of day and zone are kept, and the result goes to the
 * activity listener's onDateSet.
 */
package com.dalrevio.mobile.android.econnectapp.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;

import org.joda.time.DateTime;

public class DatePickerFragment extends BaseDateTimeDialogFragment
        implements DatePickerDialog.OnDateSetListener {

  public static void show(AppCompatActivity activity, DateTime dt, String title) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("DateTime", dt);
    bundle.putSerializable("Title", title);
    DatePickerFragment fragment = new DatePickerFragment();
    fragment.setArguments(bundle);
    fragment.show(activity.getSupportFragmentManager(), "datePicker");
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    // the picker's month is zero-based, Joda's is one-based
    DateTime newDate = getDateTime().withDate(year, month + 1, day);
    listener.onDateSet(newDate);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    DateTime dt = getDateTime();

    // Example: a DateTime in March has Joda month 3, which is passed to the picker as 2.
    DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
            dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
    dialog.setTitle(getTitle());
    return dialog;
  }
}
