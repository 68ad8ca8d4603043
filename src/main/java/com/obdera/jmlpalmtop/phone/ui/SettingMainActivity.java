/*
 * Builds the settings list at run time as rows added to one layout, each with a divider. The
 * password row is added only when a user is logged in. The cache row both shows and clears the
 * combined size of the internal and external cache directories. size and delete walk those
 * directories recursively, and after a clear the shown size is computed again.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

import java.io.File;
import java.util.Locale;

/**
 * 设置: change the password (when logged in), clear the cache, about the app.
 */
public class SettingMainActivity extends BaseActivity {

    private LinearLayout itemsLayout;
    private TextView cacheSizeView;

    @Override
    protected void init() {
        setContentView(R.layout.activity_setting_main);
    }

    @Override
    protected void initViews() {
        TitleBar.show(this, "设置");
        itemsLayout = (LinearLayout) findViewById(R.id.setting_items);
        // Without a login there is no password to change, so the row is left out and the list
        // starts with the cache row.
        if (PageExtra.isLogin()) {
            addItem("修改密码").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalModifyActivity.class);
                    // PersonalModifyActivity reads this flag and opens its password form instead
                    // of a data item.
                    intent.putExtra("modifyPassword", true);
                    startActivity(intent);
                }
            });
        }
        View cacheItem = addItem("清除缓存");
        // The value field of the cache row, kept so showCacheSize can update it after a clear.
        cacheSizeView = (TextView) cacheItem.findViewById(R.id.info_value);
        cacheItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(getCacheDir());
                // getExternalCacheDir can return null when external storage is unavailable; delete
                // and size both treat null as nothing.
                delete(getExternalCacheDir());
                showCacheSize();
                Toast.makeText(context, "缓存已清除", Toast.LENGTH_SHORT).show();
            }
        });
        addItem("关于我们").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AboutActivity.class);
                intent.putExtra("title", "关于");
                startActivity(intent);
            }
        });
    }

    /**
     * Rows appear in call order, each followed by a 1-pixel divider; the row is returned so the
     * caller can attach its click action.
     */
    private View addItem(String name) {
        View item = View.inflate(context, R.layout.personal_info_item, null);
        ((TextView) item.findViewById(R.id.info_label)).setText(name);
        itemsLayout.addView(item);
        View line = new View(context);
        line.setBackgroundColor(0xffeeeeee);
        itemsLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return item;
    }

    @Override
    protected void loadData() {
        showCacheSize();
    }

    private void showCacheSize() {
        long size = size(getCacheDir()) + size(getExternalCacheDir());
        // Bytes are shown in megabytes with two decimals: 5,242,880 bytes gives "5.00MB".
        // Locale.CHINA keeps the decimal point a '.'.
        cacheSizeView.setText(String.format(Locale.CHINA, "%.2fMB", size / 1024f / 1024f));
    }

    private long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, which is counted as 0 here.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /**
     * Deletes what the directory holds, the directory itself stays.
     */
    private void delete(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory's contents are removed first, because File.delete fails on a directory
            // that is not empty.
            if (child.isDirectory()) {
                delete(child);
            }
            child.delete();
        }
    }
}
