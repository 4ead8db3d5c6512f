/*
 * Holds one book's metadata and reading state as public fields, plus helpers that stamp the
 * last-read time and turn a file path into a display name. setFileName keeps the full path in
 * mFile and derives mName in three steps: take the last path segment, drop the last extension,
 * then keep only the text between the first 《 and the last 》 when both are present. toJson hands
 * the whole object to fastjson for serialization.
 */
package com.torbedor.k12.video.mode.bean;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;

public class BookItem {
    // 分类
    public int mResourceId;
    public int mResourceType;
    public int mResourceVersion;
    public String mResourceName;
    public int mShelfOrderWeight;
    public int mType;
    public boolean mShelfHide; // 是否不在书架显示

    public boolean mIsDeleteable;

    // ID
    // - 关键码id
    public long mID;
    // - 书id
    public int mBookID;
    // 书名
    public String mName;
    // 拼音
    public String mPinYin;
    // 拼音简写
    public String mPinYinAll;
    // 作者
    public String mAuthor;

    public String mCharset;

    // 文件名路径
    public String mFile;

    public int mAutoOrder;

    public long mLastDate;
    // 封面
    public boolean mIsUserDefCover;
    public String mCoverPath;

    // 阅读记录
    public String mReadPosition; // 保存路径和进度

    public float mReadOffsetX;

    public float mReadOffsetY;
    public float mReadPercent; // 进度百分比

    public String mReadSumary; // 概述

    public long mReadTime;
    public String mLastPageTitle;
    // 书的当前总阅读时长
    public int mReadTotalTime;
    public int mReadZoom;
    public String mPublisher; // 出版社
    public String mISBN;
    public String mTags;
    public int mDownStatus;
    public int mDownTotalSize;
    public String mDownUrl;
    public String mDRMToken;
    public long mLastUpdateDate; // 最后一次更新阅读位置时间
    public String mLastRestoreDate; // 最后上云回传时间
    public String mLastUploadDate; // 最后一次上传时间记录

    public String mPicUrl;

    public int mBookOverStatus;

    /**
     * Only a status of exactly 1 counts as finished; every other value reads as not finished.
     */
    public boolean isEnd() {
        return mBookOverStatus == 1;
    }

    //未读章节数
    public int mNewChapCount;

    /** 阅读笔记总数 */
    public int mBookNoteNum = 0;

    /** 书签总数 */
    public int mBookMarkNum = 0;

    /** 图书在云端 */
    public int mBookCloudStatus = 0;
    public int mBookSrc;  //书的来源

    /**
     * 设置当前Book最后阅读日期（毫秒）
     */
    public final void setLastDate() {
        // Wall-clock milliseconds from the default Calendar at the moment of the call.
        mLastDate = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 文件名路径
     *
     * @param filename 文件名路径
     */
    public void setFileName(String filename) {
        // filename must not be null, because lastIndexOf is called on it right away; for example,
        // "/books/《Title》.txt" becomes "《Title》.txt", then "《Title》", then "Title".
        mFile = filename;
        int index = mFile.lastIndexOf('/');
        if (-1 != index)
            mName = mFile.substring(index + 1, mFile.length());
        else
            mName = mFile;

        // Only the last dot is removed, so "a.b.txt" becomes "a.b", and a name with no dot is left
        // unchanged.
        index = mName.lastIndexOf(".");
        if (-1 != index) {
            mName = mName.substring(0, index);
        }
        // * 去名字为书名号 《》 中间的字段
        mName = replaceBookTitle(mName);
    }

    /**
     * 去名字为书名号 《》 中间的字段
     */
    public String replaceBookTitle(String title) {
        String newtitle = title;

        int i = newtitle.indexOf("《");
        int j = newtitle.lastIndexOf("》");

        // The i < j check requires the opening mark to come before the closing one; for example,
        // "x《A》y" gives "A", while "》A《" is returned as is.
        if (i != -1 && j != -1 && i < j && i + 1 <= newtitle.length()) {
            newtitle = newtitle.substring(i + 1, j);
        }

        return newtitle;
    }

    public BookItem(String fileName) {
        // Starts mID at -1 before the name is derived; the no-argument constructor leaves it at 0.
        mID = -1;
        setFileName(fileName);
    }

    public BookItem() {
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

}
