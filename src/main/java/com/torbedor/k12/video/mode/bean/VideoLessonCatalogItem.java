/*
 * Lesson catalog entry mapped from JSON by fastjson, using the annotated keys, along with
 * view-side flags for selection and playback, a play address, and an owned flag. The int flags use
 * 1 for true, and type uses 1 for video and 2 for audio.
 */
package com.torbedor.k12.video.mode.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VideoLessonCatalogItem implements Serializable {

    @JSONField(name = "isVipUser")
    public int isVipUser;

    @JSONField(name = "isFree")
    public int isFree;

    @JSONField(name = "courseId")
    public int courseId;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "type")
    public int type; // 1: 视频  2: 音频

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "pic")
    public String pic;

    @JSONField(name = "mainImg")
    public String mainImg;

    /**
     * Held as a string; the catalog row parses it as a whole number of seconds.
     */
    @JSONField(name = "time")
    public String time;

    public boolean isSelected;

    public boolean isPlaying;

    // 播放地址
    public String mPlayUrl;

    // 是否已购
    public boolean mIsAsset;

    public boolean isVideo() {
        // Any type value other than 1 or 2 makes both isVideo and isAudio false.
        return type == 1;
    }

    public boolean isAudio() {
        return type == 2;
    }

    public boolean isShowFree() {
        // Only a value of exactly 1 counts as free.
        return isFree == 1;
    }

    public boolean isAsset() {
        return mIsAsset;
    }
}
