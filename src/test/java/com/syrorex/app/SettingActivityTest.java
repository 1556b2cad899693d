/*
 * Robolectric tests for SettingActivity and WebViewActivity. setUp logs in, keeps the returned
 * token, opens the settings screen and waits for its four rows. The tests then use the rows, the
 * cache dialog and the logout button, and check the started activity, dialog text, cache
 * directory, stored token, toast or the server's answer. The last test opens WebViewActivity on
 * its own with a url extra.
 */
package com.syrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;
    private RecyclerView list;
    /**
     * Kept from setUp so the logout test can check afterwards that the server refuses it.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        Api.start();
        token = Api.login();
        activity = Robolectric.setupActivity(SettingActivity.class);
        list = (RecyclerView) activity.findViewById(R.id.rv_setting);
        Api.await(() -> list.getChildCount() == 4);
    }

    /**
     * The click goes to the tv_settingMenuAdapter TextView inside the row, not to the row view
     * itself.
     */
    private void clickRow(int position) {
        list.getChildAt(position).findViewById(R.id.tv_settingMenuAdapter).performClick();
    }

    @Test
    public void rowsOpenTheirPagesAndTheThirdIsSetApart() {
        // Row 2, the cache row, has a top margin of 16 and row 1 has none, which sets it apart
        // from the rows above.
        assertEquals(16, ((ViewGroup.MarginLayoutParams) list.getChildAt(2).getLayoutParams()).topMargin);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) list.getChildAt(1).getLayoutParams()).topMargin);

        clickRow(1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/agreement.html"));
    }

    @Test
    public void cacheRowAsksWithTheCacheSizeAndClears() throws Exception {
        // image_manager_disk_cache is Glide's default disk cache folder under the cache dir. A 3 *
        // 1024 = 3072-byte file there is shown as 3.00KB.
        File glideCache = new File(activity.getCacheDir(), "image_manager_disk_cache");
        glideCache.mkdirs();
        Files.write(new File(glideCache, "image.0").toPath(), new byte[3 * 1024]);

        clickRow(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定清除缓存3.00KB吗?", shadowOf(dialog).getMessage().toString());
        // The cache row opens a confirmation dialog instead of a page.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button and the idle, the whole cache dir must be empty, not only the
        // image folder, and the next prompt reads 0K.
        assertEquals(0, activity.getCacheDir().list().length);
        clickRow(2);
        assertEquals("您确定清除缓存0K吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logoutForgetsTheTokenAndOpensLogin() throws Exception {
        activity.findViewById(R.id.tv_logout).performClick();
        // Logout completes asynchronously, so the remaining checks run only after the activity is
        // finishing.
        Api.await(activity::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logout must remove the "token" key from the "ytt" preferences, not merely set it empty.
        assertNull(activity.getSharedPreferences("ytt", Context.MODE_PRIVATE).getString("token", null));
        // The token from setUp is now refused by the server with code 401.
        assertTrue(Api.request("/setting", null, token).contains("\"code\":\"401\""));
    }

    @Test
    public void refusedLogoutShowsTheServersMessage() throws Exception {
        // The server never issued this token, so the logout request comes back with code 401 and
        // msg 请先登录. The activity must show that message as given and stay open.
        activity.getSharedPreferences("ytt", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        activity.findViewById(R.id.tv_logout).performClick();
        Api.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void webPageLoadsTheGivenUrlAndBackCloses() {
        // No server listens on port 1. Robolectric's WebView shadow records the loaded url without
        // fetching it, so the test checks only that the extra is passed through.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/pages/about.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.wv_webView);
        assertEquals("http://127.0.0.1:1/pages/about.html", shadowOf(webView).getLastLoadedUrl());

        page.findViewById(R.id.tv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
