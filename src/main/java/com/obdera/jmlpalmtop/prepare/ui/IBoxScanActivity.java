/*
 * Takes a "content" String extra and shows it as a QR bitmap, requested at 800 by 800, in a single
 * ImageView under an empty title.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.phone.util.QrCodeUtil;

/**
 * 类描述：显示由传入内容生成的二维码
 */
public class IBoxScanActivity extends BaseUIFragmentActivity {
    private ImageView imageView;

    private String content;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_scan_ibox, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("");
        // Null when the extra is absent, and passed to createQrBitmap as it is.
        content = getIntent().getStringExtra("content");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish runs after the base class has handled the back click.
        finish();
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.image);
        // The bitmap is built directly in initViews from the content that initData read.
        Bitmap bitmap = QrCodeUtil.createQrBitmap(content, 800,800);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void initListeners() {

    }
}
