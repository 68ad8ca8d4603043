/*
 * Toggles whether a question is favorited for the current user. The local ExamDao store decides
 * the direction, and a BooleanRequest tells the server. Only a true reply updates the local store
 * and the TextView's icon and label and shows a success toast. A false reply or a network error
 * shows a failure toast and leaves local state unchanged.
 */
package com.obdera.jmlpalmtop.exam.helper;

import android.content.Context;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.paper.BooleanRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Map;

public class FavoriteHelper {

    private Context context;
    /**
     * Builds the query maps for both the collect and the cancel requests; created once per helper
     * from the same context.
     */
    private ExamApiClient params;

    public FavoriteHelper(Context context) {
        this.context = context;
        this.params = new ExamApiClient(context);
    }

    /**
     * Any exception from the local lookup or from building the request is printed and swallowed,
     * so nothing on screen changes.
     */
    public void toggleFavorite(String quesId, String typeId, String favStatus, TextView favorite) {
        try {
            if (!ExamDao.hasStoredQuestion(quesId, PageExtra.getUid())) {//没有收藏
                addFavorite(quesId, typeId, favStatus, favorite);
            } else {//取消收藏
                cancelFavorite(quesId, favorite);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The local row is written before the view changes. Once it exists, the next toggleFavorite
     * call takes the cancel path.
     */
    public void markFavorited(String favStatus, String quesId, String paperID, TextView favorite) {
        ExamDao.saveStoredQuestion(quesId, paperID, PageExtra.getUid(), favStatus);
        favorite.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.exam_fav_select_normal), null, null, null);
        favorite.setText("取消收藏");
        ToastUtil.showRes(context, R.string.exam_favorite_success);
    }

    public void addFavorite(final String quesId, final String typeId, final String favStatus, final TextView favorite) {
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi");
        String paramString1 = BaseConfig.getInstance().getConfig().getProperty("EXAM_QUESTION_COLLECT");
        String strURL = url + paramString1;
        // The URL is the examapi base plus the EXAM_QUESTION_COLLECT path, with the question id,
        // type id and favStatus appended as query parameters.
        String realUrl = StringUtils.buildUrl(strURL, params.getCollectParams(quesId, typeId, favStatus));
        BaseApplication.getInstance().addToRequestQueue(new BooleanRequest(context, realUrl, new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean resultBool) {
                if (resultBool) {
                    markFavorited("0", typeId, quesId, favorite);
                } else {
                    ToastUtil.show(context.getApplicationContext(), "收藏失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.show(context.getApplicationContext(), "收藏失败");
            }
        }, "submit_fav"));
    }

    /**
     * Mirrors addFavorite but uses the EXAM_CANCEL_QUESTION_COLLECT path, and the cancel
     * parameters are built from the question id alone.
     */
    public void cancelFavorite(final String quesId, final TextView favorite) {
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi");
        Map<String, String> param = params.getCancelCollectParams(quesId);
        String strUrl = url + BaseConfig.getInstance().getConfig().getProperty("EXAM_CANCEL_QUESTION_COLLECT");
        String strURL = StringUtils.buildUrl(strUrl, param);
        BaseApplication.getInstance().addToRequestQueue(new BooleanRequest(context, strURL, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean resultBool) {
                if (resultBool) {
                    showUnfavorited(quesId, favorite);
                } else {
                    ToastUtil.show(context.getApplicationContext(), "取消收藏失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.show(context.getApplicationContext(), "取消收藏失败");
            }
        }, "submit_fav"));
    }

    /**
     * Undoes markFavorited: it removes this user's local row, then restores the unselected icon
     * and the "收藏" label.
     */
    public void showUnfavorited(String quesId, TextView favorite) {
        ExamDao.deleteStoredQuestion(quesId, PageExtra.getUid());
        favorite.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.exam_fav_unselect_normal), null, null, null);
        favorite.setText("收藏");
        ToastUtil.showRes(context, R.string.exam_faovrite_cancel);
    }
}
