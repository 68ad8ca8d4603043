/*
 * Holds one courseware entry of a chapter; WebCastChapterActivity checks isBack and backType to
 * choose between a replay looked up by vID and playing the URL fields through a Video.
 */
package com.obdera.jmlpalmtop.webcast.bean;

/**
 * 描述：课件
 */
public class CourseWare {
    public String videoname;
    public String innerCwareID;
    public String videourl;
    public String videoHDurl;
    public String videotype;
    public String NodeID;
    public String length;
    public String videoOrder;
    public String audiourl;
    public String videozipurl;
    public String videoHDzipurl;
    public String audiozipurl;
    public int isBack;
    public int backType;
    //章节ID
    public String chapterid;
    //标题
    public String title;
    public String roomNum;
    public String vID;

}
