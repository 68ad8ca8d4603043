/*
 * Shows the user's feedback history in a pull-to-refresh list, filtered by a type and a category
 * chosen from drop-down popups. Every reload calls FeedbackHistoryPresenter.loadHistory with the
 * current filters and ends in onHistoryLoaded, which parses the JSON reply with Gson and appends
 * the entries to the adapter. onResume, a pull gesture and a filter choice each clear the
 * adapter's list first, so a reload replaces the list instead of adding to it. Both filter headers
 * share one popup field, and selectedMenu records which filter it belongs to: 1 for type, 2 for
 * category.
 */
package com.obdera.jmlpalmtop.feedback.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.FeedbackHistoryBean;
import com.obdera.jmlpalmtop.base.view.fragment.BaseFragment;
import com.obdera.jmlpalmtop.feedback.FeedbackDetailActivity;
import com.obdera.jmlpalmtop.feedback.FeedbackHistoryPresenter;
import com.obdera.jmlpalmtop.feedback.adapter.FeedbackHistoryAdapter;
import com.obdera.jmlpalmtop.phone.popup.CommonListPopupWindow;
import com.obdera.jmlpalmtop.sign.view.EmptyStateView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryFragment extends BaseFragment implements
        FeedbackHistoryPresenter.OnHistoryLoadedListener {

    @BindView(R.id.lv_list)
    PullToRefreshListView lv_list;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    @BindView(R.id.tv_desc_list)
    TextView tvDescListView;
    @BindView(R.id.ll_cklb)
    LinearLayout ll_cklb;
    @BindView(R.id.ll_cklx)
    LinearLayout ll_cklx;
    @BindView(R.id.tv_cklb)
    TextView tv_cklb;
    @BindView(R.id.tv_cklx)
    TextView tv_cklx;
    @BindView(R.id.cut_line)
    View line;
    @BindView(R.id.ll_pop)
    LinearLayout ll_pop;
    FeedbackHistoryAdapter adapter;
    FeedbackHistoryPresenter presenter;
    /**
     * Current filter values, sent with every load; they change only through a popup selection.
     */
    public String selectedCategory = "";
    public String selectedType = "";
    private CommonListPopupWindow popupWindow;
    private ArrayList<CommonListPopupWindow.ListItem> popupItems;
    /**
     * Which filter owns the popup: 1 for type, 2 for category, -1 before any popup has opened.
     */
    private int selectedMenu = -1;
    /**
     * Labels and values are paired by index into popup items, after one extra leading entry.
     */
    private String[] typeLabels = {"", ""};
    private String[] typeValues = {"", ""};
    private String[] categoryLabels = {"", ""};
    private String[] categoryValues = {"", ""};

    /**
     * The context argument is ignored; the lint suppression covers this non-default constructor,
     * and the system recreates fragments through the no-arg one.
     */
    @SuppressLint("ValidFragment")
    public FeedbackHistoryFragment(Context context) {
    }

    public FeedbackHistoryFragment() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback_history;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        EmptyStateView emptyStateView = new EmptyStateView(getActivity());
        emptyStateView.setMessage("没有历史记录~");
        emptyStateView.getActionButton().setVisibility(View.GONE);
        // The empty-state view sits inside ll_null, which onHistoryLoaded shows whenever a load
        // fails or returns no entries.
        ll_null.addView(emptyStateView.getView());
        ListView listView = lv_list.getRefreshableView();
        listView.setDividerHeight(0);
        adapter = new FeedbackHistoryAdapter(getCurrentActivity());
        lv_list.setAdapter(adapter);
        // Only pull-from-start is enabled, so the pull-up callback is not triggered in this mode;
        // both callbacks do the same full reload.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request makes the reload replace the list, since addItems
                // only appends.
                adapter.feedbackList.clear();
                adapter.notifyDataSetChanged();
                presenter.loadHistory(FeedbackHistoryFragment.this, selectedCategory, selectedType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.feedbackList.clear();
                adapter.notifyDataSetChanged();
                presenter.loadHistory(FeedbackHistoryFragment.this, selectedCategory, selectedType);
            }
        });

        // The listeners above read presenter only when they fire, after this assignment has run.
        presenter = new FeedbackHistoryPresenter();

        tv_cklb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collapse arrow is set before showFilterPopup runs; if that call closes an
                // open popup, the dismiss listener then sets the expand arrow.
                setDrawableRight(tv_cklb, R.drawable.list_btn_shouqi_n);
                showFilterPopup(2);
            }
        });

        tv_cklx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDrawableRight(tv_cklx, R.drawable.list_btn_shouqi_n);
                showFilterPopup(1);
            }
        });

        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentActivity().finish();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The refreshable list counts its header row in position, so one is subtracted to
                // get the adapter index.
                FeedbackHistoryBean.FeedbackListBean feedback = adapter.feedbackList
                        .get(position - 1);
                if ("0".equals(feedback.getIsRead())) {
                }
                Intent intent = new Intent(getActivity(),
                        FeedbackDetailActivity.class);
                // The detail screen receives only the question id, under the "question" key.
                intent.putExtra("question", feedback.getQuestionID());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment: it clears the list and shows a loading dialog that
        // onHistoryLoaded dismisses.
        adapter.feedbackList.clear();
        LoadingDialogUtil.show(getCurrentActivity(), "加载中。。。");
        presenter.loadHistory(this, selectedCategory, selectedType);
    }

    protected String getPageTitle() {
        return "";
    }

    @Override
    public void onHistoryLoaded(String response, String err) {
        // Dismissed after every load, including pull and filter reloads that never showed it.
        LoadingDialogUtil.dismiss(getCurrentActivity());
        try {
            lv_list.onRefreshComplete();
            // The empty state is shown first, and the list returns only when entries arrive, so an
            // error, a code other than 1, no entries or a parse exception all leave the empty
            // state visible.
            ll_null.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            if (err != null) {
                ToastUtil.show(getCurrentActivity(), err);
                return;
            }
            Gson jsonParser = new Gson();
            FeedbackHistoryBean feedbackHistoryBean = jsonParser.fromJson(
                    response, FeedbackHistoryBean.class);
            // A code of 1 marks success; any other code shows the server's message as a toast.
            if (feedbackHistoryBean.getCode() != 1) {
                ToastUtil.show(getCurrentActivity(), feedbackHistoryBean.getMsg());
                return;
            }
            List<FeedbackHistoryBean.FeedbackListBean> questions = feedbackHistoryBean.getFeedbackList();
            if (questions != null && questions.size() > 0) {
                lv_list.setVisibility(View.VISIBLE);
                ll_null.setVisibility(View.GONE);
                adapter.addItems(questions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置图片
    private void setDrawableRight(TextView textView, int id) {
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first; the 5 dp gap is converted to pixels.
        Drawable right = ResourcesCompat.getDrawable(getResources(),
                id, getActivity().getTheme());
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        textView.setCompoundDrawablePadding(DensityUtil.dipToPx(5));
        textView.setCompoundDrawables(null, null, right, null);
    }

    /**
     * 显示筛选弹出层
     */
    private void showFilterPopup(final int type) {
        // A popup built for the other filter is discarded, so a new one is built with this
        // filter's items.
        if (selectedMenu != type) {
            popupWindow = null;
        }
        // Tapping the same header while its popup shows closes it; if the popup exists but is
        // hidden, it is shown again with the filter's current value.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                return;
            } else {
                selectedMenu = type;
                popupWindow.setSelectedValue(getFilterValue(type));
                popupWindow.showAsDropDown(line);
            }
        }
        // Example: the first tap on type, with selectedMenu at -1, builds items, sets selectedMenu
        // to 1 and shows the popup. A second tap dismisses it and nulls it, and a third tap
        // rebuilds the popup from the cached items.
        if (popupWindow == null) {
            // Must run before selectedMenu is updated, because buildFilterItems reuses popupItems
            // when selectedMenu already equals type.
            popupItems = buildFilterItems(type);
            selectedMenu = type;
            popupWindow = new CommonListPopupWindow(getContext(), popupItems,
                    getFilterValue(type));
            popupWindow.setOnItemClickListener(new CommonListPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopupWindow.ListItem listItem, int position) {
                    // selectedMenu decides which header and filter field take the chosen item; the
                    // list then reloads with both filters.
                    switch (selectedMenu) {
                        case 1:
                            tv_cklx.setText(listItem.getName());
                            selectedType = listItem.getValue();
                            break;
                        case 2:
                            tv_cklb.setText(listItem.getName());
                            selectedCategory = listItem.getValue();
                            break;
                    }
                    adapter.feedbackList.clear();
                    adapter.notifyDataSetChanged();
                    presenter.loadHistory(FeedbackHistoryFragment.this, selectedCategory, selectedType);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the expand arrow on the header that owned the popup.
                    switch (selectedMenu) {
                        case 1:
                            setDrawableRight(tv_cklx, R.drawable.list_btn_zhankai_n);
                            break;
                        case 2:
                            setDrawableRight(tv_cklb, R.drawable.list_btn_zhankai_n);
                            break;
                    }
                }
            });
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(line);
            }
        }
    }

    private ArrayList<CommonListPopupWindow.ListItem> buildFilterItems(int type) {
        // Reuse happens only when this filter's popup was closed and nulled, as in the third-tap
        // example.
        if (selectedMenu == type) {
            return popupItems;
        }
        ArrayList<CommonListPopupWindow.ListItem> items = new ArrayList<CommonListPopupWindow.ListItem>();
        // Each list starts with this extra entry, placed before the pairs built from the label and
        // value arrays.
        CommonListPopupWindow.ListItem allItem = new CommonListPopupWindow.ListItem();
        allItem.setValue("");
        switch (type) {
            case 1:
                allItem.setName("");
                items.add(allItem);
                items.addAll(CommonListPopupWindow.buildItems(typeLabels, typeValues));
                break;
            case 2:
                allItem.setName("");
                items.add(allItem);
                items.addAll(CommonListPopupWindow.buildItems(categoryLabels, categoryValues));
                break;
        }
        return items;
    }

    /**
     * Returns null for any type other than 1 or 2; only those two are passed in.
     */
    private String getFilterValue(final int type) {
        switch (type) {
            case 1:
                return selectedType;
            case 2:
                return selectedCategory;
        }
        return null;
    }
}
