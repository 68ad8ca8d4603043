/*
 * Drives one VotePopupView through a vote. showVote creates the view if needed and shows the
 * options, showResult puts the result on it, and closeView or hideIfIdle dismiss it. Two flags
 * share the state: showing is set by showVote and animating by showResult, and the dismiss
 * callback clears both and records the dismissal time. showResult uses that time to postpone
 * itself through a main-looper handler when the popup was dismissed moments earlier.
 */
package com.obdera.webcastgb.livemodule.live.function.vote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.obdera.lib.core.util.MainLooperHandler;
import com.obdera.webcastgb.livemodule.base.view.BasePopupWindow;
import com.obdera.webcastgb.livemodule.popup.vote.OptionSelectionListener;
import com.obdera.webcastgb.livemodule.popup.vote.VoteResultListener;
import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteResult;
import com.obdera.webcastgb.livemodule.popup.vote.view.VotePopupView;

public class VoteController {
    private VotePopupView voteView;
    private VoteResultListener voteData;
    private OptionSelectionListener voteCallback;
    /**
     * Milliseconds of the last dismissal, read by showResult; it starts at 0, so a first
     * showResult gets no delay.
     */
    private long lastShownTime;
    /**
     * True once a result is on screen; while set, hideIfIdle leaves the popup open.
     */
    private boolean animating = false;
    /**
     * True while the voting options are on screen; showResult then repositions the popup instead
     * of opening it again.
     */
    private boolean showing = false;
    private MainLooperHandler delayHandler;

    public void initView(Context context) {
        voteView = new VotePopupView(context);
        // Applies whichever listeners were stored before the view existed; setSelectionListener
        // forwards later ones.
        voteView.setResultListener(voteData);
        voteView.setSubmitListener(voteCallback);
        voteView.setDismissCallback(new BasePopupWindow.DismissCallback() {
            @Override
            public void onDismiss() {
                lastShownTime = System.currentTimeMillis();
                if (showing) {
                    showing = false;
                }
                if (animating) {
                    animating = false;
                }
            }
        });
        delayHandler = new MainLooperHandler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleMessage2(msg);
                // Returning false tells Handler the message was not consumed, so Handler's own
                // handleMessage still runs.
                return false;
            }
        });
    }

    private void handleMessage2(Message msg) {
        switch (msg.what) {}
    }

    public void showVote(View anchor, int voteType, int voteCount) {
        if (voteView == null) {
            initView(anchor.getContext());
        }
        showing = true;
        // initView has just assigned voteView, so these calls reach a live view.
        voteView.showVote(voteType, voteCount);
        voteView.show(anchor);
    }

    public void setSelectionListener(OptionSelectionListener selectionListener) {
        voteCallback = selectionListener;
        if (voteView != null) {
            voteView.setSubmitListener(voteCallback);
        }
    }

    public void hideIfIdle() {
        if (!animating && voteView != null) {
            voteView.dismiss();
            // Records the dismissal time here too, so a showResult within 500 ms is postponed.
            lastShownTime = System.currentTimeMillis();
        }
    }

    public void showResult(final View anchor, final VoteResult result) {
        if (voteView == null) {
            initView(anchor.getContext());
        }
        // Wait briefly if the popup was dismissed less than 500 ms ago
        long delay = System.currentTimeMillis() - lastShownTime > 500 ? 0L : 500;
        delayHandler.runDelayed(new Runnable() {
            @Override
            public void run() {
                voteView.showResult(result);
                if (showing) {
                    voteView.updatePosition(anchor);
                } else {
                    voteView.show(anchor);
                }
                // Switches to result mode, after which hideIfIdle no longer dismisses the popup.
                animating = true;
            }
        }, delay);
    }

    public void hideVote(View anchor) {
        // Repositions only in vote or result mode; it does not dismiss.
        if (showing || animating) {
            if (voteView != null) {
                voteView.updatePosition(anchor);
            }
        }
    }

    public void closeView() {
        if (voteView != null) {
            voteView.dismiss();
        }
    }
}
