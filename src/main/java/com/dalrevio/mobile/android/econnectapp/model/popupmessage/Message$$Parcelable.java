/*
 * Parceler wrapper that lets a Message travel through an Android Parcel. Writing and reading share
 * one IdentityCollection per parcel, so an instance met a second time is written as just its
 * identity key and read back as the same object. A new message is written as its key, then
 * MessageCode, Description and MessageIdentifier, then the question count (or -1 for null) and
 * each question through Question$$Parcelable. read must consume fields in exactly this order, so a
 * change to one method needs the same change in the other.
 */
package com.dalrevio.mobile.android.econnectapp.model.popupmessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrevio.mobile.android.econnectapp.model.workflow.Question;
import com.dalrevio.mobile.android.econnectapp.model.workflow.Question$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Message$$Parcelable
    implements Parcelable, ParcelWrapper<Message>
{

    private Message message$$0;
    /**
     * Android calls this to rebuild wrappers; each parcel starts with a fresh IdentityCollection.
     */
    public static final Parcelable.Creator<Message$$Parcelable> CREATOR = new Parcelable.Creator<Message$$Parcelable>() {


        @Override
        public Message$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Message$$Parcelable(Message$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Message$$Parcelable[] newArray(int i)
        {
            return new Message$$Parcelable[i];
        }

    }
;

    public Message$$Parcelable(Message message)
    {
        message$$0 = message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh collection here means identity sharing only spans this one write.
        write(message$$0, parcel, i, new IdentityCollection());
    }

    public static void write(Message message, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // getKey gives -1 for an instance not yet written in this parcel.
        int identity = identityCollection.getKey(message);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // put registers the message and returns its new key, which is written first so read
            // can register the instance before reading its fields.
            parcel.writeInt(identityCollection.put(message));
            parcel.writeString(message.MessageCode);
            parcel.writeString(message.Description);
            parcel.writeString(message.MessageIdentifier);
            // -1 marks a null question list
            if(message.Questions == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(message.Questions.size());
                Question question;
                // Each pass takes the next question in the body and the update clause then writes
                // it, so every question is written once in list order; e.g. two questions write
                // the count 2 followed by two question records.
                for(Iterator iterator = message.Questions.iterator(); iterator.hasNext(); Question$$Parcelable.write(question, parcel, i, identityCollection))
                    question = (Question)iterator.next();

            }
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Message getParcel()
    {
        return message$$0;
    }

    /**
     * Mirrors write: reads the identity key, then either returns the already built instance or
     * builds a new one field by field.
     */
    public static Message read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        Message message;
        ArrayList questions;
        Message existingMessage;
        int reservation;
        if(identityCollection.containsKey(identity))
        {
            // A reserved key means the instance is still being built further up this same read, so
            // no finished object exists to return.
            if(identityCollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                existingMessage = (Message)identityCollection.get(identity);
        } else
        {
            // The new message is stored under a reserved key before its fields are read, so nested
            // question reads that see this key detect the loop instead of recursing.
            reservation = identityCollection.reserve();
            message = new Message();
            identityCollection.put(reservation, message);
            message.MessageCode = parcel.readString();
            message.Description = parcel.readString();
            message.MessageIdentifier = parcel.readString();
            // A negative count restores a null list; zero yields an empty list, so the difference
            // survives the round trip.
            int size = parcel.readInt();
            if(size < 0)
            {
                questions = null;
            } else
            {
                questions = new ArrayList(size);
                for(int index = 0; index < size; index++)
                    questions.add(Question$$Parcelable.read(parcel, identityCollection));

            }
            message.Questions = questions;
            // Registers the finished message under the key read from the parcel, so later
            // references to that key return this same instance.
            identityCollection.put(identity, message);
            return message;
        }
        return existingMessage;
    }
}
