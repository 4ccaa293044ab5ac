/*
 * Prompts for a line of text in an AlertDialog built from a custom layout with a label and an
 * input field. show stores the title, label text, hint and button captions as arguments, and
 * onCreateDialog reads them back. The buttons call the hosting activity, which must implement
 * EditTextDialogListener. The positive button delivers the typed text, and the negative one calls
 * onTextDialogNegative, inherited from TextDialogFragment's listener. When the dialog appears, the
 * soft keyboard is requested for the input field.
 */
package com.dalrevio.mobile.android.econnectapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevio.mobile.android.econnectapp.R;

public class EditTextDialogFragment extends DialogFragment {

  /**
   * Because this extends the plain text dialog's listener, one activity can handle both dialog
   * kinds with the same negative callback.
   */
  public interface EditTextDialogListener extends TextDialogFragment.TextDialogListener {

    void onTextEntered(DialogFragment dialog, String text);

  }

  /**
   * Assigned in onAttach, which runs before the dialog is created, so the button handlers can rely
   * on it.
   */
  public EditTextDialogListener listener;

  public static void show(AppCompatActivity activity, String title, String text, String textHint, String positiveText, String negativeText, String tag) {
    Bundle arguments = new Bundle();
    arguments.putString("Title", title);
    arguments.putString("Text", text);
    arguments.putString("Hint", textHint);
    // Only stored here: onCreateDialog never reads "Tag", and the fragment manager tag is always
    // "TextDialog".
    arguments.putString("Tag", tag);
    arguments.putString("PositiveButtonText", positiveText);
    arguments.putString("NegativeButtonText", negativeText);
    EditTextDialogFragment fragment = new EditTextDialogFragment();
    fragment.setArguments(arguments);
    fragment.show(activity.getSupportFragmentManager(), "TextDialog");
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (EditTextDialogFragment.EditTextDialogListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
              + " must implement EditTextDialogListener");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getArguments().getString("Title", null));
    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
    // Inflated with no parent because the AlertDialog takes the view as its content.
    View inflatedLayout = layoutInflater.inflate(R.layout.edit_text_dialog, null);
    final EditText editText = (EditText) inflatedLayout.findViewById(R.id.editText);
    TextView textView = (TextView) inflatedLayout.findViewById(R.id.textView);
    textView.setText(getArguments().getString("Text", null));
    editText.setHint(getArguments().getString("Hint", null));
    builder.setView(inflatedLayout);
    builder.setPositiveButton(getArguments().getString("PositiveButtonText", null), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        // The concatenation turns the Editable into a String, and an empty field gives "".
        listener.onTextEntered(EditTextDialogFragment.this, "" + editText.getText());
      }
    });
    builder.setNegativeButton(getArguments().getString("NegativeButtonText", null), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        listener.onTextDialogNegative(EditTextDialogFragment.this);
      }
    });
    Dialog dialog = builder.create();
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(final DialogInterface dialog) {
        // Posting defers the request until after the show callback returns, so the field is
        // already in the dialog window when focus and the keyboard are requested.
        editText.post(new Runnable() {
          @Override
          public void run() {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            editText.requestFocus();
          }
        });
      }
    });
    return dialog;
  }
}
