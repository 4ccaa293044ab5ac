/*
 * Wraps the file-backed ShipmentUpdate queue and guards each operation with one lock, so an add
 * from the event thread and a peek or remove on the worker do not interleave. Callers peek the
 * head, handle it and then remove it; the pair is not atomic. A peek that fails to read returns
 * null and is counted. After the fourth such failure the file is deleted and an empty queue
 * replaces it, which drops every pending entry.
 */
package com.dalrevio.mobile.android.econnectapp.service.communication;

import com.google.gson.JsonSyntaxException;
import com.dalrevio.mobile.android.econnectapp.model.shipment.update.ShipmentUpdate;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.squareup.tape.FileException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class OutgoingShipmentUpdatesQueue {

	private final ReentrantLock lock = new ReentrantLock();

    private File file;
    private ShipmentUpdateFileQueue queue;
    /**
     * Counts peek failures since the last reset, not consecutive ones, because a successful peek
     * does not clear it.
     */
    private int peekErrorCount = 0;

    /**
     * Opening or creating the file may throw IOException, which the caller handles.
     */
    public OutgoingShipmentUpdatesQueue(File file) throws IOException {
        this.file = file;
        this.queue = new ShipmentUpdateFileQueue(file);
	}

	public void add(ShipmentUpdate update) {
		lock.lock();
		try {
			queue.add(update);
		} finally {
			lock.unlock();
		}
	}
	
	public ShipmentUpdate peek() {
		lock.lock();
		try {
            ShipmentUpdate update = queue.peek();
            // An entry that reads as no update (e.g. empty) counts as unreadable too.
            if (update == null && queue.size() > 0) {
                // A null entry while the queue is not empty counts as a read error, but null is
                // still returned.
                handlePeekError(new JsonSyntaxException("Empty shipment update entry"));
            }
            return update;
        } catch (FileException fe) {
            handlePeekError(fe);
        } catch (JsonSyntaxException jsonEx) {
            handlePeekError(jsonEx);
		} finally {
			lock.unlock();
		}
        return null;
	}

    /**
     * Example: the fourth failure raises the count to 4, which exceeds 3. The queue is then
     * closed, the file deleted, a new queue created and the count set back to 0.
     */
    private void handlePeekError(Exception e) {
        peekErrorCount++;
        LogUtil.logErrorWithCause("OutgoingShipmentUpdatesQueue Exception handling", e);
        com.crashlytics.android.Crashlytics.logException(e);
        com.crashlytics.android.Crashlytics.log("OutgoingShipmentUpdatesQueue Exception handling: peekErrorCnt=" + peekErrorCount);

        if (peekErrorCount > 3) {
            // throw away the possibly corrupted queue file and create a fresh one
            try {
                queue.close();
                file.delete();
                queue = new ShipmentUpdateFileQueue(file);
                peekErrorCount = 0;
                com.crashlytics.android.Crashlytics.log("OutgoingShipmentUpdatesQueue reset done");
            } catch (Exception ex) {
                com.crashlytics.android.Crashlytics.logException(ex);
                LogUtil.logErrorWithCause("Failed to reinit OutgoingShipmentUpdatesQueue", ex);
            }
        }
    }

    /**
     * Drops the head entry, meant to be called after its peek has been handled.
     */
    public void remove() {
        lock.lock();
        try {
            queue.remove();
        } finally {
            lock.unlock();
        }
    }
	
	public int size() {
		lock.lock();
		try {
            return queue.size();
        } finally {
            lock.unlock();
        }
	}
	
}
