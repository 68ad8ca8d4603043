package com.obdera.jmlpalmtop.golessons.record;

import android.text.TextUtils;

import com.obdera.jmlpalmtop.phone.config.AppSettings;

/**
 * 学生在课堂活动上的作答记录（存在 AppSettings 里）：键为 类型_备课 ID_活动 ID_用户 ID，
 * 类型 1 投票问答、2 头脑风暴、3 组内任务、4 随堂测
 */
public class ActionRecords {

    public static String buildKey(String type, String prepareId, String detailId, String uid) {
        return "action_record_" + type + "_" + prepareId + "_" + detailId + "_" + uid;
    }

    /** 这个随堂测是否已作答 */
    public static boolean hasRecord(String prepareId, String detailId, String uid) {
        return !TextUtils.isEmpty(AppSettings.getInstance().getRecord(buildKey("4", prepareId, detailId, uid)));
    }
}
