/*
 * Lets the user compose a vote, a theme plus questions, for one prepared lesson and post it. The
 * questions live in the static list. initData empties it, onActivityResult overwrites an entry by
 * its 1-based index after an edit, and QuestionAdapter renders straight from it. Pressing 完成 runs
 * submit, which checks the input, serialises the list with Gson and posts it. The list is cleared
 * and the screen closed only when the reply's code is 1.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.entity.Question;
import com.obdera.jmlpalmtop.prepare.util.BaseParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加投票问答：主题和若干问题（问题在 AddQuestionActivity 里添加、修改），完成后提交到这节课的备课
 * （config 键 PREPARE_ADD_VOTE，extra "prepareID"）。添加的问题由 AddQuestionActivity 直接放进 questions。
 */
public class AddVoteActivity extends BaseActivity {

    /** 本次添加的问题 */
    public static List<Question> questions = new ArrayList<Question>();

    /**
     * These codes tell adding apart from editing in onActivityResult. Only REQUEST_EDIT reads a
     * question back from the result.
     */
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_EDIT = 2;

    private String prepareID;
    private TextView leftButton;
    private TextView rightButton;
    private EditText themeEdit;
    private ListView questionListView;
    private TextView addQuestionText;
    private QuestionAdapter adapter;

    /**
     * 打开本页面
     */
    public static void start(Context context, String prepareID) {
        Intent intent = new Intent(context, AddVoteActivity.class);
        intent.putExtra("prepareID", prepareID);
        context.startActivity(intent);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.add_vote_layout);
    }

    @Override
    protected void initData() {
        prepareID = getIntent().getStringExtra("prepareID");
        // The list is static and outlives the activity. Clearing it here keeps questions from an
        // earlier, unsubmitted vote out of this one.
        questions.clear();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.titlebarTextView)).setText("投票问答");
        leftButton = (TextView) findViewById(R.id.leftButton);
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setText("完成");
        themeEdit = (EditText) findViewById(R.id.vote_theme);
        questionListView = (ListView) findViewById(R.id.vote_question_list);
        addQuestionText = (TextView) findViewById(R.id.vote_add_question);
        adapter = new QuestionAdapter();
        questionListView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        addQuestionText.setOnClickListener(this);
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AddQuestionActivity.class);
                intent.putExtra("type", 2);
                // Editing sends a 1-based index (row 0 sends 1), which onActivityResult turns back
                // into a list slot with index - 1.
                intent.putExtra("index", position + 1);
                intent.putExtra("question", questions.get(position));
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == leftButton) {
            finish();
        } else if (v == addQuestionText) {
            Intent intent = new Intent(context, AddQuestionActivity.class);
            intent.putExtra("type", 1);
            // Adding sends the count before the add, not a 1-based index. With two questions
            // already in the list it sends 2.
            intent.putExtra("index", questions.size());
            startActivityForResult(intent, REQUEST_ADD);
        } else if (v == rightButton) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改时带回问题和它的序号（从 1 起）；添加的问题已放进 questions
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            int index = data.getIntExtra("index", 0);
            Question question = (Question) data.getSerializableExtra("question");
            // Rejects a stale or missing index. With 3 questions only 1 to 3 are written, and the
            // default 0 from a missing extra is ignored.
            if (question != null && index >= 1 && index <= questions.size()) {
                questions.set(index - 1, question);
            }
        }
        // Runs for every request and result code, so questions that AddQuestionActivity put into
        // the list appear even when no data comes back.
        adapter.notifyDataSetChanged();
    }

    private void submit() {
        String theme = themeEdit.getText().toString().trim();
        if (theme.length() == 0) {
            ToastUtil.show(context, "请输入投票主题");
            return;
        }
        if (questions.isEmpty()) {
            ToastUtil.show(context, "请添加问题");
            return;
        }
        Map<String, String> params = new BaseParams().getParams();
        params.put("userID", PageExtra.getUid());
        // A null prepareID is sent as an empty string rather than left out.
        params.put("prepareID", prepareID == null ? "" : prepareID);
        params.put("theme", theme);
        // The whole question list goes as one JSON array string in a single form field.
        params.put("questions", new Gson().toJson(questions));
        // The loading dialog is dismissed in both the success and the error listener, so each path
        // must keep its dismiss call.
        LoadingDialogUtil.show(context, "正在提交...");
        CourseApi.send(Request.Method.POST, "PREPARE_ADD_VOTE", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialogUtil.dismiss(context);
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt coerces the value, so both 1 and "1" count as success. A missing code
                    // yields 0 and shows the server msg, or "添加失败" when there is none.
                    if (json.optInt("code") == 1) {
                        ToastUtil.show(context, "添加成功");
                        // Cleared only on success, so a failed post keeps the questions for
                        // another try.
                        questions.clear();
                        finish();
                    } else {
                        ToastUtil.show(context, json.optString("msg", "添加失败"));
                    }
                } catch (Exception e) {
                    // Replies that are not valid JSON land here and show the generic failure text.
                    ToastUtil.show(context, "添加失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtil.dismiss(context);
                ToastUtil.show(context, "网络异常，添加失败");
            }
        });
    }

    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled through convertView. The text is set again below on every
                // call, so a reused row shows no stale content.
                convertView = View.inflate(context, R.layout.dialog_list_item, null);
            }
            Question question = questions.get(position);
            StringBuilder sb = new StringBuilder();
            // Each row reads "n. title" plus 单选 when type is 1, or 多选 for any other type, then one
            // indented "id) value" line per option. For example, the second question, single
            // choice with two options, shows three lines numbered 2.
            sb.append(position + 1).append(". ").append(question.getTitle())
                    .append(question.getType() == 1 ? "（单选）" : "（多选）");
            for (Option option : question.getOptions()) {
                sb.append("\n  ").append(option.getId()).append(") ").append(option.getValue());
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(sb.toString());
            return convertView;
        }
    }
}
