/*
 * Holds one detail-page tab's id, title and url in public fields set once by the constructor.
 */
package com.torbedor.k12.video.mode;

/**
 * 详情页标签
 */
public final class Tab {

    public int id;
    public String title;
    public String url;

    public Tab(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
