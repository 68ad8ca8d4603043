/*
 * Lists the user's companies that have bills to sort, using two lists. all holds every loaded
 * company as an Entry pairing it with a PinyinMatcher. shown holds the entries matching the search
 * box, and the adapter, the side bar and item clicks all read it. initData fetches the companies,
 * setCompanies rebuilds and sorts all, and filter recomputes shown when data arrives or the search
 * text changes. The side-bar jump and the adapter's group headers both rely on shown keeping the
 * sorted order of all. Failures and empty results replace the list with a message in emptyView.
 */
package com.obdera.jmlpalmtop.bill.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.bill.bean.CompanyListBean;
import com.obdera.jmlpalmtop.bill.fuzzysearch.PinyinMatcher;
import com.obdera.jmlpalmtop.bill.fuzzysearch.azlist.AZSideBar;
import com.obdera.jmlpalmtop.golessons.util.GsonParser;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description : 票据整理的公司列表（BILL_COMPANY_LIST）：按拼音 A-Z 分组排好，可用名称、全拼或首字母模糊搜索，
 * 右边的 A-Z 索引条跳到该字母的第一家；点一家打开它那个月的票据（BillDetailActivity，extra "Company"）。
 * 个人页上的“票据整理”（只给登录时 isBill 为 1 的用户）打开这里
 */

public class CompanyListActivity extends BaseUIFragmentActivity {
    private EditText searchView;
    private ListView listView;
    private TextView emptyView, letterView;
    private AZSideBar sideBar;
    /**
     * Sorted by setCompanies and never bound to the list directly.
     */
    private final List<Entry> all = new ArrayList<>();
    /**
     * List positions index this list directly, for item clicks, setSelection and the adapter.
     */
    private final List<Entry> shown = new ArrayList<>();
    private CompanyAdapter adapter;

    /** 个人页的“票据整理”一项，点击打开公司列表 */
    public static View createEntry(final Activity activity) {
        // Inflated without a parent, so the caller adds the returned view to its own layout.
        View view = View.inflate(activity, R.layout.phone_personal_item, null);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        itemName.setText("票据整理");
        itemName.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.bill_normal_1),
                null, null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, CompanyListActivity.class));
            }
        });
        return view;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.bill_company_list, null);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("票据整理");
        searchView = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_company);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        letterView = (TextView) findViewById(R.id.tv_letter);
        sideBar = (AZSideBar) findViewById(R.id.az_sidebar);
        adapter = new CompanyAdapter();
        // The adapter is attached before any data exists, so it shows nothing until initData's
        // response arrives.
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        sideBar.setOnLetterChangeListener(new AZSideBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // null means the finger lifted: the letter overlay is hidden and the list stays
                // where it scrolled.
                if (letter == null) {
                    letterView.setVisibility(View.GONE);
                    return;
                }
                letterView.setText(letter);
                letterView.setVisibility(View.VISIBLE);
                int position = positionOf(letter);
                // A letter with no shown company leaves the list in place, for example "X" when no
                // name sorts under X.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompanyListActivity.this, BillDetailActivity.class);
                // Reads shown, not all, because the click position refers to the filtered list.
                intent.putExtra("Company", shown.get(position).company);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        LoadingDialogUtil.show(this);
        CourseApi.send(Request.Method.GET, "BILL_COMPANY_LIST", BillDetailPresenter.userParams(), null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first in both outcomes, so the loading dialog never outlives
                        // the request.
                        LoadingDialogUtil.dismiss();
                        String error = BillDetailPresenter.errorOf(response, "获取公司列表失败");
                        if (error != null) {
                            // The server's message replaces the list while all stays empty. Typing
                            // in the search box afterwards calls filter, which swaps that message
                            // for the no-bills text.
                            showEmpty(error);
                            return;
                        }
                        CompanyListBean bean = new GsonParser().parse(response, CompanyListBean.class);
                        // A null bean or a missing companyList still goes through setCompanies,
                        // which clears all and ends in the no-bills message.
                        setCompanies(bean == null ? null : bean.companyList);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtil.dismiss();
                        ToastUtil.show(CompanyListActivity.this, "网络连接失败");
                        showEmpty("网络连接失败");
                    }
                });
    }

    private void setCompanies(List<CompanyListBean.Company> companies) {
        all.clear();
        if (companies != null) {
            for (CompanyListBean.Company company : companies) {
                all.add(new Entry(company));
            }
        }
        // A-Z 排序，# 组放最后
        Collections.sort(all, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                // Groups by first letter with "#" always last, then orders by full pinyin within a
                // group. For example, "B" sorts before "#", and two "B" companies compare their
                // pinyin strings.
                String la = a.matcher.letter(), lb = b.matcher.letter();
                if (!la.equals(lb)) {
                    if (la.equals("#")) {
                        return 1;
                    }
                    if (lb.equals("#")) {
                        return -1;
                    }
                    return la.compareTo(lb);
                }
                return a.matcher.pinyin.compareTo(b.matcher.pinyin);
            }
        });
        // Re-applies whatever was typed while loading, so text entered before the response still
        // filters the new data.
        filter(searchView.getText().toString());
    }

    private void filter(String query) {
        shown.clear();
        for (Entry entry : all) {
            if (entry.matcher.matches(query)) {
                shown.add(entry);
            }
        }
        adapter.notifyDataSetChanged();
        if (shown.isEmpty()) {
            // The two messages tell apart nothing loaded from nothing matching the query.
            showEmpty(all.isEmpty() ? "暂无需要整理的票据" : "没有找到相关公司");
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void showEmpty(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /** 列表里该字母组的第一家，没有时为 -1 */
    private int positionOf(String letter) {
        // The first hit is the head of its group because shown keeps the sorted order.
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).matcher.letter().equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    private static class Entry {
        final CompanyListBean.Company company;
        final PinyinMatcher matcher;

        Entry(CompanyListBean.Company company) {
            this.company = company;
            // The matcher is built once per company, when the list loads.
            this.matcher = new PinyinMatcher(company.companyName);
        }
    }

    private class CompanyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CompanyListActivity.this).inflate(R.layout.item_bill_company, parent, false);
            }
            Entry entry = shown.get(position);
            TextView header = (TextView) convertView.findViewById(R.id.tv_section);
            String letter = entry.matcher.letter();
            // 每组的第一家上面显示组的字母
            if (position == 0 || !shown.get(position - 1).matcher.letter().equals(letter)) {
                header.setText(letter);
                header.setVisibility(View.VISIBLE);
            } else {
                // The header has to be hidden explicitly because a recycled convertView keeps its
                // previous visibility.
                header.setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.tv_company_name)).setText(entry.company.companyName);
            ((TextView) convertView.findViewById(R.id.tv_company_time)).setText(entry.company.year + "-"
                    + entry.company.month + "  未整理" + entry.company.billNum + "张");
            return convertView;
        }
    }
}
