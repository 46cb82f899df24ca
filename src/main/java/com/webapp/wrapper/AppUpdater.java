/*
 * Checks a version endpoint on a background thread and compares its version code with the
 * installed one. Back on the main thread it either reports that there is no update or shows a
 * dialog offering the download. Accepting the dialog enqueues the APK with the system
 * DownloadManager and registers a receiver. When the matching download completes, the receiver
 * checks the file's package name and signer set against the installed app before it launches the
 * system installer. The static lastDownloadId links the enqueue step to that receiver, and the
 * static main-thread Handler carries the check's results back to the UI thread.
 */
package com.webapp.wrapper;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class AppUpdater {
    /**
     * Fixed file name inside the external downloads directory, so each download replaces the
     * previous file at the same path.
     */
    private static final String APK_NAME = "example_app_update.apk";
    /**
     * Id returned by the latest enqueue, and -1 until a download has started; the completion
     * receiver ignores broadcasts carrying any other id.
     */
    private static long lastDownloadId = -1;
    /**
     * Bound to the main looper, so runnables posted from the network thread run on the UI thread,
     * where dialogs and toasts can be shown.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Events from checkUpdate: onDownloading is called directly on the caller's thread before the
     * check starts, while the result callbacks are posted to the main thread.
     */
    public interface UpdateCallback {
        void onDownloadComplete();

        void onDownloading();

        void onError(String msg);

        void onNoUpdate();

        void onUpdateAvailable(String versionName, String description);
    }

    /**
     * Returns at once because the HTTP request runs on a new thread; each call posts one result
     * callback, and only the update case goes on to show the dialog.
     */
    public static void checkUpdate(final Context context, final UpdateCallback callback) {
        callback.onDownloading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The endpoint is the home_url string resource plus a fixed path, so a
                    // home_url ending in a slash produces a double slash.
                    String versionUrl = context.getString(R.string.home_url) + "/api/app/version";
                    URL url = new URL(versionUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Both timeouts are 10 s, so a stalled server ends in an exception that
                    // reaches onError instead of blocking the thread indefinitely.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0");
                    // Any status other than 200 is reported through onError with a fixed message,
                    // and the body is not read.
                    if (conn.getResponseCode() == 200) {
                        StringBuilder sb = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                            // Lines are joined without separators; JSON treats newlines between
                            // tokens as whitespace, so parsing is unaffected.
                            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                                sb.append(line);
                            }
                        }
                        JSONObject json = new JSONObject(sb.toString());
                        // Missing fields fall back to defaults; a missing version_code becomes 0,
                        // which never exceeds a positive installed code, so the result is
                        // onNoUpdate.
                        int serverVersionCode = json.optInt("version_code", 0);
                        final String serverVersionName = json.optString("version_name", "");
                        final String description = json.optString("update_description", "");
                        final String downloadUrl = json.optString("download_url", "");
                        final boolean forceUpdate = json.optBoolean("force_update", false);
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        // Narrowed to int so it can be compared with the int read from the server.
                        int currentVersionCode = (int) pInfo.getLongVersionCode();
                        // The comparison is strict, so equal codes count as up to date: server 12
                        // against installed 11 shows the dialog, while server 11 or 10 reports
                        // onNoUpdate.
                        if (serverVersionCode > currentVersionCode) {
                            // AlertDialog needs a context that can host a window, typically an
                            // Activity, and that context must still be showing when this runnable
                            // runs.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onUpdateAvailable(serverVersionName, description);
                                    showUpdateDialog(context, downloadUrl, serverVersionName, description, forceUpdate);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onNoUpdate();
                                }
                            });
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError("服务器连接失败");
                            }
                        });
                    }
                    conn.disconnect();
                } catch (final Exception e) {
                    // Malformed URLs, I/O errors, JSON parse errors and package lookup failures
                    // all end here, with the exception message appended to the error text.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("检查更新失败：" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * With forceUpdate set, the dialog has no negative button and the back key or an outside touch
     * cannot dismiss it, which leaves only the update button; otherwise the second button just
     * closes the dialog.
     */
    private static void showUpdateDialog(final Context context, final String downloadUrl, String versionName, String description, final boolean forceUpdate) {
        new AlertDialog.Builder(context).setTitle("发现新版本 " + versionName).setMessage(description).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadAndInstall(context, downloadUrl);
            }
        }).setNegativeButton(forceUpdate ? null : "稍后再说", !forceUpdate ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } : null).setCancelable(!forceUpdate).show();
    }

    /**
     * Runs on the main thread from the dialog button; it only enqueues the download and returns,
     * and installation happens later in the receiver using the same destFile.
     */
    private static void downloadAndInstall(Context context, String downloadUrl) {
        Toast.makeText(context, "开始下载更新...", Toast.LENGTH_SHORT).show();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle("示例应用更新包");
        request.setDescription("正在下载新版本...");
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        File destFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
        // A leftover APK from an earlier run is removed so that the path holds only the new
        // download.
        if (destFile.exists()) {
            destFile.delete();
        }
        request.setDestinationUri(Uri.fromFile(destFile));
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Kept statically so that the receiver below can compare it with the id in each completion
        // broadcast.
        lastDownloadId = dm.enqueue(request);
        Toast.makeText(context, "下载中，请稍候...", Toast.LENGTH_LONG).show();
        // Install once the enqueued download has finished. The receiver is held by the
        // application, not the screen, and unregisters itself once it has handled the download.
        final Context appContext = context.getApplicationContext();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The default of -1 applies when the extra is absent, and it never equals an id
                // returned by enqueue.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                // Broadcasts for other downloads are ignored and the receiver stays registered.
                if (downloadId == lastDownloadId) {
                    appContext.unregisterReceiver(this);
                    // The completion broadcast also fires when a download fails, so installApk and
                    // its signature check decide what happens to the file.
                    installApk(ctx, destFile);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * A missing file only produces an error toast; an existing file that fails
     * isSignedLikeInstalledApp is deleted so that it is not reused.
     */
    private static void installApk(Context context, File file) {
        if (file.exists()) {
            if (!isSignedLikeInstalledApp(context, file)) {
                file.delete();
                Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, "下载完成，正在安装...", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".fileprovider", which must match a provider
            // declared for the app, or getUriForFile throws.
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context here may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Toast.makeText(context, "下载失败，文件不存在", Toast.LENGTH_SHORT).show();
    }

    /**
     * Accepts the archive only when it parses, declares this app's package name, and has the same
     * set of signing certificates as the installed app. Comparing HashSets ignores order and
     * duplicates, and any missing data or exception yields false.
     */
    private static boolean isSignedLikeInstalledApp(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Empty or missing signer lists must be rejected here, because two empty sets would
            // otherwise compare equal below.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Example: archive {A} against installed {A} passes, and archive {A, B} against
            // installed {A} fails because the sets differ.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns progress, up-to-date and error results into toasts, while the update case relies on
     * the dialog that checkUpdate shows itself.
     */
    public static void manualCheckUpdate(final Context context) {
        checkUpdate(context, new UpdateCallback() {
            @Override
            public void onUpdateAvailable(String versionName, String description) {
            }

            @Override
            public void onNoUpdate() {
                // This already runs on the main thread, so posting again only defers the toast to
                // a later pass of the loop.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onDownloading() {
                // onDownloading runs on the caller's thread, so posting lets the toast work even
                // when checkUpdate is called off the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "正在检查更新...", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
