/*
 * Drives the video lesson catalog fragment. It reads the course id and loads catalog pages through
 * LessonCatalogLoader into one shared CatalogFetchCallback, which updates catalogInfo and
 * currentPage here. Play events from the detail side arrive through playListener and may trigger
 * extra loads, and selection is kept as flags on the list items. Loading starts in onViewCreated,
 * which needs courseId from onCreate; a courseId that is not positive turns every load into a
 * no-op.
 */
package com.torbedor.k12.video.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.video.fragment.VideoLessonDCatalogFragment;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.lesson.LessonCatalogLoader;
import com.torbedor.k12.video.mode.CacheMode;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;

import java.util.Iterator;

// 视频课目录
public final class VideoLessonCatalogPresenter extends FragmentPresenter<VideoLessonDCatalogFragment> {
    private int courseId;
    /**
     * Written by CatalogFetchCallback, which replaces or appends to it. It stays null until the
     * first successful fetch.
     */
    VideoLessonCatalogInfo catalogInfo;
    /**
     * Counts loaded pages in units of 20 items; a load-more requests the page after it.
     */
    int currentPage = 0;
    private FetchListener<VideoLessonCatalogInfo> catalogCallback;
    /**
     * Run by CatalogFetchCallback on the next success or failure, then cleared.
     */
    public LessonDetailPresenter.PresenterUtils pendingCallback;
    public LessonDetailPresenter.PlayCourseListener playListener = new CatalogPlayListenerImpl(this);
    VideoLessonCatalogLoadListener loadListener;

    public VideoLessonCatalogPresenter(VideoLessonDCatalogFragment videoLessonDCatalogFragment) {
        super(videoLessonDCatalogFragment);

        this.catalogCallback = new CatalogFetchCallback(this);
    }

    public final void loadCatalogByPlayIndex(int playPosition) {
        int catalogCount = this.getCatalogCount();
        // Example: at playPosition 75 with 40 loaded, the gap is 35 > 20. The request is then page
        // 1 sized (75 / 20 + 1) * 20 = 80, from the network only.
        if (playPosition - catalogCount > 20) {
            // 播放位置远超已加载数量时，一次请求足够多的条目
            int requestPager = playPosition / 20 + 1;
            int pagerSize = requestPager * 20;
            this.loadCatalog(CacheMode.NET_ONLY, false, pagerSize);
        } else if (catalogCount == 0) {
            // Nothing loaded yet, so the first page is read from cache and then the network.
            this.loadCatalog(CacheMode.CACHE_THEN_NET, false);
        } else {
            // 播放到已加载目录末尾附近时加载下一页
            // Loads the next page once the play position is within the last 5 loaded items and the
            // fragment says more data exists.
            if (playPosition > catalogCount - 5 && !this.getView().isNoMoreData()) {
                this.loadCatalog(CacheMode.NET_ONLY, true);
            }
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The course id is read from arguments on a fresh create, and from the saved state when
        // the page is built again. If the argument is missing, 123 is used.
        if (bundle == null) {
            Bundle arguments = this.getView().getArguments();
            this.courseId = arguments.getInt("courseId", 123);
        } else {
            this.courseId = bundle.getInt("courseId");
        }
    }

    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("courseId", this.courseId);
    }

    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.loadCatalog(CacheMode.CACHE_THEN_NET, false);
    }

    public final void onResume() {
        super.onResume();
    }

    public final void loadCatalog(CacheMode cacheMode, boolean isLoadMore) {
        this.loadCatalog(cacheMode, isLoadMore, 20);
    }

    public final void loadCatalog(CacheMode cacheMode, boolean isLoadMore, int pagerSize) {
        if (this.courseId > 0) {
            // A fresh load always asks for page 1 with the full loading view. A load-more asks for
            // currentPage + 1 and shows the footer loader.
            int requestPager = 1;
            if (!isLoadMore) {
                this.getView().showLoading();
            } else {
                requestPager = this.currentPage + 1;
                this.getView().showFootLoading();
            }
            int defaultPagerSize = 20;
            // Sizes below 20 are raised to 20, so a page is never smaller than the paging math in
            // CatalogFetchCallback expects.
            pagerSize = Math.max(pagerSize, defaultPagerSize);
            LessonCatalogLoader.loadVideoCatalogList(cacheMode, this.courseId, requestPager, pagerSize, this.catalogCallback);
        }
    }

    final int getCatalogCount() {
        // Returns 0 when no catalog or list has arrived yet, which callers use as the "nothing
        // loaded" test.
        int catalogOriCount = 0;
        if (this.catalogInfo != null && this.catalogInfo.programList != null) {
            catalogOriCount = this.catalogInfo.programList.size();
        }
        return catalogOriCount;
    }

    public final void loadMore() {
        this.loadCatalog(CacheMode.NET_ONLY, true);
    }

    public final VideoLessonCatalogInfo getData() {
        return this.catalogInfo;
    }

    public final void clickItem(VideoLessonCatalogItem videoLessonCatalogItem) {
        if (this.catalogInfo != null && this.catalogInfo.programList != null) {
            Iterator<VideoLessonCatalogItem> iterator = this.catalogInfo.programList.iterator();
            VideoLessonCatalogItem item;
            while(iterator.hasNext()) {
                item = iterator.next();
                // Compared by reference, so only that exact instance ends up selected and all
                // others are cleared.
                item.isSelected = item == videoLessonCatalogItem;
            }
            this.getView().notifyDataSetChanged();
        }
    }

    // 目录加载结果回调
    public interface VideoLessonCatalogLoadListener {
        void onLoadCatalogSuccess(VideoLessonCatalogInfo videoLessonCatalogInfo);
    }

    public final void setVideoLessonCatalogLoadListener(VideoLessonCatalogLoadListener videoLessonCatalogLoadListener) {
        this.loadListener = videoLessonCatalogLoadListener;
    }
}
