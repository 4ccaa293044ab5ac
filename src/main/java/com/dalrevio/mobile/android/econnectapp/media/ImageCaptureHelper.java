/*
 * Prepares a camera capture. createImageFile makes an empty, uniquely named JPEG file in the
 * shared pictures directory, and createImageCaptureIntent builds a capture intent that writes the
 * photo to that file. Either may return null, so callers check both results.
 */
package com.dalrevio.mobile.android.econnectapp.media;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCaptureHelper {

  public static File createImageFile() {
    // The prefix is "IMG_", then the current local time as yyyyMMdd_HHmmss, then an underscore;
    // createTempFile adds random digits and ".jpg".
    String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + '_';
    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    File file = null;
    try {
      file = File.createTempFile(name, ".jpg", storageDir);
    } catch (IOException e) {
      // The failure is logged and null is returned.
      LogUtil.logException(e);
    }
    return file;
  }

  public static Intent createImageCaptureIntent(PackageManager packageManager, File imageFile) {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // The result is null when no app handles image capture or when the file could not be created.
    if (takePictureIntent.resolveActivity(packageManager) == null || imageFile == null)
      takePictureIntent = null;
    else
      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
    return takePictureIntent;
  }
}
