package com.webapp.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.webapp.wrapper.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest extends JobTestBase {

    private void serveVersion(int code, boolean force) throws Exception {
        Files.writeString(dataDir.resolve("version.json"), "{\"version_code\": " + code
                + ", \"version_name\": \"0." + code + ".0\", \"update_description\": \"修复问题\","
                + " \"download_url\": \"http://127.0.0.1/update.apk\", \"force_update\": " + force + "}");
    }

    private static AlertDialog updateDialog(String versionName) {
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains(versionName));
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Writes the downloaded package and announces it as DownloadManager does. */
    private File complete(long id, String packageName, Signature signer) throws Exception {
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "example_app_update.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{signer};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
        return apk;
    }

    @Test
    public void startupOffersTheUpdateAndInstallsOnlyAPackageSignedLikeTheApp() throws Exception {
        Signature appSigner = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{appSigner};
        serveVersion(2, false);
        launch();
        AlertDialog dialog = updateDialog("0.2.0");
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor("download queued", () -> shadowOf(dm).getRequestCount() == 1);
        long id = 0; // the first id the shadow DownloadManager hands out
        assertEquals("http://127.0.0.1/update.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

        File apk = complete(id, app.getPackageName(), new Signature("ffff"));
        assertFalse(apk.exists());
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        ShadowAlertDialog.reset();
        launch();
        updateDialog("0.2.0").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("second download queued", () -> shadowOf(dm).getRequestCount() == 2);
        apk = complete(id + 1, app.getPackageName(), appSigner);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.webapp.wrapper.fileprovider", install.getData().getAuthority());
        assertTrue(apk.exists());
        assertEquals("one install for one download", null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void profileCheckReportsNoUpdateAForcedUpdateAServerErrorAndNoServer() throws Exception {
        MainActivity main = openMainAs("user", "user123");
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.nav_profile);
        settle();
        View check = main.findViewById(R.id.menuCheckUpdate);

        check.performClick();
        waitFor("up to date", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        serveVersion(3, true);
        check.performClick();
        AlertDialog forced = updateDialog("0.3.0");
        assertFalse(shadowOf(forced).isCancelable());
        assertTrue(forced.getButton(AlertDialog.BUTTON_NEGATIVE) == null
                || forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
        assertNotNull(forced.getButton(AlertDialog.BUTTON_POSITIVE));

        Files.delete(dataDir.resolve("version.json"));
        check.performClick();
        waitFor("server error", () -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));

        backend.stop();
        check.performClick();
        waitFor("stand-in down", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("检查更新失败"));
    }
}
