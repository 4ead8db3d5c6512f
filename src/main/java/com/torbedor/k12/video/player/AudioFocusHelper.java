/*
 * Pauses a BasePlayer when audio focus is lost or a call rings, and resumes it when focus returns
 * or the call ends, but only if that same event source did the pausing. The constructor wires both
 * listeners, and requestFocus must then be called before focus changes arrive; releaseFocus gives
 * focus back. Each listener holds the player weakly and keeps its own paused flag. Two static
 * string helpers for blank checks and query strings sit alongside.
 */
package com.torbedor.k12.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;

public class AudioFocusHelper {
    private AudioManager audioManager;
    private AudioFocusListener focusListener;

    public AudioFocusHelper(Context context, BasePlayer player) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener(player);

        TelephonyManager mgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state watching starts here at construction, whether or not requestFocus is ever
        // called.
        mgr.listen(new CallStateListener(player), PhoneStateListener.LISTEN_CALL_STATE);
    }

    public final void requestFocus() {
        // Asks for lasting focus on the music stream; only after this does focusListener receive
        // changes.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public final void releaseFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    public AudioFocusHelper() {
    }

    /**
     * 音频焦点监听，失去焦点时暂停，重新获得焦点后恢复播放
     */
    static final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        private WeakReference<BasePlayer> playerRef;
        /**
         * Set only when this listener did the pausing, so a later GAIN does not restart playback
         * the user paused.
         */
        private boolean pausedByFocusLoss;

        public AudioFocusListener(BasePlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public final void onAudioFocusChange(int focusChange) {
            if (playerRef != null && playerRef.get() != null) {
                BasePlayer player = playerRef.get();
                switch (focusChange) {
                    //重新获取到焦点
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Example: while playing, LOSS_TRANSIENT pauses and sets the flag, and the
                        // later GAIN sees "not playing plus flag" and resumes. Focus values with
                        // no case, such as the can-duck loss, leave playback as it is.
                        if (!player.isPlaying() && pausedByFocusLoss) {
                            player.play();
                            pausedByFocusLoss = false;
                        }
                        break;
                    //仅暂停，不自动恢复
                    case AudioManager.AUDIOFOCUS_NONE:
                        // The flag is left untouched here, so a later GAIN will not resume this
                        // pause.
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        break;
                    //失去焦点，暂停并在重新获得焦点后恢复
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (player.isPlaying()) {
                            player.pause();
                            pausedByFocusLoss = true;
                        }
                        break;
                }
            }
        }
    }

    /**
     * 电话监听器，来电时暂停，通话结束后恢复播放
     */
    static final class CallStateListener extends PhoneStateListener {

        private WeakReference<BasePlayer> playerRef;
        /**
         * Kept apart from the focus flag. If a ringing call paused the player first, a focus loss
         * then finds it not playing and sets nothing, so only the return to IDLE resumes it.
         */
        private boolean pausedByCall;

        public CallStateListener(BasePlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            if (playerRef != null && playerRef.get() != null) {
                BasePlayer player = playerRef.get();
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (pausedByCall && !player.isPlaying()) {
                            player.play();
                            pausedByCall = false;
                        }
                        break;
                    // Only RINGING pauses. OFFHOOK has no case, so an outgoing call started while
                    // playing does not pause here.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (player.isPlaying()) {
                            player.pause();
                            pausedByCall = true;
                        }
                        break;
                }
            }
        }
    }

    public static boolean isEmpty(String str) {
        // Unlike TextUtils.isEmpty, this trims first, so "  " counts as empty.
        return null == str || 0 == str.trim().length();
    }

    /**
     * 序列化参数字符串。
     *
     * @param params 参数Map。
     * @return 返回已序列化的参数字符串。
     */

    public static String getUrledParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // Keys are added as given and only values are URL-encoded. Entries whose key
                    // or value is null or empty are skipped, though " " passes TextUtils.isEmpty
                    // and is kept. Example: {a="1 2", b=""} yields "a=1+2&" at this point.
                    sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
                }
            }
        }

        String paramStr = sb.toString();
        // Drops the trailing '&' left by the loop; an empty map, or one whose entries are all
        // skipped, returns "".
        if (paramStr.length() > 0)
            paramStr = paramStr.substring(0, paramStr.length() - 1);
        return paramStr;
    }
}
