/*
 * Shows the user's scores in a pull-to-refresh XListView. initViews wires the views, creates a
 * ScoreLoader and loads once. Each pull-refresh calls the same loadData, which shows a loading
 * dialog and asks the loader for scores with this fragment as listener. Both callbacks stop the
 * refresh and dismiss the dialog before handling the result. A success with code "1" parses
 * courseList into CoinDetailsBen items for ScoreAdapter.
 */
package com.obdera.jmlpalmtop.ts.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.CoinDetailsBen;
import com.obdera.jmlpalmtop.base.fragment.ZSGXBaseFragment;
import com.obdera.jmlpalmtop.ts.adapter.ScoreAdapter;

import java.util.List;

/**
 * 个人成绩
 */

public class MarkFragment extends ZSGXBaseFragment implements ScoreLoader.ScoreLoadListener {

	ScoreLoader loader;
	XListView lv_list;

	ScoreAdapter adapter;

	/**
	 * Read only in initViews, so it must be set before the view is built; false hides the head
	 * view.
	 */
	public boolean showHead = true;

	public MarkFragment() {
	}

	@SuppressLint("ValidFragment")
	public MarkFragment(Context context) {
		// Stores the given context in the base-class field, which the callbacks use for toasts.
		this.context = context;
	}

	@Override public void initViews() {
		titleText = (TextView) rootView.findViewById(R.id.title_tv1);
		titleText.setText("成绩");
		rootView.findViewById(R.id.left_ll).setOnClickListener(this);

		if (showHead) {
			rootView.findViewById(R.id.head).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.head).setVisibility(View.GONE);
		}
		loader = new ScoreLoader();
		lv_list = (XListView) rootView.findViewById(R.id.lv_list);
		adapter = new ScoreAdapter(getActivity());
		// Loading more is disabled, so the list is only ever reloaded as a whole.
		lv_list.setPullLoadEnable(false);
		lv_list.setPullRefreshEnable(true);
		lv_list.setAdapter(adapter);
		lv_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override public void onRefresh() {
				loadData();
			}

			@Override public void onLoadMore() {

			}
		});

		loadData();
	}

	private void loadData() {
		// The dialog stays up until one of the listener callbacks dismisses it.
		LoadingDialogUtil.show(getSafeContext(), "加载中。。。");
		loader.requestScores(this);
	}

	@Override public int getLayoutId() {
		return R.layout.fragment_mark;
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.left_ll) {
			getActivity().finish();
		}
	}

	@Override public void onSuccess(String result) {
		// The refresh and the dialog are ended first, so they close even when the result is empty
		// or carries an error code.
		lv_list.stopRefresh();
		LoadingDialogUtil.dismiss(getSafeContext());
		// An empty result returns silently and leaves the previous list in place.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		JSONObject parser = JSON.parseObject(result);
		String code = parser.getString("code");
		if (!"1".equals(code)) {
			ToastUtil.show(context, parser.getString("msg"));
			return;
		}
		// courseList is read back as a string and then parsed a second time into a typed list.
		List<CoinDetailsBen> list = JSON.parseObject(parser.getString("courseList"),
				new TypeReference<List<CoinDetailsBen>>() {
				});
		adapter.setData(list);

	}

	@Override public void onFailure(String error) {
		lv_list.stopRefresh();
		LoadingDialogUtil.dismiss(getSafeContext());
		ToastUtil.show(context, error);
	}

}
