/*
 * Requests one lesson's detail from the network. It formats URL_DETAIL with the id as a string,
 * appends common parameters through PluginRely.appendURLParam, and fetches with the NET_ONLY
 * request type. DetailHttpListener turns the reply into callback tasks.
 */
package com.torbedor.k12.video.lesson;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.CacheMode;
import com.torbedor.k12.video.mode.bean.VideoLessonDetail;
import com.torbedor.k12.video.util.UrlConstants;

/** 课程-详情 */
public final class LessonDetailLoader {
   
    public static void loadVideoDetail(int id, FetchListener<VideoLessonDetail> listener){
        // Same request as the three-argument form.
        loadVideoDetail(CacheMode.NET_ONLY, id, listener);
    }
    
    /**
     * 加载视频课详情
     * @param mode 加载方式 {@link CacheMode}（当前未使用，始终拉取网络数据）
     * @param id 课程的id号
     * @param listener {@link FetchListener}
     */
    public static void loadVideoDetail(CacheMode mode, int id, FetchListener<VideoLessonDetail> listener){
        // For example, id 42 is formatted as "42" into URL_DETAIL before the shared parameters are
        // appended.
        String real_url = PluginRely.appendURLParam(String.format(UrlConstants.URL_DETAIL, String.valueOf(id)));
        
        PluginRely.IPluginHttpListener httpListener = new DetailHttpListener(listener);
        // 缓存监听器仅被创建，不参与请求
        new DetailCacheListener(listener);

        /** 拉取网络数据 */
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequestType(), real_url, httpListener, null);
    }

}
