/*
 * Events the players report outward. Status values are Player state constants, and in this code
 * bandwidth samples come only from the ExoPlayer path.
 */
package com.torbedor.k12.video.player;

/**
 * 播放器回调
 */

public interface VideoCallback {

    void onMediaStop();

    void onMediaPause();

    void onMediaError();
    //开始缓冲数据
    void onMediaBuffering();

    void onPlayFrame();

    // 视频显示大小，比例发生变化时回调
    void onVideoSizeChanged(int width,int height,int panorama, float ratio);

    //播放完毕
    void onPlayCompeleted();

    /**
     * 播放状态变化
     */
    void onPlayerStateChanged(int status);

    /**
     * 网络带宽
     */
    void onBandwidthSample(int elapsedMs,long bytes,long bitrate);

}
