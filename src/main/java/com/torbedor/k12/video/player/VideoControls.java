package com.torbedor.k12.video.player;

/**
 * 视频播放器的控制面板按钮点击事件回调
 */
public interface VideoControls {
    /**
     * 播放下一章
     */
    void startNextCourse();

    /**
     * 播放上一章
     */
    void startPreviousCourse();

    /**
     * 是否有下一章
     *
     * @return true 有,false 没有
     */
    boolean isHaveNexCourse();

    /**
     * 是否有上一章
     *
     * @return true 有,false 没有
     */
    boolean isHavePreviousCourse();

    /**
     * 当前播放的是语音
     *
     * @return true 是,false 否
     */
    boolean isCurrentCourseAudio();

    /**
     * 是否有导航栏
     *
     * @return true 是,false 否
     */
    boolean isHaveNavigationBar();

    /**
     * 切换全屏时，视频在竖屏/横屏播放
     * true 竖屏，false 横屏
     */
    void changeFullScreenModeByVideo(boolean isVideoVertical);

    /**
     * 获取当前播放速度
     */
    public float getPlaySpeed();

    /**
     * 当前是否支持分享
     */
    boolean isSupportShare();

    /**
     * 分享按钮被点击
     */
    void shareBtnClick();

    /**
     * 多倍速按钮被点击
     */
    void multiSpeedBtnClick();
}
