package com.dalrevio.mobile.android.econnectapp.constants;

/**
 * Keys of the values kept with Prefser. Names that stand for the same stored value share
 * one key, so the code writing a value and the code reading it meet.
 */
public final class AppConstants {

    /**
     * Whether the driver is signed in. Position updates go out while signed in.
     */
    public static final String KEY_LOGGED_IN = "LOGGED_IN";
    public static final String LOGGED_IN = KEY_LOGGED_IN;
    public static final String SIGNED_IN_KEY = KEY_LOGGED_IN;
    public static final String DRIVER_LOGGED_IN = KEY_LOGGED_IN;
    public static final String SEND_POSITION_UPDATES = KEY_LOGGED_IN;

    /**
     * The Shipment.
     */
    public static final String KEY_SHIPMENT = "SHIPMENT";
    public static final String SHIPMENT_STORAGE_KEY = KEY_SHIPMENT;
    public static final String SHIPMENTS_KEY = KEY_SHIPMENT;

    /**
     * The ShipmentRequest (id and pin) of the signed-in shipment.
     */
    public static final String SHIPMENT_REQUEST = "SHIPMENT_REQUEST";

    /**
     * The list of Workflows.
     */
    public static final String KEY_WORKFLOWS = "WORKFLOWS";
    public static final String WORKFLOWS_URL = KEY_WORKFLOWS;

    /**
     * The last GetUpdateAvailableResult that reported a change.
     */
    public static final String LAST_UPDATE_RESULT = "UPDATE_AVAILABLE";
    public static final String UPDATE_AVAILABLE_KEY = LAST_UPDATE_RESULT;

    /**
     * The last kept Position.
     */
    public static final String LAST_POSITION = "POSITION";
    public static final String POSITION = LAST_POSITION;

    /**
     * The stamps the server gave for the shipment, remarks and attachments.
     */
    public static final String KEY_CHECK_SHIPMENT_UPDATE = "CHECK_SHIPMENT_UPDATE";
    public static final String UPDATE_CHECK_KEY_1 = KEY_CHECK_SHIPMENT_UPDATE;
    public static final String CHECK_REMARKS_UPDATE = "CHECK_REMARKS_UPDATE";
    public static final String UPDATE_CHECK_KEY_2 = CHECK_REMARKS_UPDATE;
    public static final String KEY_CHECK_ATTACHMENTS_UPDATE = "CHECK_ATTACHMENTS_UPDATE";
    public static final String UPDATE_CHECK_KEY_3 = KEY_CHECK_ATTACHMENTS_UPDATE;

    public static final String KEY_TEMP_APP_SETTINGS = "TEMP_APP_SETTINGS";
    public static final String REMARKS = "REMARKS";
    public static final String KEY_ATTACHMENTS = "ATTACHMENTS";

    private AppConstants() {
    }
}
