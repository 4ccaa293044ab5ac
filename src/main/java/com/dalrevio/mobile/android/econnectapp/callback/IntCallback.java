/*
 * Single-method callback that takes a primitive int rather than a boxed Integer.
 */
package com.dalrevio.mobile.android.econnectapp.callback;

public interface IntCallback {
  void accept(int value);
}
