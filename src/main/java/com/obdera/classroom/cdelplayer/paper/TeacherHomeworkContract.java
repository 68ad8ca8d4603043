/*
 * Plain holder for one study action; PaperPlayer.createRecord fills every field and stores numbers
 * such as position and duration as text.
 */
package com.obdera.classroom.cdelplayer.paper;

/**
 * 一条听课学习行为（表 user_study_action 的一行）：某用户在某课件讲义（jyId）上的累计学习时长
 */
public class TeacherHomeworkContract {

    public String uid;
    public String cwareId;
    public String videoId;
    public String jyId;
    /** 学习时间 */
    public String studyTime;
    public String videoPlayPosition;
    /** 学习时长（秒），以文本保存 */
    public String duration;
}
