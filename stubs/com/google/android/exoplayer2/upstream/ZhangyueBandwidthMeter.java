package com.google.android.exoplayer2.upstream;

import android.os.Handler;

/**
 * Stand-in for the maker's own bandwidth meter, which the plug-in imports from ExoPlayer's upstream
 * package (its source is not in this tree). Only what ExoVideoPlayer uses: a builder with an
 * initial estimate and an event listener, the current estimate, and its role as the transfer
 * listener of the data sources and the player's bandwidth meter. The measuring is handed on to
 * ExoPlayer's DefaultBandwidthMeter, which also posts each sample to the listener.
 */
public final class ZhangyueBandwidthMeter implements BandwidthMeter, TransferListener {

    private final DefaultBandwidthMeter meter;

    private ZhangyueBandwidthMeter(DefaultBandwidthMeter meter) {
        this.meter = meter;
    }

    public static final class Builder {

        private long initialBitrateEstimate = -1;
        private Handler eventHandler;
        private EventListener eventListener;

        public Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
            this.initialBitrateEstimate = initialBitrateEstimate;
            return this;
        }

        public Builder setEventListener(Handler eventHandler, EventListener eventListener) {
            this.eventHandler = eventHandler;
            this.eventListener = eventListener;
            return this;
        }

        public ZhangyueBandwidthMeter build() {
            // No context: the estimate does not follow network type changes, it only follows the
            // samples measured on the transfers.
            DefaultBandwidthMeter.Builder builder = new DefaultBandwidthMeter.Builder(null);
            if (initialBitrateEstimate >= 0) {
                builder.setInitialBitrateEstimate(initialBitrateEstimate);
            }
            DefaultBandwidthMeter meter = builder.build();
            if (eventHandler != null && eventListener != null) {
                meter.addEventListener(eventHandler, eventListener);
            }
            return new ZhangyueBandwidthMeter(meter);
        }
    }

    @Override
    public long getBitrateEstimate() {
        return meter.getBitrateEstimate();
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        meter.addEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        meter.removeEventListener(eventListener);
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferInitializing(source, dataSpec, isNetwork);
    }

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferStart(source, dataSpec, isNetwork);
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        meter.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferEnd(source, dataSpec, isNetwork);
    }
}
