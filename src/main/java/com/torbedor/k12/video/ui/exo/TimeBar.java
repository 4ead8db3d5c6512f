package com.torbedor.k12.video.ui.exo;

/**
 * The seek bar of the playback controls. Positions and durations are in milliseconds.
 */
public interface TimeBar {

    void addListener(ScrubListener listener);

    void setPosition(long position);

    void setBufferedPosition(long bufferedPosition);

    void setDuration(long duration);

    /**
     * Told when the user drags the bar: start, each move, and stop with the position to seek to
     * (not canceled) or to drop (canceled).
     */
    interface ScrubListener {

        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}
