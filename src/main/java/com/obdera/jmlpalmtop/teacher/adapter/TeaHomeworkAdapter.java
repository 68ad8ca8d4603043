/*
 * Binds homework items to list rows for both teacher and student users, picking text, colors,
 * background and tap actions from each item's flag, its submission state and the current role. The
 * owner first calls setData with the server list. getView then builds or recycles a row and
 * attaches listeners that capture that row's item. Teacher taps open the edit page or an options
 * dialog that copies, publishes, edits or deletes. Student taps open answer records, a detail
 * page, or a start dialog that leads to the question screen. Delete, copy and publish go through
 * HomeworkApi on an IO thread with results on the main thread, and each subscription is kept in
 * one CompositeDisposable.
 */
package com.obdera.jmlpalmtop.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.base.util.IntentLauncher;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.newexam.ui.HomeWorkDetailActivity;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.homework.entity.Homework;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.util.ActionRequestBuilder;
import com.obdera.jmlpalmtop.prepare.util.ActivityStack;
import com.obdera.jmlpalmtop.prepare.view.SwipeMenuView;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.homework.api.HomeworkApi;
import com.obdera.jmlpalmtop.second.homework.student.StudentHomeworkDialog;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.HomeworkEditIntentBuilder;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.SendAssignmentActivity;
import com.obdera.jmlpalmtop.second.homework.teacher.list.PublishHomeworkDialog;
import com.obdera.jmlpalmtop.teacher.bean.TeacherHomeworkBean;
import com.obdera.jmlpalmtop.teacher.view.WorkOptionDialog;
import com.obdera.jmlpalmtop.ts.lesson.DrawableUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表数据适配器
 */

public class TeaHomeworkAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, show dialogs and toasts, read colors and start activities.
     */
    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setData runs. setData swaps in the caller's list
     * object itself, and a successful delete removes items from that same object.
     */
    private List<TeacherHomeworkBean.Work> works;
    /**
     * Holds the Disposable of every delete, copy and publish request this adapter starts.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Passed to ActivityStack.resetListView before each notifyDataSetChanged, both in setData and
     * after a successful delete.
     */
    ListView listView;
    /**
     * courseName and cwareId come from the constructor and pass unchanged into the edit, publish,
     * detail and answer-record intents. Where cwareId is joined with "", a null id becomes the
     * text "null".
     */
    String courseName;
    String cwareId;
    public String cwareId2;
    /**
     * Written only by setData and read only by startRecord.
     */
    private String siteCourseId;
    /**
     * Created once in the constructor and shared by deleteWork, copyWork and publishWork.
     */
    HomeworkApi homeworkApi;

    public TeaHomeworkAdapter(Context context, String courseName, String cwareId, ListView listView) {
        this.context = context;
        this.works = new ArrayList<>();
        this.listView = listView;
        this.courseName = courseName;
        this.cwareId = cwareId;
        homeworkApi=new HomeworkApi();
    }

    @Override
    public int getCount() {
        // The row count follows whatever list setData last accepted, less any rows removed by
        // successful deletes.
        return works.size();
    }

    @Override
    public Object getItem(int i) {
        return works.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when a row above is deleted.
        return i;
    }

    /**
     * 更新数据
     */
    public void setData(List<TeacherHomeworkBean.Work> re, String siteCourseId) {
        // A null list is ignored: the old rows stay, and siteCourseId keeps its previous
        // value. An empty result clears the list.
        if (re == null) {
            return;
        }
        this.works = re;
        this.siteCourseId = siteCourseId;
        ActivityStack.resetListView(listView);
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkViewHolder holder = null;
        View view;

        // A row is inflated only when nothing is recycled. Its views are then found once and
        // stored as a WorkViewHolder tag, and a recycled row reuses that holder. For that reason
        // every bind below must set each view's visibility, text and color again instead of
        // relying on layout defaults.
        if (convertView == null) {
            holder = new WorkViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_homework_teacher2, null);
            holder.moreButton = (ImageView) view.findViewById(R.id.item_more_btn);
            holder.sendText = (TextView) view.findViewById(R.id.tv_teacher_send);
            holder.joinText = (TextView) view.findViewById(R.id.tv_teacher_join);
            holder.nameText = (TextView) view.findViewById(R.id.resourceName);
            holder.timeText = (TextView) view.findViewById(R.id.tv_teacher_time);
            holder.answerDesc = (TextView) view.findViewById(R.id.tv_answer_desc);
            holder.deleteButton = (TextView) view.findViewById(R.id.delete);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.real_root);
            holder.swipeMenu = (SwipeMenuView) view.findViewById(R.id.swip_event);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (WorkViewHolder) convertView.getTag();
        }

        // Declared final so that the click listeners created below capture this row's item and not
        // the current position.
        final TeacherHomeworkBean.Work work = works.get(position);

        AppLog.log(">]work=" + JsonUtils.toJson(work));

        // An empty or null name is overwritten in the item itself with the text "null". The title,
        // the edit intents and the Homework built on tap therefore all see that text.
        if (TextUtils.isEmpty(work.workName)) {
            work.workName = "null";
        }

        holder.nameText.setText(work.workName);

        // The role decides the middle column. A teacher sees submitted over total: for example, 12
        // of 30 shows "12/30", and swiping can reveal the delete button. A student sees the
        // question count: for example, 10 shows "10题", and swiping is turned off.
        if (PageExtra.isTeacher()) {
            //老师身份
            holder.joinText.setVisibility(View.VISIBLE);
            holder.joinText.setText(work.submitNum + "/" + work.totalNum);
            holder.sendText.setVisibility(View.GONE);
            holder.swipeMenu.setSwipeEnable(true);
        } else {
            //学生身份
            holder.joinText.setVisibility(View.INVISIBLE);
            holder.sendText.setVisibility(View.VISIBLE);
            holder.sendText.setText(work.quesNum + "题");
            holder.swipeMenu.setSwipeEnable(false);
        }

        // Hidden first because a recycled row may still show the previous item's note. Only the
        // student branches for flags 2 and 3 show it again.
        holder.answerDesc.setVisibility(View.GONE);

        // The flag is compared as its decimal text, so an int 0 matches "0". A flag outside 0 to 3
        // matches no branch, and the row then keeps the background, colors and time visibility
        // left by whatever item used the recycled view before.
        if ("0".equals("" + work.flag)) {
            holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);
            holder.timeText.setVisibility(View.GONE);
            setNormalTextColors(context.getResources(), holder);
            //设置背景色
            view.setBackgroundColor(context.getResources().getColor(
                    R.color.white));

        } else if ("1".equals("" + work.flag)) {
            //未开始
            holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);
            setNormalTextColors(context.getResources(), holder);

            // Flag 1 rows show the open date with the start-time icon.
            holder.timeText.setText(work.openDate);
            DrawableUtil.applyLeftDrawable(context, holder.timeText, R.drawable.icon_list_kssj);
            holder.timeText.setVisibility(View.VISIBLE);

        } else if ("2".equals("" + work.flag)) {
            //学生身份
            if (!PageExtra.isTeacher()) {
                holder.answerDesc.setVisibility(View.VISIBLE);
                // For flag 2, a student who has a record (isRecord 1) sees no note; otherwise the
                // note reads 未作答. All flag 2 rows get the red background and show the close date.
                if (work.isRecord == 1) {
                    holder.answerDesc.setVisibility(View.GONE);
                } else {
                    holder.answerDesc.setText("未作答");
                }
            }

            holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_red);
            setNormalTextColors(context.getResources(), holder);

            holder.timeText.setText(work.closeDate);
            DrawableUtil.applyLeftDrawable(context, holder.timeText, R.drawable.icon_list_jssj);
            holder.timeText.setVisibility(View.VISIBLE);

        } else if ("3".equals("" + work.flag)) {
            //学生身份
            if (!PageExtra.isTeacher()) {
                holder.answerDesc.setVisibility(View.VISIBLE);
                if (work.isRecord == 1) {
                    // For flag 3, an empty rightRate is stored back into the item as "0". It shows
                    // as "正确率0%", and startRecord later passes the same value as accuracy. For
                    // example, "85" shows "正确率85%".
                    if (TextUtils.isEmpty(work.rightRate)) {
                        work.rightRate = "0";
                    }
                    holder.answerDesc.setText("正确率" + work.rightRate + "%");
                } else {
                    holder.answerDesc.setText("未作答");
                }
            }
            // Flag 3 is the only state drawn with gray text.
            setGrayTextColors(context.getResources(), holder);

            holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);

            holder.timeText.setText(work.closeDate);
            DrawableUtil.applyLeftDrawable(context, holder.timeText, R.drawable.icon_list_jssj);
            holder.timeText.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind, which replaces the previous item's listeners on a
        // recycled row.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ExitDialog exitDialog = new ExitDialog(context);
                exitDialog.show();
                ExitDialog.ExitDialogView exitDialogView = exitDialog.getContentView();

                exitDialogView.messageView.setText("是否删除该作业?");
                exitDialogView.exitButton.setText("是");
                exitDialogView.cancelButton.setText("否");

                // Only the confirm button triggers deleteWork, and the dialog is dismissed before
                // the request starts. This swipe path shows no loading dialog.
                exitDialog.setExitClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        exitDialog.dismiss();
                        deleteWork(work.workID, work.paperID, work);
                    }
                });

            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A teacher tap opens the edit page. It is editable only when flag is 0 and
                // isIssue is 0; for example, flag 0 with isIssue 1 opens it read-only. The intent
                // is built with the application context and started through IntentLauncher.
                if (PageExtra.isTeacher()) {
                    //跳转到作业编辑页面
                    Intent intent = new HomeworkEditIntentBuilder(work.showAnswer, work.flag, work.workName,
                            courseName, cwareId + "", work.paperID + "", 0).setWorkId(work.workID + "").setClassId(
                            getClassIds(work)).editable(work.flag == 0 && work.isIssue == 0).build(BaseApplication.appContext);
                    IntentLauncher.start(intent);


                } else {
                    //学生身份
                    if ("1".equals("" + work.flag)) {
                        ToastUtil.show(context, "作业暂未开始");
                        return;
                    }

                    // These two settings are written before every other student path, whether it
                    // opens a record, the detail page or the start dialog.
                    AppSettings.getInstance().putBoolean("isHomeWork", true);
                    AppSettings.getInstance().putBoolean("isExam", false);
                    final Homework homework = new Homework();
                    homework.setWorkID(work.workID);
                    homework.setWorkName(work.workName);
                    homework.setCwID(work.cwID);
                    homework.setCloseDate(work.closeDate);
                    // queFlag is isRecord plus one, so no record (0) gives 1 and a record (1)
                    // gives 2.
                    homework.setQueFlag(work.isRecord + 1);
                    // With a record, flag 2 opens the record only when showAnswer is 1 and
                    // otherwise shows a toast. Any other flag opens the record directly.
                    if (work.isRecord == 1) {
                        //已提交
                        if (work.flag == 2) { //未结束
                            if (1 == work.showAnswer) {//允许查看
                                startRecord(work);
                            } else {
                                ToastUtil.show(context,"此作业结束后才可查看答案解析");
                            }
                        } else {
                            startRecord(work);
                        }

                    } else {
                        //未提交
                        if (work.flag == 3) {
                            //已结束

                            Intent intent = new Intent(context, HomeWorkDetailActivity.class);
                            intent.putExtra("workID", "" + work.workID);
                            intent.putExtra("title", work.workName);
                            intent.putExtra("cwareID", cwareId);
                            IntentLauncher.start(intent);
                        } else if (work.flag == 3) {
                            ToastUtil.show(context, "作业暂未开始");
                        } else {
                            loadRecord(work.workID + "");
                            final StudentHomeworkDialog dialog = new StudentHomeworkDialog(context,
                                    R.style.MyDialogStyle, homework, isCacheAvailable(homework),
                                    new StudentHomeworkDialog.OnHomeworkStartListener() {
                                        @Override
                                        public void onHomeworkStart(Homework homework, boolean isCache) {

                                            startDoQuestion(homework, isCache);
                                        }
                                    });
                            dialog.show();
                        }
                    }
                }
            }
        });

        // The options button is shown only to teachers.
        if (PageExtra.isTeacher()) {
            //老师身份
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出底部详细
                WorkOptionDialog workOptionDialog = new WorkOptionDialog(context, work,
                        new WorkOptionDialog.OnWorkOptionListener() {
                            @Override
                            public void onCopy() {
                                //复制作业
                                copyWork(work.workID, work.paperID, null);
                            }

                            @Override
                            public void onPublish() {
                                // A flag 0 item opens the edit page with flag forced to 0, and the
                                // page is editable when isIssue is 0. Any other flag opens the
                                // publish dialog with the comma-ended class ids from getClassIds
                                // and isEdit false.
                                if (work.flag == 0) {
                                    //跳转到作业编辑页面
                                    Intent intent = new HomeworkEditIntentBuilder(work.showAnswer, 0, work.workName,
                                            courseName, cwareId, work.paperID + "", 0).setWorkId(work.workID + "").setClassId(
                                            getClassIds(work)).editable(work.isIssue == 0).build(context);
                                    context.startActivity(intent);
                                } else {
                                    for (int c = 0; c < work.classList.size(); c++) {
                                        if ((work.classList.size() - 1) == c) {
                                            classIds += work.classList.get(c).classID;
                                        } else {
                                            classIds += work.classList.get(c).classID + ",";
                                        }
                                    }

                                    //弹出发布选班页面
                                    showSendDialog(work.workID, work.paperID, getClassIds(work),
                                            false, work.openDate, work.closeDate, work.workName, work.showAnswer);
                                }


                            }

                            @Override
                            public void onEdit() {

                                // The "flag" extra here is a boolean true and is separate from the
                                // item's flag.
                                Intent intent = new Intent(context, SendAssignmentActivity.class);
                                intent.putExtra("workID", work.workID + "");
                                intent.putExtra("paperID", work.paperID + "");
                                intent.putExtra("workName", work.workName + "");
                                intent.putExtra("showAnswer", work.showAnswer);
                                intent.putExtra("classID", getClassIds(work));
                                intent.putExtra("flag", true);
                                intent.putExtra("cwareID", cwareId + "");
                                context.startActivity(intent);

                            }

                            @Override
                            public void onDelete() {
                                //弹出删除对话框
                                final ExitDialog exitDialog = new ExitDialog(context);
                                exitDialog.show();
                                ExitDialog.ExitDialogView exitDialogView = exitDialog.getContentView();

                                // The labels are swapped on purpose. exitButton reads 取消 and only
                                // dismisses; cancelButton reads 删除 and performs the delete.
                                exitDialogView.messageView.setText(context.getResources().getString(R.string.subscribe_delete_content));
                                exitDialogView.exitButton.setText("取消");
                                exitDialogView.cancelButton.setText("删除");

                                exitDialog.setExitClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        exitDialog.dismiss();
                                    }
                                });
                                exitDialog.setCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        exitDialog.dismiss();
                                        // The loading dialog shown here is dismissed by
                                        // deleteWork's result and error handlers.
                                        LoadingDialogUtil.show(context, "删除中。。。");
                                        deleteWork(work.workID, work.paperID, work);
                                    }
                                });
                            }
                        });
                workOptionDialog.show();
            }
        });

        return view;
    }

    /**
     * Receives the publish dialog's result and forwards it to publishWork. The full path runs
     * onPublish, then showSendDialog, then PublishHomeworkDialog, then this listener, then
     * publishWork, then publishListener.refresh.
     */
    PublishHomeworkDialog.PublishHomeworkListener classSelectListener = new PublishHomeworkDialog.PublishHomeworkListener() {
        @Override
        public void onPublish(int workId, int paperId, String classes, String openDate, String closeDate, String workName) {
            publishWork(workId, paperId, classes, openDate, closeDate, workName);
        }

    };


    /**
     * The owner must set this before any publish can succeed, because the success handler calls
     * refresh on it with no null check.
     */
    public OnPublishListener publishListener;

    public interface OnPublishListener {
        void refresh();
    }

    String classIds = "";

    /**
     * 获取班级id，以逗号结尾拼接
     */
    public String getClassIds(TeacherHomeworkBean.Work work) {
        String classIds = "";
        if (work.classList != null && work.classList.size() != 0) {
            for (int i = 0; i < work.classList.size(); i++) {
                    classIds += work.classList.get(i).classID + ",";
            }
        }
        return classIds;

    }

    /**
     * 删除作业
     */
    public void deleteWork(final int workId, final int paperId, final TeacherHomeworkBean.Work work) {


        // The request runs on an IO thread and both handlers run on the main thread. Either
        // handler dismisses the loading dialog for this context. The Disposable is kept in
        // disposables.
        Disposable disposable=  homeworkApi.deleteWork(PageExtra.getUid(),workId + "", paperId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean msg) throws Exception {

                        LoadingDialogUtil.dismiss(context);

                        // Only code 1 counts as success. The captured item is then removed from
                        // works, which is the same list object handed to setData, so the owner's
                        // list changes as well.
                        if (msg.getCode() == 1) {
                            works.remove(work);
                            ActivityStack.resetListView(listView);
                            notifyDataSetChanged();
                        } else {

                            ToastUtil.show(context, "删除失败：" + msg.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        LoadingDialogUtil.dismiss(context);
                        ToastUtil.show(context, "删除失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);

    }

    public void copyWork(final int workId, final int paperId, String workName) {

       // Like deleteWork, this runs on an IO thread with results on the main thread. Only the
       // result handler dismisses the loading dialog; the error handler shows only a toast.
       Disposable disposable= homeworkApi.copyWork(PageExtra.getUid(), workId + "", paperId + "", workName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean result) throws Exception {
                        LoadingDialogUtil.dismiss(context);
                        if (result.getCode() == 1) {
                            ToastUtil.show(context, "复制成功");
                        } else {

                            ToastUtil.show(context, "复制失败：" + result.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(context, "复制失败：" + throwable.getMessage());
                    }
                });
               disposables.add(disposable);
    }

    private void showSendDialog(int workId, int paperId, String classIds, boolean isEdit, String openDate, String closeDate, String workName, int showAnswer) {
        // The context is cast to Activity, so publishing requires an Activity context, or this
        // cast throws.
        PublishHomeworkDialog dialog = new PublishHomeworkDialog((android.app.Activity) context,
                R.style.MyDialogStyle, workId, paperId, classIds, classSelectListener, isEdit,
                openDate, closeDate, workName, showAnswer);
        dialog.show();

    }

    /**
     * 发布作业
     */
    public void publishWork(int workId, int paperId, String classIds, String openDate, String closeDate, String workName) {

        // The class ids, dates and name come straight from the publish dialog's callback. Code 1
        // counts as success.
        Disposable disposable=homeworkApi.publishWork(PageExtra.getUid(), workId + "", paperId + "", classIds, openDate,
                closeDate, workName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean result) throws Exception {
                        LoadingDialogUtil.dismiss(context);
                        if (result.getCode() == 1) {
                            // Refresh runs before the toast, so the owner can reload the list that
                            // later replaces works through setData.
                            publishListener.refresh();
                            ToastUtil.show(context, "发布成功");


                        } else {

                            ToastUtil.show(context, "发布失败：" + result.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(context, "发布失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);

    }

    /**
     * Caches each row's views so that getView looks them up only when it inflates a new row.
     */
    class WorkViewHolder {
        private ImageView moreButton;
        private TextView sendText;
        private TextView joinText;
        private TextView timeText;
        private TextView nameText;
        private TextView answerDesc;
        private TextView deleteButton;
        RelativeLayout rootLayout;
        SwipeMenuView swipeMenu;
    }

    /**
     * Used for flags 0 to 2, while flag 3 uses the gray set below. Both set the same four texts,
     * so a recycled row never keeps the other state's colors.
     */
    private void setNormalTextColors(Resources resources, WorkViewHolder holder) {
        setTextColor(resources, holder.joinText, R.color.black);
        setTextColor(resources, holder.timeText, R.color.black);
        setTextColor(resources, holder.nameText, R.color.black);
        setTextColor(resources, holder.sendText, R.color.black);
    }

    private void setGrayTextColors(Resources resources, WorkViewHolder holder) {
        setTextColor(resources, holder.joinText, R.color.common_gb_text_gray);
        setTextColor(resources, holder.timeText, R.color.common_gb_text_gray);
        setTextColor(resources, holder.nameText, R.color.common_gb_text_gray);
        setTextColor(resources, holder.sendText, R.color.common_gb_text_gray);
    }

    private void setTextColor(Resources resources, TextView textView, int id) {
        // ResourcesCompat resolves the color against the context's theme on every API level.
        textView.setTextColor(ResourcesCompat.getColor(resources, id,
                context.getTheme()));
    }

    public void loadRecord(String workCurveID) {
        // Sends the request built by buildMarkReadUrl from the given work id and "4". The caller
        // shows its dialog without waiting for this request.
        HttpRequest.request(new ActionRequestBuilder().buildMarkReadUrl(workCurveID, "4"),
                new HttpRequest.HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure() {
                    }
                }, 20000);
    }

    private boolean isCacheAvailable(Homework homework) {
        // The start dialog uses this to decide whether a saved answer history exists for the path
        // below.
        return ExamQuestionUtils.hasRecordHistory(context, buildCachePath(homework));
    }

    /**
     * 备份文件路径
     */
    private String buildCachePath(Homework homework) {

        // The path joins chapter, courseware and work ids: for example, chapter 5, cwID 12 and
        // work 99 give "/5/12-99".
        String spc = "/";
        return spc +
                homework.getChapterID() + spc +
                homework.getCwID() + "-" +
                homework.getWorkID();

    }

    private void startDoQuestion(Homework homework, boolean isCache) {
        // Opens the question screen with cmd 5, the cache choice, the source "homework" and the
        // serialized Homework. startRecord opens the same activity with cmd 1 and a RecordBean
        // instead.
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 5);
        bundle.putBoolean("isCache", isCache);
        bundle.putString("from", "homework");
        bundle.putSerializable("homework", homework);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void startRecord(TeacherHomeworkBean.Work work) {
        // These static values are set before launch. bindPhone takes siteCourseId, which is null
        // until setData has received a list.
        ModelApplication.isX5Inited = false;
        // The work id is sent as workCurveID text, and rightRate, possibly already set to "0" by
        // getView, is sent as accuracy.
        Intent intent = new Intent(context, GBDoQuestionActivity.class);

        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseID(siteCourseId);
        recordBean.setTitle(work.workName);
        intent.putExtra("recordBean", recordBean);
        intent.putExtra("spendTime", work.spendTime);
        intent.putExtra("recordType", "3");// 作业
        intent.putExtra("cmd", 1);
        intent.putExtra("workCurveID", work.workID + "");
        intent.putExtra("siteCourseID", siteCourseId);
        ModelApplication.bindPhone = siteCourseId;
        intent.putExtra("title", work.workName);
        intent.putExtra("cwID", work.cwID);
        intent.putExtra("accuracy", work.rightRate);
        intent.putExtra("locationDesc", "2");
        context.startActivity(intent);
    }


}
