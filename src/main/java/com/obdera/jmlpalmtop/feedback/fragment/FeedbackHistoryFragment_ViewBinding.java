package com.obdera.jmlpalmtop.feedback.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.obdera.jmlpalmtop.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FeedbackHistoryFragment_ViewBinding<T extends FeedbackHistoryFragment> implements Unbinder {

    protected T target;

    public FeedbackHistoryFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.lv_list = b_2.a(source, R.id.lv_list, "field 'lv_list'", PullToRefreshListView.class);
        target.ll_null = b_2.a(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
        target.ll_pop = b_2.a(source, R.id.ll_pop, "field 'll_pop'", LinearLayout.class);
        target.ll_cklb = b_2.a(source, R.id.ll_cklb, "", LinearLayout.class);
        target.ll_cklx = b_2.a(source, R.id.ll_cklx, "", LinearLayout.class);
        target.tv_cklb = b_2.a(source, R.id.tv_cklb, "", TextView.class);
        target.tv_cklx = b_2.a(source, R.id.tv_cklx, "", TextView.class);
        target.tvDescListView = b_2.a(source, R.id.tv_desc_list, "field 'tvDescListView'", TextView.class);
        target.line = b_2.a(source, R.id.cut_line, "field 'line'");
    }
}
