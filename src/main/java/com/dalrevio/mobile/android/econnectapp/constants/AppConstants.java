/*
 * Holds only string constants that serve as storage keys. A value saved under a key is found again
 * only through that exact string, so changing a string leaves earlier saved data unreachable. Two
 * keys with equal strings would share one stored slot.
 */
package com.dalrevio.mobile.android.econnectapp.constants;

/**
 * Keys of the values kept with Prefser, one for each stored value.
 */
public final class AppConstants {

    /**
     * Whether the driver is signed in. Position updates go out while signed in.
     */
    public static final String KEY_LOGGED_IN = "LOGGED_IN";

    /**
     * The Shipment.
     */
    public static final String KEY_SHIPMENT = "SHIPMENT";

    /**
     * The ShipmentRequest (id and pin) of the signed-in shipment.
     */
    public static final String SHIPMENT_REQUEST = "SHIPMENT_REQUEST";

    /**
     * The list of Workflows.
     */
    public static final String KEY_WORKFLOWS = "WORKFLOWS";

    /**
     * The last GetUpdateAvailableResult that reported a change.
     */
    public static final String LAST_UPDATE_RESULT = "UPDATE_AVAILABLE";

    /**
     * The last kept Position.
     */
    public static final String LAST_POSITION = "POSITION";

    /**
     * The stamps the server gave for the shipment, remarks and attachments.
     */
    public static final String KEY_CHECK_SHIPMENT_UPDATE = "CHECK_SHIPMENT_UPDATE";
    public static final String CHECK_REMARKS_UPDATE = "CHECK_REMARKS_UPDATE";
    public static final String KEY_CHECK_ATTACHMENTS_UPDATE = "CHECK_ATTACHMENTS_UPDATE";

    public static final String KEY_TEMP_APP_SETTINGS = "TEMP_APP_SETTINGS";
    public static final String REMARKS = "REMARKS";
    public static final String KEY_ATTACHMENTS = "ATTACHMENTS";

    /**
     * Private so the class is never instantiated; its members are used only through the class
     * name.
     */
    private AppConstants() {
    }
}
