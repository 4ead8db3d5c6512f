/*
 * Opens the lesson detail page inside HostActivity with Robolectric and reads back what it shows.
 * open runs the activity through setup and records it in a static list, so closeAll can tear down
 * whatever a test left open. The readers find views by id or by a depth-first search of the decor
 * view. describe joins their results into one text summary. catalogRows binds each row itself
 * through the list's adapter rather than reading laid-out children, so rows off screen are
 * included too.
 */
package com.torbedor.k12.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.host.HostActivity;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.video.adapter.HeaderFooterAdapter;
import com.torbedor.k12.video.fragment.VideoLessonDetailFragment;
import com.torbedor.k12.video.widget.LoadMoreRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The lesson detail page as the host opens it, and what it shows. */
public final class Page {
    public final ActivityController<HostActivity> controller;
    public final HostActivity activity;

    private Page(ActivityController<HostActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /**
     * This list is static and so shared by every test; ServerTestBase empties it through closeAll
     * after each test.
     */
    private static final List<Page> opened = new ArrayList<>();

    public static Page open(int courseId, boolean autoPlay) {
        Intent intent = new Intent().putExtra("courseId", courseId).putExtra("autoPlay", autoPlay);
        // Robolectric's setup runs the activity through create, start and resume, so the page is
        // built and visible when open returns.
        Page page = new Page(Robolectric.buildActivity(HostActivity.class, intent).setup());
        opened.add(page);
        return page;
    }

    /** Leaves every page still open, as the host does when it finishes them. */
    public static void closeAll() {
        for (Page page : opened) {
            // A page the test already destroyed is skipped, so its lifecycle is not driven a
            // second time.
            if (!page.activity.isDestroyed()) {
                page.controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    public VideoLessonDetailFragment fragment() {
        return activity.getPage();
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public String text(int id) {
        TextView view = view(id);
        // A view that is not visible reads as an empty string, so stale text in hidden views does
        // not reach describe.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    public String titleBarTitle() {
        return String.valueOf(((TitleBar) view(R.id.title_bar)).getTitle());
    }

    public List<String> tabs() {
        ZYTabView tabView = view(R.id.tab_view);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabView.getChildCount(); i++) {
            // Each child of the tab view is cast to TextView; any other kind of child would throw
            // ClassCastException.
            tabs.add(((TextView) tabView.getChildAt(i)).getText().toString());
        }
        return tabs;
    }

    public LoadMoreRecyclerView catalogList() {
        // Returns null until the list is in the view tree, which is why callers poll for a
        // non-null list first.
        return find(activity.getWindow().getDecorView(), LoadMoreRecyclerView.class);
    }

    /** Each catalog row as its views show it: name, time and tag, bound by the page's own adapter. */
    @SuppressWarnings("unchecked")
    public List<String> catalogRows() {
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) catalogList().getAdapter();
        List<String> rows = new ArrayList<>();
        // The first and last adapter positions, the header row and the footer, are left out. For
        // example, 22 items give positions 1 to 20, which is 20 rows.
        for (int i = 1; i < adapter.getItemCount() - 1; i++) {
            // Each row gets a fresh holder that is never attached to the list, so the result does
            // not depend on scrolling.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(catalogList(), adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.video_lesson_name_tv);
            // Rows whose layout has no name view are skipped rather than counted.
            if (name != null) {
                TextView time = holder.itemView.findViewById(R.id.video_lesson_time_tv);
                TextView tag = holder.itemView.findViewById(R.id.video_lesson_free_tag);
                // Builds text such as "name | time" and appends " | tag" only when the tag view is
                // visible.
                rows.add(name.getText() + " | " + time.getText()
                        + (tag.getVisibility() == View.VISIBLE ? " | " + tag.getText() : ""));
            }
        }
        return rows;
    }

    public String introHtml() {
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        // The shadow records the last loadDataWithBaseURL call; before any call it is null, and
        // the method then returns an empty string.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    public String describe() {
        StringBuilder out = new StringBuilder();
        out.append("Title bar: ").append(titleBarTitle()).append('\n');
        out.append("Course: ").append(text(R.id.video_title)).append(' ').append(text(R.id.video_type_tv)).append('\n');
        out.append(text(R.id.video_author)).append('\n');
        out.append("Latest: ").append(text(R.id.video_update_progress)).append(' ')
                .append(text(R.id.tv_video_total_program)).append('\n');
        out.append("Price bar: ").append(text(R.id.bottom_sale_price)).append(' ')
                .append(text(R.id.bottom_original_price)).append(" [").append(text(R.id.bottom_buy_button)).append("]\n");
        out.append("Tabs: ").append(tabs()).append('\n');
        out.append("Catalog:\n");
        for (String row : catalogRows()) {
            out.append("  ").append(row).append('\n');
        }
        // The regex strips every tag, so only the intro's text and entity codes remain.
        out.append("Intro: ").append(introHtml().replaceAll("<[^>]*>", "").trim()).append('\n');
        return out.toString();
    }

    public File screenshot(File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size, since createBitmap throws for a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Searches depth-first in pre-order: the view itself first, then each child subtree in index
     * order. The first match is returned, and null if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
