/*
 * Plain holder for one chapter's id and name.
 */
package com.obdera.jmlpalmtop.faq.entity;

/**
 * 课程的一章（提问时选择）
 */
public class ChapterInfo {

    private String chapterID;
    private String chapterName;

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /** 章节弹窗里显示的文字 */
    @Override
    public String toString() {
        // Adapters that render items through toString, such as a plain ArrayAdapter, show only the
        // name; the id stays available after selection.
        return chapterName;
    }
}
