/* Stand-in for the host app's fragment presenter: the fragment hands its lifecycle on to it. */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class FragmentPresenter<V extends BaseFragment> {
    private V view;
    private boolean destroyed;

    public FragmentPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /** True while the fragment is attached to an activity and not destroyed. */
    public boolean isViewAttached() {
        return view != null && !destroyed && view.getActivity() != null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
        destroyed = true;
    }
}
