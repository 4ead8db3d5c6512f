/*
 * Shows a lesson catalog as a scrolling list inside one tab and keeps its scroll position in step
 * with sibling tabs that share a header. The list is a LoadMoreRecyclerView whose
 * HeaderFooterAdapter wraps a CatalogAdapter with a transparent spacer header and a
 * LoadMoreFooter. The presenter supplies the rows and calls back into updateData, the footer-state
 * methods and setNetError. Scrolls made by the user are reported through the tab ScrollListener
 * with an estimated header translation. Scrolls arriving from other tabs through notifyWatcher are
 * replayed with isSyncScroll set, so they are not reported again. After each data update the
 * footer is resized so that a short list still fills the limit height.
 */
package com.torbedor.k12.video.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.adapter.CatalogAdapter;
import com.torbedor.k12.video.adapter.HeaderFooterAdapter;
import com.torbedor.k12.video.listener.ItemClickListener;
import com.torbedor.k12.video.listener.ScrollListener;
import com.torbedor.k12.video.presenter.VideoLessonCatalogPresenter;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter;
import com.torbedor.k12.video.util.ChangeObserverHub;
import com.torbedor.k12.video.mode.CacheMode;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;
import com.torbedor.k12.video.ui.LoadMoreFooter;
import com.torbedor.k12.video.widget.FakeHeaderView;
import com.torbedor.k12.video.widget.LoadMoreRecyclerView;

public class VideoLessonDCatalogFragment extends BaseFragment<VideoLessonCatalogPresenter> implements ItemClickListener<VideoLessonCatalogItem>, ChangeObserverHub.ChangeWatcher, LoadMoreRecyclerView.LoadMoreListener {

    LoadMoreRecyclerView mRecyclerView;

    LinearLayoutManager mLayoutManager;
    private CatalogAdapter mCatalogAdapter;
    ScrollListener mOnTabScrollListener;
    /**
     * Identifies this tab in outgoing scroll reports; incoming reports carrying the same id are
     * ignored in notifyWatcher.
     */
    int mTabId = 2;
    /**
     * True while this fragment scrolls itself, either to replay another tab's scroll or to reset
     * after a configuration change. While it is set, onScrolled reports nothing.
     */
    boolean isSyncScroll = false;
    int mLastScrollY = 0;
    /**
     * Header translation this tab reports to the ScrollListener. It is never positive: it is set
     * to the negated row-based offset estimate, or copied from another tab's report.
     */
    int mHeaderCurrentTranslationY;
    private RecyclerView.OnScrollListener mScrollListener;
    private FakeHeaderView mFakeHeader;
    LoadMoreFooter mFooter;
    private ItemClickListener<VideoLessonCatalogItem> mOnItemClickListener;
    private HeaderFooterAdapter mHeaderFooterAdapter;

    public VideoLessonDCatalogFragment() {
        // The presenter is created here, before any view exists, because initView reads
        // mPresenter.getData() to seed the adapter.
        setPresenter(new VideoLessonCatalogPresenter(this));
    }


    @Override
    public void notifyWatcher(int event, Object data) {
        // Events come from ChangeObserverHub, and each case casts data to the type it expects. A
        // data object of another type would throw ClassCastException here.
        switch (event) {
            case 3:
                // header height and footer limit height changed
                Message message = (Message) data;
                int headerHeight = message.arg1;
                int limitHeight = message.arg2;
                // The maximum scroll height travels in the Message's obj field and is unboxed from
                // an Integer.
                int maxScrollHeight = (int) message.obj;
                setHeightLimit(headerHeight, maxScrollHeight, limitHeight);
                setHeightLimit(headerHeight, maxScrollHeight, limitHeight);
                break;
            case 8:
                // another tab scrolled; follow it
                Message message1 = (Message) data;
                int tabId = message1.arg1;
                if (mTabId != tabId) {
                    int deltaY = message1.arg2;
                    // Takes the other tab's header translation before scrolling; this tab
                    // reports it until its own rows give a new estimate.
                    mHeaderCurrentTranslationY = (int) message1.obj;
                    syncScrollBy(deltaY);
                }
                break;
            // Reloads the catalog with CACHE_THEN_NET.
            case 7:
                mPresenter.loadCatalog(CacheMode.CACHE_THEN_NET, false);
                break;
            case 6:
                LessonDetailPresenter.PresenterUtils presenterUtils = (LessonDetailPresenter.PresenterUtils) data;
                // A null payload is ignored. Otherwise the presenter keeps it as a pending
                // callback and loads the catalog page around its position.
                if (presenterUtils != null) {
                    mPresenter.pendingCallback = presenterUtils;
                    mPresenter.loadCatalogByPlayIndex(presenterUtils.position);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The whole view is built in code, with no layout resource; the RecyclerView itself is the
        // fragment's root view.
        mRecyclerView = new LoadMoreRecyclerView(getActivity());
        mFakeHeader = new FakeHeaderView(getActivity());
        mFooter = new LoadMoreFooter(getActivity());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // initView must run before initListener, because initListener registers this fragment on
        // mCatalogAdapter, which initView creates.
        initView();
        initListener();
        return mRecyclerView;
    }

    private void initView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mCatalogAdapter = new CatalogAdapter();
        mCatalogAdapter.setData(mPresenter.getData());
        // The RecyclerView gets the wrapping adapter, so adapter position 0 is the fake header,
        // and catalog rows start at position 1.
        mHeaderFooterAdapter = new HeaderFooterAdapter(getActivity(), mCatalogAdapter);
        mFakeHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFakeHeader.setBackgroundColor(Color.TRANSPARENT);
        // The spacer header starts with wrap-content height and is resized by setHeightLimit to
        // make room for the shared header.
        mHeaderFooterAdapter.addHeaderView(mFakeHeader);
        mHeaderFooterAdapter.addFooterView(mFooter);
        mRecyclerView.setAdapter(mHeaderFooterAdapter);
    }

    private void initListener() {
        mScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Skips the report while a self-initiated scroll is running. Otherwise a scroll
                // replayed from another tab would be sent back to it.
                if (isSyncScroll) {
                    return;
                }
                if (mOnTabScrollListener != null) {
                    int position = mLayoutManager.findFirstVisibleItemPosition();
                    int firstItemTop = 0;
                    View view = mLayoutManager.findViewByPosition(position);
                    if (view != null) {
                        firstItemTop = view.getTop();
                    }
                    int offset = 0;
                    boolean isTop = false;
                    // Position 1 is the first catalog row, because the fake header occupies
                    // position 0.
                    if (position == 1 && firstItemTop == 0) {
                        isTop = true;
                    }
                    if (position > 1 && view != null) {
                        // Estimates the scrolled distance by assuming every row above has the
                        // visible row's height, e.g. row height 100, position 3, top -40 gives
                        // offset 240, so the stored translation becomes -240.
                        offset = view.getHeight() * (position - 1) - firstItemTop;
                        mHeaderCurrentTranslationY = -offset;
                    }
                    // getRealScrollY() - dy is the scroll offset before this step; dy is passed as
                    // well, so listeners can rebuild the new offset.
                    mOnTabScrollListener.onScrolled(mTabId, mRecyclerView.getRealScrollY() - dy, mHeaderCurrentTranslationY, dy);
                    // A scroll that ends within this callback also sends an idle notification for
                    // this tab.
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        mOnTabScrollListener.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE, mTabId);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
        // The same object handles both list-driven and footer-driven load-more requests, and both
        // reach the presenter's loadMore.
        mRecyclerView.setLoadMoreListener(this);
        mCatalogAdapter.setOnItemClickListener(this);
        mFooter.setFootReloadMoreListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the hub so that notifyWatcher is not called after the fragment is
        // destroyed.
        ChangeObserverHub.getInstance().unRegisterObserver(this);
    }

    private void syncScrollBy(int deltaY) {
        // RecyclerView.scrollBy dispatches onScrolled before it returns, so the flag must be set
        // before the call and cleared after it.
        isSyncScroll = true;
        mRecyclerView.scrollBy(0, deltaY);
        isSyncScroll = false;
    }



    public void setPlaying(boolean isPlaying) {
        if (mCatalogAdapter != null) {
            mCatalogAdapter.setPlaying(isPlaying);
        }
    }

    public void notifyDataSetChanged() {
        if (mRecyclerView != null) {
            // Notifies the adapter attached to the RecyclerView, which is the header/footer
            // wrapper, so its header and footer rows are rebound along with the catalog rows.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRecyclerView != null) {
            isSyncScroll = true;
            // Resets to the top with the sync flag set, so the jump is not broadcast, then
            // re-reads the real offset. The jump applies at the next layout, so both wait for it.
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.post(() -> {
                mLastScrollY = mRecyclerView.getRealScrollY();
                isSyncScroll = false;
            });
        }
    }


    /**
     * Sets the spacer header's height to the shared header height. maxScrollHeight is accepted but
     * not read here.
     */
    public void setHeightLimit(int headerHeight, int maxScrollHeight, int limitHeight) {
        ViewGroup.LayoutParams layoutParams = mFakeHeader.getLayoutParams();
        // Layout params are reassigned only when the height actually changes, which avoids
        // requesting a layout on every notification.
        if (layoutParams.height != headerHeight) {
            layoutParams.height = headerHeight;
            mFakeHeader.setLayoutParams(layoutParams);
        }
        // A limit of 0 leaves the footer's previous limit height in place.
        if (limitHeight != 0) {
            mFooter.setLimitHeight(limitHeight);
        }
    }

    /**
     * Makes the footer tall enough that header, rows and footer together can scroll the full limit
     * height. The estimate assumes every row has the height of the RecyclerView's second child.
     */
    final void resetFootHeight() {
        int itemCount = mCatalogAdapter.getItemCount();
        if (itemCount == 0) {
            return;
        }
        try {
            // The child at index 1 is the first view after the header. If fewer than two children
            // are laid out, getChildAt returns null, and the resulting exception is caught and
            // logged below.
            View childAt = mRecyclerView.getChildAt(1);
            int measuredHeight = childAt.getMeasuredHeight();
            if (measuredHeight == 0) {
                return;
            }
            int normalFootHeight = LessonDetailPresenter.PresenterUtils.dipToPixel(getActivity(), 55);
            // For example, with 4 rows of 100 px and a limit of 1000 px, allHeight is 400, so the
            // footer becomes max(600, 55 dp in px). With a limit of 300 px, it stays at 55 dp.
            int allHeight = itemCount * measuredHeight;
            // pad the footer when the items do not fill the limit height
            if (allHeight > mFooter.getLimitHeight()) {
                mHeaderFooterAdapter.setFooterHeight(normalFootHeight);
            } else {
                mHeaderFooterAdapter.setFooterHeight(Math.max(mFooter.getLimitHeight() - allHeight, normalFootHeight));
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public void setOnTabScrollListener(ScrollListener l) {
        this.mOnTabScrollListener = l;
    }

    public void setOnItemClickListener(ItemClickListener<VideoLessonCatalogItem> l) {
        this.mOnItemClickListener = l;
    }

    @Override
    public void onItemClick(int viewType, View view, VideoLessonCatalogItem item, int position) {
        // The presenter handles the click first, and then any outer listener is told.
        mPresenter.clickItem(item);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(viewType, view, item, position);
        }
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMore();
    }

    public void updateData(VideoLessonCatalogInfo lessonCatalogTabItem, boolean isNoMoreData) {
        // Calls made before onCreateView has built the list are dropped.
        if (mRecyclerView == null || mCatalogAdapter == null) {
            return;
        }
        // A null or empty program list shows the no-data tip. The adapter is still given that null
        // or empty value below.
        if (lessonCatalogTabItem == null || lessonCatalogTabItem.programList.size() == 0) {
            setNoData();
        } else {
            if (isNoMoreData) {
                mFooter.setHasNoMoreData();
                mHeaderFooterAdapter.setFooterHeight(LessonDetailPresenter.PresenterUtils.dipToPixel(getActivity(), 50));
                // Marks the list so it stops requesting more pages.
                mRecyclerView.setIsNoMoreData(true);
            } else {
                showFootLoading();
            }
        }
        mCatalogAdapter.setData(lessonCatalogTabItem);
        // Ends the pending load-more state, and allows further loads only when more data remains.
        mRecyclerView.notifyMoreFinish(!isNoMoreData);
        notifyDataSetChanged();
        // Posted so that the rows are laid out and measured before resetFootHeight reads a child's
        // height.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                resetFootHeight();
            }
        });
    }

    public boolean isNoMoreData() {
        // Reads the list directly, so it may only be called after onCreateView.
        return mRecyclerView.isNoMoreData();
    }

    public void showFootError() {
        mHeaderFooterAdapter.setFooterHeight(LessonDetailPresenter.PresenterUtils.dipToPixel(getActivity(), 50));
        mFooter.showFootError();
    }

    public void showFootLoading() {
        mHeaderFooterAdapter.setFooterHeight(LessonDetailPresenter.PresenterUtils.dipToPixel(getActivity(), 50));
        mFooter.showFootLoading();
    }

    public void setNoData() {
        mFooter.setTip("没有数据了", R.drawable.default_pic_no_data);
    }

    public void setNetError() {
        mFooter.setTip("没有网络", R.drawable.default_pic_net_error);
        // Clicking the footer shows its loading state and reloads the catalog with CACHE_THEN_NET
        // and a true flag.
        mFooter.setOnClickListener(v -> {
            showLoading();
            mPresenter.loadCatalog(CacheMode.CACHE_THEN_NET, true);
        });
    }

    public void showLoading() {
        mFooter.showLoading();
    }

    public void setVideoLessonCatalogLoadListener(VideoLessonCatalogPresenter.VideoLessonCatalogLoadListener l) {
        mPresenter.setVideoLessonCatalogLoadListener(l);
    }

    public LessonDetailPresenter.PlayCourseListener getPlayCourseListener() {
        // Hands out the presenter's playback listener field as it stands; nothing here creates it.
        return mPresenter.playListener;
    }


}
