package com.obdera.classroom.cdelplayer.paper;

/**
 * 讲义的回调
 */
public interface PaperListener {

    /**
     * 点击了讲义的某一节
     *
     * @param divId 该节的id
     */
    void onDivSelected(String divId);
}
