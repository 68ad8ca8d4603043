/*
 * Response holding msg, code and a list of live entries; each Live carries courseID, liveRankID
 * and cwareID, the same keys WebCastDetailActivity reads from its intent, plus liveStatus and
 * isBuy as ints.
 */
package com.obdera.jmlpalmtop.webcast.bean;

import java.util.List;

public class WebCastListBean {

    public String msg;
    public String code;
    public List<Live> liveList;

    public class Live{
        public String imgUrl;
        public String endTime;
        public int isBuy;
        public String liveCourseID;
        public int liveStatus;
        public String liveName;
        public String teacherName;
        public String liveTime;
        public String startTime;
        public String liveRankID;
        public String courseID;
        public String cwID;
        public String cwareID;
    }
}
