/*
 * init must run before a crash, because uncaughtException writes into the folder it sets; the one
 * shared instance keeps the replaced handler between the two calls.
 */
package com.obvetro.danalib.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to crash-<time>.log under the external storage folder dir, then
 * hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private File logDir;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String dir) {
        logDir = new File(Environment.getExternalStorageDirectory(), dir);
        // Without this check a second init would store this handler as its own previous, and
        // delegation would call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Second resolution: two crashes in one second share a name, and FileWriter overwrites the
        // earlier file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        // The result of mkdirs is not checked; a folder that cannot be made surfaces as the
        // IOException below.
        logDir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(logDir, "crash-" + time + ".log")))) {
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
