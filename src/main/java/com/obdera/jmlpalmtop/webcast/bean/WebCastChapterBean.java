/*
 * Holds the chapter list of one courseware; WebCastChapterActivity uses each Chapter as an
 * expandable-list group and indexes its videoList by child position.
 */
package com.obdera.jmlpalmtop.webcast.bean;

import java.util.List;

/**
 * 描述：章节列表
 */
public class WebCastChapterBean {

    public List<Chapter> chapterList;

    public class Chapter {

        public String chapterid;
        public String chaptertname;
        public String order;
        public  String outchapterID;

        public int openStart;
        public List<CourseWare> videoList;
    }
}
