/*
 * Builds each screen as a vertical stack: a title bar, the subclass's content view, and a hidden
 * retry view. It then hooks subclass behaviour into the title bar, the back key and teardown.
 * Subclasses override the empty hooks; the left-click, back and release paths all funnel through
 * these methods. Loading dialogs share one helper, so showProgress/dismissProgress and
 * showLoading/hideLoading are interchangeable pairs.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.tool.InputTool;
import com.obdera.jmlpalmtop.R;

import butterknife.ButterKnife;

/**
 * 带标题栏（布局 ui_title_bar）的界面基类：内容是 createContentView 给出的视图，@BindView 的控件随后绑定。
 * 标题栏左键与返回键调用 onTitleLeftClick（默认 confirmSaveDraft，其默认关闭界面），右键调用
 * onTitleRightClick（默认 submitQuestion）。找控件时依次调用 bindListeners、initTitleBar；销毁时调用 releaseImages。
 */
public abstract class BaseUIActivity extends BaseActivity {

    protected TitleBar titleBar;
    private TextView errorView;

    /** 界面的内容视图 */
    protected abstract View createContentView();

    @Override
    protected void initContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View bar = View.inflate(this, R.layout.ui_title_bar, null);
        // The bar is fixed at 48 dp in pixels. For example, a density of 2.0 gives 96 px.
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        titleBar = new TitleBar(bar);
        View content = createContentView();
        if (content != null) {
            // A height of 0 with weight 1 makes the content fill whatever the bar leaves. With no
            // content view, the stack has only bar and errorView, which showErrorView relies on.
            root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        errorView = new TextView(this);
        errorView.setText("加载失败，点击重试");
        errorView.setGravity(android.view.Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        // errorView gets the same weight, so when shown in place of the content it takes the same
        // space.
        root.addView(errorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Binding runs after setContentView, so @BindView fields inside the content view can be
        // found.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews() {
        bindListeners();
        initTitleBar();
    }

    protected void bindListeners() {
    }

    /** 控件与监听都设好后加载页面内容 */
    @Override
    protected void loadPage() {
        loadContent();
    }

    protected void loadContent() {
    }

    protected void initTitleBar() {
    }

    /**
     * Both the bar's left button and the back key end up here, so overriding confirmSaveDraft
     * changes both.
     */
    protected void onTitleLeftClick() {
        confirmSaveDraft();
    }

    protected void onTitleRightClick() {
        submitQuestion();
    }

    /** 关闭前的确认（默认直接关闭） */
    protected void confirmSaveDraft() {
        finish();
    }

    protected void submitQuestion() {
    }

    protected void releaseImages() {
    }

    @Override
    public void onBackPressed() {
        // The back key skips the default finish and goes through the same path as the left button.
        onTitleLeftClick();
    }

    @Override
    protected void release() {
        // Any loading dialog still up is dismissed here, so it does not outlive the screen.
        releaseImages();
        LoadingDialogUtil.dismiss(this);
    }

    protected void showProgress(String message) {
        LoadingDialogUtil.show(this, message);
    }

    protected void dismissProgress() {
        LoadingDialogUtil.dismiss(this);
    }

    protected void showLoading() {
        LoadingDialogUtil.show(this);
    }

    protected void hideLoading() {
        LoadingDialogUtil.dismiss(this);
    }

    /** 加载失败时显示"点击重试"，代替内容 */
    protected void showErrorView(boolean show) {
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        ViewGroup root = (ViewGroup) errorView.getParent();
        // Children are bar (0), content (1) and errorView (last). The content is toggled only when
        // all three exist. With no content, child 1 is errorView itself and must not be hidden
        // again.
        if (root.getChildCount() > 2) {
            root.getChildAt(1).setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    protected void setOnRetryListener(View.OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    protected void hideKeyboard() {
        InputTool.hideSoftInput(this);
    }

    /** 标题栏：左边返回，中间标题，右边文字按钮（有文字时显示） */
    public class TitleBar {
        private final View bar;
        private final TextView left;
        public final TextView titleView;
        private final TextView right;

        TitleBar(View bar) {
            this.bar = bar;
            left = (TextView) bar.findViewById(R.id.bar_left);
            titleView = (TextView) bar.findViewById(R.id.bar_title);
            right = (TextView) bar.findViewById(R.id.bar_right);
            // The right button starts hidden; setRightText or getRightButton reveals it.
            right.setVisibility(View.GONE);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleLeftClick();
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleRightClick();
                }
            });
        }

        public void setTitle(CharSequence text) {
            titleView.setText(text);
        }

        public void setRightText(CharSequence text) {
            right.setText(text);
            // An empty or null text hides the button, and any other text shows it.
            right.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        public void show() {
            bar.setVisibility(View.VISIBLE);
        }

        public TextView getLeftButton() {
            return left;
        }

        /** 右边按钮（要用它时显示出来） */
        public TextView getRightButton() {
            // Calling this shows the button even if it has no text.
            right.setVisibility(View.VISIBLE);
            return right;
        }
    }
}
