/*
 * Receives live-session events from LiveManager and hands each to the matching helper for popups,
 * votes, notices, lotteries, questionnaires or practice sessions, moving the work onto the main
 * thread first. init must run before any event arrives, since it registers this object with
 * LiveManager and creates the main-thread handler and every helper. Most show and dismiss events
 * are dropped while no view is attached, so attachView must supply the host view and detachView
 * stops them again. Practice end and close, live status changes, system messages and onViewReady
 * do not check for an attached view.
 */
package com.obdera.webcastgb.livemodule.live.function;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.obdera.lib.core.util.CollectionUtils;
import com.obdera.lib.core.util.MainLooperHandler;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.util.ThreadUtil;
import com.obdera.webcastgb.livemodule.live.LiveEventListener;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.livemodule.live.function.notice.NoticeFunction;
import com.obdera.webcastgb.livemodule.live.function.practice.PracticeFunction;
import com.obdera.webcastgb.livemodule.live.function.lottery.LotteryFunction;
import com.obdera.webcastgb.livemodule.live.function.signin.PopupHelper;
import com.obdera.webcastgb.livemodule.live.function.vote.VoteController;
import com.obdera.webcastgb.livemodule.live.function.questionnaire.QuestionnaireFunction;
import com.obdera.webcastgb.livemodule.popup.rollcall.SignInListener;
import com.obdera.webcastgb.livemodule.popup.vote.OptionSelectionListener;
import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteResult;

import java.util.ArrayList;

public class LiveFunctionManager implements LiveEventListener {
    private final String logTag = LiveFunctionManager.class.getSimpleName();
    /**
     * Application context, so this long-lived manager keeps no reference to the Activity that
     * called init.
     */
    private Context appContext;
    /**
     * Host view for every popup; null before attachView and after detachView, which makes the
     * gated event handlers return without doing anything.
     */
    private View liveView;
    private MainLooperHandler mainHandler;
    private PopupHelper popupFunction; // 通用弹窗
    private VoteController voteFunction; // 投票功能
    private NoticeFunction noticeFunction; // 公告功能
    private LotteryFunction lotteryFunction; // 抽奖功能
    private QuestionnaireFunction questionnaireFunction; // 问卷功能
    private PracticeFunction practiceFunction; // 随堂练功能

    public void init(Context context) {
        // Must be called before attachView or any event; calling it again replaces the handler and
        // every helper and registers again.
        appContext = context.getApplicationContext();
        // 监听直播事件
        LiveManager manager = LiveManager.getInstance();
        if (manager != null) {
            // If LiveManager has no instance this object never receives events, though the helpers
            // are still built.
            manager.setEventListener(this);
        }

        // Bound to the main looper so runOnMainThread and showToast can post work from any other
        // thread.
        mainHandler = new MainLooperHandler(Looper.getMainLooper());

        // The popup helper takes no context; its sign-in callback is the only listener set on it,
        // and it forwards straight to LiveManager.
        popupFunction = new PopupHelper();
        popupFunction.setSignInListener(new SignInListener() {
            @Override
            public void onSignIn() {
                LiveManager.getInstance().signIn();
            }
        });

        voteFunction = new VoteController();
        voteFunction.setSelectionListener(new OptionSelectionListener() {
            @Override
            public void onSelectionChanged(int type, ArrayList<Integer> data) {
                // Type 0 sends only the first selected index, e.g. [2] sends 2; type 1 sends the
                // whole list, e.g. [0, 2]; any other type sends nothing, and an empty selection is
                // only logged.
                if (!CollectionUtils.isEmpty(data)) {
                    switch (type) {
                        case 0:
                            DWLive.getInstance().sendVoteResult(data.get(0));
                            break;
                        case 1:
                            DWLive.getInstance().sendVoteResult(data);
                            break;
                    }
                } else {
                    Logger.log(logTag, "sendVoteChoice not choice");
                }

            }
        });
        // These four helpers receive the application context through init; the popup and vote
        // helpers above do not.
        noticeFunction = new NoticeFunction();
        noticeFunction.init(appContext);
        questionnaireFunction = new QuestionnaireFunction();
        questionnaireFunction.init(appContext);
        practiceFunction = new PracticeFunction();
        practiceFunction.init(appContext);
        lotteryFunction = new LotteryFunction();
        lotteryFunction.init(appContext);
    }

    public void attachView(View liveView) {
        // Only the reference is stored; runnables already queued on the main thread read this
        // field when they run.
        this.liveView = liveView;
    }

    public void detachView() {
        liveView = null;
    }

    @Override
    public void showPopup(final int type) {
        // Pattern shared by the handlers below: return at once with no host view, otherwise run
        // the helper call on the main thread.
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    popupFunction.showPopup(liveView, type); // 显示通用弹窗
                }
            });
    }

    @Override
    public void showVoteSummary(final int type, final int voteId) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    voteFunction.showVote(liveView, type, voteId); // 显示投票
                }
            });
    }

    @Override
    public void dismissVote() {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    voteFunction.hideIfIdle(); // 隐藏投票
                }
            });
    }

    @Override
    public void showVoteResult(final VoteResult voteResult) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    voteFunction.showResult(liveView, voteResult); // 显示投票结果
                }
            });
    }

    @Override
    public void showLottery(final int type, final String user, final String winnerId) {
        if (liveView != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Only type 1 is shown; other lottery event types are ignored, and winnerId is
                    // passed ahead of user to match the helper's parameter order.
                    if (type == 1) {
                        lotteryFunction.showLottery(liveView, winnerId, user); // 显示抽奖结果
                    }
                }
            });
        }
    }

    @Override
    public void showNotice(final String noticeId) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    noticeFunction.showNotice(liveView, noticeId); // 显示公告
                }
            });
    }

    @Override
    public void showNoticeDetail(final boolean isLink, final String noticeId, final String liveUrl, final String jumpUrl) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The link flag and both URLs go to the notice helper unchanged.
                    noticeFunction.showNoticeDetail(liveView, isLink, noticeId, liveUrl, jumpUrl); // 显示公告详情
                }
            });
    }

    @Override
    public void dismissNotice(final String noticeId) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    noticeFunction.dismissNotice(liveView, noticeId); // 隐藏公告
                }
            });
    }


    @Override
    public void showQuestionnaire(final QuestionnaireInfo questionnaireInfo) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    questionnaireFunction.showQuestionnaire(liveView, questionnaireInfo); // 显示问卷
                }
            });
    }

    @Override
    public void dismissQuestionnaire(final String id) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    questionnaireFunction.dismissQuestionnaire(liveView); // 隐藏问卷
                }
            });
    }

    @Override
    public void showQuestionnaireStatis(final QuestionnaireStatisInfo questionnaireStatisInfo) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    questionnaireFunction.showQuestionnaireStatis(liveView, questionnaireStatisInfo); // 显示问卷结果统计
                }
            });
    }

    @Override
    public void showQuestionnaireResult(final String questionnaireId, final String questionId) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    questionnaireFunction.showQuestionnaireResult(liveView, questionnaireId, questionId); // 显示问卷答案
                }
            });

    }

    @Override
    public void showPractice(final PracticeInfo practiceInfo) {
        // Also skipped when the practice is null or already answered, so a practice the user has
        // finished is not offered again.
        if (liveView != null && practiceInfo != null && !practiceInfo.isAnswered())
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    practiceFunction.showPractice(liveView, practiceInfo); // 显示随堂练
                }
            });
    }

    @Override
    public void showPracticeResult(final PracticeSubmitResultInfo practiceSubmitResultInfo) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is shown before the result view, both on the main thread.
                    showToast(appContext.getString(R.string.live_show_practice_result)); // 显示随堂练结果提示
                    practiceFunction.showPracticeResult(liveView, practiceSubmitResultInfo); // 显示随堂练结果
                }
            });
    }

    @Override
    public void showPracticeStatis(final PracticeStatisInfo practiceStatisInfo) {
        if (liveView != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    practiceFunction.showPracticeStatis(liveView, practiceStatisInfo); // 显示随堂练结果统计
                }
            });
    }

    /**
     * Rank updates are ignored.
     */
    @Override
    public void onPracticeRank(PracticeRankInfo practiceRankInfo) {

    }

    @Override
    public void onPracticeEnd(final String practiceId) {
        // Not gated on liveView, so the practice helper learns of the end even while no view is
        // attached.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showToast(appContext.getString(R.string.live_practice_end)); // 显示随堂练结束提示
                practiceFunction.endPractice(practiceId); // 随堂练结束
            }
        });
    }

    @Override
    public void onPracticeClose(final String practiceId) {
        // Like onPracticeEnd, runs without an attached view and shows its toast before closing the
        // practice.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showToast(appContext.getString(R.string.live_practice_close)); // 显示随堂练关闭提示
                practiceFunction.closePractice(practiceId); // 随堂练关闭
            }
        });
    }

    @Override
    public void onSystemMessage(final String systemMessage) {
        // showToast does its own thread switching, so no runOnMainThread wrapper is needed here.
        showToast(systemMessage);
    }

    @Override
    public void onLiveStatus(final DWLive.PlayStatus status) {
        // Every status is logged; only PREPARING resets the vote and popup state, other statuses
        // change nothing.
        Logger.log(logTag, "onLiveStatus " + status);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case PREPARING:
                        resetFunctions();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 直播状态变为 PREPARING 时重置投票和弹窗
     */
    private void resetFunctions() {
        voteFunction.closeView();
        popupFunction.dismissPopup();
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs immediately inside the caller's frame; from other
        // threads it is queued and runs after work already posted to the main looper.
        if(!ThreadUtil.isMainThread()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void showToast(final String message) {
        // Same dispatch rule as runOnMainThread, so ToastUtil is always called on the main thread.
        if(!ThreadUtil.isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(message);
                }
            });
        } else {
            showToastNow(message);
        }
    }

    private void showToastNow(String message) {
        // Null or empty messages, such as an empty system message, show nothing.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(appContext, message);
        }
    }

    /**
     * 在主线程把给定的 View 交给投票和弹窗功能
     */
    public void onViewReady(final View landscapeView) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                voteFunction.hideVote(landscapeView);
                popupFunction.hidePopup(landscapeView);
            }
        });
    }
}
