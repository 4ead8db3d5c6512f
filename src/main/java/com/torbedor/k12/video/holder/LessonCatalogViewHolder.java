/*
 * Binds one lesson catalog entry to a list row and reports row clicks through a
 * LessonItemClickListener built around this holder. setData reads the item's selected flag and the
 * holder's own playing flag, so setPlaying must run before setData for the indicator animation to
 * match. The selected row gets the accent colour and a visible indicator, and other rows have both
 * reset, because recycled holders keep the state of their previous bind. The duration line and the
 * price tag are rebuilt on every bind from the item's time string and its free and bought flags.
 */
package com.torbedor.k12.video.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.listener.ItemClickListener;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter.PresenterUtils;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;

import java.util.TimeZone;

public final class LessonCatalogViewHolder extends RecyclerView.ViewHolder {

    private TextView freeTagView;

    private TextView timeView;

    private TextView nameView;

    private PlayTrendsView playingTagView;

    public View dividerLine;

    /**
     * Package-visible, like lessonItem and itemClickListener, so code in this package can read the
     * last bound row; it is set only by setData.
     */
    int position;

    VideoLessonCatalogItem lessonItem;

    ItemClickListener<VideoLessonCatalogItem> itemClickListener;

    /**
     * Read inside setData only, so a change made after binding shows up on the next setData call.
     */
    private boolean playing;

    public LessonCatalogViewHolder(View itemView) {
        super(itemView);
        // When itemView is null, no child view is looked up and no click listener is attached.
        if (itemView != null) {
            freeTagView = (TextView) itemView.findViewById(R.id.video_lesson_free_tag);
            timeView = (TextView) itemView.findViewById(R.id.video_lesson_time_tv);
            nameView = (TextView) itemView.findViewById(R.id.video_lesson_name_tv);
            playingTagView = (PlayTrendsView) itemView.findViewById(R.id.playing_tag_iv);
            // 播放点
            playingTagView.setViewCustom(PresenterUtils.dipToPixel(itemView.getContext(), 14), PresenterUtils.dipToPixel(itemView.getContext(), 2), PresenterUtils.dipToPixel(itemView.getContext(), 1));
            dividerLine = itemView.findViewById(R.id.divide_line);
            itemView.setOnClickListener(new LessonItemClickListener(this));
        }
    }

    /**
     * A null item returns early and leaves every view showing the previous bind.
     */
    public final void setData(VideoLessonCatalogItem lessonItem, int position) {
        if (lessonItem == null) {
            return;
        }
        this.lessonItem = lessonItem;
        this.position = position;
        // A selected row starts the indicator animation when playing is true and stops it
        // otherwise; an unselected row hides the indicator instead.
        if (this.lessonItem.isSelected) {
            playingTagView.setVisibility(View.VISIBLE);
            playingTagView.setAnimColor(PluginRely.getColor(R.color.colorAccent));
            if (playing) {
                playingTagView.startAnim();
            } else {
                playingTagView.endAnim();
            }
            nameView.setTextColor(nameView.getResources().getColor(R.color.colorAccent));
        } else {
            playingTagView.setVisibility(View.GONE);
            // Resetting the colour here undoes the accent that a recycled row may still carry from
            // an earlier selected item.
            nameView.setTextColor(nameView.getResources().getColor(R.color.item_h1_text_color));
        }
        nameView.setText(this.lessonItem.name);
        // Starting from an empty string means a missing or unparsable time clears the old text
        // instead of leaving it.
        String timeStr = "";
        if (this.lessonItem != null && this.lessonItem.time != null) {
            try {
                // time is parsed as a whole number and multiplied by 1000, then reduced by the
                // default zone's raw offset before formatting; for "90" with a zero offset the
                // value passed is 90000, and a non-numeric string throws inside the try, so
                // timeStr stays empty.
                timeStr = "时长 " + DATE.getDateHMS(Long.valueOf(this.lessonItem.time) * 1000 - TimeZone.getDefault().getRawOffset());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        timeView.setText(timeStr);
        // Free takes precedence over bought, and bought over the VIP tag; an item that is both
        // free and bought shows the free tag.
        if (this.lessonItem.isShowFree()) {
            freeTagView.setBackgroundResource(R.drawable.shape_all_free_tag_bg);
            freeTagView.setText(R.string.txt_free);
        } else if (this.lessonItem.isAsset()) {
            freeTagView.setBackgroundResource(R.drawable.shape_vip_free_tag_bg);
            freeTagView.setText(R.string.txt_has_buy);
        } else {
            freeTagView.setBackgroundResource(R.drawable.shape_vip_free_tag_bg);
            freeTagView.setText(R.string.txt_vip_free);
        }
    }

    public final void setOnItemClickListener(ItemClickListener<VideoLessonCatalogItem> listener) {
        this.itemClickListener = listener;
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
