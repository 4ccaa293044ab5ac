/*
 * Builds a RadioGroup with one button per entry, in the map's insertion order. Each button carries
 * its key as tag and its text as label, and the checked button's tag is the answer.
 */
package com.dalrevio.mobile.android.econnectapp.ui.workflow.views;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One answer chosen out of several (keys and the texts shown for them).
 */
class ChoiceQuestionView extends BaseQuestionView {

    private final LinkedHashMap<String, String> choices;
    private RadioGroup group;

    ChoiceQuestionView(Context context, LinkedHashMap<String, String> choices) {
        super(context);
        this.choices = choices;
    }

    @Override
    protected void addInput() {
        group = new RadioGroup(context);
        for (Map.Entry<String, String> choice : choices.entrySet()) {
            RadioButton button = new RadioButton(context);
            // A distinct id per button lets the RadioGroup track which one is checked.
            button.setId(View.generateViewId());
            button.setTag(choice.getKey());
            button.setText(choice.getValue());
            group.addView(button);
        }
        layout.addView(group);
    }

    @Override
    protected String getAnswerKey() {
        int checked = group.getCheckedRadioButtonId();
        // -1 means nothing is checked, so the view stays invalid until a button is picked.
        return checked == -1 ? null : (String) group.findViewById(checked).getTag();
    }

    @Override
    protected void setAnswerKey(String key) {
        // A key matching no button is ignored, leaving the selection as it was.
        View button = group.findViewWithTag(key);
        if (button != null) {
            group.check(button.getId());
        }
    }
}
