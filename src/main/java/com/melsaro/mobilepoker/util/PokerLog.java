package com.melsaro.mobilepoker.util;

import android.content.Context;
import android.util.Log;

import com.melsaro.mobilepoker.PokerApplication;
import com.melsaro.mobilepoker.theme.FileManager;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Logs to logcat and appends each line to the app's log file, the one that DebugController
 * shares.
 */
public final class PokerLog {

    public static final String LOG_FILE_NAME = PokerApplication.APP_VERSION + " Cantobyte.log";

    private static String logFilePath;

    private PokerLog() {
    }

    /**
     * Lines are written to the file only after this has been called.
     */
    public static void init(Context context) {
        logFilePath = new FileManager().getBasePath(context) + LOG_FILE_NAME;
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
        append("D", tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        append("I", tag, message);
    }

    private static synchronized void append(String level, String tag, String message) {
        if (logFilePath == null) {
            return;
        }
        try (Writer writer = new FileWriter(logFilePath, true)) {
            writer.write(DateUtil.millisToDateTime(System.currentTimeMillis()) + " " + level + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.e(PokerLog.class.getSimpleName(), "Cannot write the log file", e);
        }
    }
}
