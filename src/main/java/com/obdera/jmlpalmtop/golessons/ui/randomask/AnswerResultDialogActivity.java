/*
 * Shows how many shells a correct answer earned, read from the coinsNum extra, and closes when the
 * OK text is tapped.
 */
package com.obdera.jmlpalmtop.golessons.ui.randomask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 课堂随机提问（摇一摇）答对后的结果框：显示得到的贝壳数（coinsNum），点"知道了"关闭
 */
public class AnswerResultDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coins text is filled after the layout is set. With no extras or no coinsNum it shows
        // 0; any other value, of whatever type, is printed through string concatenation.
        setContentView(R.layout.dialog_answer_result);
        // 推送给出的数可能是文字也可能是数
        Object coins = getIntent().getExtras() == null ? null : getIntent().getExtras().get("coinsNum");
        ((TextView) findViewById(R.id.tv_answer_result_coins)).setText(
                "恭喜你获得 " + (coins == null ? "0" : coins) + " 个贝壳");
        findViewById(R.id.tv_answer_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
