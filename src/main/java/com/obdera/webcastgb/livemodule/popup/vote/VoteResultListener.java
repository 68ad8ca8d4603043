/*
 * Callback through which a finished vote's VoteResult is handed to a listener.
 */
package com.obdera.webcastgb.livemodule.popup.vote;

import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteResult;

/**
 * 答题结果回调
 */
public interface VoteResultListener {
    public void onVoteResult(VoteResult result);
}
