/*
 * Callbacks for the live room's interactive features. LiveManager calls the vote, roll-call,
 * system-message and status methods on the thread the SDK event arrives on, without switching to
 * the main thread.
 */
package com.obdera.webcastgb.livemodule.live;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteResult;

/**
 * 直播间互动功能事件（点名、投票、抽奖、公告、问卷、随堂练、系统消息），由 LiveManager 转发
 */
public interface LiveEventListener {

    /** 点名：duration 为签到剩余秒数 */
    void showPopup(int duration);

    /** 投票开始：第一个参数为选项个数，第二个为类型（0 单选，1 多选） */
    void showVoteSummary(int voteCount, int voteType);

    /**
     * Called when the vote stops.
     */
    void dismissVote();

    /**
     * Receives a result that VoteResultParser has already parsed; a payload that fails to parse
     * never reaches it.
     */
    void showVoteResult(VoteResult voteResult);

    void showLottery(int type, String user, String winnerId);

    void showNotice(String noticeId);

    /**
     * isLink selects between the notice's page and jump URLs.
     */
    void showNoticeDetail(boolean isLink, String noticeId, String liveUrl, String jumpUrl);

    void dismissNotice(String noticeId);

    void showQuestionnaire(QuestionnaireInfo questionnaireInfo);

    void dismissQuestionnaire(String id);

    void showQuestionnaireStatis(QuestionnaireStatisInfo questionnaireStatisInfo);

    void showQuestionnaireResult(String questionnaireId, String questionId);

    void showPractice(PracticeInfo practiceInfo);

    void showPracticeResult(PracticeSubmitResultInfo practiceSubmitResultInfo);

    void showPracticeStatis(PracticeStatisInfo practiceStatisInfo);

    void onPracticeRank(PracticeRankInfo practiceRankInfo);

    void onPracticeEnd(String practiceId);

    void onPracticeClose(String practiceId);

    /**
     * Receives the SDK's information text unchanged.
     */
    void onSystemMessage(String systemMessage);

    /**
     * LiveManager calls this after the status listener and before the control layer.
     */
    void onLiveStatus(DWLive.PlayStatus status);
}
