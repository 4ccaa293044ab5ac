/*
 * A remark with direction, creation time, title, text and an id that can be filled in locally;
 * remarks sort by creation time.
 */
package com.dalrevio.mobile.android.econnectapp.model.remark;

import java.util.UUID;

import org.joda.time.DateTime;

public class Remark implements Comparable<Remark> {
    public Boolean InComing;
    public DateTime CreationDate;
    public String Title;
    public String Text;
    protected String id;

    public String getId() {
        return id;
    }

    /**
     * Assigns a random UUID only when no id exists, so repeated calls keep the first id and an id
     * already set is left alone.
     */
    public void generateUIDForMessage() {
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
        }
    }

    /**
     * Orders by CreationDate ascending; a remark with no date sorts before one that has a date,
     * and two undated remarks compare equal.
     */
    @Override
    public int compareTo(Remark other) {
        if (this.CreationDate != null && other.CreationDate != null)
            return this.CreationDate.compareTo(other.CreationDate);
        else if (this.CreationDate != null)
            return 1;
        else if (other.CreationDate != null)
            return -1;
        else
            return 0;
    }
}
