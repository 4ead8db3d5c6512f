package com.torbedor.k12.video.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter that can be wrapped by another adapter, such as {@link HeaderFooterAdapter}.
 */
public abstract class InnerAdapter<VH extends RecyclerView.ViewHolder>
  extends RecyclerView.Adapter {
  /**
   * Set by the HeaderFooterAdapter constructor; null until this adapter is wrapped.
   */
  private RecyclerView.Adapter wrapAdapter;

  public void setWrapAdapter(RecyclerView.Adapter wrapAdapter) {
    this.wrapAdapter = wrapAdapter;
  }
  public abstract void clearData();
  public RecyclerView.Adapter getWrapAdapter(){
    return wrapAdapter;
  }
}
