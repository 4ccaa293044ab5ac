/*
 * Converts a Product to and from an Android Parcel. write emits an identity int and then each
 * field in a fixed order, and read consumes exactly that order, so adding or moving a field means
 * changing both at the same position. The shared IdentityCollection lets a Product reached twice
 * in one parcel be written once and then referenced by its identity number. writeToParcel and
 * CREATOR each start with a fresh collection.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Product$$Parcelable implements Parcelable, ParcelWrapper<Product> {
    private Product product;

    public Product$$Parcelable(Product product) {
        this.product = product;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        write(product, out, flags, new IdentityCollection());
    }

    public static void write(Product product, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written with this collection; any other value is
        // written alone as a back-reference, with no fields after it.
        int identity = identityMap.getKey(product);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(product));
            // Each boxed number or Boolean is preceded by a marker int: -1 for null with no value
            // following, or 1 when the value follows; for example Quantity 3 writes 1 then 3, and
            // a null Quantity writes only -1.
            if (product.Volume == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(product.Volume);
            }
            if (product.Length == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(product.Length);
            }
            if (product.Stackable == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(product.Stackable ? 1 : 0);
            }
            if (product.Quantity == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(product.Quantity);
            }
            // Strings need no marker because writeString and readString carry null themselves.
            parcel.writeString(product.Unit);
            if (product.Weight == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(product.Weight);
            }
            parcel.writeString(product.Name);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Product getParcel() {
        return product;
    }

    public static final Parcelable.Creator<Product$$Parcelable> CREATOR = new Parcelable.Creator<Product$$Parcelable>() {
        @Override // android.os.Parcelable.Creator
        public Product$$Parcelable createFromParcel(Parcel parcel) {
            return new Product$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override // android.os.Parcelable.Creator
        public Product$$Parcelable[] newArray(int size) {
            return new Product$$Parcelable[size];
        }
    };

    public static Product read(Parcel parcel, IdentityCollection identityMap) {
        Double d = null;
        int identity = parcel.readInt();
        // A known identity either points to an instance already read, which is returned as the
        // shared object, or to one still being built, which is reported as a loop.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Product) identityMap.get(identity);
        }
        else {
            // The new instance is registered under a reserved key before its fields are read, then
            // under the parcel's identity at the end so later back-references resolve to it.
            int key = identityMap.reserve();
            Product product = new Product();
            identityMap.put(key, product);
            product.Volume = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
            product.Length = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
            // Stackable was written as a marker then 1 or 0, so any stored value other than 1
            // reads as false.
            product.Stackable = parcel.readInt() < 0 ? null : parcel.readInt() == 1;
            product.Quantity = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
            product.Unit = parcel.readString();
            product.Weight = parcel.readInt() >= 0 ? Double.valueOf(parcel.readDouble()) : d;
            product.Name = parcel.readString();
            identityMap.put(identity, product);
            return product;
        }
    }
}
