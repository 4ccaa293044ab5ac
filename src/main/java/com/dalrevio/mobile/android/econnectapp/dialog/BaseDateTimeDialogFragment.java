/*
 * Shared base for the date and time picker dialogs. The value to edit and the dialog title come
 * from the fragment arguments under "DateTime" and "Title". Results go to the hosting activity,
 * which must implement DateTimePickerListener, and each subclass calls only the listener method
 * that matches its picker.
 */
package com.dalrevio.mobile.android.econnectapp.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.joda.time.DateTime;

abstract public class BaseDateTimeDialogFragment extends DialogFragment {

  public DateTime getDateTime() {
    // The subclasses' show methods store this value as a Serializable under the same key.
    return (DateTime) getArguments().getSerializable("DateTime");
  }

  public String getTitle() {
    return getArguments().getString("Title", null);
  }

  public interface DateTimePickerListener {
    void onDateSet(DateTime newDateTime);

    void onTimeSet(DateTime newDateTime);
  }

  public DateTimePickerListener listener;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Set once the fragment attaches, so a host without the interface fails here rather than at
      // the first callback.
      listener = (DateTimePickerListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
              + " must implement DateTimePickerListener");
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
  }
}
