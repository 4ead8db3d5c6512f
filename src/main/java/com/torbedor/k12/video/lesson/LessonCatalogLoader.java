package com.torbedor.k12.video.lesson;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.CacheMode;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;
import com.torbedor.k12.video.util.UrlConstants;

/**
 * 视频课-目录
 */
public final class LessonCatalogLoader {

    /**
     * Shortcut that always uses NET_ONLY; the mode argument has no effect either way.
     */
    public static void loadVideoCatalogList(int courseId, int page, int size, FetchListener<VideoLessonCatalogInfo> listener) {
        loadVideoCatalogList(CacheMode.NET_ONLY, courseId, page, size, listener);
    }

    /**
     * 加载视频课目录
     * @param mode 加载方式 {@link CacheMode}（当前未使用，始终拉取网络数据）
     * @param courseId 视频课的id号
     * @param page 页码
     * @param size 页大小
     * @param listener {@link FetchListener}
     */
    public static void loadVideoCatalogList(CacheMode mode, int courseId, int page, int size, FetchListener<VideoLessonCatalogInfo> listener) {
        // URL_PROGRAM_LIST takes courseId as a string, then page and size as integers, e.g. "42",
        // 1, 20.
        String real_url = PluginRely.appendURLParam(String.format(UrlConstants.URL_PROGRAM_LIST, String.valueOf(courseId), page, size));
        // Callbacks arrive on the UI thread; a null listener gets none.
        PluginRely.IPluginHttpListener httpListener = new CatalogHttpListener(listener);
        // 缓存监听器仅被创建，不参与请求
        new CatalogCacheListener(listener);

        /** 拉取网络数据 */
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequestType(), real_url, httpListener, null);
    }

}
