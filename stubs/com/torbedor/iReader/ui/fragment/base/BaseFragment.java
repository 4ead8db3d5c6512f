/*
 * Stand-in for the host app's base fragment: a support Fragment that holds the presenter and
 * hands the lifecycle on to it, with a main-thread handler and the cover fragment manager.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class BaseFragment<P extends FragmentPresenter> extends Fragment {
    public P mPresenter;
    private CoverFragmentManager coverFragmentManager;
    private Handler handler;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    /** A main-thread handler whose messages go to handleMessage. */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    BaseFragment.this.handleMessage(msg);
                }
            };
        }
        return handler;
    }

    public boolean handleMessage(Message msg) {
        return false;
    }

    public boolean getIsImmersive() {
        return false;
    }

    public boolean enableScrollRight() {
        return true;
    }

    public void setCoverFragmentManager(CoverFragmentManager manager) {
        coverFragmentManager = manager;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        if (coverFragmentManager == null) {
            coverFragmentManager = new CoverFragmentManager();
        }
        return coverFragmentManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
