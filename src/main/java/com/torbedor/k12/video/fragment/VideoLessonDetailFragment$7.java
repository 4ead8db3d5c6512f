package com.torbedor.k12.video.fragment;

import android.view.View;

class VideoLessonDetailFragment$7
    implements View.OnClickListener
{

    final VideoLessonDetailFragment this$0;

    VideoLessonDetailFragment$7(VideoLessonDetailFragment fragment)
    {
        super();
        this$0 = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // A title-bar back click goes through the fragment's own back handling.
        this$0.onBackPress();
    }
}
