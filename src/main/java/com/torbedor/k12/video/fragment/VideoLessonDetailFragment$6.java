package com.torbedor.k12.video.fragment;

import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter;

class VideoLessonDetailFragment$6 extends Menu
{
    final VideoLessonDetailFragment this$0;

    VideoLessonDetailFragment$6(VideoLessonDetailFragment fragment)
    {
        super();
        this$0 = fragment;
    }

    public View getMenuView()
    {
        // Builds the title-bar share button and stores it on the fragment, so later visibility
        // changes reach this same view.
        this$0.mTavShareBtn = new ImageView(this$0.getActivity());
        this$0.mTavShareBtn.setPadding(0, 0, LessonDetailPresenter.PresenterUtils.dipToPixel2(20), 0);
        this$0.mTavShareBtn.setImageResource(R.drawable.icon_share);
        this$0.mTavShareBtn.setOnClickListener(new VideoLessonDetailFragment$6$1(this));
        // 4 is View.INVISIBLE: the button keeps its space but starts hidden.
        this$0.setNavShareBtnVisibility(4);
        return this$0.mTavShareBtn;
    }
}
