package com.dalrevio.mobile.android.econnectapp.util.threading;

import android.os.Handler;
import android.os.Looper;

import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;

/**
 * Erzeugt einen eigenen Thread, der in seinen eigenen Looper durchläuft. Mit getHandler()
 * liefert er einen Handler zurück damit anderer Code im separaten Thread ausgeführt werden
 * kann.
 */
public class LooperThread {
    /**
     * Set by the looper thread once its Looper is prepared. Null means not started or already
     * stopped.
     */
    private volatile Handler handler;
    protected String threadName;

    protected LooperThread() {
    }

    public LooperThread(String threadName) {
        this.threadName = "SeparateThreadHandler-" + threadName;
    }

    public Handler getHandler() {
        return handler;
    }

    public void start() {
        Thread thread;

        // A restart quits the previous looper first, so one instance drives at most one live
        // worker thread.
        if (handler != null) {
            stop();
        }

        if (threadName != null && !threadName.equals("")) {
            thread = new Thread(threadName) {
                @Override
                public void run() {
                    Looper.prepare();

                    // Created after Looper.prepare(), so it binds to this thread's Looper and
                    // posted work runs here.
                    handler = new Handler();

                    Looper.loop();
                }
            };
        } else {
            thread = new Thread() { // erzeugt anonyme Klasse (Subklasse von Thread) mit run()-Methode
                @Override
                public void run() {
                    Looper.prepare();

                    handler = new Handler();

                    Looper.loop();
                }
            };
        }

        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        // Polls every 50 ms until the worker has created its handler, so getHandler() is non-null
        // once start() returns. An interrupt is logged and polling continues.
        while (handler == null) {
                                    // Warten bis sich der im anderen Thread laufende Looper initialisiert hat
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                LogUtil.logErrorWithCause("Exception:", e);
                e.printStackTrace();
            }
        }

    }

    public void stop() {
        if (handler != null) {
            Looper looper = handler.getLooper();
            if (looper != null) {
                looper.quit();

                if (looper.getThread() != null) {
                    // quit() drops pending messages. The interrupt also wakes a posted task that
                    // is blocked.
                    looper.getThread().interrupt();
                }
            }
        }
        handler = null;
    }

}
