/*
 * Records uncaught throwables in a text report on external storage, then hands them on to the
 * handler that was the default when this class loaded. The static block fixes the report file
 * once. uncaughtException calls saveState, which appends a timestamped entry, and only then
 * delegates.
 */
package com.syrivan.sensiaarena.common;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * キャッチされなかった例外をレポートファイルに記録する.
 */
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    public static File REPORT_FILE = null;

    static {
        String path = null;
        // Samsung devices, matched case-insensitively, take the directory from the
        // EXTERNAL_STORAGE2 environment variable, while other devices use the platform external
        // storage directory.
        if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
            path = System.getenv("EXTERNAL_STORAGE2");
        } else {
            path = Environment.getExternalStorageDirectory().toString();
        }
        String report_path =new String(path + File.separator + "MySATIS_Report.txt");
        REPORT_FILE = new File(report_path);
        // This is captured at class load, so installing this handler as the default afterwards
        // still leaves the previous handler reachable for delegation.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler(); // デフォルト設定
    }


    /**
     * exceptionログ出力.
     *
     * @param exception 例外
     */
    private void saveState(Throwable exception) {

        StackTraceElement[] stack = exception.getStackTrace();

        PrintWriter writer = null;
        try {
            // Append mode adds each crash as a new entry and keeps earlier reports.
            writer = new PrintWriter(new FileOutputStream( REPORT_FILE, true));
            writer.println("##################################################");
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            writer.println(sdf.format(date));
            writer.println(exception.toString());

            writer.println();
            StringBuilder buf = new StringBuilder();
            // Only this throwable's own frames are written, one per line as class#method:line;
            // causes are not written.
            for (StackTraceElement e : stack) {
                buf.setLength(0);
                buf.append(e.getClassName()).append("#");
                buf.append(e.getMethodName()).append(":");
                buf.append(e.getLineNumber());
                writer.println(buf.toString());
            }

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The report is written first because the default handler usually ends the process. Any
        // failure while writing is caught inside saveState, so delegation still happens.
        saveState(e);
        mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
    }

}
