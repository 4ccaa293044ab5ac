/*
 * Connects ShipmentDetailsActivity's two buttons and its RecyclerView to views in its layout, and
 * routes button clicks to onETAPressed and onStateChangePressed. The click listeners are
 * ButterKnife's DebouncingOnClickListener, which ignores rapid repeated clicks. unbind clears the
 * three fields and detaches both listeners; it may run once, and a second call throws
 * IllegalStateException.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class ShipmentDetailsActivity_ViewBinding implements Unbinder {
    private ShipmentDetailsActivity target;

    /**
     * The button views are kept here so unbind can remove their click listeners after the target's
     * fields are nulled.
     */
    private View etaButtonView;
    private View stateChangeButtonView;

    public ShipmentDetailsActivity_ViewBinding(final ShipmentDetailsActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click listener, so the failure message names
        // both.
        view = Utils.findRequiredView(source, R.id.buttonETA, "field 'etaButton' and method 'onETAPressed'");
        target.etaButton = Utils.castView(view, R.id.buttonETA, "field 'etaButton'", Button.class);
        etaButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // target is final so the anonymous listener can call back into the activity.
                target.onETAPressed(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonStateChange, "field 'stateChangeButton' and method 'onStateChangePressed'");
        target.stateChangeButton = Utils.castView(view, R.id.buttonStateChange, "field 'stateChangeButton'", Button.class);
        stateChangeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onStateChangePressed(clickedView);
            }
        });
        // The list has no click handler, so it is bound with a single typed lookup.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShipmentDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etaButton = null;
        target.stateChangeButton = null;
        target.recyclerView = null;

        // Removing the listeners stops later clicks from reaching the activity once unbound.
        etaButtonView.setOnClickListener(null);
        etaButtonView = null;
        stateChangeButtonView.setOnClickListener(null);
        stateChangeButtonView = null;
    }
}
