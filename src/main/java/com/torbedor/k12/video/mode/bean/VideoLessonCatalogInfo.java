/*
 * Binds one page of a lesson catalog response through fastjson, holding the program items and the
 * paging details for that page.
 */
package com.torbedor.k12.video.mode.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoLessonCatalogInfo implements Serializable {
    @JSONField(name = "programList")
    public ArrayList<VideoLessonCatalogItem> programList;
    @JSONField(name = "pageInfo")
    public VideoLessonCatalogPageInfo pageInfo;

}
