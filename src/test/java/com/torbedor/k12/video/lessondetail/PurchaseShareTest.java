/*
 * Drives the purchase, sign-in, payment, account, bookshelf, share and teardown flows of the
 * lesson detail page against the test server. PluginRely.requests records Object[] entries whose
 * element 0 names the kind ("login", "start", "share"), and requests() filters them by that kind.
 * K12Rely.requests records order URLs and share bundles. Each test starts on Wi-Fi, and the host
 * version property that some tests set is cleared after each test. A page counts as open once
 * catalog rows exist and the price bar has replaced the loading view.
 */
package com.torbedor.k12.video.lessondetail;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.pop.item.Watcher;
import com.torbedor.k12.video.Page;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.ServerTestBase;
import com.torbedor.k12.video.fragment.VideoLessonDetailFragment;
import com.torbedor.k12.video.util.UrlConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Purchase, VIP, sign-in, payment result, account change, bookshelf, share and leaving the page. */
public class PurchaseShareTest extends ServerTestBase {
    /**
     * The VIP page URL carries the signed-in user "u1" as its usr parameter.
     */
    private static final String VIP_PAGE = UrlConstants.URL_VIP + "&usr=u1";
    /**
     * The order page for course 2, again for user "u1".
     */
    private static final String ORDER_PAGE = PluginRely.URL_BASE_PHP + "/order?id=2&usr=u1";
    @Before
    public void onWifi() {
        // Wi-Fi is the default; a test that goes offline switches back with network(true).
        network(true);
    }

    @After
    public void defaultHostVersion() {
        // The property is cleared so that share behaviour chosen by host version cannot carry over
        // into the next test.
        System.clearProperty("k12.host.version");
    }

    // ---- not-VIP overlay, price bar, VIP tip ----

    @Test
    public void notVipBuyVipSignsInFirstThenOpensTheVipPage() throws Exception {
        Page page = open(2);
        // Row 2 of course 2 is paid, so clicking it brings up the not-VIP overlay that holds the
        // VIP and buy buttons.
        clickRow(page, 2);
        click(page, R.id.tip_buy_vip_tv);
        // While signed out, the first tap only asks the host to sign in and opens nothing.
        assertEquals(1, requests("login").size());
        PluginRely.completeLogin("u1");
        // Completing login makes the page reload its detail, which shows the loading view.
        assertLoading(page);
        // Waits until the overlay's button is back after the reload before tapping it again.
        idleUntil(() -> loaded(page) && page.view(R.id.tip_buy_vip_tv) != null);
        click(page, R.id.tip_buy_vip_tv);
        // The second tap opens the VIP page through a "start" request, whose element 1 is the URL.
        assertEquals(VIP_PAGE, requests("start").get(0)[1]);
    }

    @Test
    public void notVipBuyCourseSignsInFirstThenOpensTheOrderPage() throws Exception {
        Page page = open(2);
        clickRow(page, 2);
        click(page, R.id.buy_courser_btn);
        assertEquals(1, requests("login").size());
        // No order is placed before sign-in.
        assertTrue(K12Rely.requests.isEmpty());
        PluginRely.completeLogin("u1");
        assertLoading(page);
        idleUntil(() -> loaded(page) && page.view(R.id.buy_courser_btn) != null);
        click(page, R.id.buy_courser_btn);
        assertEquals(ORDER_PAGE, K12Rely.requests.get(0));
    }

    @Test
    public void buyingACourseWithoutAnOrderUrlToasts() throws Exception {
        PluginRely.completeLogin("u1");
        Page page = open(1);
        // The presenter is called directly because the free course shows no overlay to tap.
        presenter(page).buyCourse(); // the overlay's call; course 1 (free) has no order URL
        assertEquals("订单异常", ShadowToast.getTextOfLatestToast());
        assertTrue(K12Rely.requests.isEmpty());
    }

    @Test
    public void inLandscapeBothTurnThePageToPortraitAndActHalfASecondLater() throws Exception {
        PluginRely.completeLogin("u1");
        Page page = open(2);
        clickRow(page, 2);
        // Switching to landscape and reporting the configuration change lets the page see that it
        // is in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        page.controller.configurationChange();
        click(page, R.id.tip_buy_vip_tv);
        click(page, R.id.buy_courser_btn);
        // In landscape, each tap first asks for portrait and defers its action, so at first
        // nothing is recorded.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.getRequestedOrientation());
        assertTrue(requests("start").isEmpty() && K12Rely.requests.isEmpty());
        // After 500 ms both deferred actions have run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(VIP_PAGE, requests("start").get(0)[1]);
        assertEquals(ORDER_PAGE, K12Rely.requests.get(0));
    }

    @Test
    public void priceBarSignsInAndReloadsThenBuysTheCourse() throws Exception {
        Page page = open(2);
        click(page, R.id.bottom_buy_button);
        assertEquals(1, requests("login").size());
        PluginRely.completeLogin("u1");
        assertLoading(page);
        idleUntil(() -> loaded(page));
        // The play helper retries, because audio under Robolectric can end before the page sees it
        // play.
        play(page, 0);
        page.view(R.id.bottom_buy_button).performClick();
        // Buying first pauses the program that is playing.
        assertFalse(presenter(page).isPlaying());
        assertEquals(ORDER_PAGE, K12Rely.requests.get(0));
    }

    @Test
    public void priceBarPlaysForACourseTheUserHasBought() throws Exception {
        PluginRely.completeLogin("u1");
        server.setBought(2, true);
        Page page = open(2);
        assertEquals("立即播放", page.text(R.id.bottom_buy_button));
        click(page, R.id.bottom_buy_button);
        // For a course already bought, the bar plays the course instead of ordering it.
        idleUntil(() -> presenter(page).isPlaying());
        assertTrue(K12Rely.requests.isEmpty());
    }

    @Test
    public void vipTipPausesThenOpensTheVipPage() throws Exception {
        PluginRely.completeLogin("u1");
        Page page = open(2);
        play(page, 0);
        // The VIP tip pauses playback before it opens the VIP page.
        page.view(R.id.vip_free_tip).performClick();
        assertFalse(presenter(page).isPlaying());
        assertEquals(VIP_PAGE, requests("start").get(0)[1]);
    }

    // ---- payment result and account change ----

    @Test
    public void paymentSuccessReloadsAndShelvesTheCourseAndType1003Pauses() throws Exception {
        Page page = open(2);
        // Notifying watchers with type 1 makes the page toast, start reloading and shelve the
        // course, all before the reload finishes.
        Watcher.getInstance().notifyWatchers(1, null);
        assertEquals("计费成功", ShadowToast.getTextOfLatestToast());
        assertLoading(page);
        assertTrue(PluginRely.isExistInBookshelf(2));
        idleUntil(() -> loaded(page));
        play(page, 0);
        // Notifying watchers with type 1003 pauses playback.
        Watcher.getInstance().notifyWatchers(1003, null);
        assertFalse(presenter(page).isPlaying());
    }

    @Test
    public void sameAccountPlaysTheProgramAgainAndAnotherReloadsTheDetail() throws Exception {
        PluginRely.completeLogin("u1");
        Page page = open(2);
        // While offline, the row click only makes that row current.
        network(false);
        clickRow(page, 0); // offline: the row stays current and does not play
        network(true);
        // Signing in again as the same user keeps the price bar as it was and plays the remembered
        // row once the network is back.
        PluginRely.completeLogin("u1");
        idle();
        assertEquals("立即购买", page.text(R.id.bottom_buy_button));
        idleUntil(() -> presenter(page).player.mediaPlayer.isPlaying());
        server.setVip(true);
        // A different user makes the page reload its detail. The server is now VIP, so the bar
        // turns to VIP free.
        PluginRely.completeLogin("u2");
        idleUntil(() -> "VIP免费播放".equals(page.text(R.id.bottom_buy_button)));
    }

    @Test
    public void loggingOutPausesAndThePaidProgramLocksAfterTheReload() throws Exception {
        PluginRely.completeLogin("u1");
        server.setVip(true);
        Page page = open(2);
        play(page, 2);
        server.setVip(false);
        PluginRely.logout();
        // Running one task at a time stops as soon as the loading view shows, so the pause is
        // checked right when the reload starts.
        while (page.view(R.id.loading_progressBar).getVisibility() != View.VISIBLE) {
            shadowOf(getMainLooper()).runOneTask(); // up to the page's account callback, not beyond
        }
        assertFalse(presenter(page).isPlaying());
        // After the reload, the paid program shows the overlay's buy button, because the user is
        // signed out.
        idleUntil(() -> page.view(R.id.buy_courser_btn) != null);
    }

    // ---- bookshelf ----

    @Test
    public void bookshelfButtonAddsTheCourseAndTurnsToAdded() throws Exception {
        Page page = open(1);
        click(page, R.id.add_to_bookshelf);
        // The shelf entry is built from the detail: id, type 29, author, name and the cover URL.
        Map<String, Object> book = PluginRely.bookshelf.get(0);
        assertEquals(1, book.get("mBookID"));
        assertEquals(29, book.get("mType"));
        assertEquals("王老师", book.get("mAuthor"));
        assertEquals("小学数学思维训练", book.get("mName"));
        assertEquals(PluginRely.URL_BASE_PHP + "/images/4A90E2.png", book.get("mCoverPath"));
        assertEquals("已成功加入书架", ShadowToast.getTextOfLatestToast());
        assertAdded(page);
    }

    // ---- share ----

    @Test
    public void titleBarShareSharesTheCourseThroughTheHost() throws Exception {
        Page page = open(1);
        View share = titleBarShare(page);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // A share request holds the group "none_group" at element 1, the title at 2, the
        // description at 3, the URL at 5 and, at 7, JSON with the bookId.
        Object[] shared = requests("share").get(0);
        assertEquals("none_group", shared[1]);
        assertEquals("小学数学思维训练", shared[2]);
        assertEquals("跟王老师学数学思维", shared[3]);
        assertEquals("http://share.example/course/1", shared[5]);
        assertEquals("1", JSON.parseObject((String) shared[7]).getString("bookId"));
        // With this host version, the same share call is made with only six elements.
        System.setProperty("k12.host.version", "13020053");
        share.performClick();
        assertEquals(6, requests("share").get(1).length);
    }

    @Test
    public void courseThatCannotBeSharedHidesTheShareButtonsAndToasts() throws Exception {
        Page page = open(3);
        View share = titleBarShare(page);
        // The share button is invisible but still takes clicks, and on this course a click only
        // toasts.
        assertEquals(View.INVISIBLE, share.getVisibility());
        share.performClick();
        assertEquals("未获取到视频内容或该课程不支持分享", ShadowToast.getTextOfLatestToast());
        clickRow(page, 2);
        // Resetting toasts makes sure that the next assertion reads the toast from the panel
        // button and not the earlier one.
        ShadowToast.reset();
        click(page, R.id.share_btn);
        assertEquals("未获取到视频内容或该课程不支持分享", ShadowToast.getTextOfLatestToast());
        // No share was sent, and the share panel never opened.
        assertTrue(requests("share").isEmpty() && page.view(R.id.video_share_wx_btn) == null);
    }

    @Test
    public void sharePanelSharesToThePlatformAndGroupAsksToSignInFirst() throws Exception {
        Page page = open(2);
        clickRow(page, 2);
        click(page, R.id.share_btn);
        // The Weixin and DingTalk buttons each send a Bundle through K12Rely, in the order they
        // were tapped.
        click(page, R.id.video_share_wx_btn);
        click(page, R.id.video_share_btn_2_3);
        Bundle bundle = (Bundle) K12Rely.requests.get(0);
        assertEquals("weixin", bundle.getString("shareType"));
        assertEquals("初中物理实验精讲", bundle.getString("title"));
        assertEquals("http://share.example/course/2", bundle.getString("url"));
        assertEquals("dingding", ((Bundle) K12Rely.requests.get(1)).getString("shareType"));
        // Sharing to a group asks to sign in first.
        click(page, R.id.video_share_btn_3_1);
        assertEquals(1, requests("login").size());
        PluginRely.completeLogin("u1");
        idleUntil(() -> loaded(page) && page.view(R.id.buy_courser_btn) != null);
        click(page, R.id.share_btn);
        click(page, R.id.video_share_btn_3_1);
        Object[] start = requests("start").get(0);
        // Once signed in, group share opens the group picker with shareInfo JSON that carries the
        // course's bookId.
        assertEquals("plugin://pluginwebdiff_k12group/SelectShareGroupFragment", start[1]);
        assertEquals("2", JSON.parseObject(((Bundle) start[2]).getString("shareInfo")).getString("bookId"));
    }

    @Test
    public void sharePanelOnAnOlderHostPutsGroupInTheDingdingPlace() throws Exception {
        // On this host version the third row of the panel is hidden and the 2_3 button takes the
        // group action, so tapping it asks to sign in and records no bundle.
        System.setProperty("k12.host.version", "14000000");
        Page page = open(2);
        clickRow(page, 2);
        click(page, R.id.share_btn);
        assertEquals(View.GONE, page.view(R.id.video_share_btn_container_3).getVisibility());
        click(page, R.id.video_share_btn_2_3);
        assertEquals(1, requests("login").size());
        assertTrue(K12Rely.requests.isEmpty());
    }

    // ---- leaving ----

    @Test
    public void leavingRunsTheDialogCheckDropsThePagesAndClearsTheFullScreenListeners() throws Exception {
        Page page = open(1);
        VideoLessonDetailFragment fragment = page.fragment();
        ViewPager pager = page.view(R.id.view_pager);
        int checks = K12Rely.dialogChecks;
        // Running the lifecycle through destroy must make one dialog check, drop the pager's
        // adapter and remove the full-screen listener, so that a later notification leaves the
        // mode unchanged.
        page.controller.pause().stop().destroy();
        assertEquals(checks + 1, K12Rely.dialogChecks);
        assertNull(pager.getAdapter());
        fragment.mFullScreenManager.notifyFullScreenStateChange(true);
        assertFalse(fragment.isInFullScreenMode);
    }

    // ---- helpers ----

    private Page open(int courseId) throws Exception {
        Page page = Page.open(courseId, false);
        idleUntil(() -> !page.catalogRows().isEmpty() && loaded(page));
        return page;
    }

    private static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi sets a connected Wi-Fi network; false leaves no active network at all.
        shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static boolean loaded(Page page) {
        // The price bar becomes visible only once a detail has been applied, so this is false both
        // while loading and after a failed load.
        return page.view(R.id.loading_progressBar).getVisibility() != View.VISIBLE
                && page.view(R.id.bottom_price_layout).getVisibility() == View.VISIBLE;
    }

    private static void assertLoading(Page page) {
        assertEquals(View.VISIBLE, page.view(R.id.loading_progressBar).getVisibility());
    }

    private static void assertAdded(Page page) {
        assertEquals("已加入书架", page.text(R.id.add_to_bookshelf));
        assertFalse(page.view(R.id.add_to_bookshelf).isEnabled());
    }

    private static LessonDetailPresenter presenter(Page page) {
        return page.fragment().mPresenter;
    }

    /** Clicks a catalog row (0-based) as the user does, through a row the page's adapter binds. */
    @SuppressWarnings("unchecked")
    private static void clickRow(Page page, int row) {
        RecyclerView list = page.catalogList();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Adapter position 0 is the header spacer, so row n sits at n + 1. Binding a fresh holder
        // lets rows be clicked even when they are off screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row + 1));
        adapter.bindViewHolder(holder, row + 1);
        holder.itemView.performClick();
        // Idles so that the click's effects have run before the caller asserts.
        idle();
    }

    /**
     * Clicks a free row until the page reports it playing. Under Robolectric a program's audio is
     * rendered at once, so a program may end (and the next start) before the page sees it play.
     */
    private static void play(Page page, int row) throws Exception {
        // Up to five clicks, each given two seconds of wall-clock time, before the helper gives
        // up.
        for (int attempt = 0; attempt < 5; attempt++) {
            clickRow(page, row);
            if (waitUntilPlaying(page, 2000)) {
                return;
            }
        }
        throw new AssertionError("the row does not play");
    }

    /** Idles in 1 ms steps (a program plays for a few tens of them) until the page plays. */
    private static boolean waitUntilPlaying(Page page, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // Each pass advances the main looper's clock by 1 ms and real time by 1 ms, until the page
        // plays or the wall-clock limit passes.
        while (!presenter(page).isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(1);
        }
        // Reads the state once more, so a result is returned even when the timeout ends the loop.
        return presenter(page).isPlaying();
    }

    private static void click(Page page, int id) {
        page.view(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The title bar's menu view: after the navigation icon and the title. */
    private static View titleBarShare(Page page) {
        // The share button is the third child of the title bar.
        return ((ViewGroup) page.view(R.id.title_bar)).getChildAt(2);
    }

    private static List<Object[]> requests(String kind) {
        List<Object[]> found = new ArrayList<>();
        // Keeps only the entries whose element 0 equals the kind.
        for (Object[] request : PluginRely.requests) {
            if (kind.equals(request[0])) {
                found.add(request);
            }
        }
        return found;
    }
}
