// Stand-in for the live-class SDK's room event callback (com.bokecc.sdk.mobile.live.DWLiveListener): the events
// of a room that the app's LiveManager receives.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Question;

public interface DWLiveListener {

    void onPublicChatMessage(ChatMessage message);

    void onQuestion(Question question);

    void onAnswer(Answer answer);

    /** A vote starts: voteCount options, voteType 0 single choice, 1 multiple choice. */
    void onVoteStart(int voteCount, int voteType);

    void onVoteStop();

    /** The vote's statistics as the service sends them (JSON text). */
    void onVoteResult(String resultJson);

    /** The teacher calls the roll; the viewer has duration seconds to sign in. */
    void onRollCall(int duration);

    /** isRemove true: the announcement was taken down. */
    void onAnnouncement(boolean isRemove, String announcement);

    /** The room's number of lines (play sources), told when the room starts; changePlaySource picks one. */
    void onLineCount(int count);

    void onLiveStatus(DWLive.PlayStatus status);

    void onStreamEnd(boolean isNormal);

    void onInformation(String message);

    void onKickOut();
}
