/*
 * Serializable containers for one class's lessons. The outer type and ClassDetail hold no fields
 * of their own; only the nested LessonDetail carries data.
 */
package com.obdera.jmlpalmtop.ts.bean;

import java.io.Serializable;

/**
 * 一门课一个班级的节次（选节次的弹框用）
 */
public class CourseLessonListBean implements Serializable {

    public static class ClassDetail implements Serializable {

        /**
         * 一节课：lessonID 节次编号，lessonIndex 第几节，prepareID 备课编号（未备课时为空）
         */
        public static class LessonDetail implements Serializable {
            public String lessonID;
            public String lessonIndex;
            public String prepareID;
        }
    }
}
