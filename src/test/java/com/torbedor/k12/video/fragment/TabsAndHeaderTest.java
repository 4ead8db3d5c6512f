/*
 * Exercises the two-tab pager under a shared scrolling header: the intro tab is a WebView and the
 * catalog tab is a RecyclerView whose first child is a spacer as tall as the header. Scrolling
 * either tab moves the header's translationY, down to the point where only the tab strip stays on
 * screen. The other tab is scrolled by the same amount, so both stay aligned. The tests open
 * course 1 or 2 and wait for catalog rows and intro HTML before they measure anything.
 */
package com.torbedor.k12.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.k12.video.Page;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.ServerTestBase;
import com.torbedor.k12.video.adapter.VideoLessonPagerAdapter;

import org.junit.Test;

public class TabsAndHeaderTest extends ServerTestBase {

    private static Page openLoaded(int courseId) throws Exception {
        Page page = Page.open(courseId, false);
        // All three conditions are needed: the header height is measured, and the tabs are synced,
        // only once both tabs have content.
        idleUntil(() -> page.catalogList() != null && page.catalogRows().size() > 0 && !page.introHtml().isEmpty());
        return page;
    }

    private static WebView intro(Page page) {
        ZYViewPager pager = page.view(R.id.view_pager);
        // Adapter item 0 is the intro fragment; item 1 is the catalog fragment.
        return ((VideoLessonDIntroductionFragment) ((VideoLessonPagerAdapter) pager.getAdapter()).getItem(0)).mWebView;
    }

    private static float headerY(Page page) {
        return page.view(R.id.scroll_header_layout).getTranslationY();
    }

    private static int maxHeaderScroll(Page page) {
        // The header may move up only until the tab strip reaches the top. For example, a 300 px
        // header with a 40 px tab strip can translate down to -260.
        return page.view(R.id.scroll_header_layout).getHeight() - page.view(R.id.tab_view).getHeight();
    }

    @Test
    public void introTabShowsTheCoursesIntro() throws Exception {
        Page page = openLoaded(1);
        assertTrue(page.introHtml().contains("本课程通过有趣的例题，训练小学生的数学思维。"));
    }

    @Test
    public void clickingATabAndSwipingThePagerSwitchTogether() throws Exception {
        Page page = openLoaded(1);
        ZYTabView tabs = page.view(R.id.tab_view);
        ZYViewPager pager = page.view(R.id.view_pager);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(!tabs.getChildAt(1).isSelected());
    }

    @Test
    public void headerHeightReachesBothTabs() throws Exception {
        Page page = openLoaded(2);
        int header = page.view(R.id.scroll_header_layout).getHeight();
        assertTrue(header > 0);
        View fakeHeader = page.catalogList().getChildAt(0);
        // The catalog's spacer must match the header exactly, or the first row would sit under it
        // or leave a gap.
        assertEquals(header, fakeHeader.getHeight());
        float density = page.activity.getResources().getDisplayMetrics().density;
        // The intro HTML reserves the header's space as a CSS height in px, taken from the
        // header's pixels divided by density. For example, 300 px at density 2.0 gives
        // "height:150.0px".
        assertTrue(page.introHtml().contains("height:" + (header / density) + "px"));
    }

    @Test
    public void headerFollowsTheCatalogUpToItsTabsAndBackWhileTheIntroFollows() throws Exception {
        Page page = openLoaded(2);
        // A 100 px catalog scroll lifts the header by 100 and scrolls the intro by the same 100.
        page.catalogList().scrollBy(0, 100);
        assertEquals(-100f, headerY(page), 0);
        assertEquals(100, intro(page).getScrollY());
        // Overshooting clamps the header at its maximum, so the tab strip stays visible.
        page.catalogList().scrollBy(0, 5000);
        assertEquals(-maxHeaderScroll(page), headerY(page), 0);
        // Scrolling far back returns the header to 0 and never pushes it below its resting place.
        page.catalogList().scrollBy(0, -100000);
        assertEquals(0f, headerY(page), 0);
    }

    @Test
    public void catalogEstimatesHowFarItsRowsScrolledPastTheHeader() throws Exception {
        Page page = openLoaded(2);
        ZYViewPager pager = page.view(R.id.view_pager);
        VideoLessonDCatalogFragment catalog = (VideoLessonDCatalogFragment) ((VideoLessonPagerAdapter) pager.getAdapter()).getItem(1);
        int fakeHeader = page.catalogList().getChildAt(0).getHeight();
        // The list is first scrolled past the spacer so that rows, not the spacer, sit at the top.
        // Then it is scrolled by two and a half rows, plus 10 px, so that the estimate is checked
        // part way into a row and not only at row boundaries.
        page.catalogList().scrollBy(0, fakeHeader);
        int row = page.catalogList().getChildAt(0).getHeight();
        page.catalogList().scrollBy(0, row * 2 + row / 2);
        assertEquals(fakeHeader - page.catalogList().getRealScrollY(), catalog.mHeaderCurrentTranslationY);
        page.catalogList().scrollBy(0, 10);
        assertEquals(fakeHeader - page.catalogList().getRealScrollY(), catalog.mHeaderCurrentTranslationY);
    }

    @Test
    public void headerFollowsTheIntroWhileTheCatalogFollows() throws Exception {
        Page page = openLoaded(2);
        // Scrolling the intro to 60 lifts the header by 60 and scrolls the catalog's real offset
        // to 60.
        intro(page).scrollTo(0, 60);
        assertEquals(-60f, headerY(page), 0);
        assertEquals(60, page.catalogList().getRealScrollY());
        intro(page).scrollTo(0, 0);
        assertEquals(0f, headerY(page), 0);
    }
}
