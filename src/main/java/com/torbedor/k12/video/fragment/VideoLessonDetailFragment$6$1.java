package com.torbedor.k12.video.fragment;

import android.view.View;

import com.torbedor.k12.video.lessondetail.LessonDetailPresenter;

class VideoLessonDetailFragment$6$1
    implements View.OnClickListener
{

    final VideoLessonDetailFragment$6 this$1;

    VideoLessonDetailFragment$6$1(VideoLessonDetailFragment$6 menu)
    {
        super();
        this$1 = menu;
    }

    @Override
    public void onClick(View view)
    {
        // The title-bar share button shares the whole course.
        ((LessonDetailPresenter) this$1.this$0.mPresenter).doShare();
    }
}
