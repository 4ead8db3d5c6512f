/*
 * Builds the video view together with a matching player and exposes that player as mediaPlayer: an
 * ExoPlayer-backed view from Jelly Bean on, otherwise a PlayerView with SystemPlayer. It can also
 * listen for connectivity broadcasts and ask a NetworkListener to react. setVideoCallBack should
 * come before getVideoView, because the ExoPlayer path copies the callback at build time.
 */
package com.torbedor.k12.video.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.listener.NetworkListener;
import com.torbedor.k12.video.ui.AspectRatioLayout;
import com.torbedor.k12.video.ui.control.PlayerView;
import com.torbedor.k12.video.ui.exo.ExoVideoView;

/**
 * 控制播放器外观与播放器的衔接
 */

public final class VideoController {

    public BasePlayer mediaPlayer;
    /**
     * ViewCallbackAdapter reads this at each event, so on the SystemPlayer path a later
     * setVideoCallBack still takes effect.
     */
    VideoCallback callback;
    private NetworkChangeReceiver networkReceiver;
    private NetworkListener networkListener;
    /**
     * Latches true once the NetworkListener returns true. After that every broadcast is ignored,
     * and nothing here resets it.
     */
    private boolean networkChanged;


    public final AspectRatioLayout getVideoView(Context context) {

        AspectRatioLayout container;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ExoVideoView videoView = new ExoVideoView(context);
            container = videoView;

            ExoVideoPlayer exoPlayer = new ExoVideoPlayer(context);
            videoView.setPlayer(exoPlayer.getPlayer());
            mediaPlayer = exoPlayer;
            videoView.setFullscreen(false);
            exoPlayer.setCallback(callback);
            videoView.setVideoCallback(callback);
        } else {
            PlayerView playerView = new PlayerView(context);
            container = playerView;

            SystemPlayer systemPlayer = new SystemPlayer(context);
            playerView.setPlayer(systemPlayer);
            // The adapter forwards events to this controller's callback and also updates the
            // PlayerView.
            playerView.setVideoCallback(new ViewCallbackAdapter(this, playerView, systemPlayer));
            mediaPlayer = systemPlayer;
        }
        return container;
    }

    public final void setVideoCallBack(VideoCallback callback) {
        this.callback = callback;
    }

    public final void registerNetworkChangeReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                PluginRely.getAppContext().registerReceiver(networkReceiver, filter);
            } catch (Throwable e) {
                // Left null on failure so a later call can try again.
                networkReceiver = null;
            }
        }
    }

    public final void unRegisterNetworkChangeReceiver() {
        if (networkReceiver != null) {
            try {
                PluginRely.getAppContext().unregisterReceiver(networkReceiver);
             } catch (Throwable e) {
                // The finally block still runs after this return, so the field is cleared whether
                // or not unregistering succeeded, and register can then run again.
                return;
             }finally {
                networkReceiver = null;
            }
        }
    }

    public final void setNetworkListener(NetworkListener listener) {
        networkListener = listener;
    }

    public final class NetworkChangeReceiver extends BroadcastReceiver {

        private VideoController controller;

        public NetworkChangeReceiver() {
            this.controller = VideoController.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if (controller.networkChanged || networkListener == null) {
                    return;
                }
                // The listener's return value decides whether later broadcasts are ignored.
                controller.networkChanged = networkListener.onNetworkChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
