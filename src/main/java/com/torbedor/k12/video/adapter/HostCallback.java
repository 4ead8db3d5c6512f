package com.torbedor.k12.video.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;
import android.view.View;

/**
 * Integration with the {@link android.app.Activity} hosting
 * the tab fragments
 */
final class HostCallback extends FragmentHostCallback {

  /**
   * Create a host callback; the given handler and window animations are ignored
   *
   * @param context Post-FragmentActivity context
   */
  HostCallback(FragmentTabPagerAdapter fp, Context context, Handler handler, int windowAnimations) {
    // The handler and window animation arguments are dropped; the superclass gets a main-thread
    // handler (the support library needs one) and 0 instead.
    super(context, new Handler(Looper.getMainLooper()), 0);
  }


  @Override
  public Object onGetHost() {
    // No host object is exposed
    return null;
  }

  public View findViewById(int id) {
    // No views are looked up through the host
    return null;
  }
}
