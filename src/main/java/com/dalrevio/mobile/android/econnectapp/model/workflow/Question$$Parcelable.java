/*
 * Writes a Question into a Parcel and rebuilds it from one, with the same id-then-fields scheme as
 * Answer$$Parcelable. A first occurrence is written as QuestionCode, an answer count, each Answer,
 * then Description and QuestionType. The IdentityCollection is passed down to every Answer, so an
 * Answer instance repeated within one parcel is written once and read back as the same object.
 */
package com.dalrevio.mobile.android.econnectapp.model.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Question$$Parcelable implements Parcelable, ParcelWrapper<Question> {
    private Question question;

    public static final Parcelable.Creator<Question$$Parcelable> CREATOR = new Parcelable.Creator<Question$$Parcelable>() {
        @Override
        public Question$$Parcelable createFromParcel(Parcel parcel) {
            // Reading a standalone Question starts a fresh IdentityCollection.
            return new Question$$Parcelable(Question$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Question$$Parcelable[] newArray(int size) {
            return new Question$$Parcelable[size];
        }
    };

    public Question$$Parcelable(Question question) {
        this.question = question;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(question, parcel, flags, new IdentityCollection());
    }

    public static void write(Question question, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(question);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(question));
            parcel.writeString(question.QuestionCode);
            // A null list is written as -1 so it can be told apart from an empty one: null gives
            // -1 and comes back null, while an empty list gives 0 and comes back as an empty
            // ArrayList.
            if (question.Answers == null) {
                parcel.writeInt(-1);
            } else {
                // The count comes first so that read knows how many Answer records follow before
                // Description.
                parcel.writeInt(question.Answers.size());
                for (Answer answer : question.Answers) {
                    Answer$$Parcelable.write(answer, parcel, flags, identityMap);
                }
            }
            parcel.writeString(question.Description);
            parcel.writeString(question.QuestionType);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Question getParcel() {
        return question;
    }

    public static Question read(Parcel parcel, IdentityCollection identityMap) {
        Question question;
        int identity = parcel.readInt();
        // a known id refers back to an instance already read from this parcel
        if (!identityMap.containsKey(identity)) {
            int reservation = identityMap.reserve();
            question = new Question();
            identityMap.put(reservation, question);
            question.QuestionCode = parcel.readString();
            // Read the count in the same place write put it, between QuestionCode and the answers;
            // any change to write's order must be mirrored here.
            int size = parcel.readInt();
            ArrayList<Answer> list;
            if (size < 0) {
                list = null;
            } else {
                // Whatever List type was written, the rebuilt Answers is an ArrayList.
                list = new ArrayList<Answer>(size);
                for (int i = 0; i < size; i++) {
                    // The answers share this parcel's identityMap, so a reference to an earlier
                    // Answer resolves to the object already built.
                    list.add(Answer$$Parcelable.read(parcel, identityMap));
                }
            }
            question.Answers = list;
            question.Description = parcel.readString();
            question.QuestionType = parcel.readString();
            // The object is stored under the id taken from the parcel only after all of its fields
            // are set.
            identityMap.put(identity, question);
        } else if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        } else {
            question = (Question) identityMap.get(identity);
        }
        return question;
    }
}
