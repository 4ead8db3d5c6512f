package com.torbedor.k12.video.listener;

import android.view.View;

public interface ItemClickListener<T> {
    /**
     * pos and data identify the clicked item, and view is the view that was clicked.
     */
    void onItemClick(int pos, View view, T data, int methodCode);
}
