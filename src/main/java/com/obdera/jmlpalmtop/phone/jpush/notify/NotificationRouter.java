/*
 * Turns a push notification bundle into a model object, records some kinds through `SenceDataOps`,
 * forwards them to a registered `Handler`, and later opens the screen for the notification's
 * action. The action read from the extras is kept in the static `currentAction`.
 * `routeNotification` reads it, so `parseNotification` must run first for the same notification. A
 * later parse overwrites it. `bringToFront` brings this app's running task back to the front, or
 * launches the app when none is found.
 */
package com.obdera.jmlpalmtop.phone.jpush.notify;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.jpush.util.PlatformUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.faq.ui.FaqTeaActivity;
import com.obdera.jmlpalmtop.golessons.ui.randomask.AnswerResultDialogActivity;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.jpush.entity.NewMessageInfo;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.phone.sence.entity.NoticeInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.SubjectInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.UrgeInfo;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.prepare.ui.RecordListActivity;
import com.obdera.jmlpalmtop.student.activity.StudentCourseActivity;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;
import com.obdera.jmlpalmtop.ts.activity.MessageActivity;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.simplelib.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRouter {

    /**
     * Set by `parseBundle` as soon as the extras JSON parses, and defaults to "" when there is no
     * `action`. It stays set even when parsing later returns null.
     */
    private static String currentAction;

    /**
     * Null until `setMessageHandler` is called, and while it is null `sendToHandler` does nothing.
     */
    private static Handler messageHandler;

    /**
     * Both the bundle and the key must be non-null, otherwise null is returned without touching
     * `currentAction`.
     */
    public static Object parseNotification(Context context, Bundle bundle, String jpushkey) {
        if (bundle != null && jpushkey != null) {
            return parseBundle(context, bundle, jpushkey);
        }
        return null;
    }

    /**
     * 解析通知信息数据
     */
    private static Object parseBundle(Context context, Bundle bundle, String key) {
        // The alert text becomes each model's content. The extras hold JSON with an `action` and a
        // nested `data` JSON string.
        String message = bundle.getString("cn.jpush.android.ALERT");
        String data = bundle.getString("cn.jpush.android.EXTRA");
        if (data == null) {
            return null;
        }
        SubjectInfo subjectInfo = null;
        UrgeInfo urgeInfo = null;
        NoticeInfo noticeInfo = null;
        NewMessageInfo messageInfo = null;
        Object result = null;
        try {
            JSONObject json = new JSONObject(data);
            currentAction = json.optString("action", "");
            // A missing `data` gives "", and `new JSONObject("")` then throws. That lands in the
            // catch, so null is returned while `currentAction` keeps the new action.
            String datainfo = json.optString("data");
            JSONObject jsonData = new JSONObject(datainfo);
            // This check comes after `currentAction` is assigned, so a bundle without alert text
            // still changes the action that `routeNotification` will use.
            if (message == null) {
                return null;
            }
            if ("command_action_homeWork".equals(currentAction)) {// 作业通知
                subjectInfo = new SubjectInfo();
                result = subjectInfo;
                subjectInfo.setAction(currentAction);
                subjectInfo.setSceneTeachID(jsonData.optString("sceneTeachID", ""));// 作业所属备课ID
                subjectInfo.setSiteCourseID(jsonData.optString("siteCourseID", ""));// 作业所属网站课程ID
                subjectInfo.setContent(message);
                subjectInfo.setTime(jsonData.optString("time", ""));
                // The homework model is recorded with kind 6. The urge branches pass 1 and the
                // notice branch passes 3.
                SenceDataOps.notifyChange(context, subjectInfo, 6);
            } else if ("command_action_urge".equals(currentAction)) {// 催学通知
                urgeInfo = new UrgeInfo();
                result = urgeInfo;
                urgeInfo.setAction(currentAction);
                urgeInfo.setCwareID(jsonData.optString("CwareID", ""));// CwareID
                urgeInfo.setCwID(jsonData.optString("CwID", ""));// CwID
                urgeInfo.setCwShowName(jsonData.optString("CwShowName", ""));// CwShowName
                urgeInfo.setCwUrl(jsonData.optString("CwUrl", ""));// CwUrl
                urgeInfo.setTeacherName(jsonData.optString("teacherName", ""));// 老师名
                urgeInfo.setContent(message);
                urgeInfo.setCurrentDate(DateUtils.getCurrentDate());
                // 数据库
                SenceDataOps.notifyChange(context, urgeInfo, 1);
            } else if ("ACT_UR_HW".equalsIgnoreCase(currentAction)) {// 催作业通知
                urgeInfo = new UrgeInfo();
                result = urgeInfo;
                urgeInfo.setAction(currentAction);
                urgeInfo.setCwareID(jsonData.optString("CwareID", ""));// CwareID
                urgeInfo.setTeacherName(jsonData.optString("teacherName", ""));// 老师名
                urgeInfo.setCwID(jsonData.optString("cwID", ""));// CwID
                urgeInfo.setCwShowName(jsonData.optString("cwName", ""));// CwShowName
                urgeInfo.setContent(message);
                urgeInfo.setCurrentDate(DateUtils.getCurrentDate());
                // 数据库
                SenceDataOps.notifyChange(context, urgeInfo, 1);
            } else if ("command_action_notice"
                    .equals(currentAction)) {// 公告通知
                noticeInfo = new NoticeInfo();
                result = noticeInfo;
                noticeInfo.setAction(currentAction);
                noticeInfo.setNoticeID(jsonData.optString("noticeID", ""));// 公告id
                noticeInfo.setContent(message);
                noticeInfo.setCurrentDate(DateUtils.getCurrentDate());
                // 数据库
                SenceDataOps.notifyChange(context, noticeInfo, 3);
            } else if ("zygj".equals(currentAction)) {// 在用过集消息提醒通知
                // The nested data must repeat the action `zygj`. Otherwise no model is built and
                // the method returns null.
                if ("zygj".equals(jsonData.optString("action"))) {
                    messageInfo = new NewMessageInfo();
                    // `type` defaults to "", never null, so the switch here and the one in
                    // `openFromNewMessage` cannot fail on it. Any other type, such as a task or
                    // notice, only reads `courseID`.
                    String type = jsonData.optString("type", "");
                    messageInfo.setAction(currentAction);
                    messageInfo.setType(type);
                    switch (type) {
                        case "jpush_action_homework":
                            // 作业通知
                            messageInfo.setCwID(jsonData.optString("cwID", ""));
                            messageInfo.setChapterID(jsonData.optString(
                                    "chapterID", ""));
                            break;
                        case "jpush_action_exam":
                            // 考试通知
                            messageInfo.setCwID(jsonData.optString("cwID", ""));
                            break;
                        case "jpush_action_faq":
                            // 问题回答通知
                            messageInfo.setCourseID(jsonData.optString(
                                    "courseID", ""));
                            break;
                        case "jpush_action_shakeCoins":
                            // 摇一摇得贝壳
                            messageInfo.setUserCoins(jsonData.optString(
                                    "userCoins", ""));
                            break;
                        default:
                            // 其他通知
                            messageInfo.setCourseID(jsonData.optString(
                                    "courseID", ""));
                            break;
                    }
                    result = messageInfo;
                }
            }
            // Runs for every parsed action. For `zygj` or an unknown action all three arguments
            // are null, so a message with a null `obj` is still sent when a handler is set.
            sendToHandler(subjectInfo, urgeInfo, noticeInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将subjectInfo和urgeInfo和NoticeInfo发送到handler
     */
    private static void sendToHandler(SubjectInfo subjectInfo, UrgeInfo urgeInfo,
                                      NoticeInfo noticeInfo) {
        // The `instanceof` tests also act as null checks. Only one of the three is non-null per
        // parse, so at most one branch fires. For example, an urge notification sends `what` 2
        // with the `UrgeInfo`.
        if (messageHandler != null) {
            Message msg = Message.obtain();
            msg.what = 2;

            // 注意这几个判断不能搞混顺序
            if (subjectInfo instanceof SubjectInfo) {
                msg.obj = subjectInfo;
            } else if (urgeInfo instanceof UrgeInfo) {
                msg.obj = urgeInfo;
            } else if (noticeInfo instanceof NoticeInfo) {
                msg.obj = noticeInfo;
            }
            messageHandler.sendMessage(msg);
        }
    }

    public static void bringToFront(Context context) {
        // 将程序切换到顶部
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running tasks and stops at the first whose top activity belongs to
        // this package.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(100);
        Iterator<ActivityManager.RunningTaskInfo> iterator = runningTaskInfos
                .iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningTaskInfo runninfo = iterator.next();
            if (runninfo.topActivity.getPackageName().equals(
                    context.getPackageName())) {
                Intent intent2;
                try {
                    // Restarts that top activity's own class with `NEW_TASK` plus `SINGLE_TOP`.
                    // The method then returns even when the class cannot be loaded, so the app is
                    // launched only when no task matched.
                    intent2 = new Intent(context, Class.forName(runninfo.topActivity.getClassName()));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent2);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        clearNotifications(context);
    }

    /**
     * Returns false only for a null context or model. Otherwise it returns true even when nothing
     * is opened, as for homework, an empty action or an unknown one. The screen is chosen by
     * `currentAction`, not by the model, so both must come from the same parse.
     */
    public static boolean routeNotification(Context context,
                                            Object notificationModel) {
        if (context == null || notificationModel == null) {
            return false;
        }
        if (!TextUtils.isEmpty(currentAction) && !currentAction.equals("command_action_homeWork")) {
            // The urge, notice and `ACT_UR_HW` actions all open `MessageActivity`. `NEW_TASK` is
            // needed because the context may not be an activity.
            if (currentAction.equals("command_action_urge")) {
                Intent intentUrge = new Intent(context, MessageActivity.class);
                intentUrge.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentUrge);
            } else if (currentAction.equals("command_action_notice")) {
                Intent intentNotice = new Intent(context, MessageActivity.class);
                intentNotice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentNotice);
            } else if (currentAction.equals("ACT_UR_HW")) {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if (currentAction.equals("zygj")) {
                openFromNewMessage(context, notificationModel);
            }
        }
        return true;
    }

    /**
     * 解析"在用过集"推送的通知
     */
    private static void openFromNewMessage(Context context,
                                           Object notificationModel) {
        // Models that are not a `NewMessageInfo` are ignored. Teachers only get a response for the
        // FAQ type; every other type returns here for them.
        if (notificationModel instanceof NewMessageInfo) {
            NewMessageInfo newMessageInfo = (NewMessageInfo) notificationModel;
            if (!"jpush_action_faq".equals(newMessageInfo
                    .getType())) {
                if (PageExtra.isTeacher()) {
                    return;
                }
            }
            // This course intent is built before the switch and carries `courseID` and `cwID`. The
            // homework, exam, task and student FAQ cases only add a `columnId`, set to 2, 4, 3 and
            // 5 respectively, and start it.
            Intent intent = new Intent(context, StudentCourseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("courseID", newMessageInfo.getCourseID());
            intent.putExtra("cwID", newMessageInfo.getCwID());
            switch (newMessageInfo.getType()) {
                case "jpush_action_homework"://作业通知
                    intent.putExtra("columnId", 2);
                    context.startActivity(intent);
                    break;
                case "jpush_action_exam"://考试通知
                    intent.putExtra("columnId", 4);
                    context.startActivity(intent);
                    break;
                case "jpush_action_faq"://问题回答通知
                    // 若为老师则跳转到答疑班，否则打开课程页
                    if (PageExtra.isTeacher()) {
                        String courseID = newMessageInfo.getCourseID();
                        // `pkey` is computed from `sid`, this same time string and the app keys,
                        // and the request also sends `timeKey` as `time`, so both must use one
                        // value.
                        String timeKey = TimeUtil.format(new Date());
                        Map<String, String> paramMap = new HashMap<String, String>();
                        String sid = PageExtra.getSid();
                        paramMap.put("role", "1");
                        paramMap.put("sid", sid);
                        paramMap.put("uid", PageExtra.getUid());
                        paramMap.put("schoolID", PageExtra.getSchoolId());
                        paramMap.put("flag", "1");
                        paramMap.put("pkey",
                                EncryptUtils.encrypt(sid + timeKey + AppInfo.PERSON_KEY
                                        + AppInfo.getInstance().getSignToken()));
                        paramMap.put("time", timeKey);
                        AppInfo.getInstance().post(ApiUrls.LESSON_LIST, paramMap,
                                new ResponseListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                        super.onSuccess(response);
                                        Gson gson = new Gson();
                                        // A null bean or a `code` other than "1" shows the "no
                                        // course info" toast. A code of "1" with no matching
                                        // course opens nothing and shows nothing.
                                        LessonListBean lv = gson.fromJson(response, LessonListBean.class);
                                        if (lv != null && "1".equals(lv.code)) {
                                            LessonListBean.LessonDetail courseDetail = null;
                                            if (lv != null && lv.cwList != null) {
                                                for (int i = 0; i < lv.cwList.size(); i++) {
                                                    courseDetail = lv.cwList.get(i);
                                                    // The loop looks for the course whose `courseID`
                                                    // equals the notification's. On a match it stores
                                                    // that course's JSON, board id and class list, then
                                                    // breaks with `courseDetail` still set. For example,
                                                    // with three courses matching at index 1, the loop
                                                    // stops there holding item 1.
                                                    if (courseID.equals(courseDetail.courseID)) {
                                                        CourseDetailStore
                                                                .setCourseDetail(new Gson().toJson(courseDetail));
                                                        AppSettings.getInstance().putString("boardID",
                                                                "" + courseDetail.getBoardID());
                                                        AppSettings.getInstance().putString("classList",JsonUtils.toJson(courseDetail.teaClassList));
                                                        break;
                                                    }
                                                    // Clearing after each miss makes `courseDetail`
                                                    // non-null after the loop only when a match was
                                                    // found.
                                                    courseDetail = null;
                                                }
                                            }
                                            if (courseDetail != null) {
                                                Intent intentTea = new Intent();
                                                // The static course name is set before
                                                // `FaqTeaActivity` starts. The application context
                                                // is used, and because it is not an activity,
                                                // `FLAG_ACTIVITY_NEW_TASK` is required.
                                                ModelApplication.courseName = "dayiban";
                                                intentTea.putExtra("cwName", courseDetail.cwName);
                                                intentTea.putExtra("cwID", courseDetail.cwId);
                                                intentTea.putExtra("cwareID", courseDetail.cwareId + "");
                                                intentTea.setClass(ModelApplication.appContext, FaqTeaActivity.class);
                                                intentTea.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                ModelApplication.appContext.startActivity(intentTea);
                                            }
                                        } else {
                                            ToastUtil.show(BaseApplication.appContext,
                                                    "暂未获取到课程信息");
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                        // A failed lesson-list request shows the same toast as an
                                        // unusable response.
                                        super.onError(message);
                                        ToastUtil.show(BaseApplication.appContext,
                                                "暂未获取到课程信息");
                                    }
                                });
                    } else {
                        intent.putExtra("columnId", 5);
                        context.startActivity(intent);
                    }
                    break;
                case "jpush_action_task"://任务通知
                    intent.putExtra("columnId", 3);
                    context.startActivity(intent);
                    break;
                case "jpush_action_notice"://系统公告通知
                    // The notice, preview and shake-coins cases build their own intents instead of
                    // the course intent. The default case opens nothing.
                    Intent intentNotice = new Intent(context,
                            MessageActivity.class);
                    intentNotice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentNotice);
                    break;
                case "jpush_action_preView"://预习提醒
                    Intent intentRecord = new Intent(context,
                            RecordListActivity.class);
                    intentRecord.putExtra("OUT_CourseID",
                            newMessageInfo.getCourseID());
                    intentRecord.putExtra("OUT_CourseName",
                            newMessageInfo.getCourseName());
                    intentRecord.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentRecord);
                    break;
                case "jpush_action_shakeCoins"://摇一摇得贝壳
                    Intent intentShakeCoins = new Intent(context,
                            AnswerResultDialogActivity.class);
                    intentShakeCoins.putExtra("coinsNum",
                            newMessageInfo.getUserCoins());
                    intentShakeCoins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentShakeCoins);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only delegates to `PlatformUtil.launchApp`. `bringToFront` calls it when no task of this
     * package is running.
     */
    public static void clearNotifications(Context context) {
        PlatformUtil.launchApp(context);
    }

    /**
     * Passing null stops forwarding in `sendToHandler`.
     */
    public static void setMessageHandler(Handler handler) {
        messageHandler = handler;
    }

}
