/*
 * Runs a lesson-detail screen that plays a catalog of video and audio programs. The fragment
 * supplies the views, VideoController wraps the media player, and this presenter decides what to
 * play and which overlay to show. Playback requests from startPlay, clickProgramItem,
 * next/previous, retry and network recovery all go through playCatalogItem, which checks the
 * network type and the user's entitlement before getPlayUrl resolves a URL and startPlayVideo
 * starts and seeks. Player callbacks then update the overlays, the keep-screen-on flag, audio
 * focus, the item's selected/playing flags and the saved VideoProgress. currentItem, programIndex,
 * currentProgramId and progress are shared state that must stay consistent, because isPlaying and
 * saveToLocal read all of them together.
 */
package com.torbedor.k12.video.lessondetail;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.pop.item.IWatched;
import com.torbedor.iReader.ui.extension.pop.item.Watcher;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.player.VideoControls;
import com.torbedor.k12.video.util.ChangeObserverHub;
import com.torbedor.k12.video.util.UrlConstants;
import com.torbedor.k12.video.db.VideoProgressDao;
import com.torbedor.k12.video.fragment.VideoLessonDetailFragment;
import com.torbedor.k12.video.lesson.LessonPlayAddressLoader;
import com.torbedor.k12.video.lesson.LessonDetailLoader;
import com.torbedor.k12.video.mode.CacheMode;
import com.torbedor.k12.video.mode.Tab;
import com.torbedor.k12.video.mode.bean.BookItem;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;
import com.torbedor.k12.video.mode.bean.VideoLessonDetail;
import com.torbedor.k12.video.mode.bean.VideoProgress;
import com.torbedor.k12.video.player.AudioFocusHelper;
import com.torbedor.k12.video.listener.NetworkListener;
import com.torbedor.k12.video.player.VideoCallback;
import com.torbedor.k12.video.player.PlaySpeedListener;
import com.torbedor.k12.video.player.VideoController;
import com.torbedor.k12.video.ui.VideoLessonPriceFooterLayout;
import com.torbedor.k12.video.ui.PlayerOverlayManager;
import com.torbedor.k12.video.presenter.VideoLessonCatalogPresenter;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements player controls, player and network callbacks, catalog loading, the buy button and
 * overlay events in one object, so every playback decision passes through here. Most UI paths call
 * getView() members directly, so they assume the fragment is attached unless they check
 * isViewAttached first.
 */
public final class LessonDetailPresenter extends FragmentPresenter<VideoLessonDetailFragment> implements
        VideoControls,
        VideoCallback,
        NetworkListener,
        VideoLessonCatalogPresenter.VideoLessonCatalogLoadListener,
        VideoLessonPriceFooterLayout.OnBuyBtnClickListener,
        PlayerOverlayManager.OverlayListener {

    /**
     * Cover image for sharing, used by doShare and shareToPlatform whenever the detail has an
     * empty defaultImg.
     */
    private static final String DEFAULT_SHARE_COVER = "http://static.example/images/logo.png";

    /**
     * Holds the two fixed tabs built in the constructor; getTabStrings returns their titles in the
     * same order.
     */
    private List<Tab> tabs;
    /**
     * Stays -1 until onCreate reads it from the arguments. Values of zero or below mean no course:
     * getPlayUrl returns early, startPlayVideo skips the bookshelf reordering, and analytics
     * events leave cli_res_id unset.
     */
    int courseId;
    /**
     * Saved playback record for this course. It is read from VideoProgressDao in onViewCreated and
     * created on the first rendered frame if none exists. While it is null, isPlaying and
     * isPlayingOrPause both return false.
     */
    private VideoProgress progress;
    /**
     * Course detail delivered through detailCallback. While it is null, sharing, pricing,
     * entitlement checks and getPlayUrl either do nothing or return empty defaults.
     */
    VideoLessonDetail detail;

    private IAccountChangeCallback accountChangeCallback;
    private IWatched watchedCallback;
    /**
     * Shared by loadDetailFromNet and reloadPage, so both load paths deliver into the same
     * handler.
     */
    FetchListener<VideoLessonDetail> detailCallback;
    /**
     * Notified only when updatePlayState actually changes an item's flags.
     */
    private PlayCourseListener playCourseListener;
    /**
     * Set by onLoadCatalogSuccess. Every read of programList is guarded by haveCatalog or by a
     * caller that has already checked it.
     */
    VideoLessonCatalogInfo catalogInfo;
    /**
     * Catalog item whose flags and progress are being tracked; null until a program has been
     * chosen.
     */
    VideoLessonCatalogItem currentItem;

    /**
     * saveToLocal(0) sets this to the current item's id on a rendered frame. Stop, error and
     * completion clear it, but pause keeps it. When it is empty, no program is active: isPlaying
     * and isPlayingOrPause return false, onMediaBuffering shows the cover instead of a spinner,
     * and clickProgramItem restarts the item instead of toggling it.
     */
    private String currentProgramId;
    /**
     * 是否允许非wifi条件下播放
     */
    private boolean allowMobileData;

    /**
     * True when playback was held back or paused because of the network. onNetworkChanged resumes
     * the selected item when this is set and the network allows playback again. Rendered frames,
     * stop, error and completion reset it.
     */
    private boolean networkPaused;

    /**
     * Read from the arguments. It starts playback automatically only on a fresh creation, not
     * after a state restore.
     */
    private boolean autoPlay;

    /**
     * Created in onCreate and released in onDestroy. Nothing here recreates it, so it is only
     * usable between those two calls.
     */
    public VideoController player;
    /**
     * Requested playback rate. onPlayFrame reapplies it whenever the player reports a different
     * speed, so a newly started source picks up the chosen rate.
     */
    private float playSpeed;
    public PlaySpeedListener speedListener;
    public AudioFocusHelper audioFocusHelper;

    /**
     * One-based position of currentItem in catalogInfo.programList, so lookups use programIndex -
     * 1. A next program exists while size > programIndex, and a previous one while programIndex >
     * 1.
     */
    int programIndex;

    /**
     * When true, the buy flows skip rotating to portrait, and fullscreen changes only notify the
     * manager instead of changing orientation.
     */
    boolean disableScreenOrientation;

    /**
     * The two purchase actions are created lazily on first use and reused after that.
     */
    Runnable buyVipAction;
    Runnable buyCourseAction;

    /**
     * Only sets defaults and builds the callbacks. The player does not exist until onCreate, so no
     * playback method can run before that.
     */
    public LessonDetailPresenter(VideoLessonDetailFragment view) {
        super(view);
        tabs = new ArrayList<>();
        tabs.add(new Tab(1, "简介", ""));
        tabs.add(new Tab(2, "课程表", ""));

        courseId = -1;
        programIndex = 1;
        playSpeed = 1;
        disableScreenOrientation = false;

        // These callbacks hold a reference back to this presenter; onViewCreated registers the
        // account and payment ones and onDestroyView removes them.
        detailCallback = new DetailFetchCallback(this);
        accountChangeCallback = new AccountChangeCallback(this);
        watchedCallback = new PaymentWatcher(this);
    }

    /**
     * 仅从网络加载课程详情
     */
    void loadDetailFromNet(int courseId) {
        // NET_ONLY skips the cache; the result arrives asynchronously in detailCallback.
        LessonDetailLoader.loadVideoDetail(CacheMode.NET_ONLY, courseId, detailCallback);
    }

    /**
     * 从头播放指定条目
     */
    void playFromStart(VideoLessonCatalogItem item, int index) {
        // Passes position 0, but playCatalogItem still replaces it with the saved position when
        // the saved progress belongs to this same item.
        playCatalogItem(item, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, courseId stays -1 and autoPlay stays false.
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            courseId = bundle.getInt("courseId", -1);
            autoPlay = bundle.getBoolean("autoPlay", false);
        }
        // The callbacks are wired right after creation so every media and network event from this
        // controller reaches this presenter.
        player = new VideoController();
        //设置回调
        player.setVideoCallBack(this);
        //设置网络状态变化通知
        player.setNetworkListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the work until after this method returns and the view has been attached.
        view.post(new TabletLandscapeRunnable(this));
        MineRely.addGlobalAccountChangeCallback(accountChangeCallback);
        // Looks up saved progress by the course id as a string; a course with no record leaves
        // progress null.
        progress = VideoProgressDao.getInstance()
                .query(String.valueOf(courseId));
        Watcher.getInstance()
                .registerDataSetObserver(watchedCallback);

        // A null savedInstanceState means a fresh creation, so auto-play does not fire again after
        // a restore. The 100 ms delay lets the view settle first.
        if (savedInstanceState == null && autoPlay) {
            view.postDelayed(new StartPlayRunnable(this), 100);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears keep-screen-on so leaving the page does not hold the display lit. The two
        // callbacks below are removed to mirror their registration in onViewCreated.
        offScreenOn();
        super.onDestroyView();
        MineRely.removeGlobalAccountChangeCallback(accountChangeCallback);
        Watcher.getInstance()
                .unregisterObserver(watchedCallback);
    }

    public boolean isDisableScreenOrientation() {
        return disableScreenOrientation;
    }

    final boolean isShareable() {
        // A course can be shared only when the detail is loaded, it has a non-empty share URL, and
        // its isShare flag is set.
        return detail != null && !TextUtils.isEmpty(detail.shareUrl) && detail.isShare;
    }

    public String getPlayCoverUrl() {
        return detail == null ? "" : detail.playImg;
    }

    public void showVideoPrepareLayout(boolean loading) {

        // When the fragment has no standalone prepare layout, the overlay shows the cover and
        // loading state instead; otherwise the prepare layout itself is updated.
        if (getView().mVideoPrepareLayout == null) {
            getView().mVideoOverlayLayout.showPrepareLayout(getPlayCoverUrl(),loading);
        } else {
            getView().mVideoPrepareLayout.setCover(getPlayCoverUrl());
            getView().mVideoPrepareLayout.setIsLoading(loading);
        }
    }

    @Override
    public void onDestroy() {
        // Writes any in-memory progress before the player is torn down (save type 99 does not read
        // the player). The callbacks are then detached so no late event reaches a destroyed
        // presenter.
        saveToLocal(99);
        player.unRegisterNetworkChangeReceiver();
        player.setVideoCallBack(null);
        player.setNetworkListener(null);
        if (player.mediaPlayer != null) {
            player.mediaPlayer.stop();
            player.mediaPlayer.release();
        }

        super.onDestroy();
    }

    public String getTitle() {
        return detail == null ? "" : detail.showName;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public String[] getTabStrings() {
        // Copies the tab titles in list order into an array for the tab strip.
        List<String> strings = new ArrayList<>();
        for (Tab tab : tabs) {
            strings.add(tab.title);
        }
        return strings.toArray(new String[strings.size()]);
    }

    public void doShare() {
        if (isShareable()) {
            String shareContent = detail.shareContent;
            String shareTitle = detail.showName;
            String shareUrl = detail.shareUrl;
            String shareCover = TextUtils.isEmpty(detail.defaultImg) ? DEFAULT_SHARE_COVER : detail.defaultImg;
            // Builds the metadata payload sent with newer share calls; bookType is fixed at 2 and
            // a missing bookImg becomes an empty string.
            Map<String, String> map = new HashMap<>();
            map.put("bookId", courseId + "");
            map.put("bookName", shareTitle);
            map.put("speakerName", detail.speaker);
            map.put("chapterCount", detail.programCount + "");
            map.put("bookType", "2");
            map.put("coverUrl", TextUtils.isEmpty(detail.bookImg) ? "" : detail.bookImg);
            String data = JSON.toJSONString(map);
            // Host version codes above 13020053 take the seven-argument share call with a group
            // key and the JSON payload; older hosts get the five-argument form without metadata.
            if (K12Rely.getVersionCode() > 13020053) {
                PluginRely.share("none_group", shareTitle, shareContent, shareTitle, shareUrl, shareCover, data);
            } else {
                PluginRely.share(shareTitle, shareContent, shareTitle, shareUrl, shareCover);
            }
        } else {
            PluginRely.showToast("未获取到视频内容或该课程不支持分享");
        }
    }

    public void gotoVipTip() {
        // Pauses first so playback does not continue behind the login or VIP page. A logged-out
        // user logs in first, and RetryRunnable runs afterwards.
        pausePlay();
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(getView().getActivity(), new RetryRunnable(this));
        } else {
            String targetUrl = PluginRely.appendURLParam(UrlConstants.URL_VIP);
            PluginRely.startActivityOrFragment(getView()
                    .getActivity(), targetUrl, null);
        }
    }

    /**
     * 加入书架
     */
    public boolean addToBookshelf() {
        // Returns true only when the detail is loaded. It logs a click event and then asks the
        // host to add the course, using type 29 and the detail's id, speaker, name and cover.
        boolean add = false;
        if (detail != null) {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "lesson_detail";
            eventMapData.page_name = "课程详情页";
            eventMapData.cli_res_type = "add_bookshelf";
            eventMapData.cli_res_name = "点击加入书架";
            if (getCourseId() > 0) {
                eventMapData.cli_res_id = "" + getCourseId();
            }
            PresenterUtils.clickEvent(eventMapData);
            Map<String, String> map = new HashMap<>();
            map.put("type", "29");
            map.put("courseId", String.valueOf(detail.courseId));
            map.put("speaker", detail.speaker);
            map.put("showName", detail.showName);
            map.put("cover", detail.bookImg);
            PluginRely.add2Bookshelf(map);
            add = true;
        }

        return add;
    }


    /**
     * 停止播放
     */
    public void stopPlay() {
        // Stops only a player that is currently playing, so a paused player stays paused rather
        // than being stopped.
        if (player != null && player.mediaPlayer != null) {
            if (player.mediaPlayer.isPlaying()) {
                player.mediaPlayer.stop();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (player != null && player.mediaPlayer != null) {
            // Goes through isPlaying, which also requires saved progress and an active program id,
            // so playback that has not yet rendered a frame is not paused here.
            if (isPlaying()) {
                player.mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skips pausing while the fragment's isBackPress flag is set.
        if (!getView().isBackPress) {
            pausePlay();
        }
    }

    /**
     * 点击条目
     */
    public void clickProgramItem(VideoLessonCatalogItem item, int index) {
        // If the same item is tapped again, it toggles play and pause, or restarts it when nothing
        // is active. If a different item is tapped, the old one is deselected and stopped, then
        // the new item becomes current. For example, tapping index 0 sets programIndex to 1.
        if (currentItem != null) {
            if (currentItem == item) {
                // An item that is selected but has never rendered a frame has no active program
                // id, so tapping it starts it again instead of toggling.
                if (progress == null || TextUtils.isEmpty(currentProgramId)) {
                    playCatalogItem(item, 0);
                    return;
                }
                if (player.mediaPlayer.isPlaying()) {
                    pausePlay();
                } else {
                    player.mediaPlayer.play();
                }
                return;
            } else {
                // Runs before currentItem and programIndex change, so the listener receives the
                // old item together with its own index.
                updatePlayState(currentItem, false, false);
                stopPlay();
            }
        }
        currentItem = item;
        programIndex = index + 1;
        showVideoPrepareLayout(true);
        playCatalogItem(item, 0);
    }

    /**
     * 获取课的播放地址
     *
     * @param item      目录条目
     * @param autoStart 是否自动播放
     * @param position  播放起点
     */
    public void getPlayUrl(VideoLessonCatalogItem item, boolean autoStart, int position) {
        // Returns without any effect, not even keeping the screen on, when the item has no id, the
        // detail is missing, or there is no valid course.
        if (item == null
                || TextUtils.isEmpty(item.id)
                || detail == null
                || courseId <= 0) {
            return;
        }
        setScreenOn();
        // A URL already cached on the item is played directly. Otherwise the address is fetched
        // asynchronously, and PlayUrlFetchCallback receives the item, the autoStart flag and the
        // start position.
        if (!TextUtils.isEmpty(item.mPlayUrl)) {
            startPlayVideo(item.mPlayUrl, position);
        } else {
            LessonPlayAddressLoader.loadVideoLessonPlayAddress(String.valueOf(courseId), item.id, new PlayUrlFetchCallback(this, item,
                    autoStart, position));
        }
    }

    public void startPlayVideo(String url, int position) {
        // Does nothing until a player and its media player exist.
        if (player == null || player.mediaPlayer == null) {
            return;
        }
        if (courseId > 0) {
            // The host returns the shelf entry as JSON. A parsed entry is moved to the front of
            // the shelf; no entry means the course is not on the shelf.
            BookItem bookItem = JSON.parseObject(PluginRely.queryBookID(courseId), BookItem.class);
            if (bookItem != null) {
                PluginRely.updateBook2First(bookItem.toJson());
            }
        }
        player.mediaPlayer.start(url);
        // A known duration that the start position meets or exceeds restarts from 0. For example,
        // duration 60000 with a saved position of 60000 seeks to 0. A duration of 0 or below skips
        // this check.
        long duration = player.mediaPlayer.getDuration();
        if (duration > 0 && position >= duration)
            position = 0;

        player.mediaPlayer.seekTo(position);
        // The course is added to the shelf on first play, and the fragment's add button is
        // disabled once the add succeeds.
        if (!PresenterUtils.isBookInBookShelf(String.valueOf(courseId))) {
            if (addToBookshelf()) {
                getView().setAddToBookshelfEnable(false);
            }
        }

    }

    /**
     * 是否有目录
     */
    public boolean haveCatalog() {
        // A catalog counts as present only with page info and a non-empty program list; callers
        // rely on this before indexing programList.
        return catalogInfo != null && catalogInfo.pageInfo != null && catalogInfo.programList != null && catalogInfo.programList.size() > 0;
    }


    /**
     * 将音频的播放进度存储
     *
     * @param saveType 0 开始播放, 1 暂停, 2 停止, 3 播放结束, 10 出错, 99 销毁
     */
    public void saveToLocal(int saveType) {
        // Type 0 records the active program in memory without writing to storage. Types 1, 2, 3
        // and 10 write the player position, or 0 on completion, but only when the saved record
        // belongs to the current item. Type 99 writes the in-memory record as it is. Any other
        // type does nothing.
        if (currentItem == null) {
            return;
        }

        boolean playEnd = saveType == 3;
        String programId = currentItem.id;

        // Creates the record on the first frame of a course with no history and points it at the
        // current item and index.
        if (saveType == 0) {
            currentProgramId = programId;
            if (progress == null) {
                progress = new VideoProgress();
                progress.courseId = courseId;
            }
            progress.programId = programId;
            progress.programIndex = programIndex;
            progress.position = player.mediaPlayer.getPosition();
        } else if (saveType == 10 || saveType == 1 || saveType == 2 || saveType == 3) {
            // The record is written only when the saved programId matches the current item, so a
            // record left over from a different program is not overwritten with this item's
            // position.
            if (!TextUtils.isEmpty(currentProgramId)
                    && progress != null
                    && player.mediaPlayer != null
                    && programId.equals(progress.programId)) {

                // Completion stores 0 so the finished program starts from the beginning next time.
                progress.position = playEnd ? 0 : player.mediaPlayer.getPosition();
                // Pause keeps the program active so isPlaying and clickProgramItem treat it as
                // resumable; stop, error and completion end it.
                if (saveType != 1) {
                    currentProgramId = null;
                }
                VideoProgressDao.getInstance()
                        .updateProgress(progress);
            }
        } else if (saveType == 99 && progress != null) {
            // Writes whatever position was last captured, without touching the player, which may
            // already be shutting down.
            VideoProgressDao.getInstance()
                    .updateProgress(progress);
        }
    }


    /**
     * 播放
     */
    void playCatalogItem(VideoLessonCatalogItem item, int position) {
        // Clears the network hold and marks the item selected before the null and attachment
        // checks; updatePlayState ignores a null item.
        networkPaused = false;
        updatePlayState(item, true, false);
        if (item == null || !isViewAttached()) {
            return;
        }
        // When the standalone prepare layout is still present, the fragment first sets up the real
        // video view.
        if (getView().mVideoPrepareLayout != null) {
            getView().initVideoView();
        }
        getView().setVideoTitle(TextUtils.isEmpty(item.name) ? getTitle() : item.name);
        // Net type -1 shows the load-fail layout. allowMobileData or net type 3 goes on to the
        // entitlement check. Any other type shows the not-wifi layout. Both blocked branches set
        // networkPaused so onNetworkChanged can resume later.
        int netType = PluginRely.getNetType();
        if (netType == -1) {
            networkPaused = true;
            if (getView().mVideoOverlayLayout != null) {
                getView().mVideoOverlayLayout.showLoadFailLayout();
            }
        } else if (allowMobileData || netType == 3) {
            boolean canPlay = false;
            if (detail != null && item != null) {
                LOG.e("item.isShowFree() :" + item.isShowFree() + "\n" +
                        "PluginRely.isLoginSuccess() : " + PluginRely.isLoginSuccess() + "\n"
                        + "mData.isVipUsr() : " + detail.isVipUsr() + "\n"
                        + "mData.isAsset() : " + detail.isAsset() + "\n"
                        + "mData.isFree() : " + detail.isFree());
                // Because && binds tighter than ||, an item marked free to show plays for anyone.
                // Otherwise the user must be logged in and be VIP, own the course, or have a free
                // course.
                canPlay = item.isShowFree() || PluginRely.isLoginSuccess() && (detail.isVipUsr() || detail.isAsset() || detail.isFree());
            }
            if (canPlay) {
                // Audio items show the cover image in place of the video surface.
                if (item.isAudio()) {
                    getView().showAudioDefaultView(getPlayCoverUrl());
                } else {
                    getView().hideAudioDefaultView();
                }
                // A saved record for this same item overrides the requested start. For example, a
                // record for item "a" at 42000 turns a request for "a" at 0 into 42000; a record
                // for any other item leaves the request unchanged.
                position = (progress != null && progress.programId.equals(item.id)) ? (int) progress.position : position;
                getPlayUrl(item, true, position);
            } else {
                // A refused program that is playing or paused stops, which saves its position.
                if (isPlayingOrPause()) {
                    player.mediaPlayer.stop();
                }
                // Shows the purchase prompt in place of the video.
                getView().mVideoOverlayLayout.showNotVipLayout();
            }
        } else {
            networkPaused = true;
            getView().mVideoOverlayLayout.showNotWifiLayout();
        }
    }

    /**
     * 通知加载目录
     */
    public void notifyLoadLesson(int index, boolean playImmediately) {
        // Packs the target one-based index into a PresenterUtils payload and passes it to
        // ChangeObserverHub with change type 6. When playImmediately is true, the payload also
        // carries runnables for success and failure.
        PresenterUtils presenterUtils = new PresenterUtils();
        presenterUtils.position = index;
        if (playImmediately) {
            presenterUtils.successCallback = new SelectProgramRunnable(this);
            presenterUtils.failCallback = new ShowLoadFailRunnable(this);
        }
        ChangeObserverHub.getInstance()
                .notifyChange(6, presenterUtils);
    }

    @Override
    public void startPlay() {
        // A second start while already playing only shows a toast.
        if (isPlaying()) {
            PluginRely.showToast("正在播放");
            return;
        }
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "lesson_detail";
        eventMapData.page_name = "课程详情页";
        eventMapData.cli_res_type = "small_screen";
        eventMapData.cli_res_name = "点击播放小屏视频";
        if (getCourseId() > 0) {
            eventMapData.cli_res_id = "" + getCourseId();
        }
        PresenterUtils.clickEvent(eventMapData);
        // Without a catalog, the catalog is requested through ChangeObserverHub with callbacks
        // that continue playback once it loads.
        if (!haveCatalog()) {
            notifyLoadLesson(programIndex, true);
        } else {
            // With no current item and no saved record, the first program starts from 0. With a
            // record, its index and position are resumed if the loaded list is long enough; if
            // not, the catalog is requested again. With a current item, it replays from the
            // player's position.
            if (currentItem == null) {
                if (progress == null) {
                    stopPlay();
                    programIndex = 1;
                    currentItem = catalogInfo.programList.get(0);
                    showVideoPrepareLayout(true);
                    playCatalogItem(currentItem, 0);
                } else {
                    programIndex = progress.programIndex;
                    int position = (int) progress.position;
                    // For example, a saved programIndex of 5 with only 3 loaded programs fails
                    // this check, so page 5 is requested instead.
                    if (catalogInfo.programList.size() >= progress.programIndex) {
                        stopPlay();

                        currentItem = catalogInfo.programList.get(programIndex - 1);
                        showVideoPrepareLayout(true);
                        playCatalogItem(currentItem, position);
                    } else {
                        notifyLoadLesson(programIndex, true);
                    }
                }
            } else {
                showVideoPrepareLayout(true);
                playCatalogItem(currentItem, (int) player.mediaPlayer.getPosition());
            }
        }
    }

    /**
     * 占位布局的播放按钮：播放器创建之前开始播放
     */
    public void clickPlayOrPause() {
        // The placeholder's play button follows exactly the same path as startPlay.
        startPlay();
    }

    /**
     * Continue play.
     */
    @Override
    public void continuePlay() {
        // Accepting mobile playback sets this flag for the rest of the page's life; nothing in
        // this class clears it. After that, onNetworkChanged no longer pauses for the network
        // type.
        allowMobileData = true;
        playCatalogItem(currentItem, (int) player.mediaPlayer.getPosition());
    }

    @Override
    public void toBuyVip() {
        // Logs the click and prepares the action. In landscape with rotation allowed, it first
        // leaves fullscreen, switches to portrait, and runs the action 500 ms later; otherwise the
        // action runs immediately.
        logPurchaseEvent();
        if (buyVipAction == null) {
            buyVipAction = new GotoVipTipRunnable(this);
        }
        if (PresenterUtils.isLandscape(getView().getActivity()) && !isDisableScreenOrientation()) {
            getView().mFullScreenManager.notifyFullScreenStateChange(false);
            getView().setPortraitOrientation();
            getView().getHandler().postDelayed(new PendingRunRunnable(this), 500);
        } else {
            buyVipAction.run();
        }
    }

    @Override
    public void buyCourse() {
        logPurchaseEvent();
        // Pauses before the purchase page opens, then uses the same landscape-to-portrait delay as
        // toBuyVip.
        pausePlay();
        if (buyCourseAction == null) {
            buyCourseAction = new PurchaseRunnable(this);
        }
        if (PresenterUtils.isLandscape(getView().getActivity()) && !isDisableScreenOrientation()) {
            getView().mFullScreenManager.notifyFullScreenStateChange(false);
            getView().setPortraitOrientation();
            getView().getHandler().postDelayed(new ExtraActionRunnable(this), 500);
        } else {
            buyCourseAction.run();
        }
    }

    private void requestVideoFocus() {
        // audioFocusHelper is a public field set from outside this class, so focus is only
        // requested or released once it has been assigned.
        if (audioFocusHelper != null) {
            audioFocusHelper.requestFocus();
        }
    }

    private void releaseVideoFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.releaseFocus();
        }
    }

    @Override
    public void refreshRetry() {

        // Retries the current item from the player's current position, passing through the same
        // network and entitlement checks again.
        playCatalogItem(currentItem, (int) player.mediaPlayer.getPosition());
    }

    @Override
    public void setVideoSpeed(float rate) {
        // Stores the rate first so onPlayFrame can compare against it, then notifies the listener,
        // updates the overlay and applies the rate to the player.
        playSpeed = rate;
        if (speedListener != null) {
            speedListener.onPlaySpeedConfig(playSpeed);
        }
        getView().mVideoOverlayLayout.setPlaySpeed(rate);
        player.mediaPlayer.setSpeed(rate);
        getView().mVideoOverlayLayout.showPlayingView();
    }

    @Override
    public void shareToPlatform(String type) {
        if (isShareable()) {
            // The group type requires login and opens a plugin page with the same JSON metadata
            // that doShare builds, passed as shareInfo; a logged-out user is sent to login without
            // a callback. Any other type goes to the host share sheet. When the course is not
            // shareable, nothing happens and no toast is shown.
            if ("group".equals(type)) {
                if (PluginRely.isLoginSuccess()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("bookId", courseId + "");
                    map.put("bookName", detail.showName);
                    map.put("speakerName", detail.speaker);
                    map.put("chapterCount", detail.programCount + "");
                    map.put("bookType", "2");
                    map.put("coverUrl", TextUtils.isEmpty(detail.bookImg) ? "" : detail.bookImg);
                    String shareData = JSON.toJSONString(map);
                    String pluginName = "pluginwebdiff_k12group";
                    String pageName = "SelectShareGroupFragment";
                    String url = PresenterUtils.makePluginUrl(pluginName) + "/" + pageName;
                    Bundle bundle = new Bundle();
                    bundle.putString("shareInfo", shareData);
                    PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), url, bundle);
                } else {
                    PluginRely.login(PluginRely.getCurrActivity());
                }

            } else {
                Bundle bundle = new Bundle();
                String shareContent = detail.shareContent;
                String shareTitle = detail.showName;
                String shareLink = detail.shareUrl;
                String sharePic = TextUtils.isEmpty(detail.defaultImg) ? DEFAULT_SHARE_COVER : detail.defaultImg;
                bundle.putString("shareType", type);
                bundle.putString("title", shareTitle);
                bundle.putString("content", shareContent);
                bundle.putString("summary", shareTitle);
                bundle.putString("url", shareLink);
                bundle.putString("picUrl", sharePic);
                K12Rely.doShare(getView().getActivity(), bundle);
            }
        }
    }

    private void updatePlayState(VideoLessonCatalogItem model, boolean isSelected, boolean isPlaying) {
        // Notifies the listener only when a flag actually changes, and always passes the current
        // programIndex. Callers must therefore clear the old item before changing programIndex, as
        // the next, previous and click paths do.
        if (model == null || playCourseListener == null) {
            return;
        }
        if (model.isSelected != isSelected || model.isPlaying != isPlaying) {
            model.isSelected = isSelected;
            model.isPlaying = isPlaying;
            playCourseListener.playCourse(model, programIndex, isSelected, isPlaying);
        }
    }

    public void offScreenOn() {
        // Keep-screen-on is set while playing or fetching and cleared on pause, stop, error and
        // view destruction.
        getView().getActivity()
                .getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setScreenOn() {
        getView().getActivity()
                .getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onMediaBuffering() {
        if (isViewAttached()) {
            requestVideoFocus();
            // Before any frame has rendered (no active program id), a video item shows the cover
            // with a loading state; a rebuffer during playback, or any audio item, shows the plain
            // loading view. This branch reads currentItem without a null check.
            if (TextUtils.isEmpty(currentProgramId)
                    && !currentItem.isAudio()) {
                getView().mVideoOverlayLayout.showPrepareLayout(getPlayCoverUrl(), true);
            } else {
                getView().mVideoOverlayLayout.showLoadingView();
            }
        }
    }

    @Override
    public void onPlayFrame() {
        // On each call it clears the network hold, takes audio focus, reapplies a drifted speed,
        // and shows the playing UI. saveToLocal(0) then marks the program active, which is what
        // allows isPlaying to return true.
        networkPaused = false;
        if (isViewAttached()) {
            requestVideoFocus();
            if (player != null && player.mediaPlayer != null) {
                float curSpeed = player.mediaPlayer.getSpeed();
                if (playSpeed != curSpeed) {
                    setVideoSpeed(playSpeed);
                }
            }
            getView().mVideoOverlayLayout.showPlayingView();
            setScreenOn();

            saveToLocal(0);
            updatePlayState(currentItem, true, true);
        }
    }

    @Override
    public void onMediaPause() {
        // Releases focus and the screen flag and writes the position, but keeps the item selected
        // so it can be resumed.
        releaseVideoFocus();
        if (isViewAttached()) {

            if (getView().mVideoOverlayLayout != null) {
                getView().mVideoOverlayLayout.showPlayingView();
            }
            offScreenOn();
            saveToLocal(1);

            updatePlayState(currentItem, true, false);
        }
    }

    @Override
    public void onMediaStop() {
        // Shows the prepare layout without a spinner, writes the position, ends the active program
        // and deselects the item.
        networkPaused = false;
        releaseVideoFocus();
        if (isViewAttached()) {

            offScreenOn();
            showVideoPrepareLayout(false);
            saveToLocal(2);

            updatePlayState(currentItem, false, false);
        }
    }

    @Override
    public void onMediaError() {
        // Writes the position before the failure UI is shown. The item stays selected so retry and
        // onNetworkChanged can still target it.
        networkPaused = false;
        if (isViewAttached()) {
            saveToLocal(10);
            releaseVideoFocus();
            offScreenOn();
            if (getView().mVideoOverlayLayout != null) {
                getView().mVideoOverlayLayout.showLoadFailLayout();
            }
            updatePlayState(currentItem, true, false);
        }
    }

    @Override
    public void onPlayCompeleted() {
        networkPaused = false;
        if (isViewAttached()) {

            // Stores position 0 for the finished program, then advances automatically when a next
            // program exists; otherwise the item stays selected but not playing.
            saveToLocal(3);

            if (isHaveNexCourse()) {
                startNextCourse();
            } else {
                updatePlayState(currentItem, true, false);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int state) {

    }

    @Override
    public void onBandwidthSample(int bitrateEstimate, long downLoadTime, long downLoadSize) {
        if (isViewAttached()) {
            // Passes the downloaded byte count of each bandwidth sample to the overlay's speed
            // display.
            getView().mVideoOverlayLayout.setSpeed(downLoadSize);
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight, int unappliedRotationDegrees, float pixelWidthHeightRatio) {


    }


    @Override
    public void startNextCourse() {
        // Stops the current playback, deselects the old item, and moves one step forward. For
        // example, programIndex 2 in a list of 3 becomes 3 and plays list element 2 from 0, unless
        // a saved record for that item gives another position. Change type 2 is then posted to
        // ChangeObserverHub.
        if (isHaveNexCourse()) {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "lesson_detail";
            eventMapData.page_name = "课程详情页";
            eventMapData.cli_res_type = "next_episode";
            eventMapData.cli_res_name = "点击下一集";
            if (getCourseId() > 0) {
                eventMapData.cli_res_id = "" + getCourseId();
            }
            PresenterUtils.clickEvent(eventMapData);
            stopPlay();
            if (currentItem != null) {
                updatePlayState(currentItem, false, false);
            }
            programIndex++;
            currentItem = catalogInfo.programList.get(programIndex - 1);
            playCatalogItem(currentItem, 0);
            ChangeObserverHub.getInstance().notifyChange(2, null);
        } else {
            PluginRely.showToast("已是最后一讲");
        }
    }

    @Override
    public void startPreviousCourse() {
        // Mirrors startNextCourse in the other direction: programIndex 2 becomes 1 and list
        // element 0 plays.
        if (isHavePreviousCourse()) {
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "lesson_detail";
            eventMapData.page_name = "课程详情页";
            eventMapData.cli_res_type = "previous_episode";
            eventMapData.cli_res_name = "点击上一集";
            if (getCourseId() > 0) {
                eventMapData.cli_res_id = "" + getCourseId();
            }
            PresenterUtils.clickEvent(eventMapData);
            stopPlay();
            if (currentItem != null) {
                updatePlayState(currentItem, false, false);
            }
            programIndex--;
            currentItem = catalogInfo.programList.get(programIndex - 1);
            playCatalogItem(currentItem, 0);
            ChangeObserverHub.getInstance().notifyChange(2, null);
        } else {
            PluginRely.showToast("已经是第一讲");
        }
    }

    @Override
    public boolean isHavePreviousCourse() {
        // Both bounds checks use the one-based index, so index 1 has no previous program and index
        // == size has no next one.
        return (haveCatalog() && programIndex > 1);
    }

    @Override
    public boolean isHaveNexCourse() {
        return (haveCatalog()
                && catalogInfo.programList.size() > programIndex);
    }

    @Override
    public void shareBtnClick() {
        if (isViewAttached()) {
            // Opens the share panel only for a shareable course; otherwise it shows the same toast
            // as doShare.
            if (isShareable()) {
                getView().mVideoOverlayLayout.showShareView();
            } else {
                PluginRely.showToast("未获取到视频内容或该课程不支持分享");
            }

        }
    }

    @Override
    public void multiSpeedBtnClick() {
        if (isViewAttached()) {
            getView().mVideoOverlayLayout.showMultiSpeedLayout();
        }
    }

    @Override
    public boolean isSupportShare() {
        return isShareable();
    }

    @Override
    public float getPlaySpeed() {
        return playSpeed;
    }

    public void reloadPage() {
        if (isViewAttached()) {
            getView().showLoadingView();
            // Shows the loading view, then loads with CACHE_THEN_NET into the same detailCallback
            // that loadDetailFromNet uses.
            LessonDetailLoader.loadVideoDetail(CacheMode.CACHE_THEN_NET, courseId, detailCallback);
        }
    }

    @Override
    public boolean isHaveNavigationBar() {
        return getView().isHaveNavigationBar;
    }

    @Override
    public boolean isCurrentCourseAudio() {
        return currentItem == null ? false : currentItem.isAudio();
    }

    @Override
    public void changeFullScreenModeByVideo(boolean isFullScreen) {
        // Requests that match the current state are ignored. With rotation disabled, entering
        // fullscreen only notifies the manager. With rotation allowed, it switches to landscape
        // and notifies 100 ms later. In both cases, leaving fullscreen goes through the fragment's
        // back handling.
        if (getView().isInFullScreenMode != isFullScreen) {
            if (isDisableScreenOrientation()) {
                if (isFullScreen) {
                    getView().mFullScreenManager.notifyFullScreenStateChange(isFullScreen);
                } else {
                    onNavBack();
                }
            } else if (isFullScreen) {//转大屏
                if (isViewAttached()) {
                    getView().setLandscapeOrientation();
                    getView().getHandler().postDelayed(new FullScreenStateRunnable(this, isFullScreen), 100);
                }
            } else {//转小屏
                onNavBack();
            }
        }
    }

    @Override
    public void onBottomBuyBtnClick() {
        // Does nothing until the detail is loaded. A logged-out user is paused and sent to login,
        // and the page reloads afterwards. An entitled user starts playback and logs a watch
        // event; anyone else goes to the purchase flow.
        if (detail != null) {
            if (!PluginRely.isLoginSuccess()) {
                pausePlay();
                PluginRely.login(getView().getActivity(), new ReloadPageRunnable(this));
            } else {
                if (detail.isVipUsr() || detail.isAsset() || detail.isFree()) {
                    startPlay();
                    EventMapData eventMapData = new EventMapData();
                    eventMapData.page_type = "lesson_detail";
                    eventMapData.page_name = "课程详情页";
                    eventMapData.cli_res_type = "watch_now";
                    eventMapData.cli_res_name = "立即观看";
                    if (getCourseId() > 0) {
                        eventMapData.cli_res_id = "" + getCourseId();
                    }
                    PresenterUtils.clickEvent(eventMapData);
                } else {
                    buyCourse();
                }
            }
        }
    }

    private static String formatPrice(String price) {
        // Empty or null prices become an empty string; otherwise the price text is followed by the
        // unit suffix.
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        return price + "阅饼";
    }

    public void updateBottomPriceLayout() {
        // INVISIBLE rather than GONE, so the footer keeps its space while the detail loads.
        if (detail == null) {
            getView().mBottomPriceLayout.setVisibility(View.INVISIBLE);
            return;
        }
        getView().mBottomPriceLayout.setVisibility(View.VISIBLE);
        String promptBuyString = "";
        // The button text follows the same entitlement order as playCatalogItem: VIP, then owned
        // or free, then buy. A logged-out user sees the play text only for a free course.
        if (PluginRely.isLoginSuccess()) {    //1.登录+vip
            if (detail.isVipUsr()) {
                promptBuyString = "VIP免费播放";

                getView().mBottomPriceLayout.setSalePriceText(getView().getActivity().getResources()
                                .getColor(R.color.colorAccent),
                        "VIP免费", false);
                getView().mBottomPriceLayout.setOriginalPriceText(formatPrice(detail.fixPrice), true);
            } else if (detail.isAsset() || detail.isFree()) {
                promptBuyString = "立即播放";
                getView().mBottomPriceLayout.setSalePriceText(formatPrice(detail.sellPrice), false);
                getView().mBottomPriceLayout.setOriginalPriceText(formatPrice(detail.fixPrice), true);
            } else { //登录且未拥有
                promptBuyString = "立即购买";
                getView().mBottomPriceLayout.setSalePriceText(formatPrice(detail.sellPrice), false);
                getView().mBottomPriceLayout.setOriginalPriceText(formatPrice(detail.fixPrice), true);
            }
        } else { //未登录
            promptBuyString = detail.isFree() ? "立即播放" : "立即购买";
            getView().mBottomPriceLayout.setSalePriceText(formatPrice(detail.sellPrice), false);
            getView().mBottomPriceLayout.setOriginalPriceText(formatPrice(detail.fixPrice), true);
        }
        getView().mBottomPriceLayout.setBuyBtnText(promptBuyString);
    }

    @Override
    public boolean onNetworkChanged() {
        // Returns allowMobileData in every case. With an allowed network, a held, non-playing,
        // selected item resumes from the player's position. Otherwise, if something was playing or
        // already held, it pauses and shows the load-fail layout for net type -1 or the not-wifi
        // layout for any other type.
        if (isViewAttached()) {
            boolean playing = isPlaying();
            int netType = PluginRely.getNetType();
            if (allowMobileData || netType == 3) {
                if (networkPaused && !playing && currentItem != null && currentItem.isSelected) {
                    playCatalogItem(currentItem, (int) player.mediaPlayer.getPosition());
                }
            } else if (playing || networkPaused) {
                if (netType == -1) {
                    networkPaused = true;
                    pausePlay();
                    if (getView().mVideoOverlayLayout != null) {
                        getView().mVideoOverlayLayout.showLoadFailLayout();
                    }
                } else {
                    networkPaused = true;
                    pausePlay();
                    if (getView().mVideoOverlayLayout != null) {
                        getView().mVideoOverlayLayout.showNotWifiLayout();
                    }
                }
            }
        }
        return allowMobileData;
    }

    public void setPlayCourseListener(PlayCourseListener listener) {
        this.playCourseListener = listener;
    }

    @Override
    public void onLoadCatalogSuccess(VideoLessonCatalogInfo catalogInfo) {
        // Only stores the catalog; continuing playback after a catalog load is handled by the
        // runnables that notifyLoadLesson attached to its payload.
        this.catalogInfo = catalogInfo;
    }

    @Override
    public void onNavBack() {
        getView().onBackPress();
    }

    public int getCourseId() {
        return courseId;
    }

    public void toDoExercises() {

    }

    public boolean isPlaying() {
        // Requires saved progress and an active program id as well as a playing player, so it
        // returns false before the first rendered frame.
        return progress != null && !TextUtils.isEmpty(currentProgramId) && player.mediaPlayer != null && player.mediaPlayer.isPlaying();
    }

    public boolean isPlayingOrPause() {
        // Does not ask the player for its state; an active program id with a saved record counts
        // as playing or paused.
        return progress != null && (player != null && player.mediaPlayer != null) && !TextUtils.isEmpty(currentProgramId);
    }

    public void eventToFullScreenClick() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "lesson_detail";
        eventMapData.page_name = "课程详情页";
        eventMapData.cli_res_type = "big_screen";
        eventMapData.cli_res_name = "点击播放大屏视频";
        if (getCourseId() > 0) {
            eventMapData.cli_res_id = "" + getCourseId();
        }
        PresenterUtils.clickEvent(eventMapData);
    }

    /**
     * 点击购买打点
     */
    private void logPurchaseEvent() {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "lesson_detail";
        eventMapData.page_name = "课程详情页";
        eventMapData.cli_res_type = "purchase";
        eventMapData.cli_res_name = "点击购买";
        if (getCourseId() > 0) {
            eventMapData.cli_res_id = "" + getCourseId();
        }
        PresenterUtils.clickEvent(eventMapData);
    }

    /**
     * 回调接口
     */
    public interface PlayCourseListener {
        /**
         * position receives the presenter's one-based programIndex, not a list index.
         */
        void playCourse(VideoLessonCatalogItem model, int position, boolean isSelected, boolean isPlaying);
    }


    /**
     * Static helpers for UI, reflection and analytics. Instances also serve as the catalog-load
     * payload that notifyLoadLesson fills.
     */
    public static class PresenterUtils {
        /**
         * One-based program index to load; the two runnables are set only when notifyLoadLesson
         * asks for immediate playback.
         */
        public int position;
        public Runnable successCallback;
        public Runnable failCallback;

        //DP转换PX
        @Deprecated
        public static int dipToPixel(Context context, int dip) {
            // Adds 1 before truncating, so the result rounds up past exact values: 10 dp at
            // density 2.0 gives 21, not 20.
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                    .getDisplayMetrics()) + 1);
        }

        @Deprecated
        public static int dipToPixel(Context context, float dip) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                    .getDisplayMetrics()) + 1);
        }

        public static int dipToPixel(Resources res, int dip) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics()) + 1);
        }

        public static float dipToPixel3(Context context, float dip) {
            // Returns the unrounded float conversion without the +1 adjustment.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                    .getDisplayMetrics());
        }

        public static int dipToPixel2(int dp) {
            return dipToPixel2(PluginRely.getAppContext(), dp);
        }

        public static int dipToPixel2(Context context, int dp) {
            // Rounds to nearest by adding 0.5 before truncation: 3 dp at density 1.5 gives 4.5 +
            // 0.5 = 5. Missing resources or metrics make the scale 0, so the result is 0.
            final float scale = context.getResources() != null && context.getResources()
                    .getDisplayMetrics() != null ? context.getResources()
                    .getDisplayMetrics().density : 0;
            return (int) (dp * scale + 0.5f);
        }

        public static int spToPixel(Context context, int sp) {

            // Uses the scaled-pixel unit, so the user's font scale applies, with the same +1
            // before truncation as dipToPixel.
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
                    .getDisplayMetrics()) + 1);
        }

        public static void setField(Object obj, String field, Object value) {
            // Null targets and empty names are ignored. The lookup walks from the runtime class
            // through its superclasses until one declares the field, makes it accessible, and sets
            // it. Lookup errors are swallowed, and a missing field only prints a message.
            if (obj == null || TextUtils.isEmpty(field)) {
                return;
            }
            Field javaField = null;
            Class<?> tempClazz = obj.getClass();
            while (javaField == null && tempClazz != null) {
                try {
                    javaField = tempClazz.getDeclaredField(field);
                    if (javaField != null) {
                        javaField.setAccessible(true);
                    }
                } catch (Throwable e) {
                }

                if (javaField == null) {
                    tempClazz = tempClazz.getSuperclass();
                }
            }

            if (javaField != null) {
                try {
                    javaField.set(obj, value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                System.err.print(field + " is not found in " + obj.getClass()
                        .getName());
            }
        }

        //替换view
        public static void replaceView(View oldView, int newViewLayoutId) {
            // Inflates against the parent so the layout's own params resolve, without attaching it
            // yet. The new view is placed at the old view's index and reuses the old params when
            // present. A view without a ViewGroup parent is left unchanged.
            if (oldView != null) {
                ViewParent parent = oldView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    View newView = LayoutInflater.from(oldView.getContext())
                            .inflate(newViewLayoutId, viewGroup, false);
                    int index = viewGroup.indexOfChild(oldView);
                    // removeViewInLayout skips the layout request; the addView that follows
                    // triggers one.
                    viewGroup.removeViewInLayout(oldView);

                    ViewGroup.LayoutParams layoutParams = oldView.getLayoutParams();
                    if (layoutParams != null) {
                        viewGroup.addView(newView, index, layoutParams);
                    } else {
                        viewGroup.addView(newView, index);
                    }
                }
            }
        }

        /**
         * @param oldView
         * @param newView
         * @return if replace success return newView ,else return oldView
         */
        public static View replaceView(View oldView, View newView) {
            // Returns newView once it is in the hierarchy; returns oldView when there is no
            // ViewGroup parent.
            return replaceView(oldView, newView, null);
        }


        public static View replaceView(View oldView, View newView, ViewGroup.LayoutParams lp) {
            if (oldView != null) {
                ViewParent parent = oldView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    int index = viewGroup.indexOfChild(oldView);
                    viewGroup.removeViewInLayout(oldView);
                    // Explicit params take precedence; otherwise the old view's params are carried
                    // over.
                    lp = lp == null ? oldView.getLayoutParams() : lp;
                    if (lp != null) {
                        viewGroup.addView(newView, index, lp);
                    } else {
                        viewGroup.addView(newView, index);
                    }

                    return newView;
                }
            }

            return oldView;
        }

        // 计算a,b　两点之间的距离
        public static int calculateA2B(Point a, Point b) {
            // Returns the Euclidean distance truncated to int: (0,0) to (3,4) gives 5.
            int xx = a.x - b.x;
            int yy = a.y - b.y;
            return (int) Math.sqrt(xx * xx + yy * yy);
        }

        /**
         * 判断书籍是否在在书架
         */
        public static boolean isBookInBookShelf(String bookId) {
            boolean inBookShelf = false;
            // Any parse or host failure counts as not on the shelf.
            try {
                inBookShelf = PluginRely.isExistInBookshelf(Integer.parseInt(bookId));
            } catch (Throwable e) {

            }

            return inBookShelf;
        }

        public static void close(Cursor src) {
            // Null is ignored and close failures are only printed, so callers can call this from
            // cleanup code without another try block.
            if (src != null) {
                try {
                    src.close();
                } catch (Throwable t) {

                    t.printStackTrace();
                }
            }
        }

        public static void close(Closeable src) {
            if (src != null) {
                try {
                    src.close();
                } catch (Throwable t) {

                    t.printStackTrace();
                }
            }
        }

        /**
         * Get the format duration string.
         *
         * @param duration seconds
         * @return format string
         */
        public static String getFormatDuration(long duration) {
            // Converts seconds to minutes'seconds", folding hours into minutes with no zero
            // padding. 3725 s gives hour 1, minute 2, second 5, producing 62'5". 125 gives 2'5"
            // and 45 gives 45".
            int hour = (int) (duration / 3600);
            int minute = (int) ((duration - hour * 3600) / 60);
            int second = (int) ((duration - hour * 3600) % 60);
            if (hour > 0) {
                // The int sum is computed before the string concatenation, so 1 hour and 2 minutes
                // prints as 62, not 602.
                return hour * 60 + minute + "'" + second + "\"";
            } else {
                String min = minute > 0 ? minute + "'" : "";
                StringBuilder builder = new StringBuilder();
                builder.append(min)
                        .append(second)
                        .append("\"");
                return builder.toString();
            }
        }

        public static boolean isLandscape(Context c) {
            // A null context falls back to the application context, and a null configuration is
            // read from the application context as well.
            c = c == null ? PluginRely.getAppContext() : c;
            Configuration config = c.getResources()
                    .getConfiguration();
            return isLandscape(config);
        }

        public static boolean isLandscape(Configuration config) {
            if (config == null)
                config = PluginRely.getAppContext().getResources()
                        .getConfiguration();
            // Multi-window mode makes this return false whatever the orientation value is.
            return config != null && config.orientation != Configuration.ORIENTATION_PORTRAIT && config.orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    && config.orientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT && config.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    && !PluginRely.isInMultiWindowMode();
        }

        public static void showEvent(EventMapData eventMapData) {
            PluginRely.showEvent(eventMapData);
        }

        public static void clickEvent(EventMapData eventMapData) {
            PluginRely.clickEvent(eventMapData);
        }

        public static String makePluginUrl(String pluginName) {
            return "plugin://" + pluginName;
        }

        public static void setDisplayCutoutShortEdges(Window window) {
            // Applies only on API 28 and later, letting the window draw into the cutout on the
            // short edges.
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                        .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }

        public static boolean isTabletDevice() {
            final int screenLayoutSize = PluginRely.getAppContext().getResources()
                    .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            return screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

    }
}
