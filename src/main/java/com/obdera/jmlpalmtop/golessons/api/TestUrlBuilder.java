/*
 * Builds result-page URLs for in-class tests by delegating to ExamApiClient.getClassResultUrl,
 * creating a new client on the application context for each call.
 */
package com.obdera.jmlpalmtop.golessons.api;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;

/**
 * 随堂测结果（成绩统计页 StatisticsActivity 读取）的地址：随堂测的活动 ID 即其 sceneTeachID
 */
public class TestUrlBuilder {

    /** 上课任务里的随堂测：actionId 为活动 ID */
    public String buildStatisticsUrl(String actionId, String theme, String dailyTaskId) {
        // Passes an empty paper ID, so only the action ID selects the result.
        return new ExamApiClient(BaseApplication.context).getClassResultUrl("", actionId);
    }

    /** 备课详情里的随堂测：actionId 为活动 ID */
    public String buildResultUrl(String actionId, String prepareId, String paperId) {
        return new ExamApiClient(BaseApplication.context).getClassResultUrl(paperId, actionId);
    }
}
