/*
 * Turns a list of ShipmentLocationAction stops into row views for a ListView. getView reuses a
 * recycled row when it gets one, reaching that row's views through the ViewHolder kept in its tag.
 * Otherwise it inflates shipment_location_action_list_item and binds a new holder. It then writes
 * the stop number and translated action, the address, time window, last state, weight, volume and
 * loading meters into the row, and marks departed stops.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import android.content.Context;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentLocationAction;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentState;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

public class ShipmentLocationActionAdapter extends ArrayAdapter<ShipmentLocationAction> {

    /**
     * Caches the row's views so a recycled row needs no new lookups; the generated binding fills
     * each field in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.textViewStopID) TextView stopID;
        @BindView(R.id.textViewName) TextView name;
        @BindView(R.id.textViewStreet) TextView street;
        @BindView(R.id.textViewCity) TextView city;
        @BindView(R.id.textViewDate) TextView date;
        @BindView(R.id.textViewStateValue) TextView state;
        @BindView(R.id.textViewWeightValue) TextView weigt;
        @BindView(R.id.textViewVolumeValue) TextView volume;
        @BindView(R.id.textViewLoadMeterValue) TextView loadingmeter;
        @BindView(R.id.textViewLoadMeterTitle) TextView loadingmeterTitle;
        @BindView(R.id.llLoadMeterContainer) LinearLayout loadingmeterContainer;
        @BindView(R.id.imageViewSLA) ImageView icon;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Drops trailing zeros and keeps at most two decimals: 12.0 gives "12", 12.5 gives "12.5",
     * 3.456 gives "3.46".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.##");
    /**
     * One span object is shared by every row; removeSpan below takes away exactly this instance.
     */
    private static final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

    public ShipmentLocationActionAdapter(Context context, List<ShipmentLocationAction> showeshipmentLocationActions) {
        super(context, R.layout.shipment_location_action_list_item, showeshipmentLocationActions);
    }

    private boolean isNotEmpty(String s){
        return ((s != null) && (s.length() > 0));
    }

    /**
     * Null and "" both count as empty; GONE rather than INVISIBLE means an empty street or city
     * line takes no space in the row.
     */
    private void setTextOrHide(TextView textView, String text){
        if(isNotEmpty(text)){
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A non-null convertView is taken to be a row inflated below, so its tag already holds a
        // ViewHolder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.shipment_location_action_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ShipmentLocationAction shipmentLocationAction = getItem(position);
        // The SPANNABLE buffer type is what lets the casts to Spannable further down succeed; with
        // plain text they would throw ClassCastException.
        holder.stopID.setText(MessageFormat.format(getContext().getString(R.string.slaa_textview_stop), shipmentLocationAction.SortID, shipmentLocationAction.getActionTranslated(getContext())), TextView.BufferType.SPANNABLE);

        holder.name.setText(shipmentLocationAction.Name);
        setTextOrHide(holder.street, shipmentLocationAction.Street);
        setTextOrHide(holder.city, shipmentLocationAction.getAddressWithoutStreet());

        holder.city.setText(shipmentLocationAction.getAddressWithoutStreet());
        holder.date.setText(shipmentLocationAction.getTimeWindow(getContext()));
        holder.state.setText(MessageFormat.format("{0}",shipmentLocationAction.LastState.translate(getContext())));
        // A null weight or volume leaves the field empty instead of showing a unit on its own.
        holder.weigt.setText((shipmentLocationAction.Weight != null) ? ( decimalFormat.format(shipmentLocationAction.Weight) + " kg") : "" );
        holder.volume.setText((shipmentLocationAction.Volume != null) ? ( decimalFormat.format(shipmentLocationAction.Volume) + " m\u00b3") : "");
        holder.loadingmeterTitle.setText(getContext().getString(R.string.loadingmeter) + ":");
        // The loading meter group shows only for a positive length; a length of 0 still gets "0 m"
        // as text but stays hidden.
        holder.loadingmeterContainer.setVisibility((shipmentLocationAction.Length != null) && (shipmentLocationAction.Length > 0) ? View.VISIBLE : View.GONE);
        holder.loadingmeter.setText((shipmentLocationAction.Length != null) ? (decimalFormat.format(shipmentLocationAction.Length) + " m") : "");
        holder.icon.setImageResource(shipmentLocationAction.getActionIcon());

        // Stops that have been departed are struck through and dimmed
        if(shipmentLocationAction.LastState == ShipmentState.Departure){
            Spannable spannable = (Spannable) holder.stopID.getText();
            spannable.setSpan(strikethroughSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Alpha is set on every bind, in both branches, because a recycled row may still carry
            // the value from the stop it showed before.
            convertView.setAlpha(0.6f);
        } else {
            Spannable spannable = (Spannable) holder.stopID.getText();
            spannable.removeSpan(strikethroughSpan);
            convertView.setAlpha(1.0f);
        }

        return convertView;
    }
}
