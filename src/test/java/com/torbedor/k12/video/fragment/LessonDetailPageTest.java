package com.torbedor.k12.video.fragment;

import static org.junit.Assert.assertEquals;

import com.torbedor.k12.video.Page;
import com.torbedor.k12.video.R;
import com.torbedor.k12.video.ServerTestBase;

import org.junit.Test;

public class LessonDetailPageTest extends ServerTestBase {

    @Test
    public void opensWithTheCourseAndItsCatalogFromTheServer() throws Exception {
        Page page = Page.open(1, false);
        idleUntil(() -> !page.catalogRows().isEmpty());
        assertEquals("小学数学思维训练", page.text(R.id.video_title));
        assertEquals("认识数字 | 时长 00:00:02 | 免费", page.catalogRows().get(0));
    }
}
