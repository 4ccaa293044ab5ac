/*
 * Lets a VersionInfo travel through an Android Parcel, for example inside an Intent or Bundle.
 * write and read move its five fields in one fixed order. An IdentityCollection makes an object
 * met again in the same parcel be written as its key alone. createFromParcel and writeToParcel
 * each start a fresh collection.
 */
package com.dalrevio.mobile.android.econnectapp.model.update;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VersionInfo$$Parcelable
    implements Parcelable, ParcelWrapper<VersionInfo>
{

    private VersionInfo versionInfo$$0;
    public static final android.os.Parcelable.Creator<VersionInfo$$Parcelable> CREATOR = new android.os.Parcelable.Creator<VersionInfo$$Parcelable>()
    {
        @Override
        public VersionInfo$$Parcelable createFromParcel(Parcel parcel)
        {
            return new VersionInfo$$Parcelable(VersionInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public VersionInfo$$Parcelable[] newArray(int i)
        {
            return new VersionInfo$$Parcelable[i];
        }
    };

    public VersionInfo$$Parcelable(VersionInfo versioninfo)
    {
        versionInfo$$0 = versioninfo;
    }

    /**
     * The leading int is the key that write stored. A known key returns the cached instance, but
     * if that key is still reserved the object is mid-build and reading aborts. Otherwise a slot
     * is reserved and the fields are read in write's order (int, three strings, int). The finished
     * object is then stored under the key.
     */
    public static VersionInfo read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        if (identityMap.containsKey(i)) {
            if (identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (VersionInfo)identityMap.get(i);
        }
        int j = identityMap.reserve();
        VersionInfo versioninfo = new VersionInfo();
        identityMap.put(j, versioninfo);
        versioninfo.currentVersionCode = parcel.readInt();
        versioninfo.currentVersionName = parcel.readString();
        versioninfo.changeLog = parcel.readString();
        versioninfo.url = parcel.readString();
        versioninfo.minRequiredVersionCode = parcel.readInt();
        identityMap.put(i, versioninfo);
        return versioninfo;
    }

    /**
     * getKey returns -1 for an object not yet written in this parcel. In that case put assigns a
     * new key, which is written ahead of the fields. An object already written gets only its key,
     * which read maps back to the same instance.
     */
    public static void write(VersionInfo versioninfo, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(versioninfo);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identityMap.put(versioninfo));
            parcel.writeInt(versioninfo.currentVersionCode);
            parcel.writeString(versioninfo.currentVersionName);
            parcel.writeString(versioninfo.changeLog);
            parcel.writeString(versioninfo.url);
            parcel.writeInt(versioninfo.minRequiredVersionCode);
            return;
        }
    }

    /**
     * 0 declares that the contents hold no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public VersionInfo getParcel()
    {
        return versionInfo$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(versionInfo$$0, parcel, i, new IdentityCollection());
    }
}
