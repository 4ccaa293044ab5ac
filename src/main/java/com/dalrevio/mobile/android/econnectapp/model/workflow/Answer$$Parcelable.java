/*
 * Writes an Answer into an Android Parcel and rebuilds it from one. An IdentityCollection tracks
 * instances, so an Answer met again is written only as its int id. A first occurrence is written
 * as an id followed by AnswerKey and AnswerValue, and read must consume values in exactly that
 * order. Question$$Parcelable passes its own IdentityCollection into write and read, while CREATOR
 * and writeToParcel start a fresh one for a standalone Answer.
 */
package com.dalrevio.mobile.android.econnectapp.model.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Answer$$Parcelable implements Parcelable, ParcelWrapper<Answer> {
    private Answer answer;

    public static final Parcelable.Creator<Answer$$Parcelable> CREATOR = new Parcelable.Creator<Answer$$Parcelable>() {
        @Override
        public Answer$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel gets a new IdentityCollection, so ids only have meaning within the one
            // parcel being read.
            return new Answer$$Parcelable(Answer$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Answer$$Parcelable[] newArray(int size) {
            return new Answer$$Parcelable[size];
        }
    };

    public Answer$$Parcelable(Answer answer) {
        this.answer = answer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(answer, parcel, flags, new IdentityCollection());
    }

    public static void write(Answer answer, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this instance has not been written with this map yet.
        int identity = identityMap.getKey(answer);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // Assign a new id and write it before the fields, so the reader sees the id first.
            parcel.writeInt(identityMap.put(answer));
            parcel.writeString(answer.AnswerKey);
            parcel.writeString(answer.AnswerValue);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Answer getParcel() {
        return answer;
    }

    public static Answer read(Parcel parcel, IdentityCollection identityMap) {
        Answer answer;
        int identity = parcel.readInt();
        // a known id refers back to an instance already read from this parcel
        if (!identityMap.containsKey(identity)) {
            // The reserved slot marks an instance whose read has not finished.
            int reservation = identityMap.reserve();
            answer = new Answer();
            identityMap.put(reservation, answer);
            answer.AnswerKey = parcel.readString();
            answer.AnswerValue = parcel.readString();
            // Register the object under the id from the parcel, so a later record with the same id
            // returns this same object.
            identityMap.put(identity, answer);
        } else if (identityMap.isReserved(identity)) {
            // Meeting an id that is still reserved throws instead of returning a half-built
            // instance.
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        } else {
            answer = (Answer) identityMap.get(identity);
        }
        return answer;
    }
}
