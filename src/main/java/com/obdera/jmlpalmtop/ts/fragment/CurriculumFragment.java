/*
 * Shows a two-column grid of courses fetched through UserInfoRequest, with a back area that closes
 * the host activity and a cart icon that opens SelfCourseActivity. initViews builds the grid and
 * starts the request with this fragment as callback. onSuccess parses the JSON with Gson and fills
 * the adapter; on code "101" it asks TokenManager for a token and repeats the request once that
 * succeeds. onResume clears two stored selection keys each time the screen returns.
 */
package com.obdera.jmlpalmtop.ts.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.fragment.ZSGXBaseFragment;
import com.obdera.jmlpalmtop.pay.view.SelfCourseActivity;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.ts.activity.UserInfoRequest;
import com.obdera.jmlpalmtop.ts.adapter.LessonListAdapter;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.SelectionKeys;
import com.obdera.jmlpalmtop.widget.GridSpacingItemDecoration;

/**
 * 课程列表
 */

public class CurriculumFragment extends ZSGXBaseFragment implements UserInfoRequest.UserInfoCallback {

    /**
     * Created on the first successful load and reused afterwards, so later loads only swap its
     * data.
     */
    LessonListAdapter adapter;

    RecyclerView recyclerView;

    UserInfoRequest request;
    /**
     * Captured in initViews and used for toasts and for building the adapter inside the request
     * callbacks.
     */
    Context activityContext;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_curriculum;
    }

    @Override
    public void initViews() {
        activityContext = getActivity();
        ImageView imageview = (ImageView) rootView.findViewById(R.id.right_iv1);
        imageview.setVisibility(View.VISIBLE);
        imageview.setImageResource(R.drawable.nav_btn_gwc);
        // The fragment itself is the click listener; onClick tells the cart icon and the back area
        // apart by view id.
        imageview.setOnClickListener(this);
        recyclerView = (RecyclerView) findView(R.id.lv_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Two spans, matching the layout manager, with 10dp converted to pixels for the current
        // screen density as spacing.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dip2px(10), true));
        request = new UserInfoRequest();
        // The request starts here and its result arrives later in onSuccess or onFailure.
        request.requestUserInfo(this);

        titleText = (TextView) rootView.findViewById(R.id.title_tv1);
        titleText.setText("课程列表");

        rootView.findViewById(R.id.left_ll).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.left_ll) {
            getActivity().finish();
        } else if (v.getId() == R.id.right_iv1) {// 点击购物车
            Intent intent = new Intent(context, SelfCourseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // 将上次的选择置空
        AppSettings.getInstance().putString(SelectionKeys.popSelectedKey, "");
        AppSettings.getInstance().putString(SelectionKeys.bottomSelectedKey, "");
    }

    @Override public void onSuccess(String json) {
        // A null or empty response gets the same toast as a missing course list.
        if (TextUtils.isEmpty(json)) {
            ToastUtil.show(activityContext, "未获取到课程信息");
            return;
        }
        Gson jsonParser = new Gson();
        try {
            LessonListBean lessonListBean = jsonParser.fromJson(json, LessonListBean.class);
            // Code "1" fills the list, "101" starts a token renewal, and any other code shows the
            // same toast as an empty response.
            if ("1".equals(lessonListBean.code)) {
                if (lessonListBean == null
                        || lessonListBean.cwList == null) {
                    ToastUtil.show(activityContext, "未获取到课程信息");
                    return;
                }
                // Reusing the adapter keeps the RecyclerView bound to one adapter across reloads.
                if (adapter != null) {
                    adapter.setData(lessonListBean);
                } else {
                    adapter = new LessonListAdapter(activityContext, lessonListBean);
                    recyclerView.setAdapter(adapter);
                }
            } else if ("101".equals(lessonListBean.code)) {
                // A new TokenManager is made for each "101" response. On success the same request
                // is repeated with this fragment as callback, so another "101" starts another
                // renewal. A failed renewal does nothing.
                TokenManager tokenManager = new TokenManager();
                tokenManager.setTokenCallback(new TokenManager.TokenCallback() {
                    @Override public void onSuccess() {
                        request.requestUserInfo(CurriculumFragment.this);
                    }

                    @Override public void onFailure() {
                    }
                });
                tokenManager.requestToken();
            } else {
                ToastUtil.show(activityContext, "未获取到课程信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onFailure(String e) {
        // Dismisses any loading dialog on the safe context, then shows the error text as a toast.
        LoadingDialogUtil.dismiss(getSafeContext());
        ToastUtil.show(getSafeContext(), e);
    }
}
