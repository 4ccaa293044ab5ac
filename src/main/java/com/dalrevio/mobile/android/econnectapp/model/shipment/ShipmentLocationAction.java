/*
 * Holds one stop of a shipment, with its address, time window, action, products and last reported
 * state, and turns those fields into display text and an icon. The time window and the translated
 * action read string resources through the given Context, and the icon comes from a fixed map of
 * action names.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import android.content.Context;

import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.util.ResourceLookup;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDateTime;

public class ShipmentLocationAction {
    public String Action;
    public ArrayList<Product> Products;
    public String Reference;
    public int SortID;
    public String City;
    public LocalDateTime From;
    public Double Weight;
    public String Name;
    /**
     * A newly built action starts in the New state.
     */
    public ShipmentState LastState = ShipmentState.New;
    public Double Volume;
    public Double Length;
    public String Street;
    public String Country;
    public String PostCode;
    public Long ShipmentLocationActionID;
    public LocalDateTime Until;

    /**
     * Keys must match the Action text exactly, case included; FerryOn and FerryOff share one icon,
     * as do TrainOn and TrainOff.
     */
    static final Map<String, Integer> ACTION_ICONS = new HashMap<String, Integer>() {{
        put("Load", R.drawable.ic_load);
        put("Unload", R.drawable.ic_unload);
        put("Clean", R.drawable.ic_clean);
        put("Attach", R.drawable.ic_attach);
        put("Detach", R.drawable.ic_detach);
        put("FerryOn", R.drawable.ic_ferry);
        put("FerryOff", R.drawable.ic_ferry);
        put("TrainOn", R.drawable.ic_train);
        put("TrainOff", R.drawable.ic_train);
        put("Rest", R.drawable.ic_rest);

    }};

    /**
     * Appends each non-null part with its separator: Country AT, PostCode 1010 and City Wien give
     * "AT - 1010 Wien"; if all three are null the result is an empty string.
     */
    public String getAddressWithoutStreet() {
        String tempAddr = new String();
        if (this.Country != null) {
            tempAddr += this.Country + " - ";
        }
        if (this.PostCode != null) {
            tempAddr += this.PostCode + " ";
        }
        if (this.City != null) {
            tempAddr += this.City;
        }
        return tempAddr;
    }

    public String getTimeWindow(Context ctx) {
        if (this.From != null && this.Until != null) {
            // When both bounds fall on the same calendar date, the date is shown once with both
            // times; otherwise both full date-times are shown. With only one bound, the matching
            // single-bound string is used, and with neither the method returns null.
            if (this.From.toLocalDate().isEqual(this.Until.toLocalDate())) {
                return MessageFormat.format(ctx.getString(R.string.time_window_from_until_same_day), this.From.toString("dd.MM.yyyy"), this.From.toString("HH:mm"), this.Until.toString("HH:mm"));
            }
            return MessageFormat.format(ctx.getString(R.string.time_window_from_until_different_day), this.From.toString("dd.MM.yyyy HH:mm"), this.Until.toString("dd.MM.yyyy HH:mm"));
        }else if (this.From != null) {
            return MessageFormat.format(ctx.getString(R.string.time_window_from), this.From.toString("dd.MM.yyyy HH:mm"));
        }else if (this.Until != null) {
            return MessageFormat.format(ctx.getString(R.string.time_window_until), this.Until.toString("dd.MM.yyyy HH:mm"));
        }
        return null;
    }

    public String getActionTranslated(Context c) {
        return ResourceLookup.getStringResource(this.Action, c);
    }

    public int getActionIcon() {
        // A null or unknown action falls back to the error-outline icon.
        if (this.Action != null && ACTION_ICONS.containsKey(Action)) {
            return ACTION_ICONS.get(Action);
        }else {
            return R.drawable.ic_error_outline;
        }
    }
}
