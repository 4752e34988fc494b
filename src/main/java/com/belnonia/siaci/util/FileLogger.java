/*
 * Appends diagnostic text to per-category files in a logs folder under the app's external cache
 * directory. Each public method first asks isLogEnabled whether the category's boolean resource
 * turns logging on. It then gets the file from logFile, which creates the folder and file when
 * they are missing, and opens it in append mode as UTF-8. writeLine writes the message as is, log
 * adds a timestamp prefix, and writeException writes a stack trace. The public methods are
 * synchronized on the class, so writes from different threads of the process never interleave
 * within a file.
 */
package com.belnonia.siaci.util;

import android.content.Context;
import android.util.Log;

import com.belnonia.siaci.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

    /**
     * Only the class-synchronized log method uses this shared formatter, so its calls never
     * overlap.
     */
    private final static DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Appends the message and a line break with no prefix. I/O errors go to logcat and are not
     * thrown.
     */
    public static synchronized void writeLine(String message, int type, Context ctx) {
        if(isLogEnabled(type, ctx)) {
            File file = null;
            FileOutputStream fos = null;
            OutputStreamWriter out = null;
            BufferedWriter writer = null;

            try {
                file = logFile(type, ctx);

                fos = new FileOutputStream(file, true);
                out = new OutputStreamWriter(fos, "UTF-8");
                writer = new BufferedWriter(out);

                writer.append(message);
                writer.newLine();

                // Closing the writer flushes its buffer. The finally block closes the streams
                // again, so they are released even when an exception stops the code before this
                // point.
                writer.close();
                out.close();
            } catch(IOException e) {
                AppUtils.logError(e);
            } finally {
                try {
                    if(out != null) out.close();
                } catch(IOException e) {
                    AppUtils.logError(e);
                }
                try {
                    if(fos != null) fos.close();
                } catch(IOException e) {
                    AppUtils.logError(e);
                }
            }
        }
    }

    /**
     * Maps the category to a file name: 1 to scheduler_rendezvous.txt, 2 to
     * scheduler_planifier.txt, 3 to scheduler_boot_listener.txt and 4 to geoloc.txt. Any other
     * value, including 0, maps to scheduler_takings.txt.
     */
    private static File logFile(int type, Context ctx) throws IOException {
        String fileName = "";
        switch(type) {
            case 1:
                fileName = "scheduler_rendezvous.txt";
                break;
            case 2:
                fileName = "scheduler_planifier.txt";
                break;
            case 3:
                fileName = "scheduler_boot_listener.txt";
                break;
            case 4:
                fileName = "geoloc.txt";
                break;
            default:
                fileName = "scheduler_takings.txt";
        }

        // Creates the logs folder, and any missing parent folders, on first use.
        File logDirectory = new File(ctx.getExternalCacheDir(), "logs");
        if(!logDirectory.exists()) {
            logDirectory.mkdirs();
        }
        Log.d("FOLDER", logDirectory.getAbsolutePath());
        File file = new File(logDirectory, fileName);

        // Creates an empty file when none exists, so callers can always open it for appending.
        if(!file.exists()) {
            file.createNewFile();
        }

        return file;
    }

    /**
     * Appends one line of the form "yyyy-MM-dd HH:mm:ss -- message", using the current time in the
     * default locale.
     */
    public static synchronized void log(String message, int type, Context ctx) {
        if(isLogEnabled(type, ctx)) {
            File file = null;
            FileOutputStream fos = null;
            OutputStreamWriter out = null;
            BufferedWriter writer = null;

            try {
                file = logFile(type, ctx);

                fos = new FileOutputStream(file, true);
                out = new OutputStreamWriter(fos, "UTF-8");
                writer = new BufferedWriter(out);

                writer.append(timestampFormat.format(new Date()));
                writer.append(" -- ");
                writer.append(message);
                writer.newLine();

                writer.close();
                out.close();
            } catch(IOException e) {
                AppUtils.logError(e);
            } finally {
                try {
                    if(out != null) out.close();
                } catch(IOException e) {
                    AppUtils.logError(e);
                }
                try {
                    if(fos != null) fos.close();
                } catch(IOException e) {
                    AppUtils.logError(e);
                }
            }
        }
    }

    /**
     * Category 4 follows the geoloc_log resource, and categories 0 to 3 follow scheduler_log. Any
     * other value returns false, so nothing is written for it.
     */
    private static boolean isLogEnabled(int type, Context ctx) {
        boolean ret = false;

        switch(type) {
            case 4:
                ret = ctx.getResources().getBoolean(R.bool.geoloc_log);
                break;
            case 3:
            case 2:
            case 1:
            case 0:
                ret = ctx.getResources().getBoolean(R.bool.scheduler_log);
        }

        return ret;
    }

    /**
     * Writes the full stack trace, then a blank line that separates it from the next entry.
     */
    public static synchronized void writeException(Exception e, int type, Context ctx) {
        if(isLogEnabled(type, ctx)) {
            File file = null;
            FileOutputStream fos = null;
            OutputStreamWriter out = null;
            BufferedWriter writer = null;

            try {
                file = logFile(type, ctx);

                fos = new FileOutputStream(file, true);
                out = new OutputStreamWriter(fos, "UTF-8");
                writer = new BufferedWriter(out);

                // The PrintWriter wraps the buffered writer and is never closed itself; closing
                // the writer below flushes what printStackTrace wrote.
                PrintWriter printWriter = new PrintWriter(writer);

                e.printStackTrace(printWriter);
                writer.newLine();

                writer.close();
                out.close();
            } catch(IOException e1) {
                AppUtils.logError(e1);
            } finally {
                try {
                    if(out != null) out.close();
                } catch(IOException e1) {
                    AppUtils.logError(e1);
                }
                try {
                    if(fos != null) fos.close();
                } catch(IOException e1) {
                    AppUtils.logError(e1);
                }
            }
        }
    }
}
