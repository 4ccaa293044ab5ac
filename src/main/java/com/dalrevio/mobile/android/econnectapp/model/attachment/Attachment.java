/*
 * Maps attachment metadata to and from JSON through Gson using each field's serialized name. It
 * orders attachments by creation date. The copy constructor lets subclasses start from a plain
 * instance.
 */
package com.dalrevio.mobile.android.econnectapp.model.attachment;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class Attachment implements Comparable<Attachment> {

  @SerializedName("FileName")
  public String FileName;
  @SerializedName("Title")
  public String Title;
  @SerializedName("CreationDate")
  public DateTime CreationDate;
  @SerializedName("InComing")
  public Boolean InComing;




  @SerializedName("Url")
  public String onlineURL;
  @SerializedName("UrlExpirationDateTime")
  public DateTime onlineURLExpirationDateTime;


  public Attachment(){}

  /**
   * Copies field references one by one, so both objects hold the same DateTime instances.
   */
  public Attachment(Attachment in) {
    this.onlineURL = in.onlineURL;
    this.CreationDate = in.CreationDate;
    this.Title = in.Title;
    this.FileName = in.FileName;
    this.onlineURLExpirationDateTime = in.onlineURLExpirationDateTime;
    this.InComing = in.InComing;
  }

  @Override
  public int compareTo(Attachment another) {

    // Null dates sort first: a dated attachment compares greater than an undated one, and two
    // undated ones compare equal.
    if (CreationDate != null && another.CreationDate != null) {
      return CreationDate.compareTo(another.CreationDate);
    } else if (CreationDate != null) {
      return 1;
    } else if (another.CreationDate != null) {
      return -1;
    }
    return 0;
  }
}
