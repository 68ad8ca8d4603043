/*
 * Plain holder for one item a category asks for before a question: modeView picks the kind of
 * input and modeName labels it.
 */
package com.obdera.jmlpalmtop.faq.entity;

/**
 * 答疑类型要填的一项：modeView 0 表示要选章节；modeName 是要填的内容（页码、题号、节、Module、套、Testlet、考点、知识点、组）
 */
public class FaqInfo {

    private int modeView;
    private String modeName;

    public int getModeView() {
        return modeView;
    }

    public void setModeView(int modeView) {
        this.modeView = modeView;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }
}
