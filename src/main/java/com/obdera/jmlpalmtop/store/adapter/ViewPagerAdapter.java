/*
 * Builds one ViewPager page per question id, fills it with the question stem, an optional parent
 * stem, options or a short-answer box, and the reference answer and analysis. instantiateItem
 * inflates the page, loads the Question through ExamDao and calls bindQuestion and then
 * bindAnswer. Option taps go from onItemClick, or from OptionAdapter through the
 * OptionSelectListener callback, into onOptionClick. That method records selections in the
 * activity's optionSelectAnswerMap and can post an auto-advance message. Scores, short answers and
 * selections live in maps on StoreExamActivity, so pages can be destroyed and rebuilt without
 * losing them.
 */
package com.obdera.jmlpalmtop.store.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.FileChecker;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.adapter.OptionSelectListener;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.course.player.pointtest.ExamView;
import com.obdera.jmlpalmtop.homework.adapter.OptionAdapter;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;
import com.obdera.jmlpalmtop.store.ui.StoreExamActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面描述：ViewPagerAdapter 适配器
 */
@SuppressLint("InflateParams")
public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener, OptionSelectListener {

    /**
     * Holds the views of one page so they are looked up once; it is stored as the page view's tag,
     * and fractionButton and showParentButton also carry it as their tag so onClick can reach the
     * views of the page that was tapped.
     */
    class QuestionViewHolder {
        public ListView optionsList;
        public TextView partNameTextView;
        public TextView questionTextView;
        public TextView parentQuestionTextView;
        public EditText inputAnswerEditText;
        public TextView userAnswerTextView;
        public TextView answerTextView;
        public TextView myAnswerTextView;
        public TextView resolveTextView;
        public TextView rightCountTextView;
        public Button showParentButton;
        public LinearLayout parentQuestionContainer;
        public LinearLayout questionContainer;
        public LinearLayout answerContainer;
        public LinearLayout resolveContainer;
        public LinearLayout myAnswerContainer;
        public View answerLayout;
        public View resolveLayout;
        public CheckBox autoNextCheckBox;
        public View autoNextLayout;

        public TextView questionScoreTextView;// 题目分数
        public LinearLayout scoreLayout;
        public LinearLayout helpLayout;// 帮助布局
        public Button fractionButton;// 评分
        public Button helpButton;// 帮助
        public SeekBar scoreSeekBar;// 拖动条

        public View userLayout;// 用户作答情况布局
        public TextView userScoreTextView;// 用户分数
        public TextView userShortAnswerTextView;// 用户答案
    }

    private View currentView;
    /**
     * Scales every image it returns to 1.5 times its intrinsic size and keeps network images in
     * imageDir.
     */
    private Html.ImageGetter imageGetter;// 传给fromHtml()，加载本地缓存或网络图片
    /**
     * Keyed by question id; supplies the numbering (question, child and part index) and the part
     * name used by bindQuestion.
     */
    private HashMap<String, QuestionArray> questionArrays;
    /**
     * Page order: position n shows the question whose id is questionIds.get(n), so getCount is
     * this list's size.
     */
    private ArrayList<String> questionIds;
    /**
     * External storage root plus the "imagepath" config property; the image cache files are
     * written and read here.
     */
    private String imageDir;
    private StoreExamActivity activity;
    /**
     * One flag shared by all pages: a checkbox on any page sets it, and instantiateItem copies it
     * back into each new page's checkbox.
     */
    public boolean autoNext = true;
    /**
     * Question id to whether an option has been tapped. instantiateItem resets the entry to false
     * on every rebuild, and onOptionClick unboxes it, so the page must have been instantiated
     * first.
     */
    private Map<String, Boolean> answeredMap = new HashMap<String, Boolean>();
    private String paperId;
    private String paperName;
    /**
     * Receives the part name of the page that becomes primary, from setPrimaryItem.
     */
    private Handler handler;

    /**
     * Keeps references to the caller's id list, question-array map and handler rather than copies,
     * so changes the activity makes to them show up on the next instantiateItem.
     */
    public ViewPagerAdapter(ArrayList<String> questionIds, StoreExamActivity activity,
            HashMap<String, QuestionArray> questionArrays, String paperId,
            String paperName, Handler handler) {
        this.questionIds = questionIds;
        this.activity = activity;
        this.questionArrays = questionArrays;
        this.paperId = paperId;
        this.paperName = paperName;
        this.handler = handler;
        // The directory is resolved once here; a later change to external storage or to the config
        // does not move the cache.
        imageDir = Environment.getExternalStorageDirectory().getPath()
                + File.separator + BaseConfig.getInstance().getConfig().getProperty("imagepath");
        imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // A source containing "http" is cached as EncryptUtils.encrypt(source) + ".gif". The
                // cached file is used if it exists. Otherwise the image is downloaded when storage
                // is available, and read straight from the URL only when it is not. Any other
                // source is treated as a local file path.
                if (source.contains("http")) {
                    File file = new File(imageDir + "/" + EncryptUtils.encrypt(source) + ".gif");
                    if (file.isFile()) {
                        drawable = Drawable
                                .createFromPath(imageDir + "/" + EncryptUtils.encrypt(source)
                                        + ".gif");
                    } else if (FileChecker.hasWritableSdCard()) {
                        if (FileDownloader.download(source, imageDir + "/"
                                + EncryptUtils.encrypt(source) + ".gif")) {
                            drawable = Drawable.createFromPath(imageDir + "/"
                                    + EncryptUtils.encrypt(source) + ".gif");
                        }
                    } else {
                        try {
                            URL url = new URL(source);
                            InputStream inputStream = url.openStream();
                            drawable = Drawable
                                    .createFromStream(inputStream, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure opening or decoding the URL yields no image, and
                            // Html.fromHtml then draws its placeholder.
                            return null;
                        }
                    }
                } else {
                    drawable = Drawable.createFromPath(source);
                }
                if (null != drawable) {
                    // Integer arithmetic, so odd sizes round down: a 41 x 20 image gets bounds 61
                    // x 30.
                    drawable.setBounds(0, 0,
                            3 * drawable.getIntrinsicWidth() / 2,
                            3 * drawable.getIntrinsicHeight() / 2);
                }
                return drawable;
            }
        };

    }

    /**
     * One page per question id; type and answered state do not affect the count.
     */
    @Override
    public int getCount() {
        return questionIds.size();
    }

    @SuppressLint("CutPasteId")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.homework_exam_viewpager_item, null);
        ListView optionsListView = (ListView) view
                .findViewById(R.id.question_opions_list);
        // The header and footer shift every option one list position down, which is why
        // onItemClick subtracts 1 and onClick scrolls to position 1.
        View headerView = LayoutInflater.from(activity).inflate(
                R.layout.exam_header_layout, null);
        View footerView = LayoutInflater.from(activity).inflate(
                R.layout.exam_footer_layout, null);
        optionsListView.addHeaderView(headerView);
        optionsListView.addFooterView(footerView);
        // Dragging the list takes focus from the short-answer box and hides the soft keyboard, so
        // the keyboard does not cover the options while scrolling.
        optionsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();

                    // A missing focus window or input service is only logged; the scroll itself is
                    // never blocked.
                    try {
                        if (activity.getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(activity
                                    .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        QuestionViewHolder holder = (QuestionViewHolder) view.getTag();
        if (holder == null) {
            holder = new QuestionViewHolder();
            holder.optionsList = (ListView) view
                    .findViewById(R.id.question_opions_list);
            holder.partNameTextView = (TextView) view
                    .findViewById(R.id.paperPartNameTextView);
            holder.questionTextView = (TextView) view
                    .findViewById(R.id.questionTopicTextView);
            holder.parentQuestionTextView = (TextView) view
                    .findViewById(R.id.parentQuestionTopicTextView);
            holder.inputAnswerEditText = (EditText) view.findViewById(R.id.inputAnswerEditText);
            holder.userAnswerTextView = (TextView) view
                    .findViewById(R.id.userAnswerTextView);
            holder.answerTextView = (TextView) view
                    .findViewById(R.id.questionanswerTextView);
            holder.resolveTextView = (TextView) view
                    .findViewById(R.id.questionResolveTextView);
            holder.rightCountTextView = (TextView) view
                    .findViewById(R.id.tv_ques_count_right);
            holder.answerLayout = view.findViewById(R.id.answerLayout);
            holder.resolveLayout = view.findViewById(R.id.resolveLayout);
            holder.autoNextCheckBox = (CheckBox) view
                    .findViewById(R.id.autoNextCheckBox);
            holder.autoNextLayout = view.findViewById(R.id.autoNextLinearLayout);
            holder.parentQuestionContainer = (LinearLayout) view
                    .findViewById(R.id.parentQuestionTopicLayout);
            holder.questionContainer = (LinearLayout) view
                    .findViewById(R.id.questionTopicLayout);
            holder.answerContainer = (LinearLayout) view
                    .findViewById(R.id.questionanswerLayout);
            holder.resolveContainer = (LinearLayout) view
                    .findViewById(R.id.questionResolveLayout);
            holder.showParentButton = (Button) view
                    .findViewById(R.id.showParentTitle);

            // Stays hidden until bindQuestion finds a parent stem for this question.
            holder.showParentButton.setVisibility(View.GONE);

            holder.showParentButton.setOnClickListener(this);
            holder.optionsList.setOnItemClickListener(this);

            // Writes the shared autoNext flag, so unticking it on one page turns off auto-advance
            // for all pages.
            holder.autoNextCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            autoNext = isChecked;
                        }
                    });

            holder.fractionButton = (Button) view.findViewById(R.id.btnFraction);
            holder.helpButton = (Button) view.findViewById(R.id.btnHelp);
            holder.fractionButton.setOnClickListener(this);
            holder.helpButton.setOnClickListener(this);
            holder.scoreLayout = (LinearLayout) view.findViewById(R.id.scoreLayout);
            // The score bar and answer input start hidden and are toggled together by the fraction
            // button in onClick.
            holder.scoreLayout.setVisibility(View.GONE);
            holder.inputAnswerEditText.setVisibility(View.GONE);
            holder.helpLayout = (LinearLayout) view.findViewById(R.id.helpLayout);
            holder.scoreSeekBar = (SeekBar) view.findViewById(R.id.scoreSeekBar);

            holder.userLayout = view.findViewById(R.id.userLayout);
            holder.userScoreTextView = (TextView) view.findViewById(R.id.userScoreTextView);
            holder.userShortAnswerTextView = (TextView) view.findViewById(R.id.userShortAnswerTextView);
            holder.questionScoreTextView = (TextView) view
                    .findViewById(R.id.questionScoreTextView);
            holder.myAnswerTextView = (TextView) view
                    .findViewById(R.id.questionmyanswerTextView);
            holder.myAnswerContainer = (LinearLayout) view
                    .findViewById(R.id.questionmyAnswerLayout);
            holder.myAnswerContainer.setVisibility(View.GONE);
            holder.scoreSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The seek bar counts tenths of a point and its max is score times 10.
                            // Integer division snaps the value down to half points: progress 37
                            // gives 37 / 5 = 7, times 0.5 = 3.5. The key is the question id that
                            // instantiateItem put in the bar's tag.
                            activity.scoreMap.put((String) seekBar.getTag(), seekBar.getProgress() / 5 * 0.5f);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                boolean fromUser) {
                        }
                    });
            // Lets onClick get this page's holder from the button that was pressed, whatever page
            // is current.
            holder.fractionButton.setTag(holder);
            holder.showParentButton.setTag(holder);
            view.setTag(holder);
        }

        // The question is read from ExamDao each time the page is built, so option statuses set by
        // onOptionClick last only as long as this Question object.
        String questionId = questionIds.get(position);
        Question question = ExamDao.loadQuestion(questionId);
        answeredMap.put(question.getId(), false);
        // onItemClick reads the question back from this tag; the list has no tag before this line
        // runs.
        holder.optionsList.setTag(question);
        holder.scoreSeekBar.setTag(questionId);
        bindQuestion(holder, questionId, question);
        // Offline, the answer and analysis are always shown. Online they are shown only on the
        // page whose position equals activity.pendingOptionIndex.
        if (activity.isOnlineMode && activity.pendingOptionIndex != position) {
            bindAnswer(holder, questionId, question, false);
        } else {
            bindAnswer(holder, questionId, question, true);
        }
        // setChecked also fires the checkbox listener, which writes the same value back into
        // autoNext.
        if (autoNext) {
            holder.autoNextCheckBox.setChecked(true);
        } else {
            holder.autoNextCheckBox.setChecked(false);
        }
        // currentView points at the most recently built page, which may be a preloaded neighbour,
        // until setPrimaryItem sets the visible one.
        container.addView(view);
        currentView = view;
        return view;
    }

    /**
     * Only detaches the view; answers entered on the page already sit in the activity's maps.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Binds everything except the reference answer: online score controls, parent stem, the
     * short-answer box or the options with their selected state, the part title and the numbered
     * stem. Type 5 skips all of that and only gets the auto-next row hidden.
     */
    public void bindQuestion(QuestionViewHolder holder, String questionId,
            Question question) {
        if (activity.isOnlineMode) {
            holder.questionScoreTextView.setText(question.getScore() + "分");

            // A 2.5-point question gets max 25, matching the tenths-of-a-point scale used by the
            // seek bar listener.
            holder.scoreSeekBar.setMax((int) (question.getScore() * 10));
            // The stored score may be an Integer or a Float; any other type or a missing entry
            // counts as 0. A stored 3.5 becomes progress 35.
            Object obj = activity.scoreMap.get(question.getId());
            float score = 0f;
            if (null != obj) {
                if (obj instanceof Integer) {
                    score = (int) obj;
                } else if (obj instanceof Float) {
                    score = (float) obj;
                }
            }
            holder.scoreSeekBar.setProgress((int) (score * 10));
        }

        holder.userAnswerTextView.setVisibility(View.GONE);

        QuestionArray array = questionArrays.get(questionId);

        if (question.getQuesTypeID() != 5) {
            String parentID = question.getParentID();
            // Parent content is rendered only when both the id and the content are non-null.
            final String parentContent = ExamDao.loadQuestion(parentID).getContent();
            if (null != parentID && null != parentContent) {
                // The tag check is case-sensitive and tests only all-lower or all-upper tags:
                // "<table" or "<IMG" goes to ExamView, but "<Img" is rendered by Html.fromHtml.
                if (parentContent.contains("<table") || parentContent.contains("<img")
                        || parentContent.contains("<TABLE") || parentContent.contains("<IMG")) {
                    ExamView parentView = new ExamView(activity);
                    parentView.loadParent(array.getQuestionIndex() + "." + parentContent);
                    holder.parentQuestionContainer.removeAllViews();
                    holder.parentQuestionContainer.addView(parentView);
                } else {
                    holder.parentQuestionTextView.setText(Html.fromHtml(array.getQuestionIndex()
                            + "." + parentContent, imageGetter, null));
                    holder.parentQuestionContainer.removeAllViews();
                    holder.parentQuestionContainer.addView(holder.parentQuestionTextView);
                }
                holder.parentQuestionContainer.setVisibility(View.VISIBLE);
                // The first child (child index 1) opens with the parent stem visible; later
                // children start collapsed, with the button text matching.
                if (array.getChildIndex() == 1) {
                    holder.parentQuestionContainer.setVisibility(View.VISIBLE);
                    holder.showParentButton.setText("隐藏题干");
                } else {
                    holder.parentQuestionContainer.setVisibility(View.GONE);
                    holder.showParentButton.setText("显示题干");
                }
                holder.showParentButton.setVisibility(View.VISIBLE);
            } else {
                holder.parentQuestionContainer.setVisibility(View.GONE);
                holder.showParentButton.setVisibility(View.GONE);
            }
            //简答题
            if (question.getQuesTypeID() == 4) {
                // Online short answer: the box is refilled from shortAnswerMap so text typed
                // before the page was destroyed comes back.
                if (activity.isOnlineMode) {
                    if (activity.shortAnswerMap.get(questionId) != null) {
                        holder.inputAnswerEditText.setText(activity.shortAnswerMap.get(questionId));
                    } else {
                        holder.inputAnswerEditText.setText("");
                    }

                    // saveShortAnswer receives only the full text, not the question id, so the
                    // activity decides which question it belongs to. Changes with start 0 and
                    // count 0, i.e. deletions that begin at the first character, are not
                    // forwarded.
                    holder.inputAnswerEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before,
                                int count) {
                            if (start != 0 || count != 0) {
                                activity.saveShortAnswer(charSequence.toString());
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    holder.helpLayout.setVisibility(View.VISIBLE);
                    holder.userLayout.setVisibility(View.GONE);
                } else {
                    // Offline: doneQuestionIds and questionResults are parallel lists, so the
                    // index of the id picks its result; -1 means not done and the user fields stay
                    // unchanged.
                    holder.scoreLayout.setVisibility(View.GONE);
                    holder.inputAnswerEditText.setVisibility(View.GONE);

                    int status = activity.doneQuestionIds.indexOf(questionId);
                    if (status >= 0) {
                        QuestionResult result = activity.questionResults.get(status);
                        if (result.getUserAnswer() != null) {
                            holder.userShortAnswerTextView.setText(result.getUserAnswer());
                            holder.userScoreTextView.setText(result.getUserScore() + "分");
                        }
                        holder.userAnswerTextView.setVisibility(View.GONE);
                    }

                    holder.helpLayout.setVisibility(View.GONE);
                    holder.userLayout.setVisibility(View.VISIBLE);
                }

                // Short-answer questions get an empty option list, so the list shows only the
                // header and footer.
                OptionAdapter adapter = new OptionAdapter(activity,
                        new ArrayList<Option>(), question, this);
                holder.optionsList.setAdapter(adapter);
            } else {
                ArrayList<Option> options = (ArrayList<Option>) question.getOptions();

                // Online: an option is marked selected (status 3) when its index is in
                // optionSelectAnswerMap for this question; all others are reset to 0.
                if (activity.isOnlineMode) {
                    for (int index = 0; index < options.size(); index++) {
                        Option option = options.get(index);
                        if (activity.optionSelectAnswerMap.get(questionId) != null) {
                            if (activity.optionSelectAnswerMap.get(questionId).contains(index)) {
                                option.setStatus(3);
                            } else {
                                option.setStatus(0);
                            }
                        } else {
                            option.setStatus(0);
                        }
                    }
                } else {
                    // Offline: an option counts as chosen when the stored answer string contains
                    // its value, so a stored "AC" marks the options whose values are "A" and "C".
                    int status = activity.doneQuestionIds.indexOf(questionId);
                    if (status >= 0) {
                        QuestionResult result = activity.questionResults.get(status);
                        for (int index = 0; index < options.size(); index++) {
                            Option option = options.get(index);
                            if (result.getUserAnswer() != null
                                    && result.getUserAnswer().contains(option.getValue())) {
                                option.setStatus(3);
                            } else {
                                option.setStatus(0);
                            }
                        }
                        holder.userAnswerTextView.setVisibility(View.GONE);
                        // A wrong result whose score parses above zero is labelled partly correct;
                        // a missing or unparseable score counts as 0 and gives the plain wrong
                        // label.
                        if (result.getResult() == QuestionResult.RESULT_CORRECT) {
                            holder.userAnswerTextView.setText("回答正确");
                            holder.userAnswerTextView.setTextColor(0xff36791A);
                        } else if (result.getResult() == QuestionResult.RESULT_WRONG) {
                            float userScore = 0f;
                            try {
                                if (null != result && null != result.getUserScore()) {
                                    userScore = Float.valueOf(result.getUserScore());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (userScore > 0) {
                                holder.userAnswerTextView.setText("回答部分正确");
                                holder.userAnswerTextView.setTextColor(0xffE0431C);
                            } else {
                                holder.userAnswerTextView.setText("回答错误");
                                holder.userAnswerTextView.setTextColor(0xffE0431C);
                            }
                        } else {
                            // Any other result value shows the recorded text answer and score, as
                            // for short answers.
                            if (result.getUserAnswer() != null) {
                                holder.userShortAnswerTextView.setText(result.getUserAnswer());
                                holder.userScoreTextView.setText(result.getUserScore() + "分");
                            }
                            holder.userAnswerTextView.setVisibility(View.GONE);
                        }
                    }
                }

                // Choice questions never show the scoring, help, user-answer or text-input areas.
                holder.userLayout.setVisibility(View.GONE);
                holder.helpLayout.setVisibility(View.GONE);
                holder.scoreLayout.setVisibility(View.GONE);
                holder.inputAnswerEditText.setVisibility(View.GONE);
                OptionAdapter adapter = new OptionAdapter(activity, options, question, this);
                holder.optionsList.setAdapter(adapter);
            }

            // A negative part index means the part name is shown without a number; otherwise the
            // index is turned into Chinese numerals and joined to the name with "、".
            if (array.getPartIndex() < 0) {
                holder.partNameTextView.setText(array.getPartName());
            } else {
                holder.partNameTextView.setText(ExamPartUtil.toChineseNumber(array.getPartIndex())
                        + "、" + array.getPartName());
            }

            if (null != question.getContent() && array != null) {
                try {
                    String html = "";
                    // A numeric parent id above 0 numbers the stem by child index; the escaped
                    // &lt; and &gt; render as literal angle brackets, so child 2 reads "<2>.". A
                    // parent id that is not an integer throws into the catch, which sets the plain
                    // "index." text without rearranging questionContainer.
                    if (parentID != null && Integer.valueOf(parentID) > 0) {
                        html = "&lt;" + array.getChildIndex() + "&gt;." + question.getContent();
                        holder.questionTextView.setText(Html.fromHtml(html, imageGetter, null));
                    } else {
                        html = array.getQuestionIndex() + "." + question.getContent();
                        holder.questionTextView.setText(Html.fromHtml(html, imageGetter, null));
                    }

                    // Stems with tables or images are drawn by ExamView in place of the TextView;
                    // the same tag test as for the parent stem applies.
                    if (html.contains("<table") || html.contains("<img")
                            || html.contains("<TABLE") || html.contains("<IMG")) {
                        ExamView examView = new ExamView(activity);
                        examView.loadContent(html);
                        holder.questionContainer.removeAllViews();
                        holder.questionContainer.addView(examView);
                    } else {
                        holder.questionContainer.removeAllViews();
                        holder.questionContainer.addView(holder.questionTextView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.questionTextView.setText(Html.fromHtml(array.getQuestionIndex()
                            + "." + question.getContent(), imageGetter, null));
                }
            }
        }

        // The auto-next row is shown only online for types 1 and 3, the same types for which
        // onOptionClick auto-advances.
        if (activity.isOnlineMode
                && (question.getQuesTypeID() == 1 || question.getQuesTypeID() == 3)) {
            holder.autoNextLayout.setVisibility(View.VISIBLE);
        } else {
            holder.autoNextLayout.setVisibility(View.GONE);
        }

    }

    /**
     * showAnswer only controls visibility; the answer and analysis are bound either way, and a
     * null question leaves the layouts in the chosen state with no content.
     */
    private void bindAnswer(QuestionViewHolder holder, String questionId,
            Question question, boolean showAnswer) {

        if (showAnswer) {
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.resolveLayout.setVisibility(View.VISIBLE);
        } else {
            holder.userAnswerTextView.setVisibility(View.GONE);
            holder.answerLayout.setVisibility(View.GONE);
            holder.resolveLayout.setVisibility(View.GONE);
        }

        if (question == null)
            return;

        String answer = question.getAnswer();
        // Both an empty answer and the literal string "null" are shown as "无".
        if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
            answer = "无";
        }
        if (answer.contains("<table") || answer.contains("<img")
                || answer.contains("<TABLE") || answer.contains("<IMG")) {
            ExamView examView = new ExamView(activity);
            examView.loadContent(answer);
            holder.answerContainer.removeAllViews();
            holder.answerContainer.addView(examView);
        } else {
            holder.answerTextView.setText(Html.fromHtml(answer, imageGetter, null));
            holder.answerContainer.removeAllViews();
            holder.answerContainer.addView(holder.answerTextView);
            // Clearing answer tells the analysis step below that the answer was plain text and
            // must not be reused.
            answer = null;
        }

        // 无解析时，表格或图片形式的答案作为解析显示
        String resolve = question.getAnalysis();
        if (TextUtils.isEmpty(resolve) || "null".equals(resolve)) {
            // With no analysis, an answer holding "<img" is shown again in the analysis area,
            // while a plain-text answer gives "无".
            resolve = answer == null ? "无" : answer;
        }

        if (resolve.contains("<table") || resolve.contains("<img")
                || resolve.contains("<TABLE") || resolve.contains("<IMG")) {
            ExamView examView = new ExamView(activity);
            examView.loadContent(resolve);
            holder.resolveContainer.removeAllViews();
            holder.resolveContainer.addView(examView);
        } else {
            holder.resolveTextView.setText(Html.fromHtml(resolve, imageGetter, null));
            holder.resolveContainer.removeAllViews();
            holder.resolveContainer.addView(holder.resolveTextView);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The question comes from the tag set in instantiateItem; a list without that tag ignores
        // the tap.
        Question q = (Question) parent.getTag();
        if (q == null) {
            return;
        }
        // 减去列表头部
        int index = position - 1;

        // Because of the header and footer the list's adapter is a HeaderViewListAdapter wrapping
        // the OptionAdapter; a cast failure is logged. Tapping the header gives index -1 and the
        // footer gives index equal to the option count; onOptionClick rejects both.
        try {
            onOptionClick(
                    (OptionAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter(),
                    q, index);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onOptionClick(OptionAdapter adapter, Question question, int index) {
        if (index < 0 || index >= question.getOptions().size() || !activity.isOnlineMode)
            return;

        if (!answeredMap.get(question.getId())) {
            try {
                answeredMap.put(question.getId(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A tap on a selected index removes it. When nothing is left the whole entry is removed,
        // so bindQuestion and the activity see the question as unanswered.
        if (activity.optionSelectAnswerMap.get(question.getId()) != null) {
            if (activity.optionSelectAnswerMap.get(question.getId()).contains(index)) {
                // Integer.valueOf makes this remove the element equal to index; remove(int) would
                // remove by list position.
                activity.optionSelectAnswerMap.get(question.getId()).remove(Integer.valueOf(index));
                question.getOptions().get(index).setStatus(0);

                if (activity.optionSelectAnswerMap.get(question.getId()).isEmpty()) {
                    activity.optionSelectAnswerMap.remove(question.getId());
                }
            } else {
                // Types 1 and 3 replace the old choice: with [2] selected, tapping 0 resets option
                // 2 to status 0 and leaves [0].
                if ((question.getQuesTypeID() == 1 || question.getQuesTypeID() == 3)
                        && !activity.optionSelectAnswerMap.get(question.getId()).isEmpty()) {
                    question.getOptions().get(activity.optionSelectAnswerMap.get(question.getId()).get(0)).setStatus(0);
                    activity.optionSelectAnswerMap.get(question.getId()).clear();
                }
                activity.optionSelectAnswerMap.get(question.getId()).add(index);
                question.getOptions().get(index).setStatus(3);
            }
        } else {
            ArrayList<Integer> optionList = new ArrayList<Integer>();
            optionList.add(index);
            activity.optionSelectAnswerMap.put(question.getId(), optionList);
            question.getOptions().get(index).setStatus(3);
        }

        // Redraws the option rows so the new statuses show at once.
        adapter.notifyDataSetChanged();

        // Advances only when the tap left the option selected, so deselecting never turns the
        // page; message 1 goes to the activity's pageHandler after 300 ms.
        if (autoNext && question.getOptions().get(index).getStatus() != 0 && (question.getQuesTypeID() == 1 || question.getQuesTypeID() == 3)) {
            activity.pageHandler.sendEmptyMessageDelayed(1, 300);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads its page's holder from the tag of the pressed button, not from
        // currentView.
        switch (v.getId()) {
            case R.id.btnFraction: {//评分
                QuestionViewHolder holder = (QuestionViewHolder) v.getTag();
                if (holder.scoreLayout.isShown()) {
                    holder.scoreLayout.setVisibility(View.GONE);
                    holder.inputAnswerEditText.setVisibility(View.GONE);
                } else {
                    holder.scoreLayout.setVisibility(View.VISIBLE);
                    holder.inputAnswerEditText.setVisibility(View.VISIBLE);
                    // Position 1 is the first row after the header, which brings the top of the
                    // page back into view when the scoring area opens.
                    holder.optionsList.setSelection(1);
                }
                break;
            }
            case R.id.btnHelp: {//帮助
                showScoreHint();
                break;
            }
            case R.id.showParentTitle: {//显示题干
                QuestionViewHolder holder = (QuestionViewHolder) v.getTag();
                // isShown also needs every ancestor to be visible, and the button text is kept in
                // step with the new state.
                if (holder.parentQuestionContainer.isShown()) {
                    holder.parentQuestionContainer.setVisibility(View.GONE);
                    holder.showParentButton.setText("显示题干");
                } else {
                    holder.parentQuestionContainer.setVisibility(View.VISIBLE);
                    holder.showParentButton.setText("隐藏题干");
                }
                break;
            }
        }
    }

    /**
     * The dialog cannot be dismissed with Back or an outside tap; only its OK button closes it.
     */
    public void showScoreHint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(
                "请根据您是否会做该题进行打分，应用不对您录入的答案进行判分。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // Replaces the page's tag, which instantiateItem set to its QuestionViewHolder, with the
        // position; the buttons keep their own holder tags.
        currentView = (View) object;
        currentView.setTag(Integer.valueOf(position));
        // Sends message code 110014 with the page's part title as obj, so the activity can show
        // the section of the page now in front.
        Message msg = Message.obtain();
        msg.what = 110014;
        msg.obj = ((TextView) currentView.findViewById(R.id.paperPartNameTextView)).getText();
        handler.sendMessage(msg);
    }

    /**
     * Returns the page set by setPrimaryItem, or the last page built by instantiateItem before any
     * page became primary.
     */
    public View getCurrentView() {
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
