/*
 * Robolectric tests for MoreActivity, which is opened with a menuId extra and lists one menu's
 * entries in rv_moreActivity. Hot entries come first, then entries grouped by pinyin letter, with
 * a header decoration above each group and an IndexBar to jump between groups. The tests cover
 * layout, navigation, search filtering and the failure paths: an unknown menu id, a failed request
 * and closing during the load. Loading finishes after setup() returns, so each test waits on the
 * list, a dialog or a toast before it asserts.
 */
package com.syrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.SearchView;
import android.widget.TextView;

import com.syrorex.app.view.IndexBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    private MoreActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Api.start();
        Api.login();
    }

    /**
     * setup() runs the full cycle from create to resume with menuId passed as a String. It does
     * not wait for data, so callers wait themselves.
     */
    private void open(String menuId) {
        Intent intent = new Intent().putExtra("menuId", menuId);
        activity = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.rv_moreActivity);
    }

    /**
     * Each child of the list is itself a TextView. Only laid-out children are read, so rows out of
     * sight are not included.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * getDecoratedBoundsWithMargins adds the item decorations' offsets to the row's bounds, so the
     * height difference is the space decorations take around the row. A value of 0 means no
     * header. It throws if the position is not laid out.
     */
    private int headerAbove(int position) {
        Rect offsets = new Rect();
        list.getDecoratedBoundsWithMargins(list.getLayoutManager().findViewByPosition(position), offsets);
        return offsets.height() - list.getLayoutManager().findViewByPosition(position).getHeight();
    }

    /**
     * Aims at the middle of one of six equal navigator slots. With a 600-pixel bar, navigator 5
     * gives y = 600 / 6 * 5.5 = 550. A down and an up at the same point make a tap, and the idle
     * lets the resulting scroll run.
     */
    private void touch(IndexBar indexBar, int navigator) {
        float y = indexBar.getHeight() / 6f * (navigator + 0.5f);
        long now = SystemClock.uptimeMillis();
        indexBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        indexBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotEntriesThenLettersWithHeadersAndIndex() throws Exception {
        open("1");
        Api.await(() -> list.getChildCount() > 0);
        // Only on-screen rows appear: the two hot entries, then the first rows of the A, B and G
        // groups.
        assertEquals(Arrays.asList("中国移动", "中国联通", "安徽电信", "北京移动", "广东联通"), rows());
        // a header above the first row and wherever the group changes
        assertTrue(headerAbove(0) > 0);
        // Rows 0 and 1 are both hot, so only row 0 carries that group's header.
        assertEquals(0, headerAbove(1));
        assertTrue(headerAbove(2) > 0);
        assertTrue(headerAbove(3) > 0);

        // navigators "#", "热", "A", "B", "G", "Z": Z's group starts at position 5, out of sight
        IndexBar indexBar = (IndexBar) activity.findViewById(R.id.indexBar);
        // Position 5 is not laid out before the tap, so finding it afterwards proves the IndexBar
        // scrolled the list.
        assertNull(list.getLayoutManager().findViewByPosition(5));
        touch(indexBar, 5);
        assertEquals("中国移动", ((TextView) list.getLayoutManager().findViewByPosition(5)).getText().toString());
        // Navigator 0, "#", scrolls back to the top.
        touch(indexBar, 0);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // After the scroll back, child 2 is position 2, 安徽电信. Its page is item105, the sixth entry
        // line.
        list.getChildAt(2).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/item105.html"));

        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchKeepsMatchingNamesAndClearingRestores() throws Exception {
        open("1");
        Api.await(() -> list.getChildCount() > 0);
        SearchView search = (SearchView) activity.findViewById(R.id.sv_moreActivity);
        // Rows whose name contains 联通 are kept: the hot 中国联通 and both letter-group rows. The same
        // name can therefore appear twice.
        search.setQuery("联通", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("中国联通", "广东联通", "中国联通"), rows());
        // Clearing the query restores eight items. They are counted from the adapter because not
        // all of them fit on screen.
        search.setQuery("", false);
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void closingWhileTheMenuLoadsClosesTheDialog() throws Exception {
        // Calls create() only, with menu id 9, so the activity is destroyed while its request is
        // still open.
        ActivityController<MoreActivity> controller =
                Robolectric.buildActivity(MoreActivity.class, new Intent().putExtra("menuId", "9")).create();
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.destroy();
        assertFalse(progress.isShowing());
        // The request still completes after destroy, and the test expects exactly one toast from
        // it.
        Api.await(() -> ShadowToast.shownToastCount() == 1);
    }

    @Test
    public void unknownMenuOrFailedRequestShowsFailure() throws Exception {
        // ShopApiServer has no entry lines for menu id 9 and answers code 404, which the activity
        // reports as 获取数据失败.
        open("9");
        Dialog progress = ShadowDialog.getLatestDialog();
        Api.await(() -> !progress.isShowing());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());

        // The second failure comes from the request itself failing. A count of 2 shows that each
        // failure gives its own toast.
        Api.offline(() -> {
            open("1");
            Dialog again = ShadowDialog.getLatestDialog();
            Api.await(() -> !again.isShowing());
        });
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
