/*
 * Holds a replay lookup result nested as room, then cc; WebCastChapterActivity opens a replay only
 * when all three levels are non-null, using roomID, userID, liveID and recordID.
 */
package com.obdera.jmlpalmtop.webcast.bean;

/**
 * 描述：直播房间信息
 */
public class LiveReplayInfoBean {

    public Room room;
    public int code;
    public String msg;

    public class Room {

        public CC cc;
        public String platformCode;

        public class CC {

            public String authType;
            public String liveID;
            public String recordID;
            public String roomID;
            public String userID;
            public String viewerCustomUA;
            public String viewerToken;
            public String liveIntro;
        }
    }
}
