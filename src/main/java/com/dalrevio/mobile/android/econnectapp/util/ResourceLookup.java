/*
 * Resolves Android resources by name at runtime, looking up identifiers in the app's own package.
 */
package com.dalrevio.mobile.android.econnectapp.util;

import android.content.Context;
import android.content.ContextWrapper;

public class ResourceLookup {


  public static String getStringResource(String key, Context context) {
    String value;
    int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
    // getIdentifier returns 0 when no string resource has this name, and then the key itself
    // serves as the text.
    if (resId != 0) {
      value = context.getString(resId);
    } else {
      value = key;
    }
    return value;
  }

  public static int getDrawableResourceId(String key, ContextWrapper context, int defaultResourceId) {
    int resId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
    // A missing drawable yields the caller's default ID rather than 0.
    if (resId == 0) {
      return defaultResourceId;
    }
    return resId;
  }


}
