/*
 * Reads the icon, label and version from the running app package itself, so this page needs no
 * change when any of them changes.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

/**
 * 关于: the app's icon, name and version. Extra "title" is the page title.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void init() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        TitleBar.show(this, TextUtils.isEmpty(title) ? "关于" : title);
        ApplicationInfo appInfo = getApplicationInfo();
        ((ImageView) findViewById(R.id.about_app_icon)).setImageResource(appInfo.icon);
        ((TextView) findViewById(R.id.about_app_name)).setText(appInfo.loadLabel(getPackageManager()));
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName can be null; the isEmpty check below then leaves the version line blank
            // instead of showing "版本 null".
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_app_version)).setText(TextUtils.isEmpty(version) ? "" : "版本 " + version);
    }
}
