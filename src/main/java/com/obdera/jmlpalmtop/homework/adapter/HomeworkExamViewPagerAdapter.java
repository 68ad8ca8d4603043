/*
 * Builds one ViewPager page per question for a homework exam, showing the numbered topic, a list
 * of options, the correct answer, the analysis and a correctness rate. instantiateItem inflates
 * each page and calls bindQuestion, which sets option states from one of two places: the
 * activity's in-progress selections in answer-card mode, or the saved results of finished
 * questions otherwise. bindResultViews then fills or hides the answer and analysis sections.
 * Option taps arrive at onItemClick, which unwraps the header-wrapped list adapter and passes an
 * option index to onOptionClick; that method edits activity.selectedOptions and may ask the
 * activity to turn the page. Text containing tables or images is rendered by ExamView, while other
 * HTML goes through Html.fromHtml with an image getter that caches remote pictures on external
 * storage.
 */
package com.obdera.jmlpalmtop.homework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.FileChecker;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.adapter.OptionSelectListener;
import com.obdera.jmlpalmtop.course.player.pointtest.ExamView;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;
import com.obdera.jmlpalmtop.homework.questionlist.QuestionListController;
import com.obdera.jmlpalmtop.homework.ui.HomeworkChapterExamActivity;

import java.io.File;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("CutPasteId")
public class HomeworkExamViewPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener, OptionSelectListener {

    /**
     * Owning activity; this adapter reads and writes its answerCardMode, selectedOption,
     * selectedOptions, doneIds, savedResults and pageHandler fields directly.
     */
    private HomeworkChapterExamActivity activity;
    private ArrayList<Question> questions;
    /**
     * Maps a question id to its QuestionArray, which supplies the displayed question number and
     * the part index and name used for page titles.
     */
    private HashMap<String, QuestionArray> questionArrays;
    private String imagePath;
    /**
     * Receives a message carrying the part title each time a page becomes the primary one.
     */
    private Handler handler;
    // 选择单选题或判断题后是否自动翻到下一题
    public boolean autoAdvance = true;
    /**
     * Last page passed to setPrimaryItem; it stays null until the pager first calls that method.
     */
    private View currentView;

    public HomeworkExamViewPagerAdapter(ArrayList<Question> questions,
                                        HomeworkChapterExamActivity activity,
                                        HashMap<String, QuestionArray> questionArrays, Handler handler) {
        this.questions = questions;
        this.activity = activity;
        this.handler = handler;

        this.questionArrays = questionArrays;

        // Cache directory for downloaded images: the external storage root followed by the
        // configured "imagepath" property.
        imagePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + BaseConfig.getInstance().getConfig().getProperty("imagepath");
    }

    @Override
    public int getCount() {
        // A null question list gives an empty pager instead of failing.
        return questions == null ? 0 : questions.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View page = null;
        page = LayoutInflater.from(activity).inflate(
                R.layout.homework_exam_viewpager_item, null);

        ListView listView = (ListView) page
                .findViewById(R.id.question_opions_list);
        // 添加空格
        View header = LayoutInflater.from(activity).inflate(
                R.layout.homework_exam_header_layout, null);
        View footer = LayoutInflater.from(activity).inflate(
                R.layout.homework_exam_footer_layout, null);
        // The header takes list position 0, so every option position reported by the ListView is
        // one higher than its option index; onItemClick subtracts that one.
        listView.addHeaderView(header);
        listView.addFooterView(footer);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when the user starts dragging. The list takes focus, and the soft
                // keyboard is hidden for whichever view now has focus, so an open keyboard does
                // not stay over the options while scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    try {
                        View localView = activity.getCurrentFocus();
                        if (localView != null) {
                            InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    localView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // The page was just inflated, so normally no holder exists yet; one is built here and
        // cached on the page's tag.
        PageViewHolder holder = (PageViewHolder) page.getTag();
        if (holder == null) {
            holder = new PageViewHolder();
            holder.optionList = (ListView) page
                    .findViewById(R.id.question_opions_list);
            holder.optionList.setOnItemClickListener(this);
            holder.contentText = (TextView) page
                    .findViewById(R.id.questionTopicTextView);
            holder.statusText = (TextView) page
                    .findViewById(R.id.userAnswerTextView);
            holder.answerText = (TextView) page
                    .findViewById(R.id.questionanswerTextView);
            holder.resolveText = (TextView) page
                    .findViewById(R.id.questionResolveTextView);
            holder.rateText = (TextView) page
                    .findViewById(R.id.tv_count_rightrate);
            holder.answerLayout = page.findViewById(R.id.answerLayout);
            holder.resolveLayout = page.findViewById(R.id.resolveLayout);
            holder.topicLayout = (LinearLayout) page
                    .findViewById(R.id.questionTopicLayout);
            holder.answerContainer = (LinearLayout) page
                    .findViewById(R.id.questionanswerLayout);
            holder.resolveContainer = (LinearLayout) page
                    .findViewById(R.id.questionResolveLayout);
            holder.myAnswerText = (TextView) page
                    .findViewById(R.id.questionmyanswerTextView);
            holder.myAnswerContainer = (LinearLayout) page
                    .findViewById(R.id.questionmyAnswerLayout);
            page.setTag(holder);
        }

        Question Ques = questions.get(position);

        // The question is stored on the option list so that onItemClick can recover it from the
        // clicked AdapterView.
        holder.optionList.setTag(Ques);
        bindQuestion(holder, Ques);
        // In answer-card mode the answer and analysis are hidden on every page except the one at
        // activity.selectedOption; outside that mode they are always shown. For example, with
        // selectedOption 2 in answer-card mode, they are hidden on page 3 and shown on page 2.
        if (activity.answerCardMode && activity.selectedOption != position) {
            bindResultViews(holder, Ques, false);
        } else {
            bindResultViews(holder, Ques, true);
        }

        // The page is inserted at index 0 of the container and is itself the key object, which
        // isViewFromObject compares by identity.
        container.addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem; nothing is kept for reuse, so a revisited
        // page is inflated and bound again.
        container.removeView((View) object);
    }

    @Override
    public void onOptionClick(OptionAdapter adapter, Question question,
                              int position) {
        // Toggles the option at position for the question in activity.selectedOptions, which maps
        // a question id to its list of chosen option indices, and keeps each option's status in
        // step (3 chosen, 0 not). Out-of-range positions, such as a footer tap, are ignored, and
        // nothing happens outside answer-card mode.
        if (position < 0 || position >= question.getOptions().size()) {
            return;
        }
        if (activity.answerCardMode) {
            // The first choice for a question creates its list.
            if (activity.selectedOptions.get(question.getId()) == null) {
                ArrayList<Integer> selectedOption = new ArrayList<Integer>();
                selectedOption.add(position);
                activity.selectedOptions.put(question.getId(), selectedOption);
                question.getOptions().get(position)
                        .setStatus(3);
            } else {
                if (activity.selectedOptions.get(question.getId()).contains(
                        position)) {
                    // Integer.valueOf makes this remove(Object), which deletes the value.
                    // remove(int) would treat position as an index instead: for list [2] and
                    // position 2 it would throw rather than empty the list.
                    activity.selectedOptions.get(question.getId()).remove(
                            Integer.valueOf(position));
                    question.getOptions().get(position)
                            .setStatus(0);
                    // Empty lists are dropped, so a null entry always means the question has no
                    // selection; bindQuestion relies on this.
                    if (activity.selectedOptions.get(question.getId()).isEmpty()) {
                        activity.selectedOptions.remove(question.getId());
                    }
                } else {
                    // 单选题和判断题只保留一个选项
                    if ((question.getQuesTypeID() == 1 || question
                            .getQuesTypeID() == 3)
                            && !activity.selectedOptions.get(question.getId())
                            .isEmpty()) {
                        // The previously chosen option, which is the list's only element for these
                        // types, is reset before the new one is added.
                        question.getOptions()
                                .get(activity.selectedOptions.get(
                                        question.getId()).get(0))
                                .setStatus(0);
                        activity.selectedOptions.get(question.getId()).clear();
                    }
                    activity.selectedOptions.get(question.getId()).add(position);
                    question.getOptions().get(position)
                            .setStatus(3);
                }
            }
            adapter.notifyDataSetChanged();
            // Auto-advance fires only for type 1 or 3 questions, and only when the tap left the
            // option selected rather than deselected it; message 1 is posted to the activity's
            // pageHandler after 300 ms.
            if (autoAdvance
                    && question.getOptions().get(position).getStatus() != 0
                    && (question.getQuesTypeID() == 1 || question
                    .getQuesTypeID() == 3)) {
                activity.pageHandler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    private void bindResultViews(PageViewHolder holder, Question curQues,
                                 boolean isShow) {
        // When isShow is false, the answer and analysis sections and the status text are hidden.
        // Showing them does not touch statusText, whose visibility bindQuestion decides. The
        // content is filled either way.
        if (isShow) {
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.resolveLayout.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);
            holder.answerLayout.setVisibility(View.GONE);
            holder.resolveLayout.setVisibility(View.GONE);
        }

        // 绑定新数据
        if (curQues != null) {
            String answer = curQues.getAnswer();
            // A missing answer, including the literal string "null", displays as "无".
            if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
                answer = "无";
            }

            // Answers without table or img tags (in either case) go through Html.fromHtml into the
            // shared TextView; the others are rendered by a new ExamView.
            if (!answer.contains("<table") && !answer.contains("<img")
                    && !answer.contains("<TABLE") && !answer.contains("<IMG")) {

                holder.answerText.setText(Html.fromHtml(answer, imageGetter,
                        null));
                holder.answerContainer.removeAllViews();
                holder.answerContainer.addView(holder.answerText);
                // Clearing answer marks it as plain text. An empty analysis then falls back to "无"
                // instead of repeating a plain answer, while an HTML answer stays set and becomes
                // the analysis.
                answer = null;
            } else {
                ExamView continaer = new ExamView(activity);
                continaer.loadContent(answer);
                holder.answerContainer.removeAllViews();
                holder.answerContainer.addView(continaer);
            }

            String resolve = curQues.getAnalysis();
            if (!TextUtils.isEmpty(resolve) && !"null".equals(resolve)) {
                // 解析如果html可能和答案一样
            } else {
                // 如果解析为空，答案为html时用答案作为解析，否则显示“无”
                if (answer != null) {
                    resolve = answer;
                } else {
                    resolve = "无";
                }
            }

            // The rate is quesRight / quesCount as a percentage with at most two decimals; for
            // example, "1" of "3" gives 33.33%. A count of "0" is handled first so no division
            // happens, and unparseable numbers fall back to the same zero message.
            if ("0".equals(curQues.getQuesCount())) {
                holder.rateText.setText("本题已被回答0次，正确率0%");
            } else {

                try {
                    float all = Float.parseFloat(curQues.getQuesRight())
                            / Float.parseFloat(curQues.getQuesCount());
                    NumberFormat numberInstance = NumberFormat
                            .getNumberInstance();
                    numberInstance.setMaximumFractionDigits(2);
                    String answerSpeed = numberInstance
                            .format(all * 100);
                    holder.rateText.setText("本题已被回答"
                            + curQues.getQuesCount() + "次，正确率"
                            + answerSpeed + "%");
                } catch (NumberFormatException e) {
                    holder.rateText.setText("本题已被回答0次，正确率0%");
                    e.printStackTrace();
                }
            }

            // The same table/img test used for the answer decides between the TextView and an
            // ExamView for the analysis.
            if (!resolve.contains("<table") && !resolve.contains("<img")
                    && !resolve.contains("<TABLE") && !resolve.contains("<IMG")) {
                holder.resolveText.setText(Html.fromHtml(resolve, imageGetter,
                        null));
                holder.resolveContainer.removeAllViews();
                holder.resolveContainer.addView(holder.resolveText);
            } else {
                ExamView continaer = new ExamView(activity);
                continaer.loadContent(resolve);
                holder.resolveContainer.removeAllViews();
                holder.resolveContainer.addView(continaer);
            }
        }
    }

    /**
     * 绑定不同布局的数据
     *
     * @param holder
     * @param question
     */
    public void bindQuestion(PageViewHolder holder, Question question) {
        // The status starts hidden and is shown below only for a question found in doneIds whose
        // saved result is correct or wrong.
        holder.statusText.setVisibility(View.GONE);
        // 绑定数据
        QuestionArray questionArray = questionArrays.get(question.getId());
        ArrayList<Option> options = (ArrayList<Option>) question.getOptions();
        // In answer-card mode an option gets status 3 only if its index is in the question's list
        // in activity.selectedOptions; every other option gets 0.
        if (activity.answerCardMode) {
            for (int i = 0; i < options.size(); i++) {
                Option option = options.get(i);
                if (null != activity.selectedOptions.get(question.getId())) {
                    if (activity.selectedOptions.get(question.getId())
                            .contains(i)) {
                        option.setStatus(3);
                    } else {
                        option.setStatus(0);
                    }
                } else {
                    option.setStatus(0);
                }
            }
        } else {
            // 如果题目已经做过,先找到之前的结果
            int index = activity.doneIds.indexOf(question.getId());
            QuestionResult savedResult;
            if (index >= 0) {
                // doneIds and savedResults are parallel lists, so the id's index in one selects
                // the result in the other.
                savedResult = activity.savedResults.get(index);
                for (int i = 0; i < options.size(); i++) {
                    Option option = options.get(i);
                    // Matching is by substring: an option is marked if its value appears in the
                    // saved answer, so a saved "AC" marks the options valued "A" and "C".
                    if (savedResult.getUserAnswer() != null
                            && savedResult.getUserAnswer().contains(option.getValue())) {
                        option.setStatus(3);// 用户选中的答案
                    } else {
                        option.setStatus(0);
                    }
                }
                if (null != savedResult.getUserAnswer()
                        && !"null".equals(savedResult.getUserAnswer())) {
                    holder.myAnswerContainer.setVisibility(View.VISIBLE);
                    holder.myAnswerText.setText(savedResult.getUserAnswer());
                } else {
                    holder.myAnswerContainer.setVisibility(View.GONE);
                }
                // 设置题目状态为正确还是错误
                holder.statusText.setVisibility(View.VISIBLE);
                if (savedResult.getResult() == QuestionResult.RESULT_CORRECT) {
                    holder.statusText.setText("回答正确");
                    holder.statusText.setTextColor(0xFF36791A);
                } else if (savedResult.getResult() == QuestionResult.RESULT_WRONG) {
                    // A wrong result with a positive user score is shown as partly correct; a
                    // score that fails to parse counts as 0 and gives a plain wrong.
                    float userScore = 0;
                    try {
                        userScore = Float.valueOf(savedResult.getUserScore());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (userScore > 0) {
                        holder.statusText.setText("回答部分正确");
                        holder.statusText.setTextColor(0xFFE0431C);
                    } else {
                        holder.statusText.setText("回答错误");
                        holder.statusText.setTextColor(0xFFE0431C);
                    }
                } else {
                    // Any other result value leaves the status hidden.
                    holder.statusText.setVisibility(View.GONE);
                }
            }
        }
        /**
         * 加载选择状态adapter
         */
        OptionAdapter poptionAdapter = new OptionAdapter(activity, options,
                question, this);
        // A new OptionAdapter is built on every bind over the same Option objects whose statuses
        // were just set. It reports taps back to this adapter through OptionSelectListener.
        holder.optionList.setVisibility(View.VISIBLE);
        holder.optionList.setAdapter(poptionAdapter);
        // 根据html标签转为源码
        String itemContent = question.getContent();
        if (itemContent != null) {
            try {
                boolean isHtml = false;
                // The topic is prefixed with the question number, so index 4 and content "Which"
                // give "4.Which". The text is set on the TextView first, then replaced in
                // topicLayout by an ExamView if it contains table or img tags.
                itemContent = questionArray.getQuestionIndex() + "."
                        + question.getContent();
                holder.contentText.setText(Html.fromHtml(itemContent,
                        imageGetter, null));
                if (!itemContent.contains("<table")
                        && !itemContent.contains("<img")
                        && !itemContent.contains("<TABLE")
                        && !itemContent.contains("<IMG")) {

                } else {
                    isHtml = true;
                }
                if (isHtml) {
                    ExamView continaer = new ExamView(activity);
                    continaer.loadContent(itemContent);
                    holder.topicLayout.removeAllViews();
                    holder.topicLayout.addView(continaer);
                } else {
                    holder.topicLayout.removeAllViews();
                    holder.topicLayout.addView(holder.contentText);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the numbered text is still set on the TextView as a fallback.
                holder.contentText.setText(Html.fromHtml(
                        questionArray.getQuestionIndex() + "."
                                + question.getContent(), imageGetter, null));
            }
        }
    }

    /**
     * 加载图片
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String url) {
            // Resolves an image source for Html.fromHtml, synchronously on the caller's thread. A
            // URL containing "http" is read from a cache file named from EncryptUtils.encrypt(url)
            // plus ".gif" under imagePath; when that file is missing, the image is downloaded
            // there first if the SD card is writable, or streamed directly otherwise. Any other
            // string is treated as a local file path.
            Drawable drawable = null;
            if (url.contains("http")) {
                String fileName = imagePath + "/" + EncryptUtils.encrypt(url)
                        + ".gif";// 读取本地图片
                File file = new File(fileName);
                if (file.isFile()) {
                    drawable = Drawable.createFromPath(fileName);
                } else {
                    if (FileChecker.hasWritableSdCard()) {// 判断SD卡是否存在并且是否具有读写权限
                        boolean downloadok = FileDownloader.download(url,
                                fileName);
                        if (downloadok) {
                            drawable = Drawable.createFromPath(fileName);
                        }
                    } else {
                        URL picurl = null;
                        try {
                            picurl = new URL(url);
                            drawable = Drawable.createFromStream(
                                    picurl.openStream(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed direct stream returns null, so that image is left out of
                            // the text.
                            return null;
                        }
                    }
                }

            } else {// 本地图片

                drawable = Drawable.createFromPath(url);
            }
            if (drawable != null) {
                // Bounds are 1.5 times the intrinsic size, so a 40x20 image is drawn at 60x30.
                drawable.setBounds(
                        0,
                        0,
                        drawable.getIntrinsicWidth() * 3 / 2,
                        drawable.getIntrinsicHeight() * 3 / 2);
            }

            return drawable;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 点击选项
        Question question = (Question) parent.getTag();
        // The tag is set in instantiateItem; a list without one is ignored.
        if (question == null) {
            return;
        }

        try {
            // The ListView's adapter is a HeaderViewListAdapter because of the added header and
            // footer, and unwrapping it yields the OptionAdapter. Subtracting 1 for the header
            // turns list position 1 into option 0. A header click gives -1 and a footer click
            // gives options.size(), and onOptionClick rejects both.
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent
                    .getAdapter();
            OptionAdapter warpedAdapter = (OptionAdapter) adapter
                    .getWrappedAdapter();
            onOptionClick(warpedAdapter, question, position - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // Records the page being shown, stores its position as the view's tag and sends message
        // 1022 with the part title to handler. The pager may call this repeatedly for the same
        // page, so the message can repeat.
        currentView = (View) object;
        currentView.setTag(position);
        Message msg = Message.obtain();
        msg.what = 1022;
        msg.obj = getPartTitle(position);
        handler.sendMessage(msg);
    }

    public View getCurrentView() {
        return currentView;
    }

    private String getPartTitle(int index) {
        // The title is the part index converted by QuestionListController.toChineseNumber, then
        // "、", then the part name, looked up through the question's id.
        String id = questions.get(index).getId();
        QuestionArray questionArray = questionArrays.get(id);
        return QuestionListController.toChineseNumber(questionArray
                .getPartIndex())
                + "、" + questionArray.getPartName();
    }

    /**
     * Views of one page, found once and kept on the page's tag. topicLayout, answerContainer and
     * resolveContainer each hold either their TextView or an ExamView.
     */
    class PageViewHolder {
        ListView optionList;
        TextView contentText;
        TextView statusText;
        TextView answerText;
        TextView resolveText;
        TextView myAnswerText;
        LinearLayout topicLayout;
        LinearLayout answerContainer;
        LinearLayout resolveContainer;
        LinearLayout myAnswerContainer;
        TextView rateText;
        /**
         * 正确答案布局
         */
        View answerLayout;
        /**
         * 题目解析布局
         */
        View resolveLayout;
    }
}
