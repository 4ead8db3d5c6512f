/*
 * Wraps an InnerAdapter and adds at most one header view at position 0 and one footer view at the
 * last position, shifting inner positions by one when a header exists. The header and footer use
 * view types 1001 and 1002, and their holders only wrap the stored views, so they are never bound.
 * The constructor registers itself on a non-null inner adapter through setWrapAdapter. Example
 * with a header, a footer and 3 inner items: the count is 5, positions 1 to 3 map to inner
 * positions 0 to 2, and position 4 is the footer.
 */
package com.torbedor.k12.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 封装添加头部和底部的Adapter
 *
 */
public final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * 包装视图
   */
  public static final class WrapperViewHolder extends RecyclerView.ViewHolder {

    public WrapperViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * An inner view type equal to either value would be given the header or footer holder by
   * onCreateViewHolder, because those checks run first.
   */
  private static final int HEADER_VIEW_TYPE = 1001;
  private static final int FOOTER_VIEW_TYPE = 1002;

  private View header;
  private View footer;
  private InnerAdapter innerAdapter;

  /**
   * HeaderFooterAdapter 构造函数
   *
   * @param context        context
   */
  public HeaderFooterAdapter(Context context, InnerAdapter inner) {
    this.innerAdapter = inner;
   if(this.innerAdapter !=null)
    innerAdapter.setWrapAdapter(this);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == HEADER_VIEW_TYPE) {
      return new WrapperViewHolder(header);
    } else if (viewType == FOOTER_VIEW_TYPE) {
      return new WrapperViewHolder(footer);
    }
    return innerAdapter != null ? innerAdapter.onCreateViewHolder(parent, viewType) : null;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (isHeaderPosition(position) || isFooterPosition(position)) {
      return;
    }

    if (innerAdapter != null) {
      if (hasHeader()) {
        // Steps past the header slot, so list position 1 binds inner position 0.
        position--;
      }
      innerAdapter.onBindViewHolder(holder, position);
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
      List<Object> payloads) {
    if (isHeaderPosition(position) || isFooterPosition(position)) {
      return;
    }

    if (innerAdapter != null) {
      if (hasHeader()) {
        position--;
      }
      innerAdapter.onBindViewHolder(holder, position, payloads);
    }
  }

  @Override
  public final int getItemCount() {
    int itemCount = innerAdapter == null ? 0 : innerAdapter.getItemCount();
    if (hasHeader()) {
      itemCount += 1;
    }
    if (hasFooter()) {
      itemCount += 1;
    }
    return itemCount;
  }

  @Override
  public final int getItemViewType(int position) {
    if (isHeaderPosition(position)) {
      return HEADER_VIEW_TYPE;
    } else if (isFooterPosition(position)) {

      return FOOTER_VIEW_TYPE;
    }
    // Only inner rows reach this line, and the header slot is subtracted to get the inner
    // position.
    return innerAdapter.getItemViewType(position - (hasHeader() ? 1 : 0));
  }

  public final void addHeaderView(View v) {
    if (hasHeader()) {
      // A second header is rejected instead of replacing the first, and there is no way to remove
      // one.
      throw new IllegalStateException("headview has already exists");
    } else {
      header = v;
      notifyItemInserted(0);
    }
  }

  public final void addFooterView(View v) {
    if (hasFooter()) {
      throw new IllegalStateException("footerview has already exists");
    } else {
      footer = v;
      // getItemCount already counts the new footer, so the inserted index is the last position;
      // with 3 inner items and a header, that index is 4.
      notifyItemInserted(getItemCount() - 1);
    }
  }

  private boolean hasHeader() {
    return header != null;
  }

  private boolean hasFooter() {
    return footer != null;
  }

  private boolean isHeaderPosition(int position) {
    return hasHeader() && position == 0;
  }

  private boolean isFooterPosition(int position) {
    // Computed from getItemCount each time, so the footer position follows changes to the inner
    // item count.
    return hasFooter() && position == getItemCount() - 1;
  }

  public final void setHeaderHeight(int height) {
    if (header == null) {
      return;
    }
    // These early returns avoid a full notifyDataSetChanged when the height already matches.
    // setFooterHeight has no such checks and notifies whenever a footer and its layout params
    // exist.
    if (header.getHeight() == height) {
      return;
    }
    if (header.getLayoutParams() == null) {
      return;
    }
    if (header.getLayoutParams().height == height) {
      return;
    }
    // The height is written straight into the existing layout params object, so requestLayout is
    // needed for the new value to take effect.
    header.getLayoutParams().height = height;
    header.requestLayout();
    notifyDataSetChanged();
  }

  public final void setFooterHeight(int height) {
    if (footer == null) {
      return;
    }
    if (footer.getLayoutParams() == null) {
      return;
    }
    footer.getLayoutParams().height = height;
    footer.requestLayout();
    notifyDataSetChanged();
  }

  public final InnerAdapter getInnerAdapter(){
    return innerAdapter;
  }


  public final View getHeader(){
    return header;
  }

  public final View getFooter(){
    return footer;
  }
}
