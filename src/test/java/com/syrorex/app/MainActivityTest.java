/*
 * Robolectric tests drive MainActivity against the API on 127.0.0.1. Each test opens the activity,
 * waits for the recharge list to fill, then clicks views and checks the resulting Intent, service
 * start, dialog or toast. The list holds a Banner at position 0 and menu cards at positions 1 and
 * 2, and the helpers and tests index these positions directly. ShadowDialog records every dialog
 * shown during a test, so counting shown dialogs tells whether any prompt appeared besides the
 * progress dialog. Version tests call Api.edit before opening the activity, because the update
 * prompt appears with no further action after open().
 */
package com.syrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrorex.app.service.AppUpdateService;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    /**
     * Set by open(). Child 0 is the Banner, and children 1 and 2 are the menu cards.
     */
    private RecyclerView list;

    /**
     * Runs before each test and ahead of any activity being created, so the activity's first
     * requests come after Api.start and Api.login.
     */
    @Before
    public void setUp() throws Exception {
        Api.start();
        Api.login();
    }

    /**
     * Returns only once the list has its three children and the banner has built its pages. A
     * click made before then could find the views missing.
     */
    private void open() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        list = (RecyclerView) activity.findViewById(R.id.rv_recharge);
        Api.await(() -> list.getChildCount() == 3 && ((Banner) list.getChildAt(0)).getChildCount() > 0);
    }

    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url");
    }

    /**
     * ProgressDialog is itself an AlertDialog subclass. The second check is therefore needed to
     * skip the loading dialog and wait for the update prompt.
     */
    private AlertDialog updateDialog() throws Exception {
        Api.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void bannerPageOpensItsPage() throws Exception {
        open();
        Banner banner = (Banner) list.getChildAt(0);
        // The banner's first child is its first page. The regex leaves the port open because the
        // server's port is not fixed.
        banner.getChildAt(0).performClick();
        assertTrue(started().matches("\\.WebViewActivity http://127\\.0\\.0\\.1:\\d+/pages/phone\\.html"));
    }

    @Test
    public void menuCardsShowAtMostFourChildren() throws Exception {
        open();
        // By the time open() returns, every ProgressDialog that was shown must be closed again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                assertFalse(dialog.isShowing());
            }
        }
        View first = list.getChildAt(1);
        assertEquals("话费流量", text(first, R.id.tv_menuName_recharge));
        assertEquals("北京移动", text(first, R.id.tv_childrenName4));
        // The first card fills slot 4 with 北京移动, so slots 1 and 4 are both visible.
        for (int slot : new int[]{R.id.ll_childrenMenu1, R.id.ll_childrenMenu4}) {
            assertEquals(View.VISIBLE, first.findViewById(slot).getVisibility());
        }
        View second = list.getChildAt(2);
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_childrenMenu3).getVisibility());
        // A filled slot 3 and an INVISIBLE slot 4 mean the second card has three children.
        // INVISIBLE rather than GONE keeps the empty slot's space in the row.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.ll_childrenMenu4).getVisibility());

        first.findViewById(R.id.ll_childrenMenu2).performClick();
        // Entry ids are 100 plus the entry's place among the server's entry lines, so item101 is
        // the page of the second entry line.
        assertTrue(started().matches("\\.WebViewActivity http://127\\.0\\.0\\.1:\\d+/pages/item101\\.html"));
        first.findViewById(R.id.tv_more).performClick();
        // tv_more opens MoreActivity rather than a web page and passes the card's menu id as the
        // String "1".
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("menuId"));
    }

    @Test
    public void failedMenuClosesTheProgressDialog() throws Exception {
        // The activity is created and awaited inside Api.offline, so its menu request fails there.
        // The progress dialog must still close, and the failure toast is checked afterwards.
        Api.offline(() -> {
            activity = Robolectric.setupActivity(MainActivity.class);
            Dialog progress = ShadowDialog.getLatestDialog();
            Api.await(() -> !progress.isShowing());
        });
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingWhileLoadingClosesTheDialogAndShowsNoPrompt() throws Exception {
        // create() alone runs onCreate, which already shows the progress dialog, without starting
        // or resuming the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        controller.destroy();
        assertFalse(progress.isShowing());
        RecyclerView menu = (RecyclerView) controller.get().findViewById(R.id.rv_recharge);
        // The load still completes after destroy, and the adapter receives its three rows.
        Api.await(() -> menu.getAdapter().getItemCount() == 3);
        // The sleep and the main-looper idle give a late version-check answer time to post a
        // dialog. A count of 1 means only the progress dialog was ever shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refusedVersionCheckShowsNoPrompt() throws Exception {
        // The logout request makes ShopApiServer drop the token that Api.login returned, so calls
        // carrying that token get code 401. The activity opened afterwards must then show no
        // prompt beyond its progress dialog.
        Api.request("/user/logout", null, Api.login());
        activity = Robolectric.setupActivity(MainActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        Api.await(() -> !progress.isShowing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingsIconOpensSettings() throws Exception {
        open();
        activity.findViewById(R.id.iv_menuSetting).performClick();
        // "null" shows that SettingActivity is started without a url extra.
        assertEquals(".SettingActivity null", started());
    }

    @Test
    public void newerVersionOffersAnOptionalUpdate() throws Exception {
        open();
        AlertDialog dialog = updateDialog();
        // A cancelable dialog marks the update as optional.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the click posted to the main looper before the started service
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("url").endsWith("/files/app.apk"));
        // An optional update leaves the activity open, unlike the forced case below.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        // In the version record as ShopApiServer splits it (kind|latest|isForce|tip), this edit
        // turns isForce from 0 to 1.
        Api.edit("version|1.1|0|", "version|1.1|1|");
        open();
        AlertDialog dialog = updateDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // A forced prompt hides its negative button and cannot be cancelled, so the download is
        // the only way on, and after it the activity finishes.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedService().getStringExtra("url").endsWith("/files/app.apk"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // Lowering the latest listed version to 1.0 makes the server answer isUpdate 0, unless the
        // version the app sends compares below 1.0.
        Api.edit("version|1.1|", "version|1.0|");
        open();
        // The fixed wait and idle let a late answer post anything it would. After that, no
        // download may have started and only progress dialogs may have been shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedService());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog instanceof ProgressDialog);
        }
    }

    /**
     * Reads a TextView inside a card as a String. It throws if the id is absent or is not a
     * TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
