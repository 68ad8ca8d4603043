/*
 * Record type codes, kept as strings to match the recordType values that RecordDao stores and
 * queries.
 */
package com.obdera.jmlpalmtop.record.entity;

public class ConstantRecord {
    public static final String POINT = "1";// 知识点练习
    public static final String EXAM = "2";// 考试
    public static final String HOMEWORK = "3";// 作业
    public static final String CLASSROOM = "4";// 课堂测试
    public static final String MAKED_EXAM = "5";// 试卷

}
