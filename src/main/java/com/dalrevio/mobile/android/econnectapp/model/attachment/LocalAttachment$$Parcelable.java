/*
 * Flattens a LocalAttachment into an Android Parcel and rebuilds it from one. The static write and
 * read methods share an IdentityCollection. The writer always emits an integer key first and
 * writes the fields only the first time it sees an instance. The reader uses that key to return an
 * already rebuilt object. Fields are written and read in one fixed order, so any change to one
 * method must be mirrored in the other.
 */
package com.dalrevio.mobile.android.econnectapp.model.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LocalAttachment$$Parcelable implements Parcelable, ParcelWrapper<LocalAttachment> {
  private LocalAttachment localAttachment;

  public static final Parcelable.Creator<LocalAttachment$$Parcelable> CREATOR = new Parcelable.Creator<LocalAttachment$$Parcelable>() {
    @Override
    public LocalAttachment$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level unparcel starts a fresh identity map, so shared references are matched only
      // within one parcel.
      return new LocalAttachment$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public LocalAttachment$$Parcelable[] newArray(int size) {
      return new LocalAttachment$$Parcelable[size];
    }
  };

  public LocalAttachment$$Parcelable(LocalAttachment attachment) {
    localAttachment = attachment;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(localAttachment, parcel, flags, new IdentityCollection());
  }

  public static void write(LocalAttachment attachment, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an unseen instance; a seen one is written as its key alone, and the
    // reader reuses the earlier object.
    int key = identityMap.getKey(attachment);
    if (key != -1) {
      parcel.writeInt(key);
    } else {
      parcel.writeInt(identityMap.put(attachment));
      parcel.writeLong(attachment.size);
      // The enum is stored by constant name, so renaming a DownloadState constant makes
      // Enum.valueOf throw when reading parcels written before.
      parcel.writeString(attachment.downloadState == null ? null : attachment.downloadState.name());
      parcel.writeLong(attachment.longDownloadManagerID);
      parcel.writeInt(attachment.downloadProgress);
      parcel.writeString(attachment.localUri);
      parcel.writeString(attachment.id);
      parcel.writeString(attachment.contentType);
      // The nullable Boolean gets a marker int: -1 for null, otherwise 1 followed by the value, so
      // false writes 1 then 0.
      if (attachment.InComing == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(attachment.InComing ? 1 : 0);
      }
      parcel.writeSerializable(attachment.CreationDate);
      parcel.writeString(attachment.onlineURL);
      parcel.writeSerializable(attachment.onlineURLExpirationDateTime);
      parcel.writeString(attachment.FileName);
      parcel.writeString(attachment.Title);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public LocalAttachment getParcel() {
    return localAttachment;
  }

  public static LocalAttachment read(Parcel parcel, IdentityCollection identityMap) {
    int id = parcel.readInt();
    LocalAttachment attachment;
    if (identityMap.containsKey(id)) {
      // A known key that is still only reserved means this instance is referenced while it is
      // still being read, so reading stops with an exception.
      if (identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      attachment = (LocalAttachment) identityMap.get(id);
    } else {
      // A slot is reserved and filled with the empty object before any field is read; once filled,
      // it is also stored under the key read from the parcel.
      int reservation = identityMap.reserve();
      attachment = new LocalAttachment();
      identityMap.put(reservation, attachment);
      attachment.size = parcel.readLong();
      String stateName = parcel.readString();
      attachment.downloadState = stateName == null ? null : (DownloadState) Enum.valueOf(DownloadState.class, stateName);
      attachment.longDownloadManagerID = parcel.readLong();
      attachment.downloadProgress = parcel.readInt();
      attachment.localUri = parcel.readString();
      attachment.id = parcel.readString();
      attachment.contentType = parcel.readString();
      attachment.InComing = (Boolean) null;
      // A marker of 0 or more means a value int follows, and the value is true only when that int
      // equals 1.
      if (parcel.readInt() >= 0) {
        attachment.InComing = parcel.readInt() == 1;
      }
      attachment.CreationDate = (DateTime) parcel.readSerializable();
      attachment.onlineURL = parcel.readString();
      attachment.onlineURLExpirationDateTime = (DateTime) parcel.readSerializable();
      attachment.FileName = parcel.readString();
      attachment.Title = parcel.readString();
      identityMap.put(id, attachment);
    }
    return attachment;
  }
}
