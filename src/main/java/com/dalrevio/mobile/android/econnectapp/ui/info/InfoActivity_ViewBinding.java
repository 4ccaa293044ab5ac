/*
 * Implements the ButterKnife Unbinder for InfoActivity. The constructor looks up each bound view
 * by id in the source view, writes it into the activity's fields, and wires a click listener on
 * the log file row that forwards to onLogfileClick. unbind nulls all those fields and removes the
 * listener, and it may run only once.
 */
package com.dalrevio.mobile.android.econnectapp.ui.info;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class InfoActivity_ViewBinding implements Unbinder
{
    private InfoActivity target;

    private View logfileView;

    /**
     * Utils.findRequiredView throws when an id is missing from the layout; the quoted field and
     * method names go into that error message.
     */
    public InfoActivity_ViewBinding(final InfoActivity target, View source)
    {
        this.target = target;

        View view;
        target.info_activity_item_position = Utils.findRequiredView(source, R.id.info_activity_item_position,
                "field 'info_activity_item_position'");
        target.info_activity_item_communication = Utils.findRequiredView(source,
                R.id.info_activity_item_communication, "field 'info_activity_item_communication'");
        target.info_activity_item_version = Utils.findRequiredView(source, R.id.info_activity_item_version,
                "field 'info_activity_item_version'");
        view = Utils.findRequiredView(source, R.id.info_activity_item_logfile,
                "field 'info_activity_item_logfile' and method 'onLogfileClick'");
        target.info_activity_item_logfile = view;
        logfileView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding to
        // onLogfileClick, which limits duplicate upload requests from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onLogfileClick(clicked);
            }
        });
        target.info_activity_main_layout = Utils.findRequiredViewAsType(source, R.id.info_activity_main_layout,
                "field 'info_activity_main_layout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind()
    {
        InfoActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.info_activity_item_position = null;
        target.info_activity_item_communication = null;
        target.info_activity_item_version = null;
        target.info_activity_item_logfile = null;
        target.info_activity_main_layout = null;

        // The click listener is removed through logfileView because the target's field was already
        // nulled above.
        logfileView.setOnClickListener(null);
        logfileView = null;
    }
}
