package com.torbedor.k12.video.fragment;

class VideoLessonDetailFragment$8
    implements Runnable
{

    final VideoLessonDetailFragment this$0;

    VideoLessonDetailFragment$8(VideoLessonDetailFragment fragment)
    {
        super();
        this$0 = fragment;
    }

    @Override
    public void run()
    {
        // Forces a fresh layout pass of the whole fragment view.
        this$0.mRootView.requestLayout();
    }
}
