/*
 * Hosts fragments as ViewPager pages without a FragmentManager, calling each fragment's lifecycle
 * methods by hand. Each position has a FragmentClient in clients that holds either a live fragment
 * or the Bundle saved when that fragment was torn down. instantiateItem creates or reuses the
 * page's fragment, destroyItem saves its state and tears it down, and setPrimaryItem moves pause
 * and resume from the old current page to the new one. onSaveInstanceState and onViewStateRestored
 * carry those bundles across recreation, so restoring must happen before pages are instantiated if
 * new fragments are to receive the saved state. Subclasses supply the fragment for each position,
 * the cover fragment manager and a Context that must be an Activity.
 */
package com.torbedor.k12.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.fragment.base.FragmentClient;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter.PresenterUtils;

public abstract class FragmentTabPagerAdapter extends PagerAdapter {

  /**
   * Keyed by page position; after destroyItem or a restore, an entry can hold only saved state
   * with a null fragment.
   */
  protected SparseArray<FragmentClient> clients = new SparseArray<>();
  protected BaseFragment currentFragment;

  protected abstract BaseFragment createFragment(int position);

  protected abstract CoverFragmentManager getCoverFragmentManager();

  protected abstract Context getContext();

  public BaseFragment getItem(int position) {
    return clients.get(position) != null ? clients.get(position).getFragment() : null;
  }

  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    FragmentClient client = clients.get(position);
    BaseFragment fragment = null;
    if (client != null) {
      fragment = client.getFragment();
    }
    // While the container is not shown, only currentFragment changes, and no pause, stop, start or
    // resume is sent.
    if (fragment != currentFragment) {
      if (currentFragment != null) {
        if (container.isShown()) {
          currentFragment.onPause();
          currentFragment.onStop();
        }
      }
      if (fragment != null) {
        if (container.isShown()) {
          fragment.onStart();
          fragment.onResume();
        }
      }
      currentFragment = fragment;
      container.clearDisappearingChildren();
    }
  }

  public Object instantiateItem(ViewGroup container, int position) {
    Bundle saveState = null;
    BaseFragment fragment = null;
    FragmentClient client = clients.get(position);
    if (client != null) {
      fragment = client.getFragment();
      saveState = client.getSaveState();
    }

    // Only a missing fragment goes through creation. saveState has already been read from the old
    // client, which is replaced here; mHost and mView are filled through PresenterUtils.setField,
    // and the lifecycle from onAttach to onActivityCreated is replayed with that bundle.
    if (fragment == null) {
      fragment = createFragment(position);
      clients.put(position, new FragmentClient(fragment));
      fragment.setCoverFragmentManager(getCoverFragmentManager());
      PresenterUtils.setField(fragment, "mHost",
          new HostCallback(this, getContext(), null, 0));
      // getContext has to return an Activity, or this cast throws ClassCastException.
      fragment.onAttach((Activity) getContext());
      fragment.onCreate(saveState);
      View view = fragment.onCreateView(LayoutInflater.from(getContext()), container,
          null);
      view.setBackgroundDrawable(null);
      if (view.getParent() != null) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      PresenterUtils.setField(fragment, "mView", view);
      fragment.onViewCreated(view, saveState);
      fragment.onActivityCreated(saveState);
    }
    // A reused fragment's view may still sit in an earlier parent, and addView throws
    // IllegalStateException for a child that already has one.
    if (fragment.getView().getParent() != null) {
      ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
    }
    container.addView(fragment.getView());
    fragment.onViewStateRestored(saveState);

    // The returned view is the page key; isViewFromObject matches it by identity.
    return fragment != null ? fragment.getView() : null;
  }

  public void destroyItem(ViewGroup container, int position, Object object) {
    FragmentClient client = clients.get(position);
    if (client != null && client.getFragment() != null) {
      BaseFragment fragment = client.getFragment();
      // State is captured before teardown, so the next instantiateItem for this position can
      // restore it; the client stays in clients with a null fragment.
      client.setInitialSavedState(fragment);
      fragment.onPause();
      fragment.onStop();
      fragment.onDestroyView();
      fragment.onDestroy();
      fragment.onDetach();
      client.setfragment(null);
    }

    container.clearChildFocus((View) object);
    container.removeView((View) object);

  }

  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  public void onSaveInstanceState(Bundle bundle) {
    // Saves any previously cached fragments
    SparseArray<Bundle> infoList = new SparseArray<>();
    Bundle info;
    // Live fragments are asked for fresh state, and destroyed ones keep the bundle captured at
    // destroyItem, which may be null.
    for (int i = 0; i < clients.size(); i++) {
      if (clients.valueAt(i) != null && clients.valueAt(i).getFragment() != null) {
        info = new Bundle();
        clients.valueAt(i).getFragment().onSaveInstanceState(info);
      } else {
        info = clients.valueAt(i) != null ? clients.valueAt(i).getSaveState() : null;
      }
      infoList.put(clients.keyAt(i), info);
    }
    bundle.putSparseParcelableArray("infoList", infoList);
  }

  public void onViewStateRestored(Bundle bundle) {
    if (bundle != null) {
      // Fetches saved fragments
      SparseArray<Bundle> infoList = bundle.getSparseParcelableArray("infoList");
      if (infoList != null) {
        FragmentClient client;
        for (int i = 0; i < infoList.size(); i++) {
          client = new FragmentClient();
          client.setSaveState(infoList.valueAt(i));
          // Restored clients carry no fragment, so the next instantiateItem at that key creates
          // one and passes it this bundle.
          clients.put(infoList.keyAt(i), client);
        }
      }
    }
  }
}
