/*
 * Announces a lottery winner in a dialog. It compares the winner's name with the viewer name from
 * the live SDK and shows either a congratulation or a message naming the winner.
 */
package com.obdera.webcastgb.livemodule.live.function.lottery;

import android.content.Context;
import android.view.View;

import com.bokecc.sdk.mobile.live.DWLive;
import com.obdera.webcastgb.livemodule.live.function.FunctionTip;

/**
 * 抽奖结果：中奖的是自己时提示“恭喜中奖”，否则显示中奖人
 */
public class LotteryFunction {
    private Context context;
    private final FunctionTip tip = new FunctionTip();

    public void init(Context context) {
        this.context = context;
    }

    public void showLottery(View liveView, String winnerId, String user) {
        String me = DWLive.getInstance().getViewerName();
        // The match is by name, and a null user never matches. Each call replaces the previous
        // lottery dialog.
        if (user != null && user.equals(me)) {
            tip.show(liveView, "抽奖", "恭喜你中奖了！");
        } else {
            tip.show(liveView, "抽奖", "中奖用户：" + user);
        }
    }
}
