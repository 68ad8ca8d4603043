/*
 * Lets the user pick an answer category for a course before asking. The course comes from the
 * intent. The categories are fetched and listed by name, and a tap opens FaqPointAct for the
 * chosen course and category. A RESULT_OK from that screen is passed on, closing this one as well.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.entity.Category;
import com.obdera.jmlpalmtop.faq.entity.Course;
import com.obdera.jmlpalmtop.faq.request.CategoryListRequest;
import com.obdera.jmlpalmtop.second.faq.faqpoint.FaqPointAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问前选答疑类型：列出课程（"course"）的答疑类型，选中后按知识点提问（FaqPointAct），提问成功后返回 RESULT_OK
 */
public class FaqCategoryActivity extends BaseUIActivity {

    private static final int REQUEST_ASK = 1;

    private Course course;
    /**
     * This list is kept in step with the adapter's names, index for index, so a tapped row
     * position picks the matching Category.
     */
    private final List<Category> categories = new ArrayList<Category>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.faq_list, null);
        ListView listView = (ListView) view.findViewById(R.id.faq_list);
        emptyView = (TextView) view.findViewById(R.id.faq_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(FaqCategoryActivity.this, FaqPointAct.class);
                intent.putExtra("course", course);
                intent.putExtra("category", categories.get(position));
                // The "from" extra received by this screen is passed on unchanged.
                intent.putExtra("from", getIntent().getStringExtra("from"));
                startActivityForResult(intent, REQUEST_ASK);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        course = (Course) getIntent().getSerializableExtra("course");
    }

    @Override
    protected void initTitleBar() {
        // If the course or its name is missing, a generic title is shown.
        titleBar.setTitle(course == null || course.getName() == null ? "选择答疑类型" : course.getName());
    }

    @Override
    protected void loadData() {
        CategoryListRequest request = new CategoryListRequest(new FaqApiUrls().getCategoryListUrl(course.getCourseID()),
                new Response.Listener<List<Category>>() {
                    @Override
                    public void onResponse(List<Category> list) {
                        // null means the parser saw a code other than "1". The toast is shown and
                        // the current list is kept.
                        if (list == null) {
                            ToastUtil.show(context, "加载失败");
                            return;
                        }
                        // Both the Category list and the adapter are rebuilt from the same list in
                        // the same order, keeping their positions aligned.
                        categories.clear();
                        categories.addAll(list);
                        adapter.clear();
                        for (Category category : list) {
                            adapter.add(category.getName());
                        }
                        // The empty view appears only after a successful load that returned no
                        // categories.
                        emptyView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or Volley failure only shows a toast; earlier data stays on
                        // screen.
                        ToastUtil.show(context, R.string.global_no_internet);
                    }
                }, context);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful ask ends this screen, and the OK result travels back to whoever opened
        // it.
        if (requestCode == REQUEST_ASK && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
