/*
 * Builds an answer-card screen from a subclass-chosen layout, wrapped in a RelativeLayout, and
 * fills its AnswerCardView through a delegate that forwards every lookup and click to a pluggable
 * AnswerCardAdapter. setAdapter must be called before onActivityCreated, because refreshCard runs
 * there and needs the adapter; without one the card is not built and a toast reports the failure.
 * onAttach lets an adapter that is already set refresh its data before the views are built.
 */
package com.obdera.jmlpalmtop.exam.newexam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.exam.newexam.view.answercard.AnswerCardView;
import com.obdera.jmlpalmtop.exam.newexam.view.answercard.AnswerItemView;

/**
 * 答题卡视图基类
 */
public abstract class BaseAnswerCardFragment extends Fragment {
    private ViewGroup rootLayout;

    protected AnswerCardAdapter adapter;

    /**
     * Returns null before the view exists or after it is destroyed, so every caller checks it
     * before use.
     */
    private AnswerCardView getAnswerCardView() {
        View view = getView();
        return view == null ? null : (AnswerCardView) view.findViewById(R.id.answer_card);
    }

    /**
     * Attaches the delegate again on each call and then rebuilds the panels; for example, 3 parts
     * give buildPanels(3, 4), while a count of 0 or below gives buildPanels(0, 4).
     */
    public void refreshCard() {
        if (cardListener != null && adapter != null && getAnswerCardView() != null) {
            cardListener.attach(getAnswerCardView());
            if (adapter.getCount() > 0) {
                getAnswerCardView().buildPanels(adapter.getCount(), 4);
            } else {
                getAnswerCardView().buildPanels(0, 4);
            }
        } else {
            // Reached when the adapter is missing or the fragment's view is not created yet, since
            // cardListener is set when the fragment is constructed.
            ToastUtil.show(getActivity(), "答题卡获取数据失败");
        }
    }

    /**
     * Final, so subclasses change the content only through getLayoutId or by overriding
     * createContentView.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new RelativeLayout(getActivity());
        View content = createContentView(inflater, rootLayout, savedInstanceState);
        // The content is inflated without attaching and is then added with explicit MATCH_PARENT
        // params, so it fills the RelativeLayout root.
        rootLayout.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup rootLayout, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), rootLayout, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by now, so refreshCard can find the answer_card view.
        refreshCard();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The adapter may still be null here if setAdapter has not been called yet.
        if (adapter != null) {
            adapter.onDataChanged();
        }
    }

    /**
     * Each method dereferences adapter without a check; this relies on refreshCard attaching the
     * delegate only when the adapter is non-null.
     */
    private AnswerCardView.AnswerCardDelegate cardListener = new AnswerCardView.AnswerCardDelegate() {

        @Override
        public AnswerItemView.AnswerItemData getItem(int position) {
            return adapter.getCardItem(position);
        }

        @Override
        public int getQuestionCount(int panelIndex) {
            return adapter.getQuestionCount2(panelIndex);
        }

        @Override
        public void onItemClick(int position) {
            adapter.selectItem(position);
        }


        @Override
        public QuesPart getPart(int panelIndex) {
            return adapter.getPart(panelIndex);
        }
    };

    public void setAdapter(AnswerCardAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 继承{@link BaseAnswerCardFragment#getLayoutId()} 方法实现自己的布局。
     */
    protected abstract int getLayoutId();


    /**
     * Contract the card reads: getCount gives the number of panels, and the panel index selects a
     * part and its question count.
     */
    public static abstract class AnswerCardAdapter {
        public abstract int getCount();

        public abstract AnswerItemView.AnswerItemData getCardItem(int index);

        public abstract int getQuestionCount2(int panelIndex);

        public abstract void onDataChanged();

        public abstract void selectItem(int position);

        public abstract boolean hideCard();

        public abstract QuesPart getPart(int panelIndex);
    }
}
