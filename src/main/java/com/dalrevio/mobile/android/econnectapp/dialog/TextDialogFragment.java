package com.dalrevio.mobile.android.econnectapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.g;
import android.support.v7.app.b.a_2;
import android.support.v7.app.c;

import org.parceler.Parcels;

/**
 * Message dialog with a positive button and an optional negative button. Clicks go to the activity
 * as a TextDialogListener.
 */
public class TextDialogFragment extends g {

  public interface TextDialogListener {

    void onTextDialogPositive(g dialog);

    void onTextDialogNegative(g dialog);

  }

  public TextDialogListener listener;

  public static void show(c activity, String title, String text, String positiveText, String negativeText) {
    // Uses the Builder's default tag and sets no Parcelable tag.
    new Builder()
            .setTitle(title)
            .setText(text)
            .setPositiveButtonText(positiveText)
            .setNegativeButtonText(negativeText)
            .show(activity);
  }

  /**
   * Does nothing unless the lookup by tag finds an instance of g.
   */
  public static void dismiss(c activity, String tag) {
    Fragment old = activity.f().a(tag);
    if (old != null && old instanceof g)
      ((g) old).b();
  }

  /**
   * Each Builder wraps a single TextDialogFragment instance and its argument Bundle.
   */
  public static class Builder {

    /**
     * Default fragment tag; EditTextDialogFragment uses the same one.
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
      // The key is spelled "NegativButtonText" here and where the dialog reads it, so both must
      // change together.
      arguments.putString("NegativButtonText", negativeButtonText);
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    /**
     * getTag reads this value back and unwraps it with Parceler, so pass an object wrapped with
     * Parcels.wrap.
     */
    public Builder setParcelableTag(Parcelable tag) {
      arguments.putParcelable("Tag", tag);
      return this;
    }

    public Builder setCancelable(boolean cancelable){
      dialog.b(cancelable);
      return this;
    }

    public void show(c activity) {
      dialog.g(arguments);
      dialog.a(activity.f(), tag);
    }
  }

  /**
   * The generic return is unchecked. T must match the wrapped object's type, or a
   * ClassCastException occurs at the caller's assignment.
   */
  public static <T> T getTag(g fragment) {
    Parcelable parcel=fragment.l().getParcelable("Tag");
    return Parcels.unwrap(parcel);
  }

  @Override
  public  void a(Activity activity) {
    super.a(activity);
    try {
      // The activity must implement TextDialogListener; otherwise a ClassCastException naming it
      // is thrown.
      listener = (TextDialogFragment.TextDialogListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
              + " must implement TextDialogListener");
    }
  }

  @Override
  public  Dialog c(Bundle savedInstanceState) {
    a_2 builder = new a_2(n());
    builder.a(l().getString("Title", null))
            .b(l().getString("Text", null));

    builder.a(l().getString("PositiveButtonText", null), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        listener.onTextDialogPositive(TextDialogFragment.this);
      }
    });
    // the negative button is only shown when a text for it was given
    if (l().getString("NegativButtonText", null) != null)
      builder.b(l().getString("NegativButtonText", null), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          listener.onTextDialogNegative(TextDialogFragment.this);
        }
      });
    return builder.b();
  }
}
