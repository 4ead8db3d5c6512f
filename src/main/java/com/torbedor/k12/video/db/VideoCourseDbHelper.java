/*
 * Opens the database file for video course progress at schema version 1, named video_course with
 * an optional prefix. It creates the video_progress table defined by VideoProgressDao when the
 * file is first created or when the stored version is newer.
 */
package com.torbedor.k12.video.db;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.plugin.PluginRely;
import android.text.TextUtils;

public class VideoCourseDbHelper extends BaseOpenHelper {
    private static VideoCourseDbHelper instance = null;

    /**
     * Double-checked locking under the class lock gives one shared helper, built with an empty
     * prefix so the file name is plain video_course.
     */
    public static VideoCourseDbHelper getInstance() {
        if (instance == null) {
            synchronized (VideoCourseDbHelper.class) {
                if (instance == null) {
                    instance = new VideoCourseDbHelper("");
                }
            }
        }
        return instance;
    }

    public VideoCourseDbHelper(String prefix) {
        super(PluginRely.getAppContext(), TextUtils.isEmpty(prefix) ? "video_course" : prefix + "video_course",
                null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL(VideoProgressDao.getInstance().getSQLCreate());
    }

}
