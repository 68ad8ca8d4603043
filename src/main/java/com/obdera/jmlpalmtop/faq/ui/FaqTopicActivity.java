/*
 * Lists the questions asked about one item (siteCourseID, QNo) with their answers. The list is
 * fetched from getListUrl through FaqQuestionListRequest, and taps go through onQuestionClick, so
 * subclasses such as FaqTeaActivity change behaviour by overriding those two hooks. The right
 * button opens the ask screen, and a successful ask reloads the list. text and answerText turn the
 * HTML fields into plain text for both the dialogs and the rows.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.request.FaqQuestionListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关答疑：一道题（课程 siteCourseID、题号 QNo）下大家提的问题和老师的回答；标题栏"提问"就这道题提问
 * （FaqAskLandscapeNewActivity，入口类型 3），提问成功后列表刷新。点一个问题看问题和回答全文。
 */
public class FaqTopicActivity extends BaseUIActivity {

    /**
     * This request code ties the ask screen's result back to onActivityResult.
     */
    protected static final int REQUEST_ASK = 1;

    protected String courseId;
    protected String qNo;
    protected String qNoName;
    protected String paperName;
    /**
     * This list backs QuestionAdapter; the row position indexes into it directly.
     */
    private final List<FaqQuestion> questions = new ArrayList<FaqQuestion>();
    private QuestionAdapter adapter;
    private TextView emptyView;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.faq_list, null);
        ListView listView = (ListView) view.findViewById(R.id.faq_list);
        emptyView = (TextView) view.findViewById(R.id.faq_empty);
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onQuestionClick(questions.get(position));
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The question name is read from "QNoName" here but is passed on to the ask screen under
        // "qNoName".
        courseId = intent.getStringExtra("siteCourseID");
        qNo = intent.getStringExtra("QNo");
        qNoName = intent.getStringExtra("QNoName");
        paperName = intent.getStringExtra("QNoPaperName");
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTitle(TextUtils.isEmpty(paperName) ? "相关答疑" : paperName);
        titleBar.setRightText("提问");
    }

    /** 列表的地址 */
    protected String getListUrl() {
        // Subclasses replace this address to list other questions while keeping the same request
        // and parsing.
        return new FaqApiUrls().getQuestionListUrl(courseId, qNo);
    }

    @Override
    protected void loadData() {
        FaqQuestionListRequest request = new FaqQuestionListRequest(getListUrl(),
                new Response.Listener<List<FaqQuestion>>() {
                    @Override
                    public void onResponse(List<FaqQuestion> list) {
                        // null comes from a response code other than "1"; the old list stays.
                        if (list == null) {
                            ToastUtil.show(context, "加载失败");
                            return;
                        }
                        questions.clear();
                        questions.addAll(list);
                        adapter.notifyDataSetChanged();
                        // The empty text shows only when a successful load returns no questions.
                        emptyView.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(context, R.string.global_no_internet);
                    }
                }, context);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onTitleRightClick() {
        // The paper name is passed as "from".
        openAsk(courseId, qNo, qNoName, paperName);
    }

    /** 就这门课（这道题）提问 */
    protected void openAsk(String courseId, String qNo, String qNoName, String from) {
        Intent intent = new Intent(this, FaqAskLandscapeNewActivity.class);
        // Type 3 marks this entry point for FaqAskLandscapeNewActivity.
        intent.putExtra("type", 3);
        intent.putExtra("siteCourseID", courseId);
        intent.putExtra("QNo", qNo);
        // Null values are sent as "" so the ask screen always receives strings; url is always
        // empty here.
        intent.putExtra("qNoName", qNoName == null ? "" : qNoName);
        intent.putExtra("from", from == null ? "" : from);
        intent.putExtra("url", "");
        startActivityForResult(intent, REQUEST_ASK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ASK && resultCode == RESULT_OK) {
            // Reloading after a successful ask brings the new question into the list.
            loadData();
        }
    }

    /** 看问题和回答 */
    protected void onQuestionClick(FaqQuestion question) {
        // The message is the cleaned question, a blank line, and then the answer text or the "not
        // answered" note.
        new AlertDialog.Builder(this).setTitle(question.getTitle())
                .setMessage(text(question.getContent()) + "\n\n" + answerText(question))
                .setPositiveButton("确定", null).show();
    }

    /** 去掉图片、语音标签后的文字 */
    protected static String text(String content) {
        if (content == null) {
            return "";
        }
        // Each voice block becomes [语音] and each img tag becomes [图片] before HTML is stripped. The
        // lazy match stops at the nearest closing tag, so two voice blocks give two placeholders.
        // For example, "<p>看<img src=a></p>" becomes "看[图片]".
        content = content.replaceAll("<cdel_voice>.*?</cdel_voice>", "[语音]").replaceAll("<img[^>]*>", "[图片]");
        // fromHtml removes the remaining tags and decodes entities, and trim drops the whitespace
        // that paragraph tags leave behind.
        return Html.fromHtml(content).toString().trim();
    }

    protected static String answerText(FaqQuestion question) {
        // hasAnswer 0, which is also the value when the field was missing, counts as unanswered,
        // whatever answer holds.
        if (question.getHasAnswer() == 0) {
            return "老师还没有回答";
        }
        return question.getTeacher() + "回答：" + text(question.getAnswer());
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
            // Ids are just positions, since rows are looked up by index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every field is reset below so no text from an earlier
            // row remains.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.faq_list_item, null);
            }
            FaqQuestion question = questions.get(position);
            ((TextView) convertView.findViewById(R.id.faq_item_title)).setText(question.getTitle());
            ((TextView) convertView.findViewById(R.id.faq_item_content)).setText(
                    question.getUserName() + "：" + text(question.getContent()));
            ((TextView) convertView.findViewById(R.id.faq_item_answer)).setText(answerText(question));
            ((TextView) convertView.findViewById(R.id.faq_item_time)).setText(
                    question.getBoardName() + "  " + question.getTime());
            return convertView;
        }
    }
}
