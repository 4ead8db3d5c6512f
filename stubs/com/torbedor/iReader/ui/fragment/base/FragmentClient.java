/* Stand-in for the host app's pager page record: a fragment with its saved state. */
package com.torbedor.iReader.ui.fragment.base;

import android.os.Bundle;

public class FragmentClient {
    private BaseFragment fragment;
    private Bundle saveState;

    public FragmentClient() {
    }

    public FragmentClient(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setfragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public Bundle getSaveState() {
        return saveState;
    }

    public void setSaveState(Bundle saveState) {
        this.saveState = saveState;
    }

    /** Keeps the fragment's current state for the page's next creation. */
    public void setInitialSavedState(BaseFragment fragment) {
        saveState = new Bundle();
        fragment.onSaveInstanceState(saveState);
    }
}
