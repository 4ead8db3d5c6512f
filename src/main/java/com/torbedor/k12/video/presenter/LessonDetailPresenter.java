/*
 * Drives a course detail screen that plays a catalog of video or audio lessons. It loads the
 * course detail and keeps the catalog handed in by the catalog loader. It runs playback through a
 * VideoController whose callbacks come back into this presenter, and it keeps per-course progress
 * in VideoProgressDao. It also reacts to network changes, share and purchase actions. onCreate
 * must run before the view-created, destroy and playback paths, because it builds the controller
 * they all dereference. Playback navigation depends on catalogInfo, with programIndex as a 1-based
 * position into its programList. The nested UiUtils holds static helpers, and its instances also
 * serve as payloads posted through ChangeObserverHub.
 */
package com.torbedor.k12.video.presenter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.pop.item.IWatched;
import com.torbedor.iReader.ui.extension.pop.item.Watcher;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.video.fragment.VideoLessonDetailFragment;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.listener.NetworkListener;
import com.torbedor.k12.video.lesson.LessonDetailLoader;
import com.torbedor.k12.video.lesson.LessonPlayAddressLoader;
import com.torbedor.k12.video.db.VideoProgressDao;
import com.torbedor.k12.video.mode.CacheMode;
import com.torbedor.k12.video.mode.CacheRequest;
import com.torbedor.k12.video.mode.bean.BookItem;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;
import com.torbedor.k12.video.mode.bean.VideoLessonDetail;
import com.torbedor.k12.video.mode.bean.VideoProgress;
import com.torbedor.k12.video.player.AudioFocusHelper;
import com.torbedor.k12.video.player.PlaySpeedListener;
import com.torbedor.k12.video.player.VideoCallback;
import com.torbedor.k12.video.player.VideoControls;
import com.torbedor.k12.video.player.VideoController;
import com.torbedor.k12.video.ui.PlayerOverlayManager.OverlayListener;
import com.torbedor.k12.video.util.ChangeObserverHub;
import com.torbedor.k12.video.util.UrlConstants;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter that implements the player callback, control, network and overlay interfaces itself,
 * so every player event and overlay button lands in the methods below and shares the same playback
 * fields.
 */
public final class LessonDetailPresenter extends FragmentPresenter<VideoLessonDetailFragment>
        implements NetworkListener,
        VideoCallback,
        VideoControls,
        VideoLessonCatalogPresenter.VideoLessonCatalogLoadListener,
        OverlayListener {
    /**
     * Holds the two tab requests added by the constructor; getTabs returns this live list, not a
     * copy.
     */
    private List<CacheRequest> tabs = new ArrayList<>();

    /**
     * Stays -1 when the fragment arguments lack it; getPlayUrl refuses to play while it is not
     * positive, and click events omit the course id in that case.
     */
    private int courseId = -1;
    /**
     * Marks that playback was blocked by a missing or non-Wi-Fi network, so onNetworkChanged can
     * restart the selected item once a usable network returns. playLesson clears it first, and the
     * frame, stop, error and completion callbacks also clear it.
     */
    private boolean networkErrorPending;
    /**
     * Becomes true only through continuePlay and is never reset, so after one confirmation any
     * connected network type is accepted. No connection (-1) is still rejected first in
     * playLesson.
     */
    private boolean allowMobileNetwork;
    /**
     * Created lazily on the first purchase request and reused afterwards.
     */
    Runnable buyVipAction;
    Runnable buyCourseAction;
    public VideoController videoController;
    /**
     * Id of the program that has rendered frames. saveToLocal(0) sets it; stop, error, completion
     * and destroy clear it, while pause keeps it. isPlaying and isPlayingOrPause treat an empty
     * value as not started.
     */
    String currentProgramId;
    VideoLessonCatalogInfo catalogInfo;
    /**
     * 1-based index into catalogInfo.programList, so the item is always fetched with programIndex
     * - 1.
     */
    int programIndex = 1;
    /**
     * Requested speed; onPlayFrame reapplies it whenever the player reports a different speed.
     */
    private float playSpeed = 1.0f;
    public AudioFocusHelper focusController;
    /**
     * Read only in onResume: when true it is reset, progress is re-read and the page reloaded
     * once.
     */
    boolean pendingReload = false;
    /**
     * Captured once in onViewCreated; true makes isDisableScreenOrientation skip every orientation
     * change below.
     */
    private boolean landscape = false;
    /**
     * Stored progress for this course, looked up by courseId as a string; null means nothing was
     * saved yet.
     */
    VideoProgress progress;
    /**
     * These callbacks are created with this presenter, so their results reach the presenter's
     * fields directly.
     */
    private FetchListener<VideoLessonDetail> detailCallback = new DetailFetchCallback(this);
    private IAccountChangeCallback accountChangeCallback = new AccountChangeListener(this);
    private IWatched purchaseWatcher = new PurchaseWatcher(this);
    private PlayCourseListener playCourseListener;
    public PlaySpeedListener speedListener;
    /**
     * Course detail; null until loaded, and the share, title, cover and bookshelf paths check it
     * first.
     */
    VideoLessonDetail lesson;
    /**
     * Catalog item currently selected for playback, compared by reference in clickProgramItem.
     */
    VideoLessonCatalogItem currentItem;

    /**
     * Builds the two fixed tabs with ids 1 and 2, in display order.
     */
    public LessonDetailPresenter(VideoLessonDetailFragment view) {
        super(view);
        tabs.add(new CacheRequest(1, "简介", ""));
        tabs.add(new CacheRequest(2, "课程表", ""));
    }

    /**
     * Reads courseId from the fragment arguments, then creates the controller and registers this
     * presenter for both its playback and network callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            this.courseId = bundle.getInt("courseId", -1);
        }
        videoController = new VideoController();
        videoController.setVideoCallBack(this);
        videoController.setNetworkListener(this);
    }

    /**
     * Records the starting orientation and posts the page reload to the K12 handler instead of
     * running it inline. Progress is queried right away, so it is normally present before detail
     * or catalog data arrive. It also registers the account and purchase observers that
     * onDestroyView removes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        landscape = UiUtils.isLandscape(getView().getActivity());
        K12Rely.getHandler().post(new ReloadPageRunner(this));
        MineRely.addGlobalAccountChangeCallback(accountChangeCallback);
        progress = VideoProgressDao.getInstance().query(String.valueOf(courseId));
        Watcher.getInstance().registerDataSetObserver(purchaseWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取本地缓存的
        if (pendingReload) {
            pendingReload = false;
            progress = VideoProgressDao.getInstance().query(String.valueOf(courseId));
            reloadPage();
            // The message is obtained only to carry code 7 and is handed straight to
            // ChangeObserverHub; it is never sent through the handler.
            Message msg = getView().getHandler().obtainMessage();
            msg.what = 7;
            ChangeObserverHub.getInstance().notifyChange(msg.what, msg);
        }
    }

    /**
     * Clears keep-screen-on while the activity is still reachable, then removes the two observers
     * added in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        offScreenOn();
        super.onDestroyView();
        MineRely.removeGlobalAccountChangeCallback(accountChangeCallback);
        Watcher.getInstance().unregisterObserver(purchaseWatcher);
    }

    /**
     * True when the screen was already landscape when the view was created; the full-screen and
     * purchase flows then leave orientation alone.
     */
    public boolean isDisableScreenOrientation() {

        return landscape;
    }

    /**
     * Sharing needs a loaded lesson, a non-empty shareUrl and the lesson's isShare flag all at
     * once.
     */
    boolean isShareable() {
        return lesson != null && !TextUtils.isEmpty(lesson.shareUrl) && lesson.isShare;
    }

    public String getPlayCoverUrl() {
        return lesson == null ? "" : lesson.playImg;
    }

    /**
     * Uses the fragment's own prepare layout when it exists and otherwise asks the overlay to show
     * one; isPlay chooses the loading state rather than the idle cover.
     */
    public void showVideoPrepareLayout(boolean isPlay) {

        if (getView().mVideoPrepareLayout == null) {
            getView().mVideoOverlayLayout.showPrepareLayout(getPlayCoverUrl(), isPlay);
        } else {
            getView().mVideoPrepareLayout.setCover(getPlayCoverUrl());
            getView().mVideoPrepareLayout.setIsLoading(isPlay);
        }
    }

    /**
     * Saves progress with status 99 first, while the player can still report its position. Then it
     * detaches callbacks so that stopping and releasing the player cannot call back into this
     * presenter.
     */
    @Override
    public void onDestroy() {
        saveToLocal(99);
        videoController.unRegisterNetworkChangeReceiver();
        videoController.setVideoCallBack(null);
        videoController.setNetworkListener(null);
        if (videoController.player != null) {
            videoController.player.stop();
            videoController.player.release();
        }
        super.onDestroy();

    }

    public String getTitle() {
        return lesson == null ? "" : lesson.showName;
    }

    public List<CacheRequest> getTabs() {
        return tabs;
    }

    /**
     * Collects the url field of each tab in list order, so the result always matches the tab
     * count.
     */
    public String[] getTabStrings() {
        List<String> tab = new ArrayList<>();
        for (CacheRequest request : tabs) {
            tab.add(request.url);
        }
        return tab.toArray(new String[tab.size()]);
    }

    /**
     * Shares only when isShareable holds and otherwise shows a toast. A fixed fallback image is
     * used when the lesson has no defaultImg.
     */
    public void doShare() {
        if (isShareable()) {
            String desc = lesson.shareContent, title = lesson.showName, url = lesson.shareUrl,
                    imgUrl = TextUtils.isEmpty(lesson.defaultImg) ? "http://static.example/app/static/i/logo.png" : lesson.defaultImg;
            Map<String, String> info = new HashMap<>();
            info.put("bookId", "" + this.courseId);
            info.put("bookName", title);
            info.put("speakerName", lesson.speaker);
            info.put("chapterCount", "" + lesson.programCount);
            info.put("bookType", "2");
            info.put("coverUrl", TextUtils.isEmpty(lesson.bookImg) ? "" : lesson.bookImg);
            String bookInfoJson = JSON.toJSONString(info);

            // Hosts whose version code is above this threshold get the share call with a group
            // argument and the book-info JSON; older hosts get the five-argument form without it.
            if (K12Rely.getVersionCode() > 13010453) {
                PluginRely.share("none_group", title, desc, title, url, imgUrl, bookInfoJson);
            } else {
                PluginRely.share(title, desc, title, url, TextUtils.isEmpty(lesson.defaultImg) ?
                        "http://static.example/app/static/i/logo.png" : lesson.defaultImg);
            }
        } else {
            PluginRely.showToast("未获取到视频内容或该课程不支持分享");
        }
    }

    /**
     * Pauses first. A user who is not logged in is sent to login with a GotoVipTipRunner and the
     * method returns; otherwise it opens the VIP page.
     */
    public void gotoVipTip() {
        pausePlay();
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(getView().getActivity(), new GotoVipTipRunner(this));
            return;
        }
        String url = PluginRely.appendURLParam(UrlConstants.URL_VIP);
        PluginRely.startActivityOrFragment(getView().getActivity(), url, null);
    }


    /**
     * Returns false only when the lesson has not loaded. Otherwise it logs the click, hands a type
     * "29" map to the host bookshelf and returns true, without waiting for any result.
     */
    public boolean addToBookshelf() {
        if (lesson == null) {
            return false;
        }
        EventMapData data = new EventMapData();
        data.page_type = "lesson_detail";
        data.page_name = "课程详情页";
        data.cli_res_type = "add_bookshelf";
        data.cli_res_name = "点击加入书架";
        if (getCourseId() > 0) {
            data.cli_res_id = "" + getCourseId();
        }
        UiUtils.clickEvent(data);
        HashMap map = new HashMap();
        map.put("type", "29");
        map.put("courseId", String.valueOf(this.lesson.courseId));
        map.put("speaker", this.lesson.speaker);
        map.put("showName", this.lesson.showName);
        map.put("cover", this.lesson.bookImg);
        PluginRely.add2Bookshelf(map);
        return true;
    }

    /**
     * Stops only a player that reports it is playing; a paused player is left as it is.
     */
    public void stopPlay() {
        if (videoController != null && videoController.player != null && videoController.player.isPlaying()) {
            videoController.player.stop();
        }
    }

    /**
     * Goes through isPlaying, so nothing happens before the first frame has set currentProgramId.
     * Audio focus is released before the pause.
     */
    public void pausePlay() {
        if (videoController != null && videoController.player != null && isPlaying()) {
            releasePlayerFocus();
            videoController.player.pause();
        }
    }

    /**
     * Always pauses for a logged-out user; a logged-in user is paused unless the fragment is
     * leaving by back press.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!PluginRely.isLoginSuccess()) {
            pausePlay();
        } else if (!getView().isBackPress) {
            pausePlay();
        }
    }

    /**
     * Clicking the current item again, compared by reference, restarts it from 0 when no play has
     * been recorded. Otherwise it toggles play and pause. A different item deselects and stops the
     * old one, then plays the new one from 0 or from its saved position. Index 0 gives
     * programIndex 1.
     */
    public void clickProgramItem(VideoLessonCatalogItem item, int index) {
        if (currentItem != null) {
            if (currentItem == item) {//对同一个课程的操作
                if (progress == null || TextUtils.isEmpty(currentProgramId)) {//重新播放当前课程
                    playLesson(item, 0);
                } else {//播放或暂定
                    if (videoController.player.isPlaying()) {
                        pausePlay();
                    } else {
                        videoController.player.play();
                    }
                }
                return;
            }
            updateItemState(currentItem, false, false);
            stopPlay();
        }
        currentItem = item;
        programIndex = index + 1;
        showVideoPrepareLayout(true);
        playLesson(item, 0);
    }

    /**
     * Returns silently when the program id, lesson or courseId is missing. An address cached on
     * the program starts playback at once; otherwise PlayUrlCallback receives the loaded address
     * with the same position. Keep-screen-on is set before either path.
     */
    public void getPlayUrl(VideoLessonCatalogItem program, boolean isInService, int position) {
        if (program == null || TextUtils.isEmpty(program.id) || lesson == null || courseId <= 0) {
            return;
        }
        setScreenOn();
        if (!TextUtils.isEmpty(program.mPlayUrl)) {
            startPlayVideo(program.mPlayUrl, position);
            return;
        }
        LessonPlayAddressLoader.loadVideoLessonPlayAddress
                (String.valueOf(courseId), program.id, new PlayUrlCallback(this, program, isInService, position));
    }

    /**
     * Starts the stream and seeks, then brings the course to the front of the bookshelf if it is
     * there, or adds it and disables the add button.
     */
    public void startPlayVideo(String videoAddress, int seek) {
        if (videoController == null || videoController.player == null) {
            return;
        }
        videoController.player.start(videoAddress);
        long duration = videoController.player.getDuration();
        // A seek at or past a known duration restarts from 0: duration 600000 and seek 600000 give
        // 0, while seek 1000 stays 1000. A duration of 0 or less leaves seek unchanged.
        seek = duration > 0 && seek >= duration ? 0 : seek;
        videoController.player.seekTo(seek);
        //修改书架
        if (UiUtils.isBookInBookShelf(String.valueOf(courseId))) {
            BookItem item = JSON.parseObject(PluginRely.queryBookID(lesson.courseId), BookItem.class);
            if (item != null) {
                PluginRely.updateBook2First(item.toJson());
            }
        } else if (addToBookshelf()) {
            getView().setAddToBookshelfEnable(false);
        }
    }


    /**
     * The catalog counts only with page info and at least one program; next, previous and
     * startPlay all depend on this.
     */
    public boolean haveCatalog() {
        return catalogInfo != null && catalogInfo.pageInfo != null
                && catalogInfo.programList != null && catalogInfo.programList.size() > 0;
    }

    // playStatus: 0 playing, 1 paused, 2 stopped, 3 completed, 10 error, 99 destroyed
    public void saveToLocal(int playStatus) {
        // Status 0 only updates progress in memory, creating it for this course if needed. Other
        // statuses write to the DAO only when a program has started and the stored programId
        // matches currentItem. Example: pausing item "a" at 42000 writes position 42000 and keeps
        // currentProgramId, so a later resume is possible.
        if (currentItem == null) {
            return;
        }
        boolean playEnd = playStatus == 3;
        if (playStatus == 0) {
            this.currentProgramId = currentItem.id;
            if (progress == null) {
                progress = new VideoProgress();
                progress.courseId = courseId;
            }
            progress.programId = currentItem.id;
            progress.programIndex = programIndex;
            progress.position = videoController.player.getPosition();
        } else if ((playStatus == 10 ||
                playStatus == 1 ||
                playStatus == 2 ||
                playStatus == 3 ||
                playStatus == 99)
                && !TextUtils.isEmpty(this.currentProgramId)
                && progress != null && videoController.player != null
                && currentItem.id.equals(progress.programId)) {
            // Completion stores position 0, so the next play of this item starts from the
            // beginning.
            progress.position = playEnd ? 0 : videoController.player.getPosition();
            if (playStatus != 1) {
                this.currentProgramId = null;
            }
            VideoProgressDao.getInstance().updateProgress(progress);
        }
        // Destroy writes any existing progress again, even when the condition above did not match.
        if (playStatus == 99 && progress != null) {
            VideoProgressDao.getInstance().updateProgress(progress);
        }
    }

    /**
     * Clears the pending network error and marks the item selected before any check, so a null
     * item or detached view still leaves that state change.
     */
    void playLesson(VideoLessonCatalogItem item, int seek) {
        networkErrorPending = false;
        updateItemState(item, true, false);
        if (item == null || !isViewAttached()) {
            return;
        }
        // An existing fragment prepare layout means the video view has to be initialised before
        // playing.
        if (getView().mVideoPrepareLayout != null) {
            getView().initVideoView();
        }
        getView().setVideoTitle(TextUtils.isEmpty(item.name) ? getTitle() : item.name);
        int netType = PluginRely.getNetType();
        // A net type of -1 shows the load-fail layout and waits for onNetworkChanged; any type
        // other than 3, without mobile permission, shows the not-Wi-Fi prompt.
        if (netType == -1) {
            networkErrorPending = true;
            if (getView().mVideoOverlayLayout != null) {
                getView().mVideoOverlayLayout.showLoadFailLayout();
            }
        } else if (allowMobileNetwork || netType == 3) {
            boolean bookDataOk = lesson != null && item != null;
            if (bookDataOk) {
                if (item.isAudio()) {
                    getView().showAudioDefaultView(getPlayCoverUrl());
                } else {
                    getView().hideAudioDefaultView();
                }
                // Saved progress for the same program wins over the given seek: programId "p5" at
                // 90000 and item "p5" with seek 0 request position 90000.
                boolean resumePlay = progress != null && progress.programId.equals(item.id);
                getPlayUrl(item, true, resumePlay ? (int) progress.position : seek);
            } else {
                getView().mVideoOverlayLayout.showLoadFailLayout();
            }
        } else {
            networkErrorPending = true;
            getView().mVideoOverlayLayout.showNotWifiLayout();
        }
    }

    /**
     * Uses a UiUtils instance as the payload for code 6 with the 1-based index. The success and
     * failure runners are attached only when autoPlay is set.
     */
    public void notifyLoadLesson(int index, boolean autoPlay) {
        UiUtils uiUtils = new UiUtils();
        uiUtils.index = index;
        if (autoPlay) {
            uiUtils.onSuccess = new SelectIndexRunner(this);
            uiUtils.onFailure = new ShowLoadFailRunner(this);
        }
        ChangeObserverHub.getInstance().notifyChange(6, uiUtils);
    }

    /**
     * Logs the small-screen click, then chooses what to play. Without a catalog it asks for one
     * with autoPlay. With no current item it starts the first program, or the saved program at its
     * saved position. Example: saved programIndex 3 in a list of 5 plays get(2) from the saved
     * position, while a list of 2 requests loading at index 3.
     */
    @Override
    public void startPlay() {
        if (this.isPlaying()) {
            PluginRely.showToast("正在播放");
            return;
        }
        EventMapData data = new EventMapData();
        data.page_type = "lesson_detail";
        data.page_name = "课程详情页";
        data.cli_res_type = "small_screen";
        data.cli_res_name = "点击播放小屏视频";
        if (getCourseId() > 0) {
            data.cli_res_id = "" + getCourseId();
        }
        UiUtils.clickEvent(data);
        if (!haveCatalog()) {
            notifyLoadLesson(programIndex, true);
        } else if (currentItem == null) {
            if (progress == null) {
                stopPlay();
                programIndex = 1;
                currentItem = catalogInfo.programList.get(0);
                showVideoPrepareLayout(true);
                playLesson(currentItem, 0);
            } else {
                this.programIndex = progress.programIndex;
                int seek = (int) progress.position;
                if (catalogInfo.programList.size() >= progress.programIndex) {
                    stopPlay();
                    currentItem = catalogInfo.programList.get(programIndex - 1);
                    showVideoPrepareLayout(true);
                    playLesson(currentItem, seek);
                } else {
                    notifyLoadLesson(programIndex, true);
                }
            }
        } else {
            showVideoPrepareLayout(true);
            playLesson(currentItem, (int) videoController.player.getPosition());
        }
    }

    /**
     * Called when the user accepts mobile data; it retries the current item from the player's
     * position.
     */
    @Override
    public void continuePlay() {
        allowMobileNetwork = true;
        playLesson(currentItem, (int) videoController.player.getPosition());
    }

    /**
     * Logs the purchase click. If the device is landscape now but was not at view creation, it
     * switches to portrait and delays the action by 500 ms; otherwise buyVipAction runs at once.
     * Unlike buyCourse, it does not pause.
     */
    @Override
    public void toBuyVip() {
        reportPurchaseEvent();
        if (buyVipAction == null) {
            buyVipAction = new BuyVipAction(this);
        }
        if (UiUtils.isLandscape(getView().getActivity()) && !isDisableScreenOrientation()) {
            getView().setPortraitOrientation();
            getView().getHandler().postDelayed(new PendingPrepareRunner(this), 500);
        } else {
            buyVipAction.run();
        }
    }

    /**
     * Same orientation handling as toBuyVip, but playback is paused first and the action is
     * PurchaseAction.
     */
    @Override
    public void buyCourse() {
        reportPurchaseEvent();
        pausePlay();
        if (buyCourseAction == null) {
            buyCourseAction = new PurchaseAction(this);
        }
        if (UiUtils.isLandscape(getView().getActivity()) && !isDisableScreenOrientation()) {
            getView().setPortraitOrientation();
            getView().getHandler().postDelayed(new PendingCompleteRunner(this), 500);
        } else {
            buyCourseAction.run();
        }
    }

    /**
     * focusController is public and may be unset; both focus helpers then do nothing.
     */
    private void requestPlayerFocus() {

        if (focusController != null) {
            focusController.requestFocus();
        }
    }

    private void releasePlayerFocus() {
        if (focusController != null) {
            focusController.releaseFocus();
        }
    }

    /**
     * Retries the current item from the player's current position; playLesson may still prefer
     * saved progress for the same program.
     */
    @Override
    public void refreshRetry() {
        int seek = (int) videoController.player.getPosition();
        playLesson(currentItem, seek);
    }

    /**
     * Stores the speed, notifies speedListener, and updates both the overlay label and the player
     * before returning the overlay to its playing view.
     */
    @Override
    public void setVideoSpeed(float speed) {
        this.playSpeed = speed;
        if (speedListener != null) {
            speedListener.onPlaySpeedConfig(this.playSpeed);
        }
        getView().mVideoOverlayLayout.setPlaySpeed(speed);
        videoController.player.setSpeed(speed);
        getView().mVideoOverlayLayout.showPlayingView();
    }

    /**
     * Does nothing unless shareable. "group" opens the group picker with book-info JSON for a
     * logged-in user, or login otherwise. Any other platform name goes to K12Rely.doShare with the
     * lesson's share fields.
     */
    @Override
    public void shareToPlatform(String platform) {
        if (!isShareable()) {
            return;
        }
        if ("group".equals(platform)) {
            if (PluginRely.isLoginSuccess()) {
                Map<String, String> info = new HashMap<>();
                info.put("bookId", "" + this.courseId);
                info.put("bookName", lesson.showName);
                info.put("speakerName", lesson.speaker);
                info.put("chapterCount", "" + lesson.programCount);
                info.put("bookType", "2");
                info.put("coverUrl", TextUtils.isEmpty(lesson.bookImg) ? "" : lesson.bookImg);
                String groupJson = JSON.toJSONString(info);
                String url = UiUtils.makePluginUrl("pluginwebdiff_schgroup") + "/SelectShareGroupFragment";
                Bundle bundle = new Bundle();
                bundle.putString("shareInfo", groupJson);
                PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), url, bundle);
            } else {
                PluginRely.login(PluginRely.getCurrActivity());
            }
        } else {
            Bundle bundle = new Bundle();
            String desc = lesson.shareContent, title = lesson.showName, url = lesson.shareUrl;
            bundle.putString("shareType", platform);
            bundle.putString("title", title);
            bundle.putString("content", desc);
            bundle.putString("summary", title);
            bundle.putString("url", url);
            bundle.putString("picUrl", TextUtils.isEmpty(lesson.defaultImg) ? "http://static.example/app/static/i/logo.png" : lesson.defaultImg);
            K12Rely.doShare(getView().getActivity(), bundle);
        }
    }

    /**
     * Notifies the listener only when selected or playing actually changes, so repeated calls with
     * the same state are silent. It passes the presenter's current programIndex, so callers update
     * the old item before changing the index.
     */
    private void updateItemState(VideoLessonCatalogItem item, boolean selected, boolean playing) {
        if (item != null && playCourseListener != null) {
            if (item.isSelected != selected || item.isPlaying != playing) {
                item.isSelected = selected;
                item.isPlaying = playing;
                playCourseListener.playCourse(item, programIndex, selected, playing);
            }
        }
    }

    /**
     * Keep-screen-on is cleared on pause, stop, error and view destruction, and set again by
     * getPlayUrl and each rendered frame.
     */
    public void offScreenOn() {
        getView().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setScreenOn() {
        getView().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Before the first frame of a video item, the cover prepare layout stays up; otherwise the
     * loading indicator is shown.
     */
    @Override
    public void onMediaBuffering() {
        if (isViewAttached()) {
            requestPlayerFocus();
            if (TextUtils.isEmpty(currentProgramId) && !currentItem.isAudio()) {
                getView().mVideoOverlayLayout.showPrepareLayout(getPlayCoverUrl(), true);
            } else {
                getView().mVideoOverlayLayout.showLoadingView();
            }
        }
    }

    /**
     * The first rendered frame records currentProgramId through saveToLocal(0), and from then on
     * isPlaying can be true. A player speed that differs from playSpeed is corrected here.
     */
    @Override
    public void onPlayFrame() {
        networkErrorPending = false;
        if (isViewAttached()) {
            requestPlayerFocus();
            if (videoController != null && videoController.player != null) {
                float speed = videoController.player.getSpeed();
                if (playSpeed != speed) {
                    setVideoSpeed(playSpeed);
                }
            }
            getView().mVideoOverlayLayout.showPlayingView();
            setScreenOn();
            saveToLocal(0);
            updateItemState(currentItem, true, true);
        }
    }

    /**
     * Keeps the item selected but not playing, and saves with status 1 so currentProgramId
     * survives.
     */
    @Override
    public void onMediaPause() {
        releasePlayerFocus();
        if (isViewAttached()) {
            if (getView().mVideoOverlayLayout != null) {
                getView().mVideoOverlayLayout.showPlayingView();
            }
            offScreenOn();
            saveToLocal(1);
            updateItemState(currentItem, true, false);
        }
    }

    /**
     * Status 2 clears currentProgramId and deselects the item, so the next click restarts it.
     */
    @Override
    public void onMediaStop() {
        networkErrorPending = false;
        releasePlayerFocus();
        if (isViewAttached()) {
            offScreenOn();
            showVideoPrepareLayout(false);
            saveToLocal(2);
            updateItemState(currentItem, false, false);
        }
    }

    /**
     * Progress is saved before focus is released; the item stays selected so refreshRetry can
     * replay it.
     */
    @Override
    public void onMediaError() {
        networkErrorPending = false;
        if (isViewAttached()) {
            saveToLocal(10);
            releasePlayerFocus();
            offScreenOn();
            if (getView().mVideoOverlayLayout != null) {
                getView().mVideoOverlayLayout.showLoadFailLayout();
            }
            updateItemState(currentItem, true, false);
        }
    }

    /**
     * Saves with position 0 first, then advances automatically when a next program exists.
     */
    @Override
    public void onPlayCompeleted() {
        networkErrorPending = false;
        if (isViewAttached()) {
            saveToLocal(3);
            if (isHaveNexCourse()) {
                startNextCourse();
            } else {
                updateItemState(currentItem, true, false);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int state) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int pixelRatio, float downloadProgress) {

    }

    /**
     * Only the bitrate sample is forwarded to the overlay.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        if (isViewAttached()) {
            getView().mVideoOverlayLayout.setSpeed(bitrate);
        }
    }

    /**
     * Example: programIndex 2 in a list of 5 becomes 3 and plays get(2) from 0, or from saved
     * progress if it is the same program. Observers then get code 2.
     */
    @Override
    public void startNextCourse() {
        if (isHaveNexCourse()) {
            EventMapData data = new EventMapData();
            data.page_type = "lesson_detail";
            data.page_name = "课程详情页";
            data.cli_res_type = "next_episode";
            data.cli_res_name = "点击下一集";
            if (getCourseId() > 0) {
                data.cli_res_id = "" + getCourseId();
            }
            UiUtils.clickEvent(data);
            stopPlay();
            if (currentItem != null) {
                updateItemState(currentItem, false, false);
            }
            programIndex++;
            currentItem = catalogInfo.programList.get(programIndex - 1);
            playLesson(currentItem, 0);
            ChangeObserverHub.getInstance().notifyChange(2, null);
        } else {
            PluginRely.showToast("已是最后一讲");
        }
    }


    /**
     * Mirror of startNextCourse, using the same click logging, deselection and code 2
     * notification; programIndex never drops below 1 because isHavePreviousCourse requires it to
     * be greater than 1.
     */
    @Override
    public void startPreviousCourse() {
        if (isHavePreviousCourse()) {
            EventMapData data = new EventMapData();
            data.page_type = "lesson_detail";
            data.page_name = "课程详情页";
            data.cli_res_type = "previous_episode";
            data.cli_res_name = "点击上一集";
            if (getCourseId() > 0) {
                data.cli_res_id = "" + getCourseId();
            }
            UiUtils.clickEvent(data);
            stopPlay();
            if (currentItem != null) {
                updateItemState(currentItem, false, false);
            }
            programIndex--;
            currentItem = catalogInfo.programList.get(programIndex - 1);
            playLesson(currentItem, 0);
            ChangeObserverHub.getInstance().notifyChange(2, null);
        } else {
            PluginRely.showToast("已经是第一讲");
        }
    }

    @Override
    public boolean isHavePreviousCourse() {
        return haveCatalog() && programIndex > 1;
    }

    /**
     * True while programIndex is below the list size: 4 of 5 has a next program, 5 of 5 does not.
     */
    @Override
    public boolean isHaveNexCourse() {
        return haveCatalog() && catalogInfo.programList.size() > programIndex;
    }

    @Override
    public void shareBtnClick() {
        if (isViewAttached()) {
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

    /**
     * Shows the loading view, then requests the detail in CACHE_THEN_NET mode; results arrive in
     * detailCallback.
     */
    public void reloadPage() {
        getView().showLoadingView();
        LessonDetailLoader.loadVideoDetail(CacheMode.CACHE_THEN_NET, this.courseId, detailCallback);
    }

    @Override
    public boolean isHaveNavigationBar() {
        return getView().isHaveNavigationBar;
    }

    @Override
    public boolean isCurrentCourseAudio() {
        return currentItem == null ? false : currentItem.isAudio();
    }

    /**
     * Ignores requests that match the current mode. Leaving full screen always goes through
     * onNavBack. Entering rotates to landscape only when orientation changes are allowed;
     * otherwise it just notifies the full-screen manager.
     */
    @Override
    public void changeFullScreenModeByVideo(boolean fullScreen) {
        if (getView().isInFullScreenMode == fullScreen) {
            return;
        }
        if (isDisableScreenOrientation()) {
            if (fullScreen) {
                getView().mFullScreenManager.notifyFullScreenStateChange(fullScreen);
            } else {
                onNavBack();
            }
            return;
        }
        if (fullScreen) {
            getView().setLandscapeOrientation();
            getView().mFullScreenManager.notifyFullScreenStateChange(fullScreen);
        } else {
            onNavBack();
        }
    }

    /**
     * On Wi-Fi or with mobile permission, it restarts a selected item that was blocked by the
     * network. On other networks it pauses playing or blocked playback and shows the fail or
     * not-Wi-Fi layout. The return value is always allowMobileNetwork.
     */
    @Override
    public boolean onNetworkChanged() {
        if (isViewAttached()) {
            boolean isPlaying = isPlaying();
            int netType = PluginRely.getNetType();
            if (allowMobileNetwork || netType == 3) {
                if (networkErrorPending && !isPlaying && currentItem != null && currentItem.isSelected) {
                    playLesson(currentItem, (int) videoController.player.getPosition());
                }
                return allowMobileNetwork;
            }
            if (isPlaying || networkErrorPending) {
                if (netType == -1) {
                    networkErrorPending = true;
                    pausePlay();
                    if (getView().mVideoOverlayLayout != null) {
                        getView().mVideoOverlayLayout.showLoadFailLayout();
                    }
                } else {
                    networkErrorPending = true;
                    pausePlay();
                    if (getView().mVideoOverlayLayout != null) {
                        getView().mVideoOverlayLayout.showNotWifiLayout();
                    }
                }
            }
        }
        return allowMobileNetwork;
    }

    public void setPlayCourseListener(PlayCourseListener l) {
        this.playCourseListener = l;
    }

    /**
     * Receives selection and playing changes for a catalog item together with its 1-based index.
     */
    public interface PlayCourseListener {
        void playCourse(VideoLessonCatalogItem course, int index, boolean selected, boolean playing);
    }

    /**
     * Replaces the catalog that haveCatalog, startPlay and next/previous navigation read.
     */
    @Override
    public void onLoadCatalogSuccess(final VideoLessonCatalogInfo response) {
        catalogInfo = response;
    }

    @Override
    public void onNavBack() {
        getView().onBackPress();
    }

    /**
     * Static conversion, reflection, view and event helpers; the instance fields are used only as
     * the payload that notifyLoadLesson sends.
     */
    public static class UiUtils {
        public int index;
        public Runnable onSuccess;
        public Runnable onFailure;

        /**
         * Adds 1 before truncating: 10 dip at density 1.5 gives 15.0 and returns 16.
         */
        @Deprecated
        public static int dipToPixel(Context context, float dip) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
            return (int) (px + 1);
        }

        @Deprecated
        public static int dipToPixel(Context context, int dip) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
            return (int) (px + 1);
        }

        public static int dipToPixel(Resources resources, int dip) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
            return (int) (px + 1);
        }

        /**
         * Returns the unrounded conversion.
         */
        public static float dipToPixel3(Context context, float dip) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        }

        public static int dipToPixel2(int dip) {
            return dipToPixel2(PluginRely.getAppContext(), dip);
        }

        /**
         * Rounds half up with density only: 10 dip at 1.5 gives 15.5 and returns 15. Missing
         * resources or metrics use density 0 and return 0.
         */
        public static int dipToPixel2(Context context, int dip) {
            float density = context.getResources() != null && context.getResources().getDisplayMetrics() != null ? context.getResources().getDisplayMetrics().density : 0;
            return (int) (density * dip + 0.5f);
        }

        /**
         * @param sp the value to convert in SP
         * @return int
         * @category 转换SP
         */
        public static int spToPixel(Context context, int sp) {
            // Uses the SP unit, so font scale is included, and follows the same +1 truncation as
            // dipToPixel.
            float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
            return (int) (pixel + 1);
        }

        /**
         * Searches the object's class and then each superclass until the field is found, so
         * inherited private fields can be set too. Lookup failures are swallowed; a failed set
         * prints its stack trace, and a missing field prints a message to stderr.
         */
        public static void setField(Object obj, String field, Object value) {
            if (obj == null || TextUtils.isEmpty(field)) {
                return;
            }
            Class cls = obj.getClass();
            Field f = null;
            while (f == null && cls != null) {
                try {
                    f = cls.getDeclaredField(field);
                    if (f != null) {
                        f.setAccessible(true);
                    }
                } catch (Throwable t) {

                }
                if (f == null) {
                    cls = cls.getSuperclass();
                }
            }
            if (f != null) {
                try {
                    f.set(obj, value);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                System.err.print(field + " is not found in " + obj.getClass().getName());
            }
        }

        /**
         * Inflates with the parent for layout params but without attaching, then puts the new view
         * at the old view's index with the old params when present. Without a ViewGroup parent
         * nothing changes.
         */
        public static void replaceView(View oldView, int layoutId) {
            if (oldView == null) {
                return;
            }
            ViewParent parent = oldView.getParent();
            if (parent == null || !(parent instanceof ViewGroup)) {
                return;
            }
            ViewGroup viewGroup = (ViewGroup) parent;
            LayoutInflater layoutInflater = LayoutInflater.from(oldView.getContext());
            View replaceView = layoutInflater.inflate(layoutId, viewGroup, false);
            int index = viewGroup.indexOfChild(oldView);
            viewGroup.removeViewInLayout(oldView);

            ViewGroup.LayoutParams layoutParams = oldView.getLayoutParams();
            if (layoutParams != null) {
                viewGroup.addView(replaceView, index, layoutParams);
            } else {
                viewGroup.addView(replaceView, index);
            }
            return;
        }

        public static View replaceView(View srcView, View dstView) {
            return replaceView(srcView, dstView, null);
        }

        /**
         * Returns srcView unchanged when it has no ViewGroup parent; otherwise dstView takes
         * srcView's index. Explicit params win over srcView's own.
         */
        public static View replaceView(View srcView, View dstView, ViewGroup.LayoutParams layoutParams) {

            if (srcView == null) {
                return srcView;
            }

            ViewParent parent = srcView.getParent();
            if (parent == null || !(parent instanceof ViewGroup)) {
                return srcView;
            }

            ViewGroup viewGroup = (ViewGroup) parent;

            int index = viewGroup.indexOfChild(srcView);

            viewGroup.removeViewInLayout(srcView);

            if (layoutParams == null) {
                layoutParams = srcView.getLayoutParams();
            }
            if (layoutParams != null) {
                viewGroup.addView(dstView, index, layoutParams);
            } else {
                viewGroup.addView(dstView, index);
            }

            return dstView;
        }

        /**
         * Euclidean distance truncated to int: (0,0) and (3,4) give 5.
         */
        public static int calculateA2B(Point A, Point B) {
            final int ax = A.x - B.x, ay = A.y - B.y;
            return (int) Math.sqrt(ax * ax + ay * ay);
        }

        /**
         * Any parse or host failure yields false, so a non-numeric id reads as not on the shelf.
         */
        public static boolean isBookInBookShelf(String bookId) {
            boolean bookExist = false;
            try {
                bookExist = PluginRely.isExistInBookshelf(Integer.valueOf(bookId));
            } catch (Throwable t) {
            }
            return bookExist;
        }

        public static void close(Cursor cursor) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        public static void close(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        /**
         * Takes seconds and folds hours into minutes: 3725 gives 62'5", 65 gives 1'5", and 5 gives
         * 5".
         */
        public static String getFormatDuration(long duration) {
            int hours, minutes, seconds;
            hours = (int) (duration / 3600);
            minutes = (int) ((duration - hours * 3600) / 60);
            seconds = (int) ((duration - hours * 3600) % 60);
            String duration_format = "";
            if (hours > 0) {
                duration_format = hours * 60 + minutes + "'" + seconds + "\"";
            } else {
                duration_format = (minutes > 0 ? minutes + "'" : "") + seconds + "\"";
            }
            return duration_format;
        }

        /**
         * A null context falls back to the application context.
         */
        public static boolean isLandscape(Context context) {
            if (context == null) {
                context = PluginRely.getAppContext();
            }
            return isLandscape(context.getResources().getConfiguration());
        }

        /**
         * Returns false for the listed portrait values or in multi-window mode; any other value
         * counts as landscape, including ORIENTATION_UNDEFINED.
         */
        public static boolean isLandscape(Configuration config) {

            if (config == null) {
                config = PluginRely.getAppContext().getResources().getConfiguration();
            }
            if (config == null) {
                return false;
            }
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT
                    || config.orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    || config.orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                    || config.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                return false;

            }
            if (PluginRely.isInMultiWindowMode()) {
                return false;
            }
            return true;
        }

        public static void showEvent(EventMapData data) {
            PluginRely.showEvent(data);
        }

        public static void clickEvent(EventMapData data) {
            PluginRely.clickEvent(data);
        }

        /**
         * Builds the plugin URL that shareToPlatform extends with a fragment name.
         */
        public static String makePluginUrl(String pluginName) {
            return "plugin://" + pluginName;
        }
    }

    /**
     * Also requires stored progress and a recorded program, so a player that is running before its
     * first frame still reports false here.
     */
    public boolean isPlaying() {
        return progress != null && !TextUtils.isEmpty(this.currentProgramId)
                && videoController.player != null && videoController.player.isPlaying();
    }

    /**
     * Does not ask the player for its state: any started program that has not been stopped, failed
     * or completed counts, paused included.
     */
    public boolean isPlayingOrPause() {
        return progress != null && videoController != null &&
                videoController.player != null && !TextUtils.isEmpty(this.currentProgramId);
    }

    public void toDoExercises() {
    }

    public int getCourseId() {
        return courseId;
    }

    /**
     * Logs the full-screen click with the same page fields as the other click events.
     */
    public void eventToFullScreenClick() {
        EventMapData data = new EventMapData();
        data.page_type = "lesson_detail";
        data.page_name = "课程详情页";
        data.cli_res_type = "big_screen";
        data.cli_res_name = "点击播放大屏视频";
        if (getCourseId() > 0) {
            data.cli_res_id = "" + getCourseId();
        }
        UiUtils.clickEvent(data);
    }

    /**
     * Shared by toBuyVip and buyCourse; the course id is attached only when positive.
     */
    private void reportPurchaseEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "lesson_detail";
        data.page_name = "课程详情页";
        data.cli_res_type = "purchase";
        data.cli_res_name = "点击购买";
        if (getCourseId() > 0) {
            data.cli_res_id = "" + getCourseId();
        }
        UiUtils.clickEvent(data);
    }
}
