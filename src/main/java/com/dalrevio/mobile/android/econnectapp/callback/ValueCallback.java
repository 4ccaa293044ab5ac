/*
 * Generic single-method callback that hands one value of type T to its receiver.
 */
package com.dalrevio.mobile.android.econnectapp.callback;

public interface ValueCallback<T> {
  void accept(T value);
}
