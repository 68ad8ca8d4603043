/*
 * Holds the room data that the server returns when a user enters a live class.
 * DetailPresenter.enterLive accepts it only when code is 1 and room is present.
 */
package com.obdera.jmlpalmtop.webcast.bean;

/**
 * 描述：直播房间信息（进入直播时取得）：platformCode 为 "cc" 时用 cc 的房间号、用户号进入 CC 直播间
 */
public class LiveRoomInfoBean {

    public Room room;
    /**
     * 1 means success, as enterLive checks; msg carries the server's reason otherwise.
     */
    public int code;
    public String msg;

    public class Room {

        /**
         * Only present for the CC platform; it may be null for other platformCode values.
         */
        public CC cc;
        public String platformCode;
        public String startTime;

        public String getStartTime() {
            return startTime;
        }

        public class CC {
            public String roomID;
            public String userID;
        }
    }
}
