/*
 * Holds a course id and a Category that the caller sets beforehand, and sends Volley requests
 * through the application's shared queue. request reads the Category and checkAskState reads the
 * course id, and both pass their results to a ResultCallback. submitQuestion hands the whole
 * submission to ImageUploadTask together with the Handler.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.entity.Category;
import com.obdera.jmlpalmtop.faq.entity.FaqChapterInfo;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.request.FaqChapterRequest;
import com.obdera.jmlpalmtop.faq.request.ImageUploadTask;
import com.obdera.jmlpalmtop.phone.faq.CodeStringRequest;
import com.obdera.jmlpalmtop.store.net.ResultCallback;

import java.util.Map;

/**
 * 提问服务：答疑类型的章节和填写项；查询课程能否提问；提交问题（先上传图片，再上传语音，最后提交，结果发给 handler：
 * 1 成功，0 失败，999 图片已传，998 语音已传）。
 */
public class ChapterLoader {

    private final Context context;
    private String courseId;
    private Category category;

    public ChapterLoader(Context context) {
        this.context = context;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * 取当前答疑类型提问前要填的项和课程的章节（setCategory 之后）；读不出时 onFailure
     */
    public void request(final ResultCallback<FaqChapterInfo> callback) {
        // Builds the URL from the category's own course id and numeric id, not from courseId;
        // calling this before setCategory throws at category.getCourseID().
        FaqChapterRequest request = new FaqChapterRequest(
                new FaqApiUrls().getChapterUrl(category.getCourseID(), String.valueOf(category.getId())),
                new Response.Listener<FaqChapterInfo>() {
                    @Override
                    public void onResponse(FaqChapterInfo info) {
                        // A response that parses to null is reported as a failure, so onSuccess
                        // always receives a non-null info.
                        if (info == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(info);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                }, context);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 查询当前课程能否提问，回调服务器给出的 code（"1" 可以提问）
     */
    public void checkAskState(final ResultCallback<String> callback) {
        CodeStringRequest request = new CodeStringRequest(new FaqApiUrls().getAskStateUrl(courseId),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String code) {
                        // The code is passed on exactly as the server sent it, and the caller
                        // decides what it means.
                        callback.onSuccess(code);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, timeouts included, ends in onFailure with no detail
                        // passed along.
                        callback.onFailure();
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 提交问题
     *
     * @param params 附加参数（为空时按 type 组织参数）
     * @param type   提问类型
     * @param mode   入口类型（4 时失败会存草稿）
     */
    @SuppressWarnings("unchecked")
    public void submitQuestion(Handler handler, FaqQuestion question, Map<String, String> params, String type,
            int mode) {
        // The image list comes from question.getImages(); the context, handler, question, type and
        // mode go to the task's constructor, while params is the only argument to execute.
        new ImageUploadTask(context, handler, question.getImages(), question, type, mode).execute(params);
    }
}
