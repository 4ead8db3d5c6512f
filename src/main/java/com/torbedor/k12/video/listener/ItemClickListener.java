package com.torbedor.k12.video.listener;

import android.view.View;

public interface ItemClickListener<T> {
    /**
     * data and position identify the clicked item, and view is the view that was clicked.
     */
    void onItemClick(int viewType, View view, T data, int position);
}
