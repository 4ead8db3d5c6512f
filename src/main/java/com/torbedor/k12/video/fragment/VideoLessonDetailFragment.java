/*
 * Builds and drives a course detail screen: a video slot at the top, a header of course facts that
 * slides up as the tab pages scroll, a tab strip synced with a ViewPager, and a price bar at the
 * bottom. A LessonDetailPresenter made in the constructor supplies data and handles clicks, while
 * this fragment fills views in bindPageData and swaps a placeholder for the real player in
 * initVideoView. Full-screen changes fan out through a FullScreenCallbackManager to the root view,
 * the placeholder or player, its controller and the overlay. Header sizes and scroll offsets reach
 * the tab pages as ChangeObserverHub notifications carrying Message objects. onCreate must run
 * before onCreateView, which uses the manager created there.
 */
package com.torbedor.k12.video.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.adapter.VideoLessonPagerAdapter;
import com.torbedor.k12.video.listener.ItemClickListener;
import com.torbedor.k12.video.listener.ScrollListener;
import com.torbedor.k12.video.db.VideoProgressDao;
import com.torbedor.k12.video.player.AudioFocusHelper;
import com.torbedor.k12.video.player.FullScreenCallbackManager;
import com.torbedor.k12.video.util.ChangeObserverHub;
import com.torbedor.k12.video.util.VideoUtils;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter.PresenterUtils;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;
import com.torbedor.k12.video.mode.bean.VideoLessonDetail;
import com.torbedor.k12.video.ui.VideoLessonPriceFooterLayout;
import com.torbedor.k12.video.ui.control.PlaybackControlView;
import com.torbedor.k12.video.ui.control.PlayerView;
import com.torbedor.k12.video.ui.exo.ExoVideoController;
import com.torbedor.k12.video.ui.exo.ExoVideoView;
import com.torbedor.k12.video.ui.PlayerOverlayManager;
import com.torbedor.k12.video.ui.VideoPrepareLayout;
import com.torbedor.k12.video.widget.BallProgressBar;
import com.torbedor.k12.video.widget.MultiShapeView;
import com.torbedor.k12.video.widget.ScrollHeaderLayout;
import com.torbedor.k12.video.widget.TopGestureLinearLayout;

/**
 * 课程详情界面
 */
public class VideoLessonDetailFragment extends BaseFragment<LessonDetailPresenter> implements View
        .OnClickListener, ItemClickListener<VideoLessonCatalogItem>, ScrollListener, FullScreenCallbackManager
                            .FullScreenListener, ScrollHeaderLayout.OnHeaderLayoutFinishListener {
    /**
     * Starts at -1, which no measured height equals, so the first positive header measurement
     * passes the change test in onHeaderLayoutFinish.
     */
    private int mTopHeadHeight = -1;
    /**
     * Pager height minus tab height, sent as arg2 of the layout notification in
     * onHeaderLayoutFinish.
     */
    private int mScrollContentLimitHeight = -1;
    public ZYViewPager                    mViewPager;
    ZYTabView                             mTabView;
    private VideoLessonPagerAdapter       mPageAdapter;
    private TopGestureLinearLayout        mHeaderView;
    public  VideoLessonPriceFooterLayout  mBottomPriceLayout;
    private TitleBar                      mTitleBar;
    public  FrameLayout                   mMediaPlayView;
    /**
     * Header height minus tab height, the largest upward offset onScrolled allows. For example, a
     * 600 px header and a 120 px tab give 480.
     */
    private int                           mMaxScrollHeight;
    /**
     * Refreshed in onCreateView and onConfigurationChanged; while true, enableScrollRight turns
     * the right swipe off.
     */
    private boolean                       mIsLandscape;
    private TextView                      mTitleView;
    private TextView                      mVideoTypeTv;
    private TextView                      mProgressView;
    private TextView                      mVideoTotalProgram;
    private TextView                      mAuthorView;
    private TextView                      mVipTipView;
    private TextView                      mAddToBookshelfView;
    /**
     * Stays null until the title bar asks ShareMenu for its view, hence the null check in
     * setNavShareBtnVisibility.
     */
    ImageView                       mNavShareBtn;
    private BallProgressBar         mLoadingView;
    private View                    mFailView;
    /**
     * Holds whatever view replaceView returns for the video slot: first the inflated placeholder,
     * then VideoPrepareLayout, then the presenter's player view once initVideoView runs.
     */
    private View                    mVideoView;
    private View                    mVideoContainer;
    private View                    mExercisesBtn;
    public  VideoPrepareLayout      mVideoPrepareLayout;
    public  ScrollHeaderLayout      mRootView;
    /**
     * Set through onFullScreenStateChange; onConfigurationChanged, onHeaderLayoutFinish and
     * onBackPress read it to choose margins, skip relayout math or leave full screen.
     */
    public boolean                  isInFullScreenMode;
    public FullScreenCallbackManager mFullScreenManager;
    /**
     * Set just before onBackPress finishes the activity.
     */
    public boolean isBackPress;
    /**
     * Created lazily by showAudioDefaultView and reused; hideAudioDefaultView only detaches it.
     */
    public MultiShapeView  mAudioOverlayBelowControlView;
    /**
     * 播放器上面的蒙层
     */
    public PlayerOverlayManager mVideoOverlayLayout;
    /**
     * 是否有底部虚拟键
     */
    public boolean                  isHaveNavigationBar;
    /**
     * Last content height passed to onHeaderLayoutFinish; starts at 0.
     */
    private int mRootHeight = 0;

    public  VideoLessonDetailFragment() {
        // The presenter is set in the constructor because onCreateView and eventLessonDetailShow
        // call mPresenter.
        setPresenter(new LessonDetailPresenter(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied to the activity window before any view is inflated.
        PresenterUtils.setDisplayCutoutShortEdges(getActivity().getWindow());
        // Created here rather than in onCreateView because onCreateView registers the root view
        // and the placeholder with it; the fragment registers first so it gets every state change.
        mFullScreenManager = new FullScreenCallbackManager();
        mFullScreenManager.addVideoFullScreenChangeCallBack(this);
        // The progress store is initialised once per fragment creation, before any playback can
        // begin.
        VideoProgressDao.getInstance().init();
    }

    public boolean canRecyle() {
        return false;
    }

    protected boolean enableGesture() {
        return false;
    }

    @Override
    public boolean enableScrollRight() {
        // In landscape the right swipe is always off; otherwise the base class decides.
        return mIsLandscape ? false : super.enableScrollRight();
    }

    /**
     * 是否包含SurfaceView
     *
     * @return
     */
    public boolean hasSurfaceView() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read from the activity so the first layout matches the current orientation.
        mIsLandscape = PresenterUtils.isLandscape(getActivity());
        // Inflated with a null parent, so the root's layout_ attributes are not applied here.
        mRootView = (ScrollHeaderLayout) inflater.inflate(R.layout.fragment_video_lesson_detail, null);
        mFullScreenManager.addVideoFullScreenChangeCallBack(mRootView);
        // The exposure event needs the presenter's course id, which is why the presenter is set in
        // the constructor.
        eventLessonDetailShow();

        mExercisesBtn = mRootView.findViewById(R.id.video_detail_btn_exercises);
        mBottomPriceLayout = (VideoLessonPriceFooterLayout)mRootView.findViewById(R.id.bottom_price_layout);
        // The presenter handles the buy button.
        mBottomPriceLayout.setBuyBtnClickListener(mPresenter);
        mViewPager = (ZYViewPager) mRootView.findViewById(R.id.view_pager);
        mVideoView = mRootView.findViewById(R.id.video_view);
        mVideoContainer = mRootView.findViewById(R.id.video_parent_view);
        mHeaderView = (TopGestureLinearLayout) mRootView.findViewById(R.id.scroll_header_layout);
        mTabView = (ZYTabView) mRootView.findViewById(R.id.tab_view);
        mTitleBar = (TitleBar)mRootView.findViewById(R.id.title_bar);
        mTitleView = (TextView) mRootView.findViewById(R.id.video_title);
        mVideoTypeTv = (TextView) mRootView.findViewById(R.id.video_type_tv);
        mProgressView = (TextView) mRootView.findViewById(R.id.video_update_progress);
        mVideoTotalProgram = (TextView) mRootView.findViewById(R.id.tv_video_total_program);
        mAuthorView = (TextView) mRootView.findViewById(R.id.video_author);
        mVipTipView = (TextView) mRootView.findViewById(R.id.vip_free_tip);
        mAddToBookshelfView = (TextView) mRootView.findViewById(R.id.add_to_bookshelf);
        // The placeholder stands in for the player until initVideoView; a tap on it starts
        // playback through the presenter.
        mVideoPrepareLayout = new VideoPrepareLayout(getActivity());
        mFullScreenManager.addVideoFullScreenChangeCallBack(mVideoPrepareLayout);
        mVideoPrepareLayout.setVideoPrepareLayoutOnClickListener(new VideoPrepareLayout.PrepareClickListener() {
            @Override
            public void startPlay() {
                mPresenter.clickPlayOrPause();
            }
        });
        // The placeholder takes the slot of the inflated video_view; the fixed id set next lets
        // layout rules and later lookups find whichever view holds the slot.
        mVideoView = PresenterUtils.replaceView(mVideoView, mVideoPrepareLayout);
        mVideoView.setId(R.id.id_video_layout);
        mRootView.setVideoContainer(mVideoContainer);

        // Header and pager are both pinned below the video container, so its margin changes move
        // them too.
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams)mHeaderView.getLayoutParams();
        headerParams.addRule(RelativeLayout.BELOW, mVideoContainer.getId());
        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams)mViewPager.getLayoutParams();
        pagerParams.addRule(RelativeLayout.BELOW, mVideoContainer.getId());
        // Loading and failure views are kept so showLoadingView, bindPageData and showNetErrorView
        // can toggle them.
        mLoadingView = (BallProgressBar) mRootView.findViewById(R.id.loading_progressBar);
        mFailView = mRootView.findViewById(R.id.detail_fail_layout);

        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截头部点击，避免穿透到下层视图
            }
        });
        // The title bar is set up before initView; it also sets the container's top margin from
        // the immersive flag.
        initTitleBar();
        initView();
        mRootView.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // The exercises button shares this fragment's onClick with the views wired in
        // onViewCreated.
        mExercisesBtn.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These listeners are attached after the view exists; onClick tells them apart by
        // identity.
        mVipTipView.setOnClickListener(this);
        mAddToBookshelfView.setOnClickListener(this);
        mFailView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before super.onDestroy so the root stops calling back into this
        // fragment while it is torn down.
        mRootView.setOnHeaderLayoutFinishListener(null);
        super.onDestroy();
        K12Rely.checkShowDialog();
        // The adapter is detached and every full-screen callback dropped, so the pager pages and
        // player parts no longer get events from this fragment.
        mViewPager.setAdapter(null);
        mFullScreenManager.clear();
    }

    /**
     * 用播放器视图替换占位布局，并关联控制器与蒙层
     */
    public void initVideoView() {
        // Must follow onCreateView: it replaces whatever holds the video slot with the presenter's
        // player view, then builds an audio focus helper around the player's media player and
        // starts its network receiver.
        mVideoView = PresenterUtils.replaceView(mVideoView, mPresenter.player.getVideoView(getActivity()));
        mPresenter.audioFocusHelper = new AudioFocusHelper(getActivity(),mPresenter.player.mediaPlayer);
        mPresenter.player.registerNetworkChangeReceiver();
        mVideoView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        mVideoView.setId(R.id.id_video_layout);
        // Set again because the container's child was swapped, and the header rule below is
        // reapplied for the same reason.
        mRootView.setVideoContainer(mVideoContainer);

        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams)mHeaderView.getLayoutParams();
        headerParams.addRule(RelativeLayout.BELOW, mVideoContainer.getId());

        // Both player types get the presenter as course helper on the view and the controller,
        // plus an overlay built on their overlay frame; only the Exo branch also makes the
        // controller the presenter's speed listener.
        if(mVideoView != null){
            if(mVideoView instanceof PlayerView){
                PlayerView plVideoView = (PlayerView)mVideoView;
                PlaybackControlView controller = plVideoView.getController();
                plVideoView.setCourseHelper(mPresenter);
                mMediaPlayView = plVideoView;
                controller.setVideoCourHelper(mPresenter);
                mVideoOverlayLayout = new PlayerOverlayManager(getActivity(), plVideoView.getOverlayFrameLayout());
                //播放器视图
                mFullScreenManager.addVideoFullScreenChangeCallBack(plVideoView);
                //控制器
                mFullScreenManager.addVideoFullScreenChangeCallBack(controller);
                //蒙层
                mFullScreenManager.addVideoFullScreenChangeCallBack(mVideoOverlayLayout);
            }else if(mVideoView instanceof ExoVideoView){//exo
                ExoVideoView exoVideoView = (ExoVideoView)mVideoView;
                exoVideoView.setCourseHelper(mPresenter);

                ExoVideoController controller = exoVideoView.getController();
                mMediaPlayView = exoVideoView;

                controller.setVideoCourHelper(mPresenter);
                mVideoOverlayLayout = new PlayerOverlayManager(getActivity(), exoVideoView.getOverlayFrameLayout());

                mPresenter.speedListener = controller;
                mFullScreenManager.addVideoFullScreenChangeCallBack(exoVideoView);//播放器视图
                mFullScreenManager.addVideoFullScreenChangeCallBack(controller);//控制器
                mFullScreenManager.addVideoFullScreenChangeCallBack(mVideoOverlayLayout);//蒙层
            }
        }

        // The overlay forwards its clicks to the presenter and first shows the presenter's cover
        // image.
        mVideoOverlayLayout.setVideoOverlayLayoutClickListener(mPresenter);
        // show cover
        mVideoOverlayLayout.showPrepareLayout(mPresenter.getPlayCoverUrl(), true);
        // remove prepare layout
        mFullScreenManager.removeVideoFullScreenChangeCallBack(mVideoPrepareLayout);
        // The placeholder is unregistered and dropped, so code after this point must not use
        // mVideoPrepareLayout.
        mVideoPrepareLayout = null;
    }

    /**
     * 初始化标签页与ViewPager
     */
    private void initView() {
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The fragment is handed to the adapter three times, once for each listener it implements.
        mPageAdapter = new VideoLessonPagerAdapter(this, this, this);
        mPageAdapter.setCatalogLoadListener(mPresenter);
        mPageAdapter.setData(mPresenter.getCourseId(), mPresenter.getTabs());
        mViewPager.setAdapter(mPageAdapter);
        // Page changes animate the tab selection and tab clicks set the page, keeping both in sync
        // both ways.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabView.setSelectWithAnim(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tab labels come from the presenter, while the pages come from getTabs, so both lists
        // must line up by index.
        mTabView.buildTab(mPresenter.getTabStrings());
        mTabView.setOnTabClickedListener(new ZYTabView.OnTabClickListener() {
            @Override
            public void onTabClick(boolean clickFromScroller, int index) {
                mViewPager.setCurrentItem(index);
            }
        });
        mTabView.setDivColor(getResources().getColor(R.color.color_magazine_bg_two));
        //add onHeaderLayoutFinishListener
        mRootView.setOnHeaderLayoutFinishListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar.setNavigationIcon(R.drawable.titlebar_navi_icon_back);
        mTitleBar.setImmersive(getIsImmersive());
        // The initial title comes from the presenter; setTitle can replace it later.
        mTitleBar.setTitle(mPresenter.getTitle());
        //分享
        mTitleBar.addMenu(new ShareMenu(this));
        mTitleBar.setNavigationOnClickListener(new BackClickListener(this));

        // The video container sits below the title bar; in immersive mode the status bar height is
        // added. For example, a 144 px bar and a 72 px status bar give 216, or 144 when not
        // immersive. The cast truncates any fraction.
        float topMargin = getResources().getDimension(R.dimen.general_titlebar_height);
        setVideoTopMargin((int) (topMargin + ( getIsImmersive() ? PluginRely.getStatusBarHeight() : 0)));
        mTitleBar.setOnClickListener(this);
    }


    /**
     * Does nothing until initVideoView has set mMediaPlayView. The cover goes in at child index 1
     * of exo_content_frame, above child 0 and below later children; the parent check stops a
     * second add, and the image is refreshed on every call.
     */
    public void showAudioDefaultView(String cover) {
        if (mMediaPlayView != null) {
            if (mAudioOverlayBelowControlView == null) {
                //音频课程的封面视图
                mAudioOverlayBelowControlView = new MultiShapeView(getActivity());
                mAudioOverlayBelowControlView.setFitXY(true);
                mAudioOverlayBelowControlView.setRoundRadius(0.0F);
            }
            if (mAudioOverlayBelowControlView.getParent() == null) {
                ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams
                        .MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
                ((ViewGroup) mMediaPlayView.findViewById(R.id.exo_content_frame)).addView
                        (mAudioOverlayBelowControlView, 1, mp);
            }
            VideoUtils.setCover(mAudioOverlayBelowControlView, cover);
        }
    }

    /**
     * Only detaches the cover; the instance is kept for the next showAudioDefaultView.
     */
    public void hideAudioDefaultView() {
        if (mAudioOverlayBelowControlView != null) {
            if (mAudioOverlayBelowControlView.getParent() != null) {
                ((ViewGroup) mAudioOverlayBelowControlView.getParent()).removeView(mAudioOverlayBelowControlView);
            }
        }
    }

    /**
     * 设置播放器页面的topmargin
     * @param topMargin
     */
    private void setVideoTopMargin(int topMargin) {
        ((RelativeLayout.LayoutParams)mVideoContainer.getLayoutParams()).topMargin = topMargin;
    }

    /**
     * 设置分享按钮的可见性
     * @param visibility
     */
    public void setNavShareBtnVisibility(int visibility) {
        // Safe to call before the share menu view exists; the call is then ignored.
        if (mNavShareBtn != null) {
            mNavShareBtn.setVisibility(visibility);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The overlay hears of the new configuration before margins change.
        if (mVideoOverlayLayout != null) {
            mVideoOverlayLayout.onConfigurationChanged(newConfig);
        }
        mIsLandscape = PresenterUtils.isLandscape(newConfig);
        // Only a landscape change while in full screen drops the margin to 0 so the video fills
        // the screen; every other case restores the title bar margin.
        if (mIsLandscape && isInFullScreenMode) {
            setVideoTopMargin(0);
            // 切换全屏时的统计
            mPresenter.eventToFullScreenClick();
        } else {
            //处理视频播放器边距
            float topMargin = getResources().getDimension(R.dimen.general_titlebar_height);
            // Same margin rule as in initTitleBar and onBackPress: title bar height, plus the
            // status bar height when immersive.
            setVideoTopMargin(getIsImmersive() ? (int) (topMargin + PluginRely.getStatusBarHeight()) : (int) topMargin);
        }
        // 1：横竖屏变化
        ChangeObserverHub.getInstance().notifyChange(1, mIsLandscape);
        // super runs after the hub notification and before the adapter is told, so pages react
        // after the base fragment.
        super.onConfigurationChanged(newConfig);
        if (mPageAdapter != null) {
            mPageAdapter.onConfigurationChanged(newConfig);
        }

        // Posted so the root relayout runs after the current configuration pass has finished.
        mRootView.post(new RelayoutRunnable(this));
    }

    //头部布局完成后，计算顶部高度与滑动范围
    @Override
    public void onHeaderLayoutFinish(int contentHeight) {
        // In full screen the header is not in use, so its measurements are ignored and the cached
        // values stay.
        if (isInFullScreenMode) {//全屏时不处理
            return;
        }
        //总高度或头部高度变化时才更新
        if (contentHeight != mRootHeight || mTopHeadHeight != mHeaderView.getMeasuredHeight() && mHeaderView.getMeasuredHeight()
                > 0) {
            // Because && binds tighter than ||, a changed content height always triggers, but a
            // changed header height counts only when it is positive. For example, same content
            // height 1800 with header 600 becoming 0 is skipped.
            mRootHeight = contentHeight;
            mTopHeadHeight = mHeaderView.getMeasuredHeight();
            mMaxScrollHeight = mHeaderView.getMeasuredHeight() - mTabView.getMeasuredHeight();//头部最大可滑动距离
            mScrollContentLimitHeight = mViewPager.getMeasuredHeight() - mTabView.getMeasuredHeight();
            LOG.e("onHeaderLayoutFinish topHeadHeight:" + mTopHeadHeight + "\n" + "mTotalLimitHeight:" + mScrollContentLimitHeight + "\n" + "mMaxScrollHeight:" + mMaxScrollHeight);
            // The message is obtained from the handler only as a carrier; it is passed to the hub,
            // not sent.
            Message message = getHandler().obtainMessage();
            message.what = 3;
            message.arg1 = mTopHeadHeight;//顶部布局的总高度
            message.arg2 = mScrollContentLimitHeight;
            message.obj = mMaxScrollHeight;//顶部最大滑动距离
            ChangeObserverHub.getInstance().notifyChange(3, message);
        }
    }

    @Override
    public void onScrollStateChanged(int newState, int tabId) {

    }

    //按头部的可滑动范围修正dy，移动头部并通知列表
    @Override
    public void onScrolled(int tabId, int limitScrolledY, int scrollY, int dy) {
        // Clamps dy so the header offset stays inside its range, moves the header, then tells the
        // pages of the real offset.
        if (dy == 0) {
            return;
        }
        // Scrolling up: with max 480, translation -400 and dy 100, the offset would be 500, so dy
        // becomes 480 - 400 = 80 and the header stops at -480.
        if (dy > 0) {//向上滑动
            if (-mHeaderView.getTranslationY() == mMaxScrollHeight) {//头部已滑到最大距离
                dy = 0;
            } else if (-mHeaderView.getTranslationY() + dy > mMaxScrollHeight) {
                //只滑动剩余可滑动的距离
                dy = (int) (mMaxScrollHeight + mHeaderView.getTranslationY());
            }
        } else if (-mHeaderView.getTranslationY() != limitScrolledY) {//向下滑动
            // Scrolling down while the header offset differs from the list position: with offset
            // 480, limitScrolledY 100 and dy -50, 50 is not above 480, so dy becomes 100 - 50 -
            // 480 = -430 and the offset lands on 50; with limitScrolledY 600, 550 is above 480 and
            // dy becomes 0. When the offset equals limitScrolledY, dy is applied as is.
            if (limitScrolledY + dy > -mHeaderView.getTranslationY()) {
                dy = 0;
            } else {
                dy = (int) (limitScrolledY + dy + mHeaderView.getTranslationY());
            }
        }

        if (dy != 0) {
            // Translation minus dy: a positive dy moves the header up, a negative one moves it
            // down.
            mHeaderView.setTranslationY(mHeaderView.getTranslationY() - dy);
        }

        // The message is sent even when dy was clamped to 0, so listeners always get the header's
        // current translationY, truncated to int. Event 8 is used when tabId is 1, and event 9
        // for any other value.
        Message message = getHandler().obtainMessage();
        message.what = 4;
        message.arg1 = tabId;
        message.arg2 = dy;
        message.obj = (int) mHeaderView.getTranslationY();
        ChangeObserverHub.getInstance().notifyChange(tabId == 1 ? 8 : 9, message);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only views wired to this listener reach a branch.
        if (v == mVipTipView) {
            mPresenter.gotoVipTip();
        } else if (v == mAddToBookshelfView) {
            //加入书架
            boolean result = mPresenter.addToBookshelf();
            // The button is disabled and the toast shown only when the presenter reports success;
            // on failure it stays enabled.
            if (result) {
                setAddToBookshelfEnable(false);
                PluginRely.showToast("已成功加入书架");
            }
        } else if (v == mFailView) {
            //重新加载页面
            mPresenter.reloadPage();
            //通知页面重新加载
            Message message = getHandler().obtainMessage();
            // Besides reloading through the presenter, the hub is told so the tab pages can reload
            // too.
            message.what = 7;
            ChangeObserverHub.getInstance().notifyChange(7, message);
        } else if (v == mExercisesBtn) {
            mPresenter.toDoExercises();
        }
    }

    @Override
    public void onItemClick(int viewType, View view, VideoLessonCatalogItem data, int position) {
        // Catalog taps go straight to the presenter with the item and its position.
        mPresenter.clickProgramItem(data, position);
    }

    /**
     * 切换为竖屏
     */
    public void setPortraitOrientation() {
        // Portrait is always requested first; on tablets whose host version code passes the check
        // it is then replaced by sensor rotation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (K12Rely.getVersionCode() > 14090453 && PresenterUtils.isTabletDevice()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * 切换为横屏
     */
    public void setLandscapeOrientation() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 在Activity的onBackPress事件上处理的事件
     *
     * @return
     */
    public boolean onBackPress() {
        // In full screen it leaves full screen, restores the title bar margin, then either
        // relayouts when the presenter disables rotation and the screen is landscape, or forces
        // portrait. Otherwise it finishes the activity. It always returns true, so the caller
        // treats the press as handled.
        if (isInFullScreenMode) {
            mFullScreenManager.notifyFullScreenStateChange(false);
            float topMargin = getResources().getDimension(R.dimen.general_titlebar_height);
            setVideoTopMargin(getIsImmersive() ? (int) (topMargin + PluginRely.getStatusBarHeight()) : (int) topMargin);

            if (mPresenter.isDisableScreenOrientation() && PresenterUtils.isLandscape(getActivity())) {
                mRootView.requestLayout();
            } else {
                setPortraitOrientation();
            }
        } else {
            // 退回上一界面
            isBackPress = true;
            getActivity().finish();
        }

        // 将事件消耗掉
        return true;
    }

    @SuppressLint("DefaultLocale")
    public void bindPageData(VideoLessonDetail detail) {
        // A null detail changes nothing, so loading or failure views keep their state.
        if (detail != null) {
            hide(mLoadingView).hide(mFailView);
            mProgressView.setText(detail.latestChapter);

            // programCount is formatted with %d, so it must be an integer type.
            mVideoTotalProgram.setText(String.format("（共%d讲）", detail.programCount));
            mTitleView.setText(detail.showName);
            if (detail.isAudio()) {
                mVideoTypeTv.setVisibility(View.VISIBLE);
                mVideoTypeTv.setText(R.string.txt_audio_lesson);
            } else {
                mVideoTypeTv.setVisibility(View.GONE);
            }
            mAuthorView.setText(String.format("主讲人：%s", detail.speaker));
            // The bookshelf button is enabled only when the course id, as a string, is not yet on
            // the shelf.
            setAddToBookshelfEnable(!PresenterUtils.isBookInBookShelf(String.valueOf(mPresenter.getCourseId())));

            // 5：课程简介
            ChangeObserverHub.getInstance().notifyChange(5, detail
                    .intro);
        }
    }

    public void showNetErrorView() {
        // Only reveals the failure view; the loading view is left as it is.
        show(mFailView);
    }

    public void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    public void setVideoTitle(String title) {
        // Before initVideoView the slot holds the placeholder, which matches neither type, and the
        // overlay is null, so the title is not applied anywhere.
        if (mVideoView != null) {
            if(mVideoView instanceof PlayerView){
                ((PlayerView)mVideoView).getController().setTitle(title);
            }else if(mVideoView instanceof ExoVideoView){
                ((ExoVideoView)mVideoView).getController().setTitle(title);
            }
        }
        if (mVideoOverlayLayout != null) {
            mVideoOverlayLayout.setVideoTitle(title);
        }
    }

    /**
     * 显示loading，隐藏失败页面和底部价格栏
     */
    public void showLoadingView() {
        // The calls chain because show and hide return the fragment.
        show(mLoadingView).hide(mFailView).hide(mBottomPriceLayout);
    }

    public void hideLoadingView() {
        hide(mLoadingView);
    }

    /**
     * Null views are ignored; returning this lets calls chain.
     */
    private VideoLessonDetailFragment hide(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        return this;
    }

    private VideoLessonDetailFragment show(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void setPlayCourseListener(LessonDetailPresenter.PlayCourseListener listener) {
        // Forwarded straight to the presenter.
        mPresenter.setPlayCourseListener(listener);
    }

    public void setAddToBookshelfEnable(boolean enable) {
        Drawable drawable = getResources().getDrawable(enable ? R.drawable.icon_bookshelf_to_add : R.drawable
                .icon_bookshelf_added);
        // Bounds are set because setCompoundDrawables draws with the drawable's existing bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mAddToBookshelfView.setText(enable ? "加入书架" : "已加入书架");
        mAddToBookshelfView.setCompoundDrawables(drawable, null, null, null);
        // Disabled once the course is on the shelf, so a second add cannot be clicked.
        mAddToBookshelfView.setEnabled(enable);
    }

    /**
     * 统计-课程详情页面
     */
    private void eventLessonDetailShow() {
        EventMapData data = new EventMapData();
        data.page_type = "lesson_detail";
        data.page_name = "课程详情页";
        data.cli_res_type = "expose";
        data.cli_res_name = "页面曝光";
        // The resource id is filled only for a positive course id; otherwise it is left unset.
        if (mPresenter.getCourseId() > 0) {
            data.cli_res_id = "" + mPresenter.getCourseId();
        }
        PresenterUtils.showEvent(data);
    }

    @Override
    public void onFullScreenStateChange(boolean isInFullScreenMode) {
        // Only records the flag; the views registered with the manager handle their own layout.
        this.isInFullScreenMode = isInFullScreenMode;
    }

    /**
     * Static with an explicit fragment reference; each getMenuView call builds a new button and
     * stores it on the fragment, replacing any earlier one.
     */
    private static final class ShareMenu extends Menu {
        final VideoLessonDetailFragment fragment;

        ShareMenu(VideoLessonDetailFragment fragment) {
            this.fragment = fragment;
        }

        public View getMenuView() {
            fragment.mNavShareBtn = new ImageView(fragment.getActivity());
            // Right padding of 20 dp, converted to pixels.
            fragment.mNavShareBtn.setPadding(0, 0, PresenterUtils.dipToPixel2(20), 0);
            fragment.mNavShareBtn.setImageResource(R.drawable.icon_share);
            fragment.mNavShareBtn.setOnClickListener(new ShareClickListener(this));
            // The button keeps its space but starts hidden.
            fragment.setNavShareBtnVisibility(View.INVISIBLE);
            return fragment.mNavShareBtn;
        }
    }

    /**
     * Reaches the presenter through the menu's fragment reference.
     */
    private static final class ShareClickListener implements View.OnClickListener {
        final ShareMenu menu;

        ShareClickListener(ShareMenu menu) {
            this.menu = menu;
        }

        @Override
        public void onClick(View view) {
            // The title-bar share button shares the whole course.
            menu.fragment.mPresenter.doShare();
        }
    }

    /**
     * The title bar back arrow goes through onBackPress, so it leaves full screen the same way the
     * system back key does.
     */
    private static final class BackClickListener implements View.OnClickListener {
        final VideoLessonDetailFragment fragment;

        BackClickListener(VideoLessonDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.onBackPress();
        }
    }

    /**
     * Posted by onConfigurationChanged to request a root relayout once the current pass ends.
     */
    private static final class RelayoutRunnable implements Runnable {
        final VideoLessonDetailFragment fragment;

        RelayoutRunnable(VideoLessonDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.mRootView.requestLayout();
        }
    }
}
