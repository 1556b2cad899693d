/*
 * Robolectric tests for AppUpdateService, started the way the update dialogs start it, with a
 * "url" extra pointing at the local server from Api. They cover a full download into the Downloads
 * folder with its notification and install intent, a file the server doesn't have, a server that
 * doesn't answer, and notifications turned off. Each test pumps the main looper through Api.await
 * until the service's result toast has shown.
 */
package com.syrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.syrorex.app.service.AppUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {

    private File apk;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Api.start();
        // The service is expected to write exampleapp.apk into this folder. mkdirs makes sure the
        // folder exists in the test storage.
        File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        apk = new File(download, "exampleapp.apk");
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Starts the service as the update dialog does. */
    private void download(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpdateService.class).putExtra("url", url);
        // flags 0 and start id 1, as for the first start the system would deliver.
        Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void apkIsDownloadedAndOfferedForInstall() throws Exception {
        // The "/appapi" part of the API base address is swapped for a file path, so the download
        // goes to the same local server.
        download(System.getProperty("api.url").replace("/appapi", "/files/app.apk"));
        Api.await(() -> ShadowToast.showedToast("新版本下载完成,请安装"));

        assertTrue(ShadowToast.showedToast("开始下载新版本"));
        // Expects 300 KiB, that is 307200 bytes.
        assertEquals(300 * 1024, apk.length());
        // The service is expected to post its progress notification under id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("下载完成", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        Intent install = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at a FileProvider content address, not at a file path.
        assertEquals("content://com.syrorex.app.fileprovider/download/exampleapp.apk", install.getData().toString());
        // Without the read grant, the installer could not open the content address.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void disabledNotificationsOpenTheAppsSettings() throws Exception {
        // With notifications off the service is expected to send the user to the app's settings.
        // Running it offline also makes the download fail, so both results are checked.
        shadowOf(notifications).setNotificationsEnabled(false);
        String url = System.getProperty("api.url").replace("/appapi", "/files/app.apk");
        Api.offline(() -> {
            download(url);
            Api.await(() -> ShadowToast.showedToast("新版本下载失败"));
        });
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.syrorex.app", settings.getData().toString());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowToast.showedToast("请打开通知权限"));
    }

    @Test
    public void missingFileIsAFailure() throws Exception {
        // The server is up here but has no such file, so an error answer must count as a failure
        // and the completion toast must never show.
        download(System.getProperty("api.url").replace("/appapi", "/files/none.apk"));
        Api.await(() -> ShadowToast.showedToast("新版本下载失败"));
        assertFalse(ShadowToast.showedToast("新版本下载完成,请安装"));
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        String url = System.getProperty("api.url").replace("/appapi", "/files/app.apk");
        // Api.offline stops the server for the body and serves again on the same port afterwards,
        // so later tests can still use this address.
        Api.offline(() -> {
            download(url);
            Api.await(() -> ShadowToast.showedToast("新版本下载失败"));
        });
    }
}
