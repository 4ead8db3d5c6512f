/*
 * Holds paging metadata for a catalog response, with each field bound by fastjson to the JSON key
 * of the same name.
 */
package com.torbedor.k12.video.mode.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VideoLessonCatalogPageInfo implements Serializable {
    @JSONField(name = "totalPage")
    public int totalPage;
    @JSONField(name = "currentPage")
    public int currentPage;
    @JSONField(name = "totalRecord")
    public int totalRecord;
    @JSONField(name = "everyCount")
    public int everyCount;

    /**
     * Needs exact equality, so page 3 of 3 returns true, and an empty result with both values 0
     * also returns true.
     */
    public boolean isNoMoreData(){
        return currentPage == totalPage;
    }
}
