package com.torbedor.k12.video.start;

import com.torbedor.k12.video.Page;
import com.torbedor.k12.video.ServerTestBase;

import com.torbedor.k12.video.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Opens the lesson detail page of the course given as -Dcourse (default 1) in the host
 * stand-in against the course server stand-in, prints what the page shows and saves a screenshot
 * to target/page-COURSE.png. Run: mvn test -Dtest=ShowPage -Dcourse=2
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowPage extends ServerTestBase {

    @Test
    public void show() throws Exception {
        int course = Integer.getInteger("course", 1);
        Page page = Page.open(course, false);
        idleUntil(() -> !page.catalogRows().isEmpty() || page.text(R.id.video_title).length() == 0 && failShown(page));
        idleUntil(() -> !page.introHtml().isEmpty() || failShown(page));
        System.out.println("\n==== Lesson detail page of course " + course + " ====\n" + page.describe());
        File png = page.screenshot(new File("target/page-" + course + ".png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static boolean failShown(Page page) {
        return page.view(R.id.detail_fail_layout).getVisibility() == android.view.View.VISIBLE;
    }
}
