/*
 * Exposes one eagerly created instance through getInstance; the private constructor prevents any
 * other.
 */
package com.dalrevio.mobile.android.econnectapp.model.attachment;

public class AttachmentStorage {


  private static AttachmentStorage ourInstance = new AttachmentStorage();

  public static AttachmentStorage getInstance() {
    return ourInstance;
  }

  private AttachmentStorage() {

  }

}
