/*
 * Shows the program list of one lesson catalog as RecyclerView rows, each inflated from the
 * catalog item layout and bound through LessonCatalogViewHolder. setData and setPlaying only store
 * values and trigger no rebind, so the caller has to notify the adapter after changing them. Each
 * bind hands the holder the shared playing flag, the item with its position, and the one click
 * listener.
 */
package com.torbedor.k12.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.k12.video.R;
import com.torbedor.k12.video.holder.LessonCatalogViewHolder;
import com.torbedor.k12.video.listener.ItemClickListener;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;

public final class CatalogAdapter extends InnerAdapter<RecyclerView.ViewHolder> {

  private VideoLessonCatalogInfo catalogInfo;
  private boolean playing;
  private ItemClickListener<VideoLessonCatalogItem> itemClickListener;

  public CatalogAdapter() {

  }

  public final void setData(VideoLessonCatalogInfo item) {
    catalogInfo = item;
  }

  public final void setOnItemClickListener(
      ItemClickListener<VideoLessonCatalogItem> itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public final LessonCatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_video_lesson_detail_catalog_view, null);
    return new LessonCatalogViewHolder(itemView);
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    final LessonCatalogViewHolder viewHolder = (LessonCatalogViewHolder) holder;
    viewHolder.setPlaying(playing);
    // Relies on getItemCount returning 0 while catalogInfo or its list is null, so no bind reaches
    // this line in that case.
    viewHolder.setData(catalogInfo.programList.get(position), position);
    viewHolder.setOnItemClickListener(itemClickListener);
    // Only the first row hides its divider, and it still keeps the divider's space because
    // INVISIBLE is used rather than GONE.
    viewHolder.dividerLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
  }

  public final void setPlaying(boolean playing) {
    this.playing = playing;
  }

  @Override
  public final int getItemCount() {
    // A missing catalog or a missing program list both count as zero rows.
    return catalogInfo == null || catalogInfo.programList == null ? 0
        : catalogInfo.programList.size();
  }

  @Override
  public final void clearData() {

  }

}
