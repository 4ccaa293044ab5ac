/*
 * Binds each TextView field of a product row holder to its view in the row's inflated layout, and
 * clears those fields again on unbind. The constructor finds every view by id under the source
 * view with ButterKnife's Utils.findRequiredViewAsType, which throws with a message naming the
 * field if a view is absent or is not a TextView. unbind nulls the stored target before clearing
 * the fields, so it works once and a second call throws IllegalStateException.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class ProductAdapter$ProductViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled; unbind sets this to null, and that null is how a
     * repeated unbind is detected.
     */
    private ProductAdapter.ProductViewHolder target;

    /**
     * Most row attributes take two ids, a label and a value: quantityTitle comes from
     * textViewQuantity, and quantity from textViewQuantityValue.
     */
    public ProductAdapter$ProductViewHolder_ViewBinding(ProductAdapter.ProductViewHolder target, View source) {
        this.target = target;

        // The quoted text appears only in the exception message and names the field that could not
        // be bound.
        target.name = Utils.findRequiredViewAsType(source, R.id.textViewNameValue, "field 'name'", TextView.class);
        target.quantity = Utils.findRequiredViewAsType(source, R.id.textViewQuantityValue, "field 'quantity'", TextView.class);
        target.quantityTitle = Utils.findRequiredViewAsType(source, R.id.textViewQuantity, "field 'quantityTitle'", TextView.class);
        target.unit = Utils.findRequiredViewAsType(source, R.id.textViewUnitValue, "field 'unit'", TextView.class);
        target.unitTitle = Utils.findRequiredViewAsType(source, R.id.textViewUnit, "field 'unitTitle'", TextView.class);
        target.weight = Utils.findRequiredViewAsType(source, R.id.textViewWeightValue, "field 'weight'", TextView.class);
        target.weightTitle = Utils.findRequiredViewAsType(source, R.id.textViewWeight, "field 'weightTitle'", TextView.class);
        target.volume = Utils.findRequiredViewAsType(source, R.id.textViewVolumeValue, "field 'volume'", TextView.class);
        target.volumeTitle = Utils.findRequiredViewAsType(source, R.id.textViewVolume, "field 'volumeTitle'", TextView.class);
        target.loadmeter = Utils.findRequiredViewAsType(source, R.id.textViewLoadMeterValue, "field 'loadmeter'", TextView.class);
        target.loadmeterTitle = Utils.findRequiredViewAsType(source, R.id.textViewLoadMeter, "field 'loadmeterTitle'", TextView.class);
        target.stackable = Utils.findRequiredViewAsType(source, R.id.textViewStackableValue, "field 'stackable'", TextView.class);
        target.stackableTitle = Utils.findRequiredViewAsType(source, R.id.textViewStackable, "field 'stackableTitle'", TextView.class);
        target.positionId = Utils.findRequiredViewAsType(source, R.id.textViewPositionID, "field 'positionId'", TextView.class);
        target.postitionTotal = Utils.findRequiredViewAsType(source, R.id.textViewPositionTotal, "field 'postitionTotal'", TextView.class);
    }

    @Override
    public void unbind() {
        // The local copy keeps the holder reachable for the clearing below after the member has
        // been nulled.
        ProductAdapter.ProductViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled so the holder no longer refers to the row's views once unbound.
        target.name = null;
        target.quantity = null;
        target.quantityTitle = null;
        target.unit = null;
        target.unitTitle = null;
        target.weight = null;
        target.weightTitle = null;
        target.volume = null;
        target.volumeTitle = null;
        target.loadmeter = null;
        target.loadmeterTitle = null;
        target.stackable = null;
        target.stackableTitle = null;
        target.positionId = null;
        target.postitionTotal = null;
    }
}
