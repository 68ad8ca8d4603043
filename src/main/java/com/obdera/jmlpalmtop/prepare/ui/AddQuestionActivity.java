/*
 * Screen for writing multiple-choice questions or editing one existing question. The int extra
 * "type" picks the mode: 1 starts a blank Question, and any other value loads the Serializable
 * "question" extra and switches to edit mode (2). initData reads the extras, then initViews builds
 * the header plus one option row per existing option, or four blank rows. Each row's EditText goes
 * into optionEdits and its view into optionViews at the same time, so both lists share indices.
 * validateInput copies the title and options into currentQuestion. The right button then returns
 * an edit through the result Intent, or appends new questions to AddVoteActivity's static
 * questions list.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.prepare.entity.Question;
import com.obdera.jmlpalmtop.prepare.util.ActivityStack;
import com.obdera.simplelib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AddQuestionActivity extends BaseActivity {

    private TextView titleTextView;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout multipleSelectLayout;
    private ImageView multipleSelectIcon;
    private LinearLayout moreSelectLayout;
    private ImageView moreSelectIcon;
    private TextView questionIndexText;
    private EditText questionEdit;
    private ImageView clearButton;
    private LinearLayout optionLayout;
    private TextView addOptionText;
    private TextView addNextText;
    private Context context;
    /**
     * 问题选项输入框列表
     */
    private List<TextView> optionEdits = new ArrayList<TextView>();

    /**
     * Inflated row views, appended in step with optionEdits so that index i in both lists refers
     * to the same row.
     */
    private List<View> optionViews = new ArrayList<View>();

    /**
     * Number shown before the title. In add mode initViews increments the passed "index" extra, so
     * an index of 3 shows "4.". Edit mode shows it unchanged and returns it in the result.
     */
    private int questionIndex;

    /**
     * Questions accepted on this screen. The add-next button appends to this list, and the right
     * button appends the current question before handing the list on.
     */
    private List<Question> questions = new ArrayList<Question>();

    /**
     * Starts as whatever the edited question's getOptions returns, and is replaced by a fresh
     * collected list on each validateInput. Rows built with type 1 in addOptionView read it to
     * prefill their text.
     */
    private List<Option> options = new ArrayList<Option>();

    /**
     * 页面模式
     * 1表示添加问题，2表示修改问题
     */
    private int questionType = 0;

    private Question currentQuestion;

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_question_layout);

    }

    @Override
    protected void initData() {
        context = this;
        // Defaults to 0 when the extra is missing.
        questionIndex = getIntent().getIntExtra("index", 0);
        questionType = getIntent().getIntExtra("type", 0);
        // The else branch also catches a missing "type" extra (0), so every value other than 1 is
        // treated as editing.
        if (questionType == 1) {
            questionType = 1;
            currentQuestion = new Question();
        } else {
            currentQuestion = (Question) getIntent().getSerializableExtra("question");
            // When the extra is absent, options keeps its empty initial list.
            if (currentQuestion != null)
                options = currentQuestion.getOptions();
            questionType = 2;
        }

    }

    @Override
    protected void initViews() {
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        leftButton = (TextView) findViewById(R.id.leftButton);
        // setCompoundDrawables draws nothing until the drawable has bounds, so its minimum size is
        // applied first.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.nav_btn_close, getTheme());
        int width = drawable.getMinimumWidth();
        int height = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, width, height);
        leftButton.setCompoundDrawables(drawable, null, null, null);
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.list_img_s);
        rightButton.setText("");

        DensityUtil.adjustView(leftButton, 80, 80, 80, 80);

        multipleSelectLayout = (LinearLayout) findViewById(R.id.multiple_select_layout);
        multipleSelectIcon = (ImageView) findViewById(R.id.multiple_select);
        moreSelectLayout = (LinearLayout) findViewById(R.id.more_select_layout);
        moreSelectIcon = (ImageView) findViewById(R.id.more_select);
        questionIndexText = (TextView) findViewById(R.id.question_index);
        questionEdit = (EditText) findViewById(R.id.question_title);
        clearButton = (ImageView) findViewById(R.id.clear_text);
        DensityUtil.adjustView(clearButton, 40, 40, 40, 40);
        optionLayout = (LinearLayout) findViewById(R.id.option_layout);
        addOptionText = (TextView) findViewById(R.id.add_tv);
        addNextText = (TextView) findViewById(R.id.add_next_question);

        // Add mode starts at questionIndex + 1 and marks the new Question as type 1. Edit mode
        // hides add-next, because only one question is returned in that mode, and restores the
        // stored title and type.
        if (questionType == 1) {
            questionIndex++;
            questionIndexText.setText(questionIndex + ".");
            titleTextView.setText("添加问题");
            currentQuestion.setType(1);
        } else {
            questionIndexText.setText(questionIndex + ".");
            titleTextView.setText("修改问题");
            addNextText.setVisibility(View.GONE);
            questionEdit.setText(currentQuestion.getTitle());
            setQuestionType(currentQuestion.getType());
        }
        // An edited question with 3 options gets 3 prefilled rows; with no options, 4 empty rows
        // are built.
        int count = options.size();
        if (count == 0) {
            count = 4;
        }
        for (int i = 0; i < count; i++) {
            addOptionView(i, 1);
        }

    }

    /**
     * Inflates one option row, appends it to both lists and to optionLayout, and wires up its
     * clear icon. With type 1 in edit mode, the row is prefilled from options.get(index), so index
     * must be below options.size(). Type 2 rows start empty and never read index.
     */
    private void addOptionView(int index, int type) {
        View optionView = LayoutInflater.from(context).inflate(R.layout.add_option_item, null);
        final EditText optionEdit = (EditText) optionView.findViewById(R.id.question_option);
        final ImageView optionClearButton = (ImageView) optionView.findViewById(R.id.option_clear_text);
        DensityUtil.adjustView(optionClearButton, 40, 40, 40, 40);
        if (type == 1) {
            //修改问题时填入原有选项
            if (questionType == 2 && options.size() > 0)
                optionEdit.setText(options.get(index).getValue());
        }
        optionEdits.add(optionEdit);
        optionViews.add(optionView);
        optionLayout.addView(optionView);
        optionClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when there is text; the TextWatcher below also hides the icon as soon
                // as the text becomes empty.
                if (optionEdit.getText().toString().length() > 0) {
                    optionEdit.setText("");
                    optionEdit.setHint("请输入选项");
                    optionClearButton.setVisibility(View.GONE);
                }
            }
        });
        optionEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (optionEdit.getText().toString().length() > 0) {
                    optionClearButton.setVisibility(View.VISIBLE);
                } else {
                    optionClearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a new list from the non-blank rows only and numbers ids by position among the kept
     * entries. For example, rows "A", "", "B" give A id 1 and B id 2. The text is stored exactly
     * as typed.
     */
    private List<Option> collectOptions() {
        List<Option> options = new ArrayList<Option>();
        for (int i = 0; i < optionEdits.size(); i++) {
            String key = optionEdits.get(i).getText().toString();
            if (StringUtil.isNotEmpty(key)) {
                Option op = new Option();
                op.setId(options.size() + 1);
                op.setValue(key);
                options.add(op);
            }
        }
        return options;
    }

    @Override
    protected void initListeners() {
        // Every clickable view routes to onClick below; the title watcher only shows or hides the
        // clear icon.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        multipleSelectLayout.setOnClickListener(this);
        moreSelectLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        addOptionText.setOnClickListener(this);
        addNextText.setOnClickListener(this);
        questionEdit.addTextChangedListener(titleTextWatcher);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.add_next_question:
                // validateInput returns true when it rejects the input and has already shown a
                // toast, so this branch only runs on false.
                if (!validateInput()) {
                    // The accepted question is kept and a new blank one replaces it.
                    // setQuestionType must run after this reassignment because it writes into
                    // currentQuestion.
                    questions.add(currentQuestion);
                    currentQuestion = new Question();
                    questionIndex++;
                    setQuestionType(1);
                    currentQuestion.setType(1);
                    currentQuestion.setIndex(questionIndex);
                    questionIndexText.setText(questionIndex + ".");
                    questionEdit.setText("");
                    questionEdit.setHint("请输入问题");
                    // 从后往前处理，保留前四个选项并移除其余选项
                    for (int i = optionEdits.size() - 1; i >= 0; i--) {
                        // Walking from the last index down keeps the lower indices valid while
                        // entries are removed. With 6 rows, rows 5 and 4 are removed, then rows 3
                        // to 0 are blanked.
                        if (i < 4) {
                            optionEdits.get(i).setText("");
                            optionEdits.get(i).setHint("请输入选项");
                        } else {
                            try {
                                // All three removals use the same index so the two lists and the
                                // layout stay aligned. A failure is only printed, and the loop
                                // goes on.
                                optionEdits.remove(i);
                                optionViews.remove(i);
                                optionLayout.removeViewAt(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case R.id.rightButton:
                if (!validateInput()) {
                    questions.add(currentQuestion);
                    Intent intent = new Intent();
                    // Edit mode returns the edited question with its index and type. Add mode
                    // returns only the type and appends every accepted question, including those
                    // queued by add-next, to the static list in AddVoteActivity.
                    if (this.questionType == 2) {
                        intent.putExtra("index", questionIndex);
                        intent.putExtra("type", questionType);
                        intent.putExtra("question", currentQuestion);
                    } else {//为1时
                        intent.putExtra("type", questionType);
                        AddVoteActivity.questions.addAll(questions);
                    }
                    AddQuestionActivity.this.setResult(Activity.RESULT_OK, intent);
                    // The stack entry is removed here before finish, and onDestroy removes it
                    // again later.
                    ActivityStack.getInstance().removeActivity(this);
                    finish();
                }
                break;
            case R.id.multiple_select_layout:
                setQuestionType(1);
                break;
            case R.id.more_select_layout:
                setQuestionType(2);
                break;
            case R.id.add_tv:
                AppLog.debug("-->"+options.size());
                // Rows added here use type 2, so they start blank and the index argument has no
                // effect.
                addOptionView(options.size()+1, 2);
                break;
            case R.id.clear_text:
                if (questionEdit.getText().toString().length() > 0) {
                    questionEdit.setText("");
                    questionEdit.setHint("请输入问题");
                    clearButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Stores the type on currentQuestion, which must not be null, and swaps the two checkbox
     * images. Type 1 sets multipleSelectIcon to the unselected drawable and moreSelectIcon to the
     * selected one. Any other value stores 2 and does the reverse.
     */
    private void setQuestionType(int type) {
        if (type == 1) {
            currentQuestion.setType(1);
            multipleSelectIcon.setImageResource(R.drawable.list_btn_checkbox_unselected);
            moreSelectIcon.setImageResource(R.drawable.list_btn_checkbox_selected);
        } else {
            currentQuestion.setType(2);
            moreSelectIcon.setImageResource(R.drawable.list_btn_checkbox_unselected);
            multipleSelectIcon.setImageResource(R.drawable.list_btn_checkbox_selected);
        }
    }

    private TextWatcher titleTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (questionEdit.getText().toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void loadData() {

    }

    @Override
    protected void release() {

    }

    /**
     * Returns true on failure after showing a toast, and false when the question may be accepted.
     * The checks run in order: empty title, fewer than two non-blank options, then a pairwise
     * search for duplicate options. For example, "A", "B", "A" fails at i=0, j=2. Title and
     * options are written into currentQuestion before the duplicate check, so a rejected question
     * can still hold them.
     */
    private boolean validateInput() {
        if (!StringUtil.isNotEmpty(questionEdit.getText().toString())) {
            ToastUtil.show(context, "请输入问题");
            return true;
        } else {
            currentQuestion.setTitle(questionEdit.getText().toString());
            // The field is overwritten with the collected list, which leaves out blank rows.
            options = collectOptions();
            if (options == null || options.size() < 2) {
                ToastUtil.show(context, "请输入至少两个选项");
                return true;
            } else {
                currentQuestion.setOptions(options);
                for (int i = 0; i < options.size(); i++) {
                    Option kop = options.get(i);
                    String v = kop.getValue();
                    if (StringUtil.isNotEmpty(v)) {
                        // The comparison is String.equals, exact and case-sensitive, so "a" and
                        // "A" both pass.
                        for (int j = i + 1; j < options.size(); j++) {
                            String nv = options.get(j).getValue();
                            if (StringUtil.isNotEmpty(nv)) {
                                if (nv.equals(v)) {
                                    ToastUtil.show(context, "选项内容重复");
                                    return true;
                                }
                            }
                        }
                    }

                }
            }
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared stack even when it closes through the left button
        // or the system back key.
        ActivityStack.getInstance().removeActivity(this);
    }
}
