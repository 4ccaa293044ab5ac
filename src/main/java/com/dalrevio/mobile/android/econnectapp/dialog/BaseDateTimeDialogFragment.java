package com.dalrevio.mobile.android.econnectapp.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.g;

import org.joda.time.DateTime;

/**
 * Base for the date and time pickers. Subclasses get the initial DateTime from the "DateTime" key
 * and an optional title from the "Title" key.
 */
abstract public class BaseDateTimeDialogFragment extends g {

  public DateTime getDateTime() {
    return (DateTime) l().getSerializable("DateTime");
  }

  public String getTitle() {
    return l().getString("Title", null);
  }

  public interface DateTimePickerListener {
    void onDateTimeSet(DateTime newDateTime);

    void onDateTimeCleared(DateTime newDateTime);
  }

  public DateTimePickerListener listener;

  @Override
  public void a(Activity activity) {
    super.a(activity);
    // The activity passed in must implement DateTimePickerListener. Otherwise a ClassCastException
    // naming it is thrown.
    try {
      listener = (DateTimePickerListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
              + " must implement DateTimePickerListener");
    }
  }

  @Override
  public void a(Bundle bundle) {
    super.a(bundle);
  }

  @Override
  public void e(Bundle bundle) {
    super.e(bundle);
  }
}
