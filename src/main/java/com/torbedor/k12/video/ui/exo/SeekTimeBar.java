/*
 * A SeekBar that serves as the player's TimeBar, with progress, secondary progress and max all in
 * milliseconds. The player pushes position, buffered position and duration through the setters.
 * The SeekBar's own change callbacks, routed to this object in the constructor, turn a user drag
 * into scrub start, move and stop calls on every added listener. The scrubbing flag, set from
 * touch start to touch stop, keeps player updates from moving the thumb while the user holds it.
 */
package com.torbedor.k12.video.ui.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The TimeBar of the exo_progress slot: a SeekBar whose progress is the position in milliseconds.
 * While the user drags, the player's position updates do not move the thumb.
 */
public final class SeekTimeBar extends SeekBar implements TimeBar, SeekBar.OnSeekBarChangeListener {

    /**
     * A copy-on-write set lets a listener be added during a dispatch loop without disturbing it,
     * and keeps a listener added twice only once.
     */
    private final CopyOnWriteArraySet<ScrubListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Kept apart from the progress so that setDuration can apply it again once the max changes.
     */
    private long position;
    private boolean scrubbing;

    public SeekTimeBar(Context context) {
        this(context, null);
    }

    public SeekTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The max stays 0 until a duration arrives, so any earlier progress shows as 0.
        setMax(0);
        // Scrub events depend on this object staying the SeekBar's change listener.
        setOnSeekBarChangeListener(this);
    }

    @Override
    public void addListener(ScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        if (!scrubbing) {
            setProgress((int) position);
        }
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        setSecondaryProgress((int) bufferedPosition);
    }

    /**
     * An unknown (negative) duration shows as 0.
     */
    @Override
    public void setDuration(long duration) {
        // For example, an unknown duration of -1 gives a max of 0.
        setMax((int) Math.max(0, duration));
        if (!scrubbing) {
            // Progress set before the max grew was clamped. For example, position 5000 pushed
            // while the max is 0 shows as 0, and a later setDuration(60000) moves the thumb to
            // 5000.
            setProgress((int) position);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        scrubbing = true;
        for (ScrubListener listener : listeners) {
            listener.onScrubStart(this, getProgress());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser leaves out the setProgress calls made by setPosition and setDuration.
        if (fromUser && scrubbing) {
            for (ScrubListener listener : listeners) {
                listener.onScrubMove(this, progress);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scrubbing = false;
        for (ScrubListener listener : listeners) {
            // The canceled flag is always false, so listeners take the thumb's last progress as
            // the position to seek to.
            listener.onScrubStop(this, getProgress(), false);
        }
    }
}
