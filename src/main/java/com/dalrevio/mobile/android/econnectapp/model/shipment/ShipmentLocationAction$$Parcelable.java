/*
 * Converts a ShipmentLocationAction to and from a Parcel, nesting its Products through
 * Product$$Parcelable with the same IdentityCollection, so a product reachable twice is written
 * once and read back as one shared instance. Fields are written in one fixed order and read back
 * in exactly that order, so any change to a field must be made at the same position in both write
 * and read. Nullable numbers carry a marker int and strings carry null themselves. LastState
 * travels as its enum constant name, and the two LocalDateTime values travel as Serializable
 * objects. writeToParcel and CREATOR each begin with an empty identity collection.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.LocalDateTime;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShipmentLocationAction$$Parcelable implements Parcelable, ParcelWrapper<ShipmentLocationAction> {
    private ShipmentLocationAction shipmentLocationAction;

    public ShipmentLocationAction$$Parcelable(ShipmentLocationAction shipmentLocationAction) {
        this.shipmentLocationAction = shipmentLocationAction;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        write(shipmentLocationAction, out, flags, new IdentityCollection());
    }

    public static void write(ShipmentLocationAction shipmentLocationAction, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an action not yet written with this collection; a known one is
        // written only as its identity int.
        int identity = identityMap.getKey(shipmentLocationAction);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(shipmentLocationAction));
            parcel.writeString(shipmentLocationAction.Action);
            // Products is written as its size and then each product, or as -1 alone for null; the
            // reader rebuilds an ArrayList of that size.
            if (shipmentLocationAction.Products == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(shipmentLocationAction.Products.size());
                Iterator<Product> it = shipmentLocationAction.Products.iterator();
                while (it.hasNext()) {
                    Product$$Parcelable.write(it.next(), parcel, flags, identityMap);
                }
            }
            parcel.writeString(shipmentLocationAction.Reference);
            parcel.writeInt(shipmentLocationAction.SortID);
            parcel.writeString(shipmentLocationAction.City);
            // From and Until are written as Serializable objects; writeSerializable also records
            // null, so no marker is needed.
            parcel.writeSerializable(shipmentLocationAction.From);
            // Weight, Volume and Length use the marker scheme: -1 and no value for null, otherwise
            // 1 followed by the double; a Weight of 12.5 writes 1 then 12.5.
            if (shipmentLocationAction.Weight == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(shipmentLocationAction.Weight);
            }
            parcel.writeString(shipmentLocationAction.Name);
            // LastState is stored by its constant name, or as a null string when unset, so
            // renaming a ShipmentState constant changes what is written and what read can parse.
            parcel.writeString(shipmentLocationAction.LastState == null ? null : shipmentLocationAction.LastState.name());
            if (shipmentLocationAction.Volume == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(shipmentLocationAction.Volume);
            }
            if (shipmentLocationAction.Length == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(shipmentLocationAction.Length);
            }
            parcel.writeString(shipmentLocationAction.Street);
            parcel.writeString(shipmentLocationAction.Country);
            parcel.writeString(shipmentLocationAction.PostCode);
            // The ID is a Long: marker 1 then writeLong, or -1 alone for null.
            if (shipmentLocationAction.ShipmentLocationActionID == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(shipmentLocationAction.ShipmentLocationActionID);
            }
            parcel.writeSerializable(shipmentLocationAction.Until);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ShipmentLocationAction getParcel() {
        return shipmentLocationAction;
    }

    public static final Parcelable.Creator<ShipmentLocationAction$$Parcelable> CREATOR = new Parcelable.Creator<ShipmentLocationAction$$Parcelable>() {
        @Override // android.os.Parcelable.Creator
        public ShipmentLocationAction$$Parcelable createFromParcel(Parcel parcel) {
            return new ShipmentLocationAction$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override // android.os.Parcelable.Creator
        public ShipmentLocationAction$$Parcelable[] newArray(int size) {
            return new ShipmentLocationAction$$Parcelable[size];
        }
    };

    public static ShipmentLocationAction read(Parcel parcel, IdentityCollection identityMap) {
        ArrayList<Product> arrayList;
        Long l = null;
        int identity = parcel.readInt();
        // An identity already in the map returns that shared instance, unless it is still
        // reserved, which means a loop while building and aborts reading.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ShipmentLocationAction) identityMap.get(identity);
        }
        else {
            // Reserve and register the new instance first, then read its fields, then register it
            // under the identity from the parcel so later back-references find it.
            int key = identityMap.reserve();
            ShipmentLocationAction shipmentLocationAction = new ShipmentLocationAction();
            identityMap.put(key, shipmentLocationAction);
            shipmentLocationAction.Action = parcel.readString();
            int int1 = parcel.readInt();
            if (int1 < 0) {
                arrayList = null;
            } else {
                arrayList = new ArrayList<>(int1);
                for (int i = 0; i < int1; i++) {
                    arrayList.add(Product$$Parcelable.read(parcel, identityMap));
                }
            }
            shipmentLocationAction.Products = arrayList;
            shipmentLocationAction.Reference = parcel.readString();
            shipmentLocationAction.SortID = parcel.readInt();
            shipmentLocationAction.City = parcel.readString();
            // readSerializable returns null when null was written, leaving From or Until null.
            shipmentLocationAction.From = (LocalDateTime) parcel.readSerializable();
            shipmentLocationAction.Weight = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
            shipmentLocationAction.Name = parcel.readString();
            String readString = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException for a name that is not a ShipmentState
            // constant; a null string leaves LastState null, overriding the field's New default.
            shipmentLocationAction.LastState = readString == null ? null : (ShipmentState) Enum.valueOf(ShipmentState.class, readString);
            shipmentLocationAction.Volume = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
            shipmentLocationAction.Length = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
            shipmentLocationAction.Street = parcel.readString();
            shipmentLocationAction.Country = parcel.readString();
            shipmentLocationAction.PostCode = parcel.readString();
            // This uses the same marker scheme as the doubles, with any non-negative marker
            // meaning a long follows.
            shipmentLocationAction.ShipmentLocationActionID = parcel.readInt() >= 0 ? Long.valueOf(parcel.readLong()) : l;
            shipmentLocationAction.Until = (LocalDateTime) parcel.readSerializable();
            identityMap.put(identity, shipmentLocationAction);
            return shipmentLocationAction;
        }
    }
}
