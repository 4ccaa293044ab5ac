/*
 * Writes a Workflow and its question tree into a Parcel and rebuilds it, and is the usual entry
 * point for the three parcel classes. A first occurrence is written as an id, WorkFlowType,
 * Description, a question count, each Question (which in turn writes its Answers), and then SLA
 * action, SLA state, code and icon name. One IdentityCollection is shared down the whole tree, so
 * any Question or Answer instance that appears twice is written once and read back as one shared
 * object. The read and write orders must match field for field.
 */
package com.dalrevio.mobile.android.econnectapp.model.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Workflow$$Parcelable implements Parcelable, ParcelWrapper<Workflow> {
    private Workflow workflow;

    public static final Parcelable.Creator<Workflow$$Parcelable> CREATOR = new Parcelable.Creator<Workflow$$Parcelable>() {
        @Override
        public Workflow$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection per parcel keeps ids from leaking between separate reads.
            return new Workflow$$Parcelable(Workflow$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Workflow$$Parcelable[] newArray(int size) {
            return new Workflow$$Parcelable[size];
        }
    };

    public Workflow$$Parcelable(Workflow workflow) {
        this.workflow = workflow;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // One map for the whole write call, so that deduplication spans every question and answer
        // inside this workflow.
        write(workflow, parcel, flags, new IdentityCollection());
    }

    public static void write(Workflow workflow, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance has not been written yet; any other value is written alone as a
        // back-reference.
        int identity = identityMap.getKey(workflow);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(workflow));
            parcel.writeString(workflow.WorkFlowType);
            parcel.writeString(workflow.Description);
            // -1 marks a null Questions list; an empty list writes 0, and read turns it into an
            // empty ArrayList rather than null.
            if (workflow.Questions == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(workflow.Questions.size());
                for (Question question : workflow.Questions) {
                    // Nested questions get the same identityMap, so their ids do not collide with
                    // the workflow's own id.
                    Question$$Parcelable.write(question, parcel, flags, identityMap);
                }
            }
            parcel.writeString(workflow.WorkFlowSlaAction);
            parcel.writeString(workflow.WorkFlowSlaState);
            parcel.writeString(workflow.WorkFlowCode);
            parcel.writeString(workflow.IconName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Workflow getParcel() {
        return workflow;
    }

    public static Workflow read(Parcel parcel, IdentityCollection identityMap) {
        Workflow workflow;
        int identity = parcel.readInt();
        // a known id refers back to an instance already read from this parcel
        if (!identityMap.containsKey(identity)) {
            // The reserved slot marks this workflow as being under construction while its
            // questions are read.
            int reservation = identityMap.reserve();
            workflow = new Workflow();
            identityMap.put(reservation, workflow);
            workflow.WorkFlowType = parcel.readString();
            workflow.Description = parcel.readString();
            int size = parcel.readInt();
            ArrayList<Question> list;
            if (size < 0) {
                list = null;
            } else {
                list = new ArrayList<Question>(size);
                for (int i = 0; i < size; i++) {
                    // Each Question read consumes its whole record, answers included, before the
                    // next count step.
                    list.add(Question$$Parcelable.read(parcel, identityMap));
                }
            }
            workflow.Questions = list;
            // These four strings come after the whole question list, just as write placed them.
            workflow.WorkFlowSlaAction = parcel.readString();
            workflow.WorkFlowSlaState = parcel.readString();
            workflow.WorkFlowCode = parcel.readString();
            workflow.IconName = parcel.readString();
            // Registering under the parcel's id lets a later record with the same id return this
            // object.
            identityMap.put(identity, workflow);
        } else if (identityMap.isReserved(identity)) {
            // Reaching an id the map still reports as reserved throws ParcelerRuntimeException
            // rather than returning an unfinished object.
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        } else {
            workflow = (Workflow) identityMap.get(identity);
        }
        return workflow;
    }
}
