/*
 * Converts a Shipment to and from a Parcel, including its list of ShipmentLocationAction objects.
 * Those objects are passed to that type's own write and read with the same IdentityCollection, so
 * an action or product shared across the graph is written once and rebuilt as one shared instance.
 * The write order of fields, identity first, must match the read order exactly. Primitive long and
 * int fields are written directly with no null marker.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Shipment$$Parcelable implements Parcelable, ParcelWrapper<Shipment> {
    private Shipment shipment;

    public Shipment$$Parcelable(Shipment shipment) {
        this.shipment = shipment;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        write(shipment, out, flags, new IdentityCollection());
    }

    public static void write(Shipment shipment, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this shipment has not yet been written with this collection; otherwise only its
        // identity is written, as a back-reference.
        int identity = identityMap.getKey(shipment);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(shipment));
            parcel.writeLong(shipment.ShipmentID);
            parcel.writeString(shipment.Vehicle);
            parcel.writeInt(shipment.AttachmentCount);
            parcel.writeString(shipment.Reference);
            parcel.writeString(shipment.ShipperReference);
            parcel.writeString(shipment.Shipper);
            // The list is written as its size followed by each element, or as -1 alone when the
            // list is null; an empty list writes 0 and reads back as an empty list, not null.
            if (shipment.ShipmentLocationActions == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(shipment.ShipmentLocationActions.size());
                Iterator<ShipmentLocationAction> it = shipment.ShipmentLocationActions.iterator();
                while (it.hasNext()) {
                    ShipmentLocationAction$$Parcelable.write(it.next(), parcel, flags, identityMap);
                }
            }
            parcel.writeInt(shipment.RemarkCount);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Shipment getParcel() {
        return shipment;
    }

    public static final Parcelable.Creator<Shipment$$Parcelable> CREATOR = new Parcelable.Creator<Shipment$$Parcelable>() {
        @Override // android.os.Parcelable.Creator
        public Shipment$$Parcelable createFromParcel(Parcel parcel) {
            return new Shipment$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override // android.os.Parcelable.Creator
        public Shipment$$Parcelable[] newArray(int size) {
            return new Shipment$$Parcelable[size];
        }
    };

    public static Shipment read(Parcel parcel, IdentityCollection identityMap) {
        ArrayList<ShipmentLocationAction> arrayList;
        int identity = parcel.readInt();
        // For a known identity, return the instance already read, or throw when it is still
        // reserved and being built.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Shipment) identityMap.get(identity);
        }
        else {
            // The shipment is registered under a reserved key before any fields are read, and
            // under the parcel identity at the end.
            int key = identityMap.reserve();
            Shipment shipment = new Shipment();
            identityMap.put(key, shipment);
            shipment.ShipmentID = parcel.readLong();
            shipment.Vehicle = parcel.readString();
            shipment.AttachmentCount = parcel.readInt();
            shipment.Reference = parcel.readString();
            shipment.ShipperReference = parcel.readString();
            shipment.Shipper = parcel.readString();
            int int1 = parcel.readInt();
            if (int1 < 0) {
                arrayList = null;
            } else {
                // The list is sized to the element count read just before; each element consumes
                // its own identity and fields from the parcel in turn.
                arrayList = new ArrayList<>(int1);
                for (int i = 0; i < int1; i++) {
                    arrayList.add(ShipmentLocationAction$$Parcelable.read(parcel, identityMap));
                }
            }
            shipment.ShipmentLocationActions = arrayList;
            shipment.RemarkCount = parcel.readInt();
            identityMap.put(identity, shipment);
            return shipment;
        }
    }
}
