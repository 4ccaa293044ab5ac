/*
 * Checks that AttachmentStorage.deleteOldFiles judges attachment folders by the time written in
 * their names. Under a fresh temp root it makes three folders, each holding one file: one named 25
 * hours before now, one 23 hours before, and one named "photos". With a 24-hour maximum age, only
 * the first may go. The non-numeric folder must survive, and the filled folder shows that deletion
 * takes the contents too.
 */
package com.dalrevio.mobile.android.econnectapp.util.attachments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.joda.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttachmentStorageTest {

    @Test
    public void onlyFoldersNamedBeforeTheMaximumAgeAreDeleted() throws IOException {
        File root = Files.createTempDirectory("attachments").toFile();
        long now = System.currentTimeMillis();
        // 25 hours is 90,000,000 ms, so the name is now minus 90,000,000; that is earlier than the
        // cut-off of now minus 86,400,000, so this folder is too old.
        File old = new File(root, "" + (now - Duration.standardHours(25).getMillis()));
        File recent = new File(root, "" + (now - Duration.standardHours(23).getMillis()));
        File named = new File(root, "photos");
        for (File folder : new File[] {old, recent, named}) {
            assertTrue(folder.mkdirs());
            Files.write(new File(folder, "file.txt").toPath(), new byte[] {1});
        }

        // Run straight after the folders are made, so the 23-hour folder stays about an hour
        // inside the limit even though this call reads its own clock.
        AttachmentStorage.deleteOldFiles(root, Duration.standardHours(24));

        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(named.exists());
    }
}
