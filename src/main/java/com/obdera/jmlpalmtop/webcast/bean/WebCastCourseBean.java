/*
 * Response of msg, code and schedule entries, each a liveDate string with an int liveDay.
 */
package com.obdera.jmlpalmtop.webcast.bean;

import java.util.List;

public class WebCastCourseBean {

    public String msg;
    public String code;
    public List<Schedule> scheduleList;

    public class Schedule {
        public String liveDate;
        public int liveDay;
    }
}
