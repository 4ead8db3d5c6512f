/*
 * Checks the lesson detail page against the test server. Each test opens a Page for one course id
 * and idles the main looper until the views it reads are filled. It then asserts on texts,
 * visibility and button state. Login, bookshelf, bought and VIP state are set through PluginRely
 * and the server before a page opens, so the page reads them on load. Two tests cover failure: an
 * unknown course id, and a stopped server that is restarted before the fail view is tapped to
 * reload.
 */
package com.torbedor.k12.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.Page;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LessonDetailPageTest extends ServerTestBase {

    /**
     * Waits only on the title, which the detail response fills. The catalog may still be loading
     * when this returns, so a caller that reads catalog rows must wait on them itself.
     */
    private static Page openLoaded(int courseId) throws Exception {
        Page page = Page.open(courseId, false);
        idleUntil(() -> page.text(R.id.video_title).length() > 0);
        return page;
    }

    @Test
    public void opensWithTheCourseAndItsCatalogFromTheServer() throws Exception {
        Page page = Page.open(1, false);
        // Both conditions are needed because the detail and the catalog come back as separate
        // loads. Waiting on one of them can leave the other still empty.
        idleUntil(() -> !page.catalogRows().isEmpty() && page.text(R.id.video_title).length() > 0);
        assertEquals("小学数学思维训练", page.text(R.id.video_title));
        // The first catalog row joins the program name, its duration and the free label with " |
        // ".
        assertEquals("认识数字 | 时长 00:00:02 | 免费", page.catalogRows().get(0));
    }

    @Test
    public void detailShowsTheCourseAndTheLoadingViewGivesWay() throws Exception {
        Page page = openLoaded(3);
        assertEquals(View.GONE, page.view(R.id.loading_progressBar).getVisibility());
        assertEquals("古诗词朗读", page.titleBarTitle());
        assertEquals("古诗词朗读", page.text(R.id.video_title));
        assertEquals("音频", page.text(R.id.video_type_tv));
        assertEquals("主讲人：陈老师", page.text(R.id.video_author));
        assertEquals("望庐山瀑布", page.text(R.id.video_update_progress));
        assertEquals("（共4讲）", page.text(R.id.tv_video_total_program));
        // Course 3 can't be shared: its title-bar share button stays hidden.
        assertEquals(View.INVISIBLE, page.fragment().mNavShareBtn.getVisibility());
        TextView shelf = page.view(R.id.add_to_bookshelf);
        assertEquals("加入书架", shelf.getText().toString());
        assertTrue(shelf.isEnabled());
        assertEquals("12阅饼", page.text(R.id.bottom_sale_price));
        TextView original = page.view(R.id.bottom_original_price);
        assertEquals("20阅饼", original.getText().toString());
        // The original price must be drawn struck through, so the strike-through bit of the paint
        // flags must be set.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("立即购买", page.text(R.id.bottom_buy_button));
    }

    @Test
    public void videoCourseOnTheShelfOpensWithTheShelfButtonDoneAndShareShown() throws Exception {
        // Shelving course 2 before the page opens makes the page start with its shelf button
        // already done and disabled.
        java.util.Map<String, String> book = new java.util.HashMap<>();
        book.put("type", "29");
        book.put("courseId", "2");
        PluginRely.add2Bookshelf(book);
        Page page = openLoaded(2);
        // Course 2 shows an empty type label, while course 3 shows "音频".
        assertEquals("", page.text(R.id.video_type_tv));
        assertEquals(View.VISIBLE, page.fragment().mNavShareBtn.getVisibility());
        TextView shelf = page.view(R.id.add_to_bookshelf);
        assertEquals("已加入书架", shelf.getText().toString());
        assertFalse(shelf.isEnabled());
    }

    @Test
    public void priceBarFollowsLoginVipBoughtAndFree() throws Exception {
        // Every call opens a fresh page, so each state is read from a new load. Course 1 is free
        // and plays even when signed out. Course 2 still shows buy after login until the server
        // marks it bought. With VIP set, the bar shows VIP free and the original price of 50.
        assertEquals("立即播放", openLoaded(1).text(R.id.bottom_buy_button));
        assertEquals("立即购买", openLoaded(2).text(R.id.bottom_buy_button));
        PluginRely.completeLogin("reader");
        assertEquals("立即购买", openLoaded(2).text(R.id.bottom_buy_button));
        server.setBought(2, true);
        assertEquals("立即播放", openLoaded(2).text(R.id.bottom_buy_button));
        server.setVip(true);
        Page vip = openLoaded(2);
        assertEquals("VIP免费播放", vip.text(R.id.bottom_buy_button));
        assertEquals("VIP免费", vip.text(R.id.bottom_sale_price));
        assertEquals("50阅饼", vip.text(R.id.bottom_original_price));
    }

    @Test
    public void unknownCourseShowsTheFailViewAndTheServersMessage() throws Exception {
        // Course 99 is unknown to the server. The page must show the fail layout, toast the
        // server's message and hide the loading view.
        Page page = Page.open(99, false);
        idleUntil(() -> page.view(R.id.detail_fail_layout).getVisibility() == View.VISIBLE);
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.view(R.id.loading_progressBar).getVisibility());
    }

    @Test
    public void tappingTheFailViewReloadsTheDetailAndTheCatalog() throws Exception {
        // Stopping the server first makes both loads fail. Waiting for the catalog list to exist
        // ensures that the catalog tab has been built before the reload is tapped.
        server.stop();
        Page page = Page.open(2, false);
        idleUntil(() -> page.view(R.id.detail_fail_layout).getVisibility() == View.VISIBLE
                && page.catalogList() != null);
        // An empty title shows that no detail was drawn from the failed load.
        assertEquals("", page.text(R.id.video_title));
        server.start();
        page.view(R.id.detail_fail_layout).performClick();
        // The tap shows the loading view at once, before any response arrives.
        assertEquals(View.VISIBLE, page.view(R.id.loading_progressBar).getVisibility());
        // Twenty rows is the first page of course 2's 25 programs, so the catalog was loaded again
        // as well as the detail.
        idleUntil(() -> page.catalogRows().size() == 20);
        idleUntil(() -> page.text(R.id.video_title).length() > 0);
        assertEquals(View.GONE, page.view(R.id.detail_fail_layout).getVisibility());
        // A filled buy button shows that the price bar was rebuilt from the reloaded detail.
        assertNotEquals("", page.text(R.id.bottom_buy_button));
    }
}
