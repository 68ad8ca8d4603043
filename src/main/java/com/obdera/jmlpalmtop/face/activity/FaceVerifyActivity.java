/*
 * Shows the verification notice; its button starts FaceDetectActivity in the login branch (from 1,
 * request code 1003, popup "0"), and the back key is swallowed.
 */
package com.obdera.jmlpalmtop.face.activity;

import android.view.View;
import android.widget.Button;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.jmlpalmtop.R;

/**
 * description：验证须知
 */

public class FaceVerifyActivity extends BaseActivity implements View.OnClickListener {

    private Button startVerifyButton;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_face_verfy);
    }

    @Override
    protected void findViews() {
        startVerifyButton = (Button) this.findViewById(R.id.bt_start_verify);

    }

    @Override
    protected void setListeners() {
        startVerifyButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // 点击开始验证进入人脸识别页面
        if (v.getId() == R.id.bt_start_verify) {
            // from 1 makes FaceDetectActivity open MainActivity on success; start() asks for
            // camera permission first.
            FaceDetectActivity.start(this,1,1003,"0");
        }
    }

    /**
     * No super call, so back does nothing here.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void release() {

    }
}
