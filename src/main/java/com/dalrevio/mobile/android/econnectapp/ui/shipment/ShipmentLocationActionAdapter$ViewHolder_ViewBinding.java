/*
 * Connects a ShipmentLocationActionAdapter.ViewHolder to the views of one inflated list row, and
 * later cuts those links. The constructor looks up each view under the source row by id, checks
 * its type and stores it in the matching holder field, and unbind clears the same fields.
 * ButterKnife.bind in the holder's constructor reaches this class by the holder's binary class
 * name with "_ViewBinding" added.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class ShipmentLocationActionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as spent.
   */
  private ShipmentLocationActionAdapter.ViewHolder target;

  public ShipmentLocationActionAdapter$ViewHolder_ViewBinding(ShipmentLocationActionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view is of another type; the quoted
    // text names the field in that error message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.imageViewSLA, "field 'icon'", ImageView.class);
    target.stopID = Utils.findRequiredViewAsType(source, R.id.textViewStopID, "field 'stopID'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'name'", TextView.class);
    target.street = Utils.findRequiredViewAsType(source, R.id.textViewStreet, "field 'street'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.textViewCity, "field 'city'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'date'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.textViewStateValue, "field 'state'", TextView.class);
    target.weigt = Utils.findRequiredViewAsType(source, R.id.textViewWeightValue, "field 'weigt'", TextView.class);
    target.volume = Utils.findRequiredViewAsType(source, R.id.textViewVolumeValue, "field 'volume'", TextView.class);
    target.loadingmeter = Utils.findRequiredViewAsType(source, R.id.textViewLoadMeterValue, "field 'loadingmeter'", TextView.class);
    target.loadingmeterTitle = Utils.findRequiredViewAsType(source, R.id.textViewLoadMeterTitle, "field 'loadingmeterTitle'", TextView.class);
    target.loadingmeterContainer = Utils.findRequiredViewAsType(source, R.id.llLoadMeterContainer, "field 'loadingmeterContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is nulled, so the holder fields below can
    // still be cleared through it.
    ShipmentLocationActionAdapter.ViewHolder target = this.target;
    // A second unbind fails fast here rather than clearing a holder that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.stopID = null;
    target.name = null;
    target.street = null;
    target.city = null;
    target.date = null;
    target.state = null;
    target.weigt = null;
    target.volume = null;
    target.loadingmeter = null;
    target.loadingmeterTitle = null;
    target.loadingmeterContainer = null;
  }
}
