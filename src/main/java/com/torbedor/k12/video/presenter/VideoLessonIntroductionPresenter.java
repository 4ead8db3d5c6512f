/*
 * Presenter for the video lesson introduction fragment; it only connects to the fragment through
 * FragmentPresenter and adds no behaviour of its own.
 */
package com.torbedor.k12.video.presenter;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.video.fragment.VideoLessonDIntroductionFragment;

// 视频课简介
public final class VideoLessonIntroductionPresenter extends FragmentPresenter<VideoLessonDIntroductionFragment> {


    public VideoLessonIntroductionPresenter(VideoLessonDIntroductionFragment videoLessonDIntroductionFragment) {
        super(videoLessonDIntroductionFragment);
    }

}
