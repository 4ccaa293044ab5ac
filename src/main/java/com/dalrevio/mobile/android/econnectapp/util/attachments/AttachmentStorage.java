/*
 * Manages attachment folders under the app's external files directory. Each transfer gets a
 * subfolder under OutgoingAttachments or IncomingAttachments, named by the current time in
 * milliseconds. deleteOldAttachments later parses those names back to remove folders older than a
 * given age. copyStreamToFile fills files inside such folders.
 */
package com.dalrevio.mobile.android.econnectapp.util.attachments;

import android.content.ContextWrapper;

import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class AttachmentStorage {
    public static File createOutgoingDirectory(ContextWrapper wrapper) {
        // Two calls in the same millisecond resolve to the same folder, because
        // getOrCreateDirectory returns an existing one.
        return getOrCreateDirectory(wrapper, "/OutgoingAttachments/"+System.currentTimeMillis()+"/");
    }

    public static File createIncomingDirectory(ContextWrapper wrapper) {
        return getOrCreateDirectory(wrapper, "/IncomingAttachments/"+System.currentTimeMillis()+"/");
    }

    public static void deleteOldAttachments(ContextWrapper wrapper, Duration maxAge) {
        deleteOldFiles(getOrCreateDirectory(wrapper,"/OutgoingAttachments/"), maxAge);
        deleteOldFiles(getOrCreateDirectory(wrapper, "/IncomingAttachments/"), maxAge);
    }

    /**
     * Deletes all Subdirectories below "rootDirectory" which are older than "maxAge".
     * The Directory-Names must be the Time of Creation in Milliseconds (see class!)
     */
    public static void deleteOldFiles(File rootDirectory, Duration maxAge) {
        if (rootDirectory != null && rootDirectory.exists()) {
            try {
                LogUtil.logDebug(rootDirectory.getCanonicalPath() + " - " + rootDirectory.exists() + " " + rootDirectory.listFiles().length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (rootDirectory != null && rootDirectory.exists()) {
            for (File subDirectory: rootDirectory.listFiles()) {
                try {
                    if (subDirectory.isDirectory()) {
                        // A name that is not a number throws here and is caught below, so that
                        // entry is skipped and the loop goes on with the rest.
                        Long startMillis = Long.parseLong(subDirectory.getName());
                        DateTime subDirectoryCreated = new DateTime(startMillis);
                        // With a maxAge of one day, a folder named by a time 25 hours ago is
                        // before now minus 24 hours and is deleted; one from 23 hours ago is kept.
                        boolean isOldEnough = subDirectoryCreated.isBefore(DateTime.now().minus(maxAge));
                        LogUtil.logDebug(subDirectory.getAbsolutePath() + " Timestamp=" + subDirectoryCreated.toString() + " ->  isOldEnough=" + isOldEnough);
                        if (isOldEnough) {
                            deleteRecursively(subDirectory);
                        }
                    }
                }
                catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        }
    }

    public static void deleteRecursively(File file) {
        // Children are removed first because File.delete fails on a non-empty directory.
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursively(child);
        file.delete();
    }

    public static File getOrCreateDirectory(ContextWrapper wrapper, String subfolder) {
        // The subfolder is resolved below the app-specific external files directory; the leading
        // slash does not make it an absolute path.
        File directory = new File(wrapper.getExternalFilesDir(null), subfolder);
        if(!directory.exists()){
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * The target stream is closed in finally even if reading fails, while the input stream is left
     * open for the caller to close.
     */
    public static void copyStreamToFile(File targetFile, InputStream inputStream) throws Exception {
        OutputStream targetStream = new BufferedOutputStream(new FileOutputStream(targetFile));
        byte[] buffer = new byte[2048];
        int count = 0;
        try {
            while ((count = inputStream.read(buffer)) != -1) {
                targetStream.write(buffer, 0, count);
            }
        } finally {
            targetStream.close();
        }
    }
}
