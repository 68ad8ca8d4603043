/*
 * Student FAQ board built on the inherited topic list. The title bar's right button starts a chain
 * of two Volley requests and three dialogs (course, then category, then ask mode) that ends in an
 * activity started for result. Each step's callback calls the next, carrying the chosen Course and
 * Category forward, and a failure stops the chain with a toast. The list itself comes from the
 * inherited screen, using the URL from getListUrl.
 */
package com.obdera.jmlpalmtop.second.faq.faqboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.entity.Category;
import com.obdera.jmlpalmtop.faq.entity.Course;
import com.obdera.jmlpalmtop.faq.request.CategoryListRequest;
import com.obdera.jmlpalmtop.faq.request.CourseListRequest;
import com.obdera.jmlpalmtop.faq.ui.FaqTopicActivity;
import com.obdera.jmlpalmtop.faq.ui.SelectChapterActivity;
import com.obdera.jmlpalmtop.second.faq.faqpoint.FaqPointAct;

import java.util.List;

/**
 * 答疑板（学生）：自己提过的问题和老师的回答；标题栏"提问"先选课程和答疑类型，再按章节（SelectChapterActivity，
 * 再到 FaqAskPortraitActivity）或按知识点（FaqPointAct）提问，提问成功后列表刷新。
 */
public class FaqBoardNewAct extends FaqTopicActivity {

    @Override
    protected void initTitleBar() {
        titleBar.setTitle("答疑板");
        titleBar.setRightText("提问");
    }

    @Override
    protected String getListUrl() {
        // Both arguments of the question-list URL are null here.
        return new FaqApiUrls().getQuestionListUrl(null, null);
    }

    @Override
    protected void onTitleRightClick() {
        // Loads the courses open for asking on the app-wide Volley queue; Volley delivers the
        // listener on the main thread, so dialogs can be shown directly from it.
        CourseListRequest request = new CourseListRequest(new FaqApiUrls().getCourseListUrl(),
                new Response.Listener<List<Course>>() {
                    @Override
                    public void onResponse(List<Course> courses) {
                        // A null or empty list ends the chain with a message instead of an empty
                        // dialog.
                        if (courses == null || courses.isEmpty()) {
                            ToastUtil.show(context, "没有可以提问的课程");
                            return;
                        }
                        chooseCourse(courses);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(context, R.string.global_no_internet);
                    }
                }, context);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    private void chooseCourse(final List<Course> courses) {
        // Names are built in list order, so the dialog's which index maps straight back into
        // courses.
        String[] names = new String[courses.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = courses.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle("选择课程").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseCategory(courses.get(which));
            }
        }).show();
    }

    private void chooseCategory(final Course course) {
        // The chosen course's id selects the category list; the course is final so the nested
        // callbacks can pass it on.
        CategoryListRequest request = new CategoryListRequest(new FaqApiUrls().getCategoryListUrl(course.getCourseID()),
                new Response.Listener<List<Category>>() {
                    @Override
                    public void onResponse(final List<Category> categories) {
                        // Null or empty categories count as a failed load.
                        if (categories == null || categories.isEmpty()) {
                            ToastUtil.show(context, "加载失败");
                            return;
                        }
                        String[] names = new String[categories.size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = categories.get(i).getName();
                        }
                        // Dialog titled with the course name; the which index maps back into
                        // categories the same way as for courses.
                        new AlertDialog.Builder(FaqBoardNewAct.this).setTitle(course.getName())
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        chooseWay(course, categories.get(which));
                                    }
                                }).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(context, R.string.global_no_internet);
                    }
                }, context);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /** 按章节提问（SelectChapterActivity，再到提问界面）或按知识点提问（FaqPointAct） */
    private void chooseWay(final Course course, final Category category) {
        new AlertDialog.Builder(this).setTitle(category.getName())
                .setItems(new String[]{"按章节提问", "按知识点提问"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Index 0 is the chapter route; any other index is the point route.
                        if (which == 0) {
                            intent = new Intent(FaqBoardNewAct.this, SelectChapterActivity.class);
                            // The chapter route gets only the course name, while the point route
                            // gets the whole Course object.
                            intent.putExtra("CourseName", course.getName());
                        } else {
                            intent = new Intent(FaqBoardNewAct.this, FaqPointAct.class);
                            intent.putExtra("course", course);
                        }
                        // Both routes get the category and start for result with REQUEST_ASK, so
                        // the reply comes back to this activity.
                        intent.putExtra("category", category);
                        startActivityForResult(intent, REQUEST_ASK);
                    }
                }).show();
    }
}
