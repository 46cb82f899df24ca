package com.webapp.wrapper;

import android.content.Context;

import com.webapp.wrapper.network.ApiClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Sends the crash logs that CrashHandler left in files/crash_logs to the backend. A log is removed
 * once the backend took it; a failed send keeps it for the next start.
 */
public class CrashReporter {

    private CrashReporter() {
    }

    public static void uploadPendingLogs(Context context) {
        File[] logs = CrashHandler.getPendingCrashLogs(context);
        if (logs.length == 0) return;
        ApiClient client = new ApiClient(context.getString(R.string.home_url), context);
        for (File log : logs) {
            try {
                JSONObject body = new JSONObject();
                body.put("filename", log.getName());
                body.put("content", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
                client.post("/api/app/crash-log", body, new ApiClient.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        CrashHandler.deleteCrashLog(log);
                    }

                    @Override
                    public void onError(String error) {
                        // Kept for the next start.
                    }
                });
            } catch (Exception e) {
                // Unreadable now; kept for the next start.
            }
        }
    }
}
