/*
 * Stores video playback progress for each course in the video_progress table, one row per
 * courseId, through a single shared instance whose database comes from VideoCourseDbHelper's
 * writable database. open initializes only when the database is not already open. close releases
 * the database and drops the shared instance, so the next getInstance call makes a new one.
 * updateProgress is the upsert path: it queries by courseId and then calls either insert or
 * update, while query reads one row back into a VideoProgress. The public data methods are
 * synchronized on the instance, so the check-then-write sequence does not interleave with other
 * calls on it.
 */
package com.torbedor.k12.video.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.video.StringPair;
import com.torbedor.k12.video.mode.bean.VideoProgress;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter.PresenterUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressDao extends BaseDao {
    private static VideoProgressDao instance = null;
    private static String logTag = VideoProgressDao.getInstance().getClass().getSimpleName();


    /**
     * get VideoProgressDao
     */
    public static VideoProgressDao getInstance() {
        if (instance == null) {
            synchronized (VideoProgressDao.class) {
                if (instance == null)
                    instance = new VideoProgressDao();
            }
        }
        return instance;
    }

    private VideoProgressDao() {
    }

    @Override
    public synchronized void init() {
        // If opening fails, database stays null and the error is only logged, so later calls get
        // BaseDao's null-database defaults.
        try {
            if (database == null) {
                VideoCourseDbHelper helper = VideoCourseDbHelper.getInstance();
                database = helper.getWritableDatabase();
            }
        } catch (Throwable e) {
            LOG.E(logTag, e.getMessage(), e);
        }
    }

    @Override
    public void open() {
        if (!isOpen()) {
            init();
        }
    }

    @Override
    public void close() {
        if (database != null) {
            database.close();
            instance = null;
        }
    }

    /**
     * Declares fourteen columns with courseId as the primary key; params0 to params9 are declared
     * but never written or read by this class.
     */
    public String getSQLCreate() {
        List<StringPair> pairs = new ArrayList<>();
        pairs.add(new StringPair("courseId", "integer"));
        pairs.add(new StringPair("programId", "text"));
        pairs.add(new StringPair("programIndex", "text"));
        pairs.add(new StringPair("position", "text"));
        pairs.add(new StringPair("params0", "text"));
        pairs.add(new StringPair("params1", "text"));
        pairs.add(new StringPair("params2", "text"));
        pairs.add(new StringPair("params3", "text"));
        pairs.add(new StringPair("params4", "text"));
        pairs.add(new StringPair("params5", "text"));
        pairs.add(new StringPair("params6", "text"));
        pairs.add(new StringPair("params7", "text"));
        pairs.add(new StringPair("params8", "text"));
        pairs.add(new StringPair("params9", "text"));
        return buildCreateTableSql("video_progress", pairs, "courseId");
    }

    /**
     * 插入视频课程保存的播放进度
     */
    public synchronized void insert(VideoProgress progress) {
        ContentValues contents = new ContentValues();
        // Only the four progress columns are written. Because courseId is the primary key, insert
        // returns -1 if a row for that course already exists, which is why updateProgress checks
        // first.
        contents.put("courseId", progress.courseId);
        contents.put("programId", progress.programId);
        contents.put("programIndex", progress.programIndex);
        contents.put("position", progress.position);
        long row = insert("video_progress", null, contents);
        if (row == -1) {
            LOG.E("TaskMgr", "insertReadTime error");
        }
    }

    /**
     * query VideoProgress from DB by courseId
     */
    public synchronized VideoProgress query(String courseId) {
        VideoProgress progress = null;
        Cursor cursor = null;
        try {
            String where = "courseId" + " = ? ";
            String[] selectionArgs = {courseId};
            cursor = query("video_progress", null, where, selectionArgs, null, null, null);
            // Only the first matching row is read; with courseId as the primary key there is at
            // most one.
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                progress = new VideoProgress();
                progress.courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
                progress.programId = cursor.getString(cursor.getColumnIndex("programId"));
                // programIndex is declared as a text column but is read with getInt, which relies
                // on SQLite converting the stored text.
                progress.programIndex = cursor.getInt(cursor.getColumnIndex("programIndex"));
                String position = cursor.getString(cursor.getColumnIndex("position"));
                // A null or non-numeric position leaves progress.position at the value
                // VideoProgress starts with, instead of discarding the whole record.
                try {
                    progress.position = Long.parseLong(position);
                } catch (Throwable ignore) {
                    // ignore
                }
            }
        } catch (Throwable e) {
            // Any other failure returns null, the same result as no stored row, so callers cannot
            // tell the two apart.
            progress = null;
            LOG.e("TaskMgr", e);
        } finally {
            PresenterUtils.close(cursor);
        }
        return progress;
    }

    /**
     * 更新视频课程播放进度
     */
    public synchronized void update(VideoProgress progress) {
        // The argument order programId, programIndex, position, courseId must match the
        // placeholder order in this statement.
        StringBuilder sb = new StringBuilder();
        sb.append("update ").append("video_progress")
                .append(" set ").append("programId").append(" = ?")
                .append(", ").append("programIndex").append(" = ?")
                .append(", ").append("position").append(" = ?")
                .append(" where ").append("courseId").append(" = ?");
        execSQL(sb.toString(), new Object[]{progress.programId, progress.programIndex, progress.position, progress.courseId});
    }


    /**
     * Null progress is ignored, and errors from the lookup or the write are swallowed, so a failed
     * save is silent.
     */
    public synchronized void updateProgress(VideoProgress progress) {
        if (progress != null) {
            String where = "courseId" + " = ? ";
            String[] selectionArgs = {String.valueOf(progress.courseId)};
            Cursor cursor = null;
            try {
                cursor = query("video_progress", null, where, selectionArgs, null, null, null);
                // A null cursor, which happens when the database is null, is treated like no
                // stored row and leads to insert.
                if (cursor == null || cursor.getCount() <= 0) {
                    insert(progress);
                } else {
                    update(progress);
                }
            } catch (Throwable e) {
            } finally {
                PresenterUtils.close(cursor);
            }
        }
    }


}
