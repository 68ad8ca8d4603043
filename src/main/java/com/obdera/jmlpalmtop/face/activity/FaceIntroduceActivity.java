package com.obdera.jmlpalmtop.face.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * description：说明界面
 */

public class FaceIntroduceActivity extends BaseActivity {

    private TextView startButton;
    private ImageView checkBox;
    private LinearLayout knowLayout;

    /**
     * Loaded on the first rejected tap and reused on later ones.
     */
    private Animation shakeAnimation;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_face_detect_intro);
    }

    @Override
    protected void findViews() {
        startButton = (TextView) findViewById(R.id.btn_start_rlyz);
        checkBox = (ImageView) findViewById(R.id.cb_i_know);
        knowLayout = (LinearLayout) findViewById(R.id.ll_i_know);
        // The box starts unselected on every creation, whatever was stored in PageExtra before.
        checkBox.setSelected(false);
    }

    @Override
    protected void setListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ImageView's selected state is the only condition checked before verification
                // starts.
                if (!checkBox.isSelected()) {
                    ToastUtil.show(FaceIntroduceActivity.this, "请阅读验证须知,并勾选'我已知悉'");
                    if (shakeAnimation == null) {
                        shakeAnimation = AnimationUtils.loadAnimation(
                                getApplication(),
                                R.anim.translate_checkbox_shake);
                    }
                    knowLayout.startAnimation(shakeAnimation);
                } else {

                    startActivity(new Intent(FaceIntroduceActivity.this, FaceVerifyActivity.class));
                }
            }
        });
        knowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, so the image and the stored flag both follow the new state.
                checkBox.setSelected(!checkBox.isSelected());
                if (checkBox.isSelected()) {
                    checkBox.setImageResource(R.drawable.list_btn_checkbox_unselected);
                } else {
                    checkBox.setImageResource(R.drawable.list_btn_checkbox_selected);
                }
                // Stores the current selection on every toggle.
                PageExtra.setFaceIntroduceNotAgain(checkBox.isSelected());
            }

        });

    }

    @Override
    protected void initData() {


    }

    /**
     * Empty override without super, so the back key does not leave this screen.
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
