/*
 * Connects ShipmentOverviewActivity's annotated fields and click methods to the views of its
 * layout. The constructor stores each required view in the activity and keeps the three floating
 * buttons so their listeners can be removed later. It routes their clicks to onWorkflowsClick,
 * onRemarksClick and onAttachmentsClick. unbind nulls the fields and clears the listeners, and
 * ButterKnife.bind(this) in the activity's onCreate reaches this class by name.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrevio.mobile.android.econnectapp.R;

public class ShipmentOverviewActivity_ViewBinding implements Unbinder {
  private ShipmentOverviewActivity target;

  /**
   * Kept only so unbind can take the click listener off again; the remarks and attachments buttons
   * have no field in the activity, so these are the only references to them.
   */
  private View fabWorkflowsView;

  private View fabRemarksView;

  private View fabAttachmentsView;

  public ShipmentOverviewActivity_ViewBinding(final ShipmentOverviewActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type; the quoted text
    // describes the binding in that error.
    View view;
    target.tvShipmentID = Utils.findRequiredViewAsType(source, R.id.textViewShipmentIDValue, "field 'tvShipmentID'", TextView.class);
    target.tvShipper = Utils.findRequiredViewAsType(source, R.id.textViewShipperValue, "field 'tvShipper'", TextView.class);
    target.tvVehicle = Utils.findRequiredViewAsType(source, R.id.textViewVehicleValue, "field 'tvVehicle'", TextView.class);
    target.tvReference = Utils.findRequiredViewAsType(source, R.id.textViewReferenceValue, "field 'tvReference'", TextView.class);
    target.tvShipperReference = Utils.findRequiredViewAsType(source, R.id.textViewShipperReferenceValue, "field 'tvShipperReference'", TextView.class);
    target.textViewAllSlaDone = Utils.findRequiredViewAsType(source, R.id.textViewAllSlaDone, "field 'textViewAllSlaDone'", TextView.class);
    target.tvRemarksCount = Utils.findRequiredViewAsType(source, R.id.tvRemarksCount, "field 'tvRemarksCount'", TextView.class);
    target.tvAttachmentsCount = Utils.findRequiredViewAsType(source, R.id.tvAttachmentsCount, "field 'tvAttachmentsCount'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // The workflows button is both a field and a click target, so it is found once as a plain View
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.fabWorkflows, "field 'workflowFab' and method 'onWorkflowsClick'");
    target.workflowFab = Utils.castView(view, R.id.fabWorkflows, "field 'workflowFab'", FloatingActionButton.class);
    fabWorkflowsView = view;
    // DebouncingOnClickListener ignores clicks that come right after one it has just handled, so a
    // double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is a FloatingActionButton before passing it to
        // the handler.
        target.onWorkflowsClick(Utils.castParam(v, "doClick", 0, "onWorkflowsClick", 0, FloatingActionButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fabRemarks, "method 'onRemarksClick'");
    fabRemarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemarksClick(Utils.castParam(v, "doClick", 0, "onRemarksClick", 0, FloatingActionButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fabAttachments, "method 'onAttachmentsClick'");
    fabAttachmentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachmentsClick(Utils.castParam(v, "doClick", 0, "onAttachmentsClick", 0, FloatingActionButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    ShipmentOverviewActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShipmentID = null;
    target.tvShipper = null;
    target.tvVehicle = null;
    target.tvReference = null;
    target.tvShipperReference = null;
    target.textViewAllSlaDone = null;
    target.tvRemarksCount = null;
    target.tvAttachmentsCount = null;
    target.listview = null;
    target.coordinatorLayout = null;
    target.workflowFab = null;

    // Clearing the listeners stops a late click from calling into the activity after its fields
    // are gone.
    fabWorkflowsView.setOnClickListener(null);
    fabWorkflowsView = null;
    fabRemarksView.setOnClickListener(null);
    fabRemarksView = null;
    fabAttachmentsView.setOnClickListener(null);
    fabAttachmentsView = null;
  }
}
