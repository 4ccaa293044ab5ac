/*
 * Keeps a rotating text log in the app's external files directory and reads it back as one
 * Logfile. appendToLogFile opens a java.util.logging FileHandler for each message, writes one
 * timestamped line and closes the handler, which rolls over to older generations. loadLogFile
 * joins those generations, oldest first, with device data into a Logfile. Both work only while
 * external storage is mounted.
 */
package com.dalrevio.mobile.android.econnectapp.util.logging.file;

import android.content.Context;
import android.os.Environment;

import com.dalrevio.mobile.android.econnectapp.model.control.Logfile;
import com.dalrevio.mobile.android.econnectapp.ui.TempAppApplication;
import com.dalrevio.mobile.android.econnectapp.util.device.DeviceInfo;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.joda.time.DateTime;

public class LogFileWriter {

    private static Formatter recordFormatter = new Formatter() {
        @Override
        public String format(LogRecord record) {
            // A new SimpleDateFormat is made for each record because the class is not thread-safe;
            // a line reads "dd.MM.yyyy HH:mm:ss : message" and ends in CRLF.
            SimpleDateFormat fmt = new SimpleDateFormat();
            fmt.applyPattern("dd.MM.yyyy HH:mm:ss");
            return fmt.format(new Date(record.getMillis())) + " : " + record.getMessage() + "\r\n";
        }
    };

    public static void appendToLogFile(String s) {
        Context ctx = TempAppApplication.getAppContext();
        // When external storage is not mounted, the message is dropped without notice.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String strPath = getLogDirectory(ctx);

            // Each generation is limited to 51200 bytes and 20 generations are kept, so about 1 MB
            // in all. The line is prefixed with the context's simple class name.
            writeRotatingLog(MessageFormat.format("{0}: {1}", ctx.getClass().getSimpleName(), s), strPath, "LogFile.txt",
                    recordFormatter, 50 * 1024,
                    20);
        }
    }

    private static String getLogDirectory(Context ctx) {
        return ctx.getExternalFilesDir(null).getAbsolutePath();
    }

    public static Logfile loadLogFile() {
        Context ctx = TempAppApplication.getAppContext();
        String strPath = getLogDirectory(ctx);

        return buildLogfile(ctx, strPath, "LogFile.txt");
    }

    private static Logfile buildLogfile(Context ctx, String path, String baseFilename) {
        Logfile logfile;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logfile = new Logfile();

                logfile.Name = baseFilename;
                logfile.Timestamp = new DateTime();
                logfile.DeviceUUID = DeviceInfo.getDeviceUuid(ctx);

                try {
                    ByteArrayOutputStream fullDataStream = new ByteArrayOutputStream();

                    int bufferSize = 1024;
                    byte buf[] = new byte[bufferSize];

                    // With a count above 1 and no %g in the pattern, FileHandler appends the
                    // generation number, so the files are LogFile.txt.0 (newest) through
                    // LogFile.txt.19. Counting down from 20 gives oldest-first order, and the
                    // exists check skips numbers that have no file.
                    for (int i = 20; i >= 0; i--) {
                        String filename = String.format(path + "/" + baseFilename + ".%d", i);
                        LogUtil.logDebug("Try to Load File Part>" + filename + "<");
                        File fin = new File(filename);
                        LogUtil.logDebug("Load File Part " + filename);
                        if (fin != null)
                            LogUtil.logDebug("Load File Part " + fin.exists());
                        if (fin != null && fin.exists()) {
                            LogUtil.logDebug("Load File Part " + fin.getAbsolutePath());
                            InputStream fis = new FileInputStream(fin);
                            try {
                                int c;
                                while ((c = fis.read(buf)) != -1) {
                                    fullDataStream.write(buf, 0, c);
                                }
                            } finally {
                                fis.close();
                            }
                        }
                    }

                    fullDataStream.flush();

                    // If any part fails to read, the exception is logged and Data stays
                    // unassigned, although the name, timestamp and device UUID are already set.
                    logfile.Data = fullDataStream.toByteArray();

                    fullDataStream.close();
                } catch (Exception ex) {
                    LogUtil.logErrorWithCause("Exception : ", ex);
                }
        }
        else {
            // Without mounted storage the result is a placeholder with an empty byte array and no
            // timestamp or device UUID.
            logfile = new Logfile();
            logfile.Name = "NoFileAvailable.txt";
            logfile.Data = new byte[]{};
        }

        return logfile;
    }


    /**
     * Schreibt die übergebene Text-Nachricht in die Datei dateiname; ältere Teile werden
     * über den FileHandler in dateiname.1, ... rotiert.
     */
    private static void writeRotatingLog(String text, String path, String dateiname, Formatter formatter, int maxbytes,
                                         int versionen) {
        FileHandler fileHandler = null;

        try {
            java.io.File logfile = new java.io.File(path, dateiname);
            if (logfile == null)
                return;
            LogUtil.logDebug("WriteLogFile " + logfile.getAbsolutePath());

            // Append mode keeps earlier lines in the current generation. The handler rotates once
            // maxbytes is reached and holds a lock file while it is open.
            fileHandler = new FileHandler(logfile.getAbsolutePath(), maxbytes, versionen, true);

            // Without a formatter, records are written as just the message plus CRLF.
            fileHandler.setFormatter(formatter != null ? formatter : new Formatter() {
                public String format(LogRecord r) {
                    return r.getMessage() + "\r\n";
                }
            });
            fileHandler.publish(new LogRecord(Level.INFO, text));
        } catch (Error e) {
            LogUtil.logException(e);
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            // Closing in finally releases the file and its lock, so the next message can open a
            // new handler on the same pattern.
            if (fileHandler != null) {
                try {
                    fileHandler.flush();
                    fileHandler.close();
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        }
    }
}
