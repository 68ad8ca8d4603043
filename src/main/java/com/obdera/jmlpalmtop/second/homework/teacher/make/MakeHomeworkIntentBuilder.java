/*
 * Builds the Intent that opens SendAssignmentActivity to assign a chapter's exercise as new
 * homework. The constructor only stores the strings. build puts an empty workID, the chapter id as
 * paperID, a default name made from the chapter name plus a suffix, a cware id and the class
 * fields into extras.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.make;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.second.homework.teacher.edit.SendAssignmentActivity;

/**
 * 给一个章节布置新作业：打开布置作业页（SendAssignmentActivity），作业名默认为"章节名 作业"，
 * 题目为这一章的章节练习（paperID 为章节 id），还没有 workID，发布时服务器为选中的班级新建作业。
 */
public class MakeHomeworkIntentBuilder {

    private final String cwId;
    private final String courseCwareId;
    private final String classId;
    private final String chapterId;
    private final String chapterName;
    private final String cwareId;
    private final String className;

    public MakeHomeworkIntentBuilder(String cwId, String courseCwareId, String classId, String chapterId,
                                     String chapterName, String cwareId, String className) {
        this.cwId = cwId;
        this.courseCwareId = courseCwareId;
        this.classId = classId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.cwareId = cwareId;
        this.className = className;
    }

    public Intent build(Context context) {
        Intent intent = new Intent(context, SendAssignmentActivity.class);
        intent.putExtra("workID", "");
        intent.putExtra("paperID", chapterId);
        intent.putExtra("workName", chapterName + " 作业");
        // A null or empty cwareId falls back to the course's cware id, so the activity gets the
        // chapter-level value when present and the course-level one otherwise.
        intent.putExtra("cwareID", cwareId == null || cwareId.isEmpty() ? courseCwareId : cwareId);
        intent.putExtra("classID", classId);
        intent.putExtra("className", className);
        return intent;
    }
}
