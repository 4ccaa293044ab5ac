/*
 * Binds the summary header holder's nine TextViews and one ImageView to views in the inflated
 * summary layout, and clears them on unbind. Each lookup uses Utils.findRequiredViewAsType, so a
 * missing id or a view of the wrong class throws at construction. unbind may run only once: it
 * nulls the stored target first, and a second call throws IllegalStateException.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class ProductAdapter$SummaryViewHolder_ViewBinding implements Unbinder {
    private ProductAdapter.SummaryViewHolder target;

    /**
     * The source is the root of the inflated summary layout; all ten ids are looked up beneath it.
     */
    public ProductAdapter$SummaryViewHolder_ViewBinding(ProductAdapter.SummaryViewHolder target, View source) {
        this.target = target;

        target.shipmentId = Utils.findRequiredViewAsType(source, R.id.textViewShipmentIDValue, "field 'shipmentId'", TextView.class);
        target.shipper = Utils.findRequiredViewAsType(source, R.id.textViewShipperValue, "field 'shipper'", TextView.class);
        target.stopID = Utils.findRequiredViewAsType(source, R.id.textViewStopID, "field 'stopID'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'name'", TextView.class);
        target.street = Utils.findRequiredViewAsType(source, R.id.textViewStreet, "field 'street'", TextView.class);
        target.city = Utils.findRequiredViewAsType(source, R.id.textViewCity, "field 'city'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'date'", TextView.class);
        target.state = Utils.findRequiredViewAsType(source, R.id.textViewStateValue, "field 'state'", TextView.class);
        target.reference = Utils.findRequiredViewAsType(source, R.id.textViewReferenceValue, "field 'reference'", TextView.class);
        // Unlike the other fields, this one is bound as an ImageView, so the view with this id
        // must be one.
        target.imageViewSLA = Utils.findRequiredViewAsType(source, R.id.imageViewSLA, "field 'imageViewSLA'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before the member is nulled, so the fields can still be cleared
        // afterwards.
        ProductAdapter.SummaryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shipmentId = null;
        target.shipper = null;
        target.stopID = null;
        target.name = null;
        target.street = null;
        target.city = null;
        target.date = null;
        target.state = null;
        target.reference = null;
        target.imageViewSLA = null;
    }
}
