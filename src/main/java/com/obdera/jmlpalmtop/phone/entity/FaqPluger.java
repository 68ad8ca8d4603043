/*
 * Q&A module. Callers configure it with setIntent and setType before start; start reuses the
 * stored Intent, retargets it to an activity chosen by type and role, launches it and records an
 * EventStat event. It also implements ResultCallback<String>: successCallBack turns a JSON code
 * into the inherited hasNew flag, and both callbacks then notify checkNewInterface. getInstance
 * keeps one shared object, though the public constructor still allows others.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.jmlpalmtop.faq.ui.FaqTeaActivity;
import com.obdera.jmlpalmtop.faq.ui.FaqTopicActivity;
import com.obdera.jmlpalmtop.phone.controller.ResultCallback;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.second.faq.faqboard.FaqBoardNewAct;
import com.analytics.event.EventStat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答疑流程统计
 */
public class FaqPluger extends Pluger implements ResultCallback<String> {

    private static FaqPluger instance;

    public FaqPluger(String name, String path) {
        this.name = name;
        this.path = path;
        this.setImageResource(R.drawable.home_dyb);
    }

    /**
     * Lazy single instance without synchronization; after the first call the name and path
     * arguments are ignored and the first instance is returned.
     */
    public static FaqPluger getInstance(String name, String path) {
        if (instance == null) {
            instance = new FaqPluger(name, path);

        }
        return instance;
    }

    @Override
    public void CheckHasNew() {

    }

    @Override
    public void Install() {

    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Must be set before start; the same object is used for every launch and is changed in place
     * by setClass and addFlags.
     */
    private Intent intent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;


    @Override
    public void start(Context context) {
        ModelApplication.courseName = "dayiban";
        // Type 1 opens the teacher or student board by role, 2 the topic screen and 3 the
        // landscape ask screen; any other value, including the default 0, launches nothing, but
        // the event is still recorded.
        switch (type) {
            case 1:
                if (PageExtra.isTeacher()) {
                    startActivity(FaqTeaActivity.class);
                } else {
                    startActivity(FaqBoardNewAct.class);
                }
                break;
            case 2:
                startActivity(FaqTopicActivity.class);
                break;
            case 3:
                startActivity(FaqAskLandscapeNewActivity.class);
                break;
            default:
                break;
        }
        EventStat.record(context, "700");
    }

    /**
     * 界面启动
     *
     * @param cls
     */
    private void startActivity(Class<? extends Activity> cls) {
        // A null intent shows a toast instead of launching, so calling start without setIntent
        // opens no screen.
        if (intent != null) {
            intent.setClass(ModelApplication.app, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModelApplication.app.startActivity(intent);
        } else {
            ToastUtil.show(ModelApplication.app, "参数异常");
        }

    }

    @Override
    public void failCallBack() {

        if (checkNewInterface != null) {
            checkNewInterface.CheckNewCallBack(false);
        }
    }

    @Override
    public void successCallBack(String result) {

        try {
            JSONObject json = new JSONObject(result);
            // optInt returns 0 for a missing or non-numeric code, so only an explicit code of 1
            // sets hasNew; for example {"code":2} sets it to false.
            int resultCode = json.optInt("code", 0);
            if (resultCode == 1) {
                //有新消息
                hasNew = true;
            } else {
                hasNew = false;

            }

        } catch (JSONException e) {
            // On unparseable JSON hasNew keeps its previous value, and the listener is still
            // notified below.
            e.printStackTrace();
        }

        // Both callbacks pass false to CheckNewCallBack, so the result is carried only by hasNew,
        // not by the argument.
        if (checkNewInterface != null) {
            checkNewInterface.CheckNewCallBack(false);
        }

    }
}
