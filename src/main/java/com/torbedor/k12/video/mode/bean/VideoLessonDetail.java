/*
 * Holds a lesson program's details bound from JSON by fastjson, and turns its integer flags and
 * price string into boolean and float checks. Fields absent from the JSON keep Java defaults,
 * except isShare, which starts true.
 */
package com.torbedor.k12.video.mode.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.tools.LOG;

import java.io.Serializable;

public class VideoLessonDetail implements Serializable {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "showName")
    public String showName;
    @JSONField(name = "isShare")
    public boolean isShare = true;
    @JSONField(name = "sellPrice")
    public String sellPrice;
    @JSONField(name = "assetStatus")
    public int assetStatus;// 1 已购 0 没购买
    @JSONField(name = "type")
    public int type;// 节目类型  1  视频；2 音频
    @JSONField(name = "defaultImg")
    public String defaultImg;// 节目封面
    @JSONField(name = "bookImg")
    public String bookImg;
    @JSONField(name = "playImg")
    public String playImg;// 视频封面
    @JSONField(name = "courseId")
    public int courseId;//课程id
    @JSONField(name = "latestChapter")
    public String latestChapter;//最新一集
    @JSONField(name = "shareContent")
    public String shareContent;
    @JSONField(name = "shareUrl")
    public String shareUrl;
    @JSONField(name = "orderUrl")
    public String orderUrl;
    @JSONField(name = "isFree")
    public int isFree;//0非免费 1免费
    @JSONField(name = "fixPrice")
    public String fixPrice;
    @JSONField(name = "sellType")
    public int sellType;
    @JSONField(name = "introduceContent")
    public String introduceContent;
    @JSONField(name = "supportCoupon")
    public boolean supportCoupon;//是否支持优惠券(true支持 false不支持)
    @JSONField(name = "programCount")
    public int programCount;// 专辑节目数
    @JSONField(name = "isVipUser")
    public int isVipUser;//0非VIP 1VIP
    @JSONField(name = "keyword")
    public String keyword;
    @JSONField(name = "intro")
    public String intro;
    @JSONField(name = "speaker")
    public String speaker;
    @JSONField(name = "freeAudition")
    public int freeAudition;

    /**
     * A type other than 1 or 2 makes both isAudio and isVideo return false.
     */
    public boolean isAudio() {
        return type == 2 ;
    }

    public boolean isVideo() {
        return type == 1;
    }

    public boolean isVipUsr() {
        return isVipUser == 1;
    }

    public boolean isAsset() {
        return assetStatus == 1;
    }

    /**
     * Returns true when the flag is 1 or the parsed price equals zero. Because a null or
     * non-numeric sellPrice such as "abc" parses to 0, such a price also counts as free.
     */
    public boolean isFree(){
        return this.isFree == 1||getSellPriceFloat() == 0f;
    }

    /**
     * Parses sellPrice, so "9.90" gives 9.9. A null or unparsable value throws inside the try, is
     * logged, and leaves the result at 0.
     */
    public float getSellPriceFloat() {
        float result = 0;
        try {
            result =  Float.parseFloat(sellPrice);
        } catch (Exception e) {
            LOG.e(e.toString());
        }
        return result;
    }

}
