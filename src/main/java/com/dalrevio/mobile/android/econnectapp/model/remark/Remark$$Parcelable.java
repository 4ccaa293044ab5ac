/*
 * Parceler wrapper that writes a Remark into an Android Parcel and rebuilds it, sharing one
 * IdentityCollection per parcel so an instance seen twice is written as just its identity key. A
 * new remark is written as its key, the InComing flag, CreationDate as a Serializable, then Title,
 * Text and id as strings. read consumes the same fields in the same order, so both methods must
 * change together.
 */
package com.dalrevio.mobile.android.econnectapp.model.remark;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Remark$$Parcelable
    implements Parcelable, ParcelWrapper<Remark>
{

    private Remark remark$$0;
    public static final Parcelable.Creator<Remark$$Parcelable> CREATOR = new Parcelable.Creator<Remark$$Parcelable>() {


        @Override
        public Remark$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Remark$$Parcelable(Remark$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Remark$$Parcelable[] newArray(int i)
        {
            return new Remark$$Parcelable[i];
        }

    }
;

    public Remark$$Parcelable(Remark remark)
    {
        remark$$0 = remark;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Each write starts a fresh identity collection, so sharing spans one parcel only.
        write(remark$$0, parcel, i, new IdentityCollection());
    }

    public static void write(Remark remark, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // -1 means this remark has not yet been written to this parcel.
        int identity = identityCollection.getKey(remark);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // The key is written before the fields so read can register the remark before filling
            // it.
            parcel.writeInt(identityCollection.put(remark));
            // -1 marks null, otherwise a presence flag followed by the value
            if(remark.InComing == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                int value;
                // The Boolean becomes 1 or 0 after the presence flag; e.g. false writes 1 then 0.
                if(remark.InComing.booleanValue())
                    value = 1;
                else
                    value = 0;
                parcel.writeInt(value);
            }
            parcel.writeSerializable(remark.CreationDate);
            parcel.writeString(remark.Title);
            parcel.writeString(remark.Text);
            // id is protected, so this write and the matching read reach it directly.
            parcel.writeString(remark.id);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Remark getParcel()
    {
        return remark$$0;
    }

    /**
     * Reads the identity key, returns an already built remark for a known key, or builds a new one
     * field by field.
     */
    public static Remark read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        Remark remark;
        int reservation;
        Remark existingRemark;
        Boolean inComing;
        if(identityCollection.containsKey(identity))
        {
            // A reserved key means the remark is still being built higher up this read.
            if(identityCollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            existingRemark = (Remark)identityCollection.get(identity);
        } else
        {
            // Registering under a reserved key first lets a nested reference detect the loop.
            reservation = identityCollection.reserve();
            remark = new Remark();
            identityCollection.put(reservation, remark);
            // The first int is the presence flag; only when it is not negative is the value int
            // read, and only 1 gives true, so the written pair 1, 0 comes back as false.
            if(parcel.readInt() < 0)
                inComing = null;
            else
                inComing = Boolean.valueOf(1 == parcel.readInt());
            remark.InComing = inComing;
            remark.CreationDate = (DateTime)parcel.readSerializable();
            remark.Title = parcel.readString();
            remark.Text = parcel.readString();
            remark.id = parcel.readString();
            // Later references to this key now return this same remark instance.
            identityCollection.put(identity, remark);
            return remark;
        }
        return existingRemark;
    }
}
