/*
 * Stand-in for the host app's page that loads this plug-in: it opens the lesson detail page with
 * the arguments the page reads (courseId, autoPlay, from the intent) and hands back presses to it.
 * Configuration changes reach the page through the fragment manager, as in the host.
 */
package com.torbedor.iReader.host;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.fragment.VideoLessonDetailFragment;

public class HostActivity extends FragmentActivity {

    private VideoLessonDetailFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginRely.setCurrActivity(this);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root);
        page = new VideoLessonDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("courseId", getIntent().getIntExtra("courseId", -1));
        arguments.putBoolean("autoPlay", getIntent().getBooleanExtra("autoPlay", false));
        page.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(root.getId(), page).commitNow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginRely.setCurrActivity(this);
    }

    public VideoLessonDetailFragment getPage() {
        return page;
    }

    @Override
    public void onBackPressed() {
        if (!page.onBackPress()) {
            super.onBackPressed();
        }
    }
}
