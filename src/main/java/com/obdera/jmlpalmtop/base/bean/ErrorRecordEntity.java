/*
 * Wraps the chapter list of an error-record response. getChapterList returns null when the list
 * was never set.
 */
package com.obdera.jmlpalmtop.base.bean;

import com.obdera.jmlpalmtop.student.bean.ChapterListEntity;

import java.util.List;

/**
 * 错题记录：按章节分组的错题（STU_ERROR_RECORD 的 chapterList）
 */
public class ErrorRecordEntity {
    private List<ChapterListEntity> chapterList;

    public List<ChapterListEntity> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterListEntity> chapterList) {
        this.chapterList = chapterList;
    }
}
