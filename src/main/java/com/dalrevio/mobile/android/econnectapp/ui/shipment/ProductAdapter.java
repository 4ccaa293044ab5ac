/*
 * Feeds a RecyclerView with one summary header for a shipment stop, followed by one row per
 * product. Position 0 is always the summary and position n (n ≥ 1) shows products[n - 1], so
 * getItemCount is products.size() + 1 and the header shows even with no products. setShipment and
 * setProducts replace the data and call notifyDataSetChanged, so every visible row is bound again.
 * Optional product values are turned into strings; a null or empty one hides both the value and
 * its label.
 */
package com.dalrevio.mobile.android.econnectapp.ui.shipment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Product;
import com.dalrevio.mobile.android.econnectapp.model.shipment.Shipment;
import com.dalrevio.mobile.android.econnectapp.model.shipment.ShipmentLocationAction;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * "0.##" keeps at most two decimals and drops trailing zeros: 12.5 prints "12.5", 3.456 prints
     * "3.46", 4.0 prints "4".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.##");
    /**
     * The adapter owns this list; setProducts copies the given elements into it instead of keeping
     * the caller's list.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private Shipment shipment;
    private Context context;
    private ShipmentLocationAction shipmentLocationAction;

    /**
     * Products start empty, so until setProducts is called only the summary shows. The context
     * supplies string resources while binding.
     */
    public ProductAdapter(Shipment shipment, ShipmentLocationAction shipmentLocationAction, Context ctx) {
        this.shipment = shipment;
        this.shipmentLocationAction = shipmentLocationAction;
        this.context = ctx;
    }

    public void setShipment(Shipment shipment, ShipmentLocationAction shipmentLocationAction) {
        this.shipment = shipment;
        this.shipmentLocationAction = shipmentLocationAction;
        this.notifyDataSetChanged();
    }

    public void setProducts(ArrayList<Product> products) {
        // Clearing before addAll makes this a replacement, not an append.
        this.products.clear();
        this.products.addAll(products);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == SummaryViewHolder.SUMMARY_VIEW_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_shipment_details_summary, parent, false);
            vh = new SummaryViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_item, parent, false);
            vh = new ProductViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the summary; every later position is a product row, which
        // onBindViewHolder offsets by one.
        return position == 0 ? SummaryViewHolder.SUMMARY_VIEW_TYPE : ProductViewHolder.PRODUCT_VIEW_TYPE;
    }

    /**
     * Both null and "" count as having no text.
     */
    private boolean hasText(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Value and label are shown or hidden together. Holders are reused, so the VISIBLE branch is
     * needed to bring back views that were hidden for an earlier product; GONE also frees their
     * space.
     */
    private void bindTitledValue(TextView value, TextView title, String text) {
        if (hasText(text)) {
            value.setText(text);
            value.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        } else {
            value.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Same show-or-hide rule as bindTitledValue, for a view that has no separate label.
     */
    private void bindText(TextView value, String text) {
        if (hasText(text)) {
            value.setText(text);
            value.setVisibility(View.VISIBLE);
        } else {
            value.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == ProductViewHolder.PRODUCT_VIEW_TYPE) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;

            // The header takes position 0, so position 1 reads products[0].
            Product product = products.get(position - 1);
            productViewHolder.name.setText(product.Name);
            // A null quantity passes null and hides the pair; otherwise it is concatenated into
            // its string form.
            bindTitledValue(productViewHolder.quantity, productViewHolder.quantityTitle, product.Quantity != null ? "" + product.Quantity : null);
            bindTitledValue(productViewHolder.unit, productViewHolder.unitTitle, product.Unit);
            // A weight of 12.5 shows as "12.5 kg"; a weight of 0 is still shown, as "0 kg".
            bindTitledValue(productViewHolder.weight, productViewHolder.weightTitle, product.Weight != null ? decimalFormat.format(product.Weight) + " kg" : null);
            bindTitledValue(productViewHolder.volume, productViewHolder.volumeTitle, product.Volume != null ? decimalFormat.format(product.Volume) + " m\u00B3" : null);
            // Unlike weight and volume, length is also hidden when it is zero or negative: 0 hides
            // the pair, and 2.4 shows "2.4 m".
            bindTitledValue(productViewHolder.loadmeter, productViewHolder.loadmeterTitle, product.Length != null && product.Length > 0 ? (decimalFormat.format(product.Length) + " m") : null);
            // Three cases: null hides the pair, and true or false show the localized yes or no
            // string.
            bindTitledValue(productViewHolder.stackable, productViewHolder.stackableTitle, product.Stackable != null ? (product.Stackable ? context.getString(R.string.yes) : context.getString(R.string.no)) : null);

            // Because the header is at 0, position is already the 1-based product number: the
            // third product shows "3" beside the total products.size().
            productViewHolder.positionId.setText("" + (position));
            productViewHolder.postitionTotal.setText("" + products.size());
        } else if (holder.getItemViewType() == SummaryViewHolder.SUMMARY_VIEW_TYPE) {
            SummaryViewHolder summaryViewHolder = (SummaryViewHolder) holder;

            summaryViewHolder.shipmentId.setText("" + shipment.ShipmentID);
            summaryViewHolder.shipper.setText(shipment.Shipper);
            // The resource pattern gets SortID as argument {0} and the translated action as
            // argument {1}.
            summaryViewHolder.stopID.setText(MessageFormat.format(context.getString(R.string.pa_textview_stop), shipmentLocationAction.SortID, shipmentLocationAction.getActionTranslated(context)));

            bindText(summaryViewHolder.name, shipmentLocationAction.Name);
            bindText(summaryViewHolder.street, shipmentLocationAction.Street);
            bindText(summaryViewHolder.city, shipmentLocationAction.getAddressWithoutStreet());

            summaryViewHolder.date.setText(shipmentLocationAction.getTimeWindow(context));
            summaryViewHolder.state.setText(MessageFormat.format("{0}", shipmentLocationAction.LastState.translate(context)));
            summaryViewHolder.reference.setText(shipmentLocationAction.Reference);

            summaryViewHolder.imageViewSLA.setImageResource(shipmentLocationAction.getActionIcon());

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: zero products gives a count of 1.
        return products.size() + 1;
    }

    public static class SummaryViewHolder extends RecyclerView.ViewHolder {

        /**
         * This value and PRODUCT_VIEW_TYPE are what onCreateViewHolder and onBindViewHolder
         * compare against to tell the two row kinds apart.
         */
        public static int SUMMARY_VIEW_TYPE = 1;
        @BindView(R.id.textViewName)
        TextView name;
        @BindView(R.id.textViewStopID)
        TextView stopID;
        @BindView(R.id.textViewShipperValue)
        TextView shipper;
        @BindView(R.id.textViewShipmentIDValue)
        TextView shipmentId;
        @BindView(R.id.textViewStreet)
        TextView street;
        @BindView(R.id.textViewCity)
        TextView city;
        @BindView(R.id.textViewDate)
        TextView date;
        @BindView(R.id.textViewStateValue)
        TextView state;
        @BindView(R.id.textViewReferenceValue)
        TextView reference;
        @BindView(R.id.imageViewSLA)
        ImageView imageViewSLA;

        SummaryViewHolder(View v) {
            super(v);
            // Fills the @BindView fields below from the inflated summary layout.
            ButterKnife.bind(this, v);
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public static int PRODUCT_VIEW_TYPE = 2;


        @BindView(R.id.textViewNameValue)
        TextView name;
        @BindView(R.id.textViewQuantity)
        TextView quantityTitle;
        @BindView(R.id.textViewQuantityValue)
        TextView quantity;
        @BindView(R.id.textViewUnit)
        TextView unitTitle;
        @BindView(R.id.textViewUnitValue)
        TextView unit;
        @BindView(R.id.textViewWeight)
        TextView weightTitle;
        @BindView(R.id.textViewWeightValue)
        TextView weight;
        @BindView(R.id.textViewVolume)
        TextView volumeTitle;
        @BindView(R.id.textViewVolumeValue)
        TextView volume;
        @BindView(R.id.textViewLoadMeter)
        TextView loadmeterTitle;
        @BindView(R.id.textViewLoadMeterValue)
        TextView loadmeter;
        @BindView(R.id.textViewStackable)
        TextView stackableTitle;
        @BindView(R.id.textViewStackableValue)
        TextView stackable;
        @BindView(R.id.textViewPositionID)
        TextView positionId;
        @BindView(R.id.textViewPositionTotal)
        TextView postitionTotal;

        /**
         * Binds the product row fields, including the position and total labels that every row
         * shows.
         */
        ProductViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
