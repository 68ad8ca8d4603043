package com.obdera.jmlpalmtop.teacher.activity;

import com.obdera.jmlpalmtop.second.homework.teacher.list.TeacherHomeworkAct;

/**
 * 布置新作业（作业列表右上角的加号打开）：老师的课程按章节列出，选一章"布置作业"即按这一章的练习新建作业
 * （TeacherHomeworkAct 的章节列表与布置入口）
 */
public class TeaCreateHomeworkActivity extends TeacherHomeworkAct {
}
