/*
 * An EditText whose trimmed content is the answer, with empty text meaning no answer. In numeric
 * mode it allows a minus sign and accepts only values that parse as a long.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow.views;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * A text answer, or a whole number when numeric.
 */
class TextQuestionView extends BaseQuestionView {

    private final boolean numeric;
    private EditText editText;

    TextQuestionView(Context context, boolean numeric) {
        super(context);
        this.numeric = numeric;
    }

    @Override
    protected void addInput() {
        editText = new EditText(context);
        editText.setInputType(numeric ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_TEXT);
        layout.addView(editText);
    }

    @Override
    protected String getAnswerKey() {
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        if (numeric) {
            try {
                // Parsed only as a test: "-12" passes, while a number beyond the long range fails
                // and makes the view invalid. The text itself, such as "007", is returned
                // unchanged.
                Long.parseLong(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return text;
    }

    @Override
    protected void setAnswerKey(String key) {
        editText.setText(key);
    }

    @Override
    public void setError(String error) {
        // The error goes on the text field rather than on the description label.
        editText.setError(error);
    }
}
