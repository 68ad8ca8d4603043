/*
 * Keeps the logged-in user between collectLoginInfo and logout and writes each login-related event
 * to Logger. Only those two methods touch the shared fields, and both are synchronized. The other
 * methods only log.
 */
package com.obdera.analysis;

import com.obdera.frame.log.Logger;

/**
 * 登录行为统计。原先上报到外部统计服务；这里是只在本机记录的替身：记下当前用户并写日志。
 */
public class AnalysisHelper {
    private static final String TAG = "Analysis";
    private static String currentUid;
    private static String currentUserName;

    /**
     * 登录成功
     */
    public static synchronized void collectLoginInfo(String uid, String userName) {
        // A new login overwrites the previous user without logging it out.
        currentUid = uid;
        currentUserName = userName;
        Logger.info(TAG, "login uid=" + uid + " user=" + userName);
    }

    /**
     * 登录被拦下（设备数已满）
     */
    public static void preventUserLogin(String uid, String userName) {
        Logger.info(TAG, "login prevented uid=" + uid + " user=" + userName);
    }

    /**
     * 答疑提交成功（只写日志）
     */
    public static void reportFaqSubmit(String uid, String faqType, String boardId, String topicId, String majorId,
            String courseId, String floorNumber) {
        Logger.info(TAG, "faq submit uid=" + uid + " type=" + faqType + " course=" + courseId + " floor=" + floorNumber);
    }

    /**
     * 退出登录
     */
    static synchronized void logout() {
        // Logs "null" values when no login was recorded.
        Logger.info(TAG, "logout uid=" + currentUid + " user=" + currentUserName);
        currentUid = null;
        currentUserName = null;
    }
}
