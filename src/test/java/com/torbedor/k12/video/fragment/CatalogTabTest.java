/*
 * Robolectric tests of the catalog tab, run against the CourseServer that ServerTestBase starts
 * before each test. Each test opens the page, waits with idleUntil for the rows or a footer state
 * to appear, then checks row text, paging and footer views. Course 2 gives 20 rows on the first
 * load and 25 after the next page, while course 4 gives none. Stopping and restarting the server
 * makes loads fail and then succeed.
 */
package com.torbedor.k12.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torbedor.k12.video.Page;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.ServerTestBase;

import org.junit.Test;

public class CatalogTabTest extends ServerTestBase {

    private static Page openWithRows(int courseId, int rows) throws Exception {
        Page page = Page.open(courseId, false);
        // The rows arrive from network answers on other threads, so the check polls. The null
        // check runs first because the list may not be in the view tree yet.
        idleUntil(() -> page.catalogList() != null && page.catalogRows().size() == rows);
        return page;
    }

    private static View footer(Page page) {
        com.torbedor.iReader.ui.extension.view.ZYViewPager pager = page.view(R.id.view_pager);
        // The catalog fragment is item 1 of the pager adapter; its footer field is read directly.
        return ((VideoLessonDCatalogFragment) ((com.torbedor.k12.video.adapter.VideoLessonPagerAdapter) pager.getAdapter()).getItem(1)).mFooter;
    }

    private static boolean shows(Page page, int id) {
        View view = footer(page).findViewById(id);
        // A footer without the given view counts as not shown, so polling on it does not throw.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static void scrollToTheEnd(Page page) {
        // The distance is large enough to reach the last row, and a scroll with a positive dy is
        // what makes LoadMoreRecyclerView ask for the next page.
        page.catalogList().scrollBy(0, 100000);
    }

    @Test
    public void nextPagesLoadWhenTheEndShowsUntilTheLast() throws Exception {
        Page page = openWithRows(2, 20);
        assertEquals("第20讲 | 时长 00:00:03 | VIP免费", page.catalogRows().get(19));
        scrollToTheEnd(page);
        // Checked before any idling, while the next-page request is still in flight.
        assertTrue(shows(page, R.id.detail_footer_loading));
        idleUntil(() -> page.catalogRows().size() == 25);
        assertEquals("第25讲 | 时长 00:00:02 | VIP免费", page.catalogRows().get(24));
        assertTrue(shows(page, R.id.detail_footer_no_more_data_text));
        // The last page ends the data, so the list must not ask for more.
        assertTrue(page.catalogList().isNoMoreData());
    }

    @Test
    public void aCatalogPageBuiltAgainFromItsSavedStateLoadsItsCourse() throws Exception {
        Page page = openWithRows(2, 20);
        com.torbedor.iReader.ui.extension.view.ZYViewPager pager = page.view(R.id.view_pager);
        com.torbedor.k12.video.adapter.VideoLessonPagerAdapter adapter = (com.torbedor.k12.video.adapter.VideoLessonPagerAdapter) pager.getAdapter();
        // Destroying and then instantiating item 1 rebuilds the catalog fragment from its saved
        // state, and it must load the same 20 rows again.
        adapter.destroyItem(pager, 1, adapter.getItem(1).getView());
        adapter.instantiateItem(pager, 1);
        idleUntil(() -> page.catalogRows().size() == 20);
    }

    @Test
    public void rowsTagFreeBeforeBoughtBeforeVip() throws Exception {
        // With course 2 bought, the second row keeps the free tag and the third shows the bought
        // tag, so free outranks bought.
        server.setBought(2, true);
        Page page = openWithRows(2, 20);
        assertEquals("第2讲 | 时长 00:00:03 | 免费", page.catalogRows().get(1));
        assertEquals("第3讲 | 时长 00:00:04 | 已购买", page.catalogRows().get(2));
    }

    @Test
    public void emptyCourseShowsTheNoDataTip() throws Exception {
        Page page = Page.open(4, false);
        idleUntil(() -> page.catalogList() != null && footer(page) != null && shows(page, R.id.detail_footer_tip_text));
        assertEquals("没有数据了", ((TextView) footer(page).findViewById(R.id.detail_footer_tip_text)).getText().toString());
    }

    @Test
    public void failedFirstLoadShowsTheNetworkTipAndATapReloads() throws Exception {
        // Stopped before the page opens, so the very first catalog load fails.
        server.stop();
        Page page = Page.open(2, false);
        idleUntil(() -> page.catalogList() != null && footer(page) != null && shows(page, R.id.detail_footer_tip_text));
        assertEquals("没有网络", ((TextView) footer(page).findViewById(R.id.detail_footer_tip_text)).getText().toString());
        server.start();
        // A tap on the footer asks for the first page again, now that the server answers.
        footer(page).performClick();
        idleUntil(() -> page.catalogRows().size() == 20);
    }

    @Test
    public void failedLaterPageShowsTheFooterErrorAndATapLoadsItAgain() throws Exception {
        Page page = openWithRows(2, 20);
        server.stop();
        scrollToTheEnd(page);
        idleUntil(() -> shows(page, R.id.detail_footer_load_more_error_text));
        // The failed page adds no rows, so the first 20 stay.
        assertEquals(20, page.catalogRows().size());
        server.start();
        footer(page).findViewById(R.id.detail_footer_load_more_error_text).performClick();
        idleUntil(() -> page.catalogRows().size() == 25);
    }
}
