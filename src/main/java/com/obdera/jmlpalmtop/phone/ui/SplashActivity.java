/*
 * Shows the logo for a fixed time, then opens the home page when a login is saved, otherwise the
 * login page. A Handler posts the delayed step. The same step is removed in onDestroy, so leaving
 * the splash early opens nothing.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 启动页：显示片刻后进入主页（已保存登录）或登录页
 */
public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before moving on.
     */
    private static final long SHOW_TIME = 1000L;
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this,
                    PageExtra.isLogin() ? MainActivity.class : LoginActivity.class);
            intent.putExtra("fromSplash", true);
            startActivity(intent);
            // Finished so that back from the next page does not return to the splash.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setScaleType(ImageView.ScaleType.CENTER);
        logo.setImageResource(R.drawable.splash_logo);
        setContentView(logo);
        handler.postDelayed(next, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        // Without this, the posted step would still start the next page after the splash had been
        // closed.
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
