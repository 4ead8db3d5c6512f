/*
 * Plain holder for a course id, a program's index and id, and a playback position.
 */
package com.torbedor.k12.video.mode.bean;

public class VideoProgress {

    public int courseId;

    public int programIndex;

    public String programId;

    public long position;
}
