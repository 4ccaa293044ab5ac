/*
 * Shows a message dialog with a title, text, a positive button and an optional negative button,
 * and reports clicks to the hosting activity, which must implement TextDialogListener. Callers use
 * either the static show or the Builder. The Builder collects arguments in a Bundle and attaches
 * them to its pre-made fragment only in show, while setCancelable acts on that fragment at once.
 * An object wrapped with Parceler can travel under "Tag" and be read back in a click callback with
 * getTag. dismiss closes a shown dialog by its fragment manager tag.
 */
package com.dalrevio.mobile.android.econnectapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.parceler.Parcels;

public class TextDialogFragment extends DialogFragment {

  public interface TextDialogListener {

    void onTextDialogPositive(DialogFragment dialog);

    void onTextDialogNegative(DialogFragment dialog);

  }

  public TextDialogListener listener;

  public static void show(AppCompatActivity activity, String title, String text, String positiveText, String negativeText) {
    // Relies on the Builder defaults: fragment tag "TextDialog" and no parcelable tag.
    new Builder()
            .setTitle(title)
            .setText(text)
            .setPositiveButtonText(positiveText)
            .setNegativeButtonText(negativeText)
            .show(activity);
  }

  /**
   * Does nothing unless the lookup by tag finds a DialogFragment.
   */
  public static void dismiss(AppCompatActivity activity, String tag) {
    // EditTextDialogFragment also uses the tag "TextDialog", so this lookup can return either kind
    // of dialog.
    Fragment old = activity.getSupportFragmentManager().findFragmentByTag(tag);
    if (old != null && old instanceof DialogFragment)
      ((DialogFragment) old).dismiss();
  }

  public static class Builder {

    /**
     * This is the fragment manager tag, separate from the "Tag" argument set by setParcelableTag.
     */
    private String tag = "TextDialog";
    TextDialogFragment dialog = new TextDialogFragment();
    Bundle arguments = new Bundle();

    public Builder setTitle(String title) {
      arguments.putString("Title", title);
      return this;
    }

    public Builder setText(String text) {
      arguments.putString("Text", text);
      return this;
    }

    public Builder setPositiveButtonText(String positiveButtonText) {
      arguments.putString("PositiveButtonText", positiveButtonText);
      return this;
    }

    public Builder setNegativeButtonText(String negativeButtonText) {
      // This key spelling must match the one read in onCreateDialog, and both use
      // "NegativButtonText".
      arguments.putString("NegativButtonText", negativeButtonText);
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public Builder setParcelableTag(Parcelable tag) {
      // getTag passes this value to Parcels.unwrap, so it should come from Parcels.wrap.
      arguments.putParcelable("Tag", tag);
      return this;
    }

    public Builder setCancelable(boolean cancelable){
      dialog.setCancelable(cancelable);
      return this;
    }

    public void show(AppCompatActivity activity) {
      dialog.setArguments(arguments);
      dialog.show(activity.getSupportFragmentManager(), tag);
    }
  }

  public static <T> T getTag(DialogFragment fragment) {
    // The caller picks T, and if it does not match the wrapped object, a ClassCastException is
    // thrown where the result is assigned.
    Parcelable parcel=fragment.getArguments().getParcelable("Tag");
    return Parcels.unwrap(parcel);
  }

  @Override
  public  void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (TextDialogFragment.TextDialogListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
              + " must implement TextDialogListener");
    }
  }

  @Override
  public  Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getArguments().getString("Title", null))
            .setMessage(getArguments().getString("Text", null));

    builder.setPositiveButton(getArguments().getString("PositiveButtonText", null), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        listener.onTextDialogPositive(TextDialogFragment.this);
      }
    });
    // the negative button is only shown when a text for it was given
    if (getArguments().getString("NegativButtonText", null) != null)
      builder.setNegativeButton(getArguments().getString("NegativButtonText", null), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          listener.onTextDialogNegative(TextDialogFragment.this);
        }
      });
    return builder.create();
  }
}
