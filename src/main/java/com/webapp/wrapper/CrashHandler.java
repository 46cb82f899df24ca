/*
 * Records each uncaught exception as a text report in the app's private files directory, then
 * hands the exception to the handler that was installed before. init installs a single instance as
 * the process-wide default handler and captures the previous default, so normal crash handling
 * still follows once the report is saved. Each crash produces one timestamped file under
 * crash_logs, and getPendingCrashLogs and deleteCrashLog let other code read and remove those
 * files later.
 */
package com.webapp.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String CRASH_DIR = "crash_logs";
    private static final String TAG = "CrashHandler";
    /**
     * Singleton; it becomes non-null after the first init and is never reset.
     */
    private static CrashHandler instance;
    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Context context) {
        // Holds the application context, so the handler, which lives for the whole process, does
        // not keep an Activity alive.
        this.context = context.getApplicationContext();
        // Read before init replaces the default, so it is the previous handler rather than this
        // one.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Repeated calls do nothing, so the handler never captures itself as the previous handler,
     * which would make it delegate to itself in a loop.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Reporting is wrapped so that a failure here cannot stop the previous handler from
        // running afterwards.
        try {
            String log = buildCrashLog(ex);
            saveCrashLog(log);
            Log.e(TAG, "Crash captured:\n" + log);
        } catch (Exception e) {
            Log.e(TAG, "Failed to save crash log", e);
        }
        // Delegating lets the previous handler finish the crash as usual; when there was none,
        // nothing further happens here.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        }
    }

    private String buildCrashLog(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("===== CRASH REPORT =====");
        // Local time of the report, formatted with a fixed locale so that the output does not vary
        // with the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        pw.println("Time: " + sdf.format(new Date()));
        pw.println("App Version: " + getAppVersion());
        pw.println("Version Code: " + getAppVersionCode());
        pw.println("Android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
        pw.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL);
        // The handler runs on the thread that threw, so this names the crashing thread.
        pw.println("Thread: " + Thread.currentThread().getName());
        pw.println("===== STACKTRACE =====");
        ex.printStackTrace(pw);
        pw.println("===== END =====");
        return sw.toString();
    }

    private void saveCrashLog(String log) {
        try {
            File dir = new File(this.context.getFilesDir(), CRASH_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A millisecond timestamp gives each crash its own file; two crashes in the same
            // millisecond would share a name, and the second would overwrite the first.
            String filename = "crash_" + System.currentTimeMillis() + ".txt";
            File file = new File(dir, filename);
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(log);
            }
            Log.i(TAG, "Crash log saved: " + file.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "Failed to write crash file", e);
        }
    }

    private String getAppVersion() {
        try {
            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "unknown";
        }
    }

    private int getAppVersionCode() {
        try {
            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            return (int) pInfo.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns every file in crash_logs, or an empty array when the directory does not exist yet,
     * so callers never receive null.
     */
    public static File[] getPendingCrashLogs(Context context) {
        File dir = new File(context.getFilesDir(), CRASH_DIR);
        File[] files = dir.listFiles();
        return files != null ? files : new File[0];
    }

    public static void deleteCrashLog(File file) {
        // Null or already removed files are skipped, and a failed delete is not reported.
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
