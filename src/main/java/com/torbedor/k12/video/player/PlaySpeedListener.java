/*
 * One-method callback that receives a playback speed value.
 */
package com.torbedor.k12.video.player;

/**
 * 播放速度监听器
 */

public interface PlaySpeedListener {
    void onPlaySpeedConfig(float playSpeed);
}
