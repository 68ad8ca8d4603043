package com.obdera.jmlpalmtop.phone.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

/**
 * 扫一扫. STAND-IN for the camera scan: the camera is a device, so the code's content is typed in.
 * A web address opens in PrivacyPolicyWebViewActivity (the app's web page); any other content is shown as text.
 */
public class ScanMainActivity extends BaseActivity {

    private EditText contentEdit;
    private TextView resultView;

    @Override
    protected void init() {
        setContentView(R.layout.activity_scan_main);
    }

    @Override
    protected void initViews() {
        TitleBar.show(this, "扫一扫");
        contentEdit = (EditText) findViewById(R.id.scan_content);
        resultView = (TextView) findViewById(R.id.scan_result);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.scan_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_submit) {
            handleResult(contentEdit.getText().toString().trim());
        }
    }

    private void handleResult(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.startsWith("http://") || content.startsWith("https://")) {
            PrivacyPolicyWebViewActivity.start(context, content);
        } else {
            resultView.setText("扫描结果：" + content);
        }
    }
}
