/*
 * Classifies a result as an error, a warning or a success.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication;

public enum ResultType {
  Error, Warning, Success
}
