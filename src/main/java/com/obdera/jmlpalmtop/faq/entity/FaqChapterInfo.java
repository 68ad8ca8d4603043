/*
 * Holds the reply to the chapter request: a code, the items to fill in before asking, and the
 * course's chapters. Either list stays null until it is set, so callers should check it before
 * iterating.
 */
package com.obdera.jmlpalmtop.faq.entity;

import java.util.List;

/**
 * 一个答疑类型提问前要填的内容（faqInfoList，为空时直接去提问）和课程的章节；code 随提问一起提交
 */
public class FaqChapterInfo {

    private String code;
    private List<FaqInfo> faqInfoList;
    private List<ChapterInfo> chapterInfolist;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<FaqInfo> getFaqInfoList() {
        return faqInfoList;
    }

    public void setFaqInfoList(List<FaqInfo> faqInfoList) {
        this.faqInfoList = faqInfoList;
    }

    public List<ChapterInfo> getChapterInfolist() {
        return chapterInfolist;
    }

    public void setChapterInfolist(List<ChapterInfo> chapterInfolist) {
        this.chapterInfolist = chapterInfolist;
    }
}
