package com.torbedor.k12.video.lesson;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.CacheMode;
import com.torbedor.k12.video.util.UrlConstants;

/** 用于获取视频地址 */
public final class LessonPlayAddressLoader {
    
    /**
     * 视频实际播放地址
     * @param courseId 作为请求参数 id 传递
     * @param programId 作为请求参数 programId 传递
     * @param listener {@link FetchListener}
     */
    public static void loadVideoLessonPlayAddress(String courseId, String programId,FetchListener<String> listener) {
        // "?" is added here, so URL_PROGRAM_URL must carry no query; e.g. courseId "1", programId
        // "7" gives "?id=1&programId=7".
        StringBuilder sb = new StringBuilder(UrlConstants.URL_PROGRAM_URL);
        // Values are appended without URL encoding; a null value appends "null".
        sb.append("?id=").append(courseId);
        sb.append("&programId=").append(programId);
        String real_url = PluginRely.appendURLParam(sb.toString());
        PluginRely.IPluginHttpListener httpListener = new PlayAddressHttpListener(listener);
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequestType(), real_url, httpListener, null);
    }
}
