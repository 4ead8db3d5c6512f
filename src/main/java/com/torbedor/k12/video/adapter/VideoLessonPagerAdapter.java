/*
 * Supplies the pages of a lesson detail screen's tab pager from a list of Tab entries, and routes
 * messages and configuration changes to the pages it has created. setData or addData fill the tab
 * list that getCount and getPageTitle read. createFragment builds a page on demand: position 0
 * becomes an introduction page and position 1 a catalog page, each wired to the listeners held
 * here and to the parent fragment, and each given its tab's fields as arguments. The inherited
 * clients map and currentFragment let handleMessage and onConfigurationChanged reach the created
 * pages. Listeners must be set before a page is created, because createFragment copies them only
 * at creation.
 */
package com.torbedor.k12.video.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.k12.video.listener.ItemClickListener;
import com.torbedor.k12.video.listener.ScrollListener;
import com.torbedor.k12.video.fragment.VideoLessonDCatalogFragment;
import com.torbedor.k12.video.fragment.VideoLessonDIntroductionFragment;
import com.torbedor.k12.video.fragment.VideoLessonDetailFragment;
import com.torbedor.k12.video.util.ChangeObserverHub;
import com.torbedor.k12.video.presenter.VideoLessonCatalogPresenter.VideoLessonCatalogLoadListener;
import com.torbedor.k12.video.mode.Tab;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogItem;

import java.util.ArrayList;
import java.util.List;

public final class VideoLessonPagerAdapter extends FragmentTabPagerAdapter {

    /**
     * Backing list for getCount and getPageTitle. setData and addData copy entries into it, so the
     * adapter never holds the caller's list.
     */
    private List<Tab> tabs = new ArrayList<>();

    /**
     * Handed only to the catalog page, and only when that page is created; calling
     * setCatalogLoadListener after the page exists does not reach it.
     */
    private VideoLessonCatalogLoadListener catalogLoadListener;

    private ItemClickListener<VideoLessonCatalogItem> menuItemClickListener;

    private ScrollListener onTabScrollListener;

    /**
     * Host fragment. It supplies the cover fragment manager and the context, so those overrides
     * need it non-null. When it is a VideoLessonDetailFragment, it also shares its full-screen
     * manager and takes the catalog page's play listener.
     */
    private BaseFragment parentFragment;

    /**
     * Sent to every created page as the "courseId" argument.
     */
    private int courseId;

    /**
     * Creates an adapter without tab scroll or menu click listeners. They can be set later with
     * the setters, but only pages created afterwards receive them.
     */
    public VideoLessonPagerAdapter(BaseFragment fragment) {
        this(fragment, null, null);
    }

    public VideoLessonPagerAdapter(BaseFragment parentFragment, ScrollListener tabScrollListener,
                                   ItemClickListener<VideoLessonCatalogItem> menuItemClickListener) {
        this.parentFragment = parentFragment;
        this.onTabScrollListener = tabScrollListener;
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Replaces the tab list wholesale and records the course id. No change notification is sent
     * from here.
     */
    public void setData(int courseId, List<Tab> tabs) {
        this.courseId = courseId;
        this.tabs.clear();
        this.tabs.addAll(tabs);
    }

    public void setOnTabScrollListener(ScrollListener tabScrollListener) {
        this.onTabScrollListener = tabScrollListener;
    }

    public void setOnMenuItemClickListener(ItemClickListener<VideoLessonCatalogItem> menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Appends without clearing, so duplicate tabs are kept, and courseId stays as last set by
     * setData.
     */
    public void addData(List<Tab> tabs) {
        this.tabs.addAll(tabs);
    }

    public BaseFragment getParentFragment() {
        return parentFragment;
    }

    public int getCount() {
        return tabs.size();
    }

    /**
     * Throws IndexOutOfBoundsException when position is not below getCount().
     */
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    protected BaseFragment createFragment(int position) {
        VideoLessonDIntroductionFragment introFragment;
        VideoLessonDCatalogFragment catalogFragment;
        BaseFragment fragment = null;
        // Read before the switch, so a position outside the tab list throws, even though only
        // positions 0 and 1 build pages.
        Tab tab = tabs.get(position);
        Bundle bundle = new Bundle();
        // Only positions 0 and 1 produce a page. Any other position leaves fragment null: the
        // bundle is built but dropped, and null is returned. With three tabs, for example,
        // position 2 returns null.
        switch (position) {
            case 0:
                fragment = introFragment = new VideoLessonDIntroductionFragment();
                LOG.e("loadHtmlContent TEST createNewFragment position:" + position);
                // Only a VideoLessonDetailFragment host has a full-screen manager to share; with
                // any other host the introduction page gets none.
                if (parentFragment != null && parentFragment instanceof VideoLessonDetailFragment) {
                    introFragment.setFullScreenManager(((VideoLessonDetailFragment) parentFragment).mFullScreenManager);
                }
                // Registered with the shared hub so the page receives change notifications;
                // nothing in this adapter unregisters it.
                ChangeObserverHub.getInstance().registerObserver(introFragment);
                introFragment.setOnTabScrollListener(onTabScrollListener);
                break;
            case 1:
                LOG.e("loadHtmlContent TEST createNewFragment position:" + position);
                fragment = catalogFragment = new VideoLessonDCatalogFragment();
                ChangeObserverHub.getInstance().registerObserver(catalogFragment);
                catalogFragment.setOnTabScrollListener(onTabScrollListener);
                catalogFragment.setOnItemClickListener(menuItemClickListener);
                catalogFragment.setVideoLessonCatalogLoadListener(catalogLoadListener);
                // The host receives the catalog page's play-course listener, so a catalog page
                // created later replaces the earlier one's listener on the host.
                if (parentFragment != null && parentFragment instanceof VideoLessonDetailFragment) {
                    ((VideoLessonDetailFragment) parentFragment).setPlayCourseListener(catalogFragment.getPlayCourseListener());
                }

                break;
        }
        // Every page gets the same set of keys, and isShowTitleBar is always false.
        bundle.putInt("tabId", tab.id);
        bundle.putBoolean("isShowTitleBar", false);
        bundle.putString("title", tab.title);
        bundle.putString("url", tab.url);
        bundle.putInt("courseId", courseId);
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected CoverFragmentManager getCoverFragmentManager() {
        return parentFragment.getCoverFragmentManager();
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }


    @Override
    protected Context getContext() {
        return parentFragment.getActivity();
    }

    /**
     * Offers msg to the current page first. If that page declines, each other created page is
     * tried in clients order, stopping at the first that handles it. When no page is current, no
     * page is tried and the method returns false.
     */
    public boolean handleMessage(Message msg) {
        boolean isProcess = false;
        LOG.d("adapter handleMessage currentFragment ==" + currentFragment);
        if (currentFragment != null) {
            if (currentFragment.handleMessage(msg)) {
                return true;
            } else {
                for (int i = 0; i < clients.size(); i++) {
                    BaseFragment fragment = clients.valueAt(i).getFragment();
                    // Skips the current page so it is not asked twice.
                    if (currentFragment != fragment && fragment.handleMessage(msg)) {
                        isProcess = true;
                        break;
                    }
                }
            }
        }
        return isProcess;
    }


    /**
     * Forwards the change to every created page, skipping entries whose fragment is null.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (clients != null) {
            for (int i = 0; i < clients.size(); i++) {
                BaseFragment fragment = clients.valueAt(i).getFragment();
                if (fragment != null) {
                    fragment.onConfigurationChanged(newConfig);
                }
            }
        }
    }

    /**
     * Takes effect only if called before the catalog page at position 1 is created.
     */
    public void setCatalogLoadListener(VideoLessonCatalogLoadListener catalogLoadListener) {
        this.catalogLoadListener = catalogLoadListener;
    }
}
