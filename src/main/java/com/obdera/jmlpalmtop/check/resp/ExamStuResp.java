/*
 * Response holder whose paperList is one page of exam papers.
 */
package com.obdera.jmlpalmtop.check.resp;

import com.obdera.jmlpalmtop.exam.entity.ExamStuObj;

import java.util.List;

/**
 * 学生考试列表的应答（STUDENT_EXAM_LIST）：一页试卷
 */
public class ExamStuResp {
    public List<ExamStuObj> paperList;
}
