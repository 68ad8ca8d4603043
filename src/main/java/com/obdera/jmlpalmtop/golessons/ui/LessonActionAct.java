/*
 * Base screen for one classroom activity: subclasses supply the title and row text and may react
 * to item taps or successful submissions. onCreate reads the activity ID, prepare ID and mode from
 * the intent, wires the list and the op button, then calls load. load fetches the activity,
 * refills the items and the state, and places the op button. submit posts an op and a value; on
 * code 1 it calls onSubmitted and then load again, so the screen always reflects the server after
 * a change.
 */
package com.obdera.jmlpalmtop.golessons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂活动页面的共同部分：按活动 ID（detailID）从服务器取活动（LESSON_ACTION_DETAIL：主题、状态、条目），
 * 把学生的作答或老师的开始/结束交给服务器（LESSON_ACTION_SUBMIT）后重新取。
 * 活动状态：0 未开始，1 进行中，2 排序中（头脑风暴），3 已结束；老师在未结束时有开始/结束按钮。
 */
public abstract class LessonActionAct extends ZSGXBaseActivity {

    protected String detailId;
    protected String prepareId;
    protected int mode;
    /**
     * Empty until the first load; showOpButton runs only after a load, so the empty value never
     * reaches the button logic.
     */
    protected String state = "";
    /**
     * Parsed items in display order; rows holds their texts at the same indexes, so a list
     * position finds its item here.
     */
    protected final List<JSONObject> items = new ArrayList<JSONObject>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView themeView;
    private TextView stateView;
    private Button opButton;

    /** 打开某个活动页面：活动 ID、模式、备课 ID */
    protected static Intent intent(Context context, Class<?> screen, String detailID, int mode, String prepareID) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("detailID", detailID);
        intent.putExtra("mode", mode);
        intent.putExtra("prepareID", prepareID);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** 页面标题 */
    protected abstract String title();

    /** 条目在列表里的文字 */
    protected abstract String rowText(JSONObject item);

    /** 点了一个条目 */
    protected void onItemTap(JSONObject item) {
    }

    /** 作答提交成功后 */
    protected void onSubmitted(String op, String value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lesson_action);
        TitleBar.show(this, title());
        detailId = getIntent().getStringExtra("detailID");
        prepareId = getIntent().getStringExtra("prepareID");
        // Defaults to mode 1 when the extra is absent.
        mode = getIntent().getIntExtra("mode", 1);
        themeView = (TextView) findViewById(R.id.tv_action_theme);
        stateView = (TextView) findViewById(R.id.tv_action_state);
        opButton = (Button) findViewById(R.id.btn_action_op);
        ListView list = (ListView) findViewById(R.id.lv_action_items);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly because rows and items are filled together
                // in load.
                onItemTap(items.get(position));
            }
        });
        opButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpClick();
            }
        });
        // The first fetch starts only after every view is found, since the reply handler writes to
        // them.
        load();
    }

    /** 打开输入框：提交时把文字作为 op 的值交给服务器 */
    protected void showInput(final String op) {
        // Each call replaces the send button's listener, so the op of the latest call is the one
        // submitted.
        findViewById(R.id.ll_action_input).setVisibility(View.VISIBLE);
        final EditText input = (EditText) findViewById(R.id.et_action_input);
        findViewById(R.id.btn_action_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(op, input.getText().toString().trim());
            }
        });
    }

    /** 老师的按钮：未开始时开始活动，进行中（或排序中）时结束活动 */
    protected void onOpClick() {
        // State "0" sends start; any other state sends stop, including "2", which ends a
        // brainstorm from its sorting stage.
        submit("0".equals(state) ? "start" : "stop", "");
    }

    /** 活动取回后摆按钮：老师在未结束时可开始/结束 */
    protected void showOpButton() {
        // Hidden for students and for state "3", so a finished activity has no button.
        if (PageExtra.isTeacher() && !"3".equals(state)) {
            opButton.setVisibility(View.VISIBLE);
            opButton.setText("0".equals(state) ? "开始活动" : "结束活动");
        } else {
            opButton.setVisibility(View.GONE);
        }
    }

    protected Button opButton() {
        return opButton;
    }

    /**
     * Any state other than 0, 1 or 2, including an empty one, reads as finished.
     */
    protected static String stateText(String state) {
        if ("0".equals(state)) {
            return "未开始";
        } else if ("1".equals(state)) {
            return "进行中";
        } else if ("2".equals(state)) {
            return "排序中";
        }
        return "已结束";
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // A null activity ID goes out as an empty string instead.
        params.put("detailID", detailId == null ? "" : detailId);
        return params;
    }

    protected void load() {
        AppInfo.getInstance().get("LESSON_ACTION_DETAIL", params(), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Both lists are cleared before parsing, so a failed or rejected reply leaves the
                // list empty rather than stale.
                items.clear();
                rows.clear();
                try {
                    JSONObject answer = new JSONObject(response);
                    // On a code other than 1 the return skips showOpButton, though the finally
                    // block still refreshes the emptied list.
                    if (!"1".equals(answer.optString("code"))) {
                        ToastUtil.show(LessonActionAct.this, answer.optString("msg"));
                        return;
                    }
                    state = answer.optString("state");
                    // A prepare ID from the intent wins; the server's value fills it only when the
                    // intent gave none.
                    if (prepareId == null || prepareId.length() == 0) {
                        prepareId = answer.optString("prepareID");
                    }
                    themeView.setText(answer.optString("theme"));
                    stateView.setText(stateText(state));
                    JSONArray list = answer.optJSONArray("items");
                    // A missing items array leaves the list empty without an error.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        items.add(list.getJSONObject(i));
                        rows.add(rowText(list.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path out of the try, so the adapter always sees the cleared or
                    // refilled rows.
                    adapter.notifyDataSetChanged();
                }
                // Reached after a good reply or after a parse error, using whatever state was read
                // before the error.
                showOpButton();
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(LessonActionAct.this, "活动获取失败");
            }
        });
    }

    protected void submit(final String op, final String value) {
        Map<String, String> params = params();
        params.put("op", op);
        params.put("value", value);
        AppInfo.getInstance().post("LESSON_ACTION_SUBMIT", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject answer;
                try {
                    answer = new JSONObject(response);
                } catch (Exception e) {
                    ToastUtil.show(LessonActionAct.this, "提交失败");
                    return;
                }
                // The server's msg is shown whether the code is 1 or not.
                ToastUtil.show(LessonActionAct.this, answer.optString("msg"));
                if ("1".equals(answer.optString("code"))) {
                    onSubmitted(op, value);
                    // Reloading after a successful submit picks up the new state and items, which
                    // also updates the op button.
                    load();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(LessonActionAct.this, "提交失败");
            }
        });
    }
}
