/*
 * Runs the vote or quiz popup in a live session, from choosing options to showing results.
 * showVote stores the option count and mode, resets earlier state, starts the answer timer and
 * lays out the panel. That panel is a two-button group for a two-option single choice, up to five
 * radio rows for other single choices, or up to five checkboxes for multi choice. Click handlers
 * keep the selection in selectedIndex and selectedAnswers, and submit passes the chosen indices to
 * the OptionSelectionListener and closes. showResult copies a result into this view's own
 * VoteResult, adds the user's joined answer and elapsed seconds, switches to the summary panel,
 * fills the adapter and a coloured result line, and notifies the VoteResultListener. showResult
 * takes the answer and timing from state that showVote resets, so showVote is expected to run
 * first.
 */
package com.obdera.webcastgb.livemodule.popup.vote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.json.GsonHelper;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.simplelib.util.StringUtil;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.util.PopupAnimationUtil;
import com.obdera.webcastgb.livemodule.base.view.BasePopupWindow;
import com.obdera.webcastgb.livemodule.popup.PopupRollingListener;
import com.obdera.webcastgb.livemodule.popup.vote.OptionSelectionListener;
import com.obdera.webcastgb.livemodule.popup.vote.VoteResultListener;
import com.obdera.webcastgb.livemodule.popup.vote.adapter.VoteSummaryAdapter;
import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteResult;
import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteSingleStatistics;
import com.obdera.webcastgb.livemodule.popup.vote.util.VoteOptionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VotePopupView extends BasePopupWindow {
    private ImageView closeView;
    /**
     * 选择布局
     */
    private LinearLayout singleSelectLayout;
    private ImageView singleSelectNav;
    private RadioGroup multiRadioGroup;
    private RadioButton multiRadioButton0;
    private RadioButton multiRadioButton1;
    private RadioButton multiRadioButton2;
    private RadioButton multiRadioButton3;
    private RadioButton multiRadioButton4;

    private LinearLayout multiCheckBoxLayout;
    private CheckBox multiCheckBox0;
    private CheckBox multiCheckBox1;
    private CheckBox multiCheckBox2;
    private CheckBox multiCheckBox3;
    private CheckBox multiCheckBox4;

    private VoteRollingLayout rollingLayout;

    private RelativeLayout singleSelectItem0;
    private RelativeLayout singleSelectItem1;
    private RelativeLayout singleSelectItem2;
    private RelativeLayout singleSelectItem3;
    private RelativeLayout singleSelectItem4;
    /**
     * Option rows of the five-row single-choice layout, kept in option order so index i is option
     * i; refreshOptions shows the first totalOptions rows and hides the rest.
     */
    private ArrayList<RelativeLayout> singleItemLayouts;
    private ArrayList<CheckBox> multiCheckBoxes;
    /**
     * Result icons indexed by option position; an icon is drawn only when the option index is
     * below the array length, otherwise the result text gets no icon.
     */
    private int[] correctImageRes = {};
    private int[] wrongImageRes = {};
    private ArrayList<RelativeLayout> multiItemLayouts;
    private RelativeLayout multiSelectItem0;
    private RelativeLayout multiSelectItem1;
    private RelativeLayout multiSelectItem2;
    private RelativeLayout multiSelectItem3;
    private RelativeLayout multiSelectItem4;

    private ImageView singleSignView0;
    private ImageView singleSignView1;
    private ImageView singleSignView2;
    private ImageView singleSignView3;
    private ImageView singleSignView4;

    private ImageView multiSignView0;
    private ImageView multiSignView1;
    private ImageView multiSignView2;
    private ImageView multiSignView3;
    private ImageView multiSignView4;

    private ArrayList<ImageView> singleSignViews;
    private ArrayList<ImageView> multiSignViews;
    private RadioGroup doubleRadioGroup;
    private RadioButton doubleRadioButton0;
    private RadioButton doubleRadioButton1;
    private ImageView doubleSignView0;
    private ImageView doubleSignView1;
    private Button submitButton;

    /**
     *选项的总个数
     */
    private int totalOptions;

    /**
     * Only ever cleared, in resetResult.
     */
    private ArrayList<VoteSingleStatistics> options = new ArrayList<>();
    private OptionSelectionListener submitListener;

    private LinearLayout summaryLayout;
    private ImageView summaryNav;
    private TextView votePeopleCount;

    private RecyclerView summaryList;
    /**
     * Holds the five multiRadioButton fields in index order, so selectSingleItem(i) checks the
     * button for option i.
     */
    private ArrayList<RadioButton> singleRadioButtons;
    /**
     * One instance reused across rounds; showResult copies the incoming fields into it instead of
     * keeping the caller's object.
     */
    private VoteResult voteResult = new VoteResult();
    /**
     * 正确答案
     */
    private String[] correctAnswers;

    /**
     * 开始答题的时间，用于计算答题用时
     */
    private long startTime;
    private VoteSummaryAdapter summaryAdapter;
    private TextView userResultText;

    /**
     * 答题是否正确
     */
    private boolean answerCorrect;
    /**
     * 选择的模式：0单选 1多选
     */
    private int voteType;
    /**
     * Chosen option in single mode, with -1 meaning nothing chosen; submit refuses -1 and
     * showSingleResult draws the user's icon only when it is above -1.
     */
    private int selectedIndex = -1;
    private VoteResultListener resultListener;
    /**
     * Chosen option indices as decimal strings such as "0" to "4"; in single mode submit rewrites
     * it to the one chosen index, so showResult can join it the same way in both modes.
     */
    private ArrayList<String> selectedAnswers = new ArrayList<>();

    public VotePopupView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vote_layout;
    }

    @Override
    protected Animation createAnimation() {
        return PopupAnimationUtil.getPopupAnimation();
    }

    @Override
    protected void initView() {

        closeView = (ImageView) findView(R.id.qs_close);
        // Closing only dismisses; no listener hears about it, so no selection is reported.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        singleSelectLayout = (LinearLayout) findView(R.id.qs_select_layout);
        singleSelectNav = (ImageView) findView(R.id.qs_select_nav);

        multiRadioGroup = (RadioGroup) findView(R.id.rg_qs_multi);
        multiRadioButton0 = (RadioButton) findView(R.id.rb_multi_0);
        multiRadioButton1 = (RadioButton) findView(R.id.rb_multi_1);
        multiRadioButton2 = (RadioButton) findView(R.id.rb_multi_2);
        multiRadioButton3 = (RadioButton) findView(R.id.rb_multi_3);
        multiRadioButton4 = (RadioButton) findView(R.id.rb_multi_4);

        multiCheckBoxLayout = (LinearLayout) findView(R.id.ll_qs_checkboxs);
        multiCheckBox0 = (CheckBox) findView(R.id.cb_multi_0);
        multiCheckBox1 = (CheckBox) findView(R.id.cb_multi_1);
        multiCheckBox2 = (CheckBox) findView(R.id.cb_multi_2);
        multiCheckBox3 = (CheckBox) findView(R.id.cb_multi_3);
        multiCheckBox4 = (CheckBox) findView(R.id.cb_multi_4);

        rollingLayout = (VoteRollingLayout) findView(R.id.id_popup_window_anim_view);
        rollingLayout.setPopupRollingListener(new PopupRollingListener() {
            @Override
            public void onRolling(int xOffset, int yOffset) {
                // Centres the popup on the rolled point: with offset (500, 800) and a 400 by 300
                // popup the window moves to (300, 650); the -1 width and height tell
                // PopupWindow.update to keep the current size.
                if (popupWindow != null) {
                    popupWindow.update(xOffset - popupWidth / 2, yOffset - popupHeight / 2, -1, -1, true);
                }
            }
        });

        singleItemLayouts=new ArrayList<>();
        singleSelectItem0 = (RelativeLayout) findView(R.id.rl_qs_single_select_0);
        singleSelectItem1 = (RelativeLayout) findView(R.id.rl_qs_single_select_1);
        singleSelectItem2 = (RelativeLayout) findView(R.id.rl_qs_single_select_2);
        singleSelectItem3 = (RelativeLayout) findView(R.id.rl_qs_single_select_3);
        singleSelectItem4 = (RelativeLayout) findView(R.id.rl_qs_single_select_4);

        multiItemLayouts=new ArrayList<>();
        multiSelectItem0 = (RelativeLayout) findView(R.id.rl_qs_mulit_select_0);
        multiSelectItem1 = (RelativeLayout) findView(R.id.rl_qs_mulit_select_1);
        multiSelectItem2 = (RelativeLayout) findView(R.id.rl_qs_mulit_select_2);
        multiSelectItem3 = (RelativeLayout) findView(R.id.rl_qs_mulit_select_3);
        multiSelectItem4 = (RelativeLayout) findView(R.id.rl_qs_mulit_select_4);

        // The add order here and in the lists below must match the option index, because click
        // handlers and result code look views up by position.
        singleItemLayouts.add(singleSelectItem0);
        singleItemLayouts.add(singleSelectItem1);
        singleItemLayouts.add(singleSelectItem2);
        singleItemLayouts.add(singleSelectItem3);
        singleItemLayouts.add(singleSelectItem4);

        multiItemLayouts.add(multiSelectItem0);
        multiItemLayouts.add(multiSelectItem1);
        multiItemLayouts.add(multiSelectItem2);
        multiItemLayouts.add(multiSelectItem3);
        multiItemLayouts.add(multiSelectItem4);

        singleRadioButtons = new ArrayList<>();
        singleRadioButtons.add(multiRadioButton0);
        singleRadioButtons.add(multiRadioButton1);
        singleRadioButtons.add(multiRadioButton2);
        singleRadioButtons.add(multiRadioButton3);
        singleRadioButtons.add(multiRadioButton4);

        multiCheckBoxes = new ArrayList<>();
        multiCheckBoxes.add(multiCheckBox0);
        multiCheckBoxes.add(multiCheckBox1);
        multiCheckBoxes.add(multiCheckBox2);
        multiCheckBoxes.add(multiCheckBox3);
        multiCheckBoxes.add(multiCheckBox4);

        // Each radio button passes its own fixed index; selectSingleItem then clears every other
        // choice, because the visible state is managed by hand rather than left to the RadioGroup.
        multiRadioButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSingleItem(0);
            }
        });

        multiRadioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSingleItem(1);
            }
        });

        multiRadioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSingleItem(2);
            }
        });

        multiRadioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSingleItem(3);
            }
        });

        multiRadioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSingleItem(4);
            }
        });

        // These listeners also fire on programmatic setChecked calls, such as those in
        // resetMultiItems, which keeps selectedAnswers in step with the boxes.
        multiCheckBox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onMultiItemChecked(0, isChecked);
            }
        });
        multiCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onMultiItemChecked(1, isChecked);
            }
        });
        multiCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onMultiItemChecked(2, isChecked);
            }
        });
        multiCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onMultiItemChecked(3, isChecked);
            }
        });
        multiCheckBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onMultiItemChecked(4, isChecked);
            }
        });

        singleSignView0 = (ImageView) findView(R.id.iv_qs_single_select_sign_0);
        singleSignView1 = (ImageView) findView(R.id.iv_qs_single_select_sign_1);
        singleSignView2 = (ImageView) findView(R.id.iv_qs_single_select_sign_2);
        singleSignView3 = (ImageView) findView(R.id.iv_qs_single_select_sign_3);
        singleSignView4 = (ImageView) findView(R.id.iv_qs_single_select_sign_4);

        multiSignView0 = (ImageView) findView(R.id.iv_qs_multi_select_sign_0);
        multiSignView1 = (ImageView) findView(R.id.iv_qs_multi_select_sign_1);
        multiSignView2 = (ImageView) findView(R.id.iv_qs_multi_select_sign_2);
        multiSignView3 = (ImageView) findView(R.id.iv_qs_multi_select_sign_3);
        multiSignView4 = (ImageView) findView(R.id.iv_qs_multi_select_sign_4);

        singleSignViews = new ArrayList<>();
        singleSignViews.add(singleSignView0);
        singleSignViews.add(singleSignView1);
        singleSignViews.add(singleSignView2);
        singleSignViews.add(singleSignView3);
        singleSignViews.add(singleSignView4);

        multiSignViews = new ArrayList<>();
        multiSignViews.add(multiSignView0);
        multiSignViews.add(multiSignView1);
        multiSignViews.add(multiSignView2);
        multiSignViews.add(multiSignView3);
        multiSignViews.add(multiSignView4);

        doubleRadioGroup = (RadioGroup) findView(R.id.rg_qs_double);
        doubleRadioButton0 = (RadioButton) findView(R.id.rb_double_0);
        doubleRadioButton1 = (RadioButton) findView(R.id.rb_double_1);
        // The two-option buttons share the clearing step with the five-row mode; doubleSignView0
        // and doubleSignView1 are assigned a few lines below, before any click can run this
        // handler.
        doubleRadioButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopWindowSize();
                selectedIndex = 0;
                doubleRadioButton0.setChecked(true);
                doubleSignView0.setVisibility(View.VISIBLE);
            }
        });
        doubleRadioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopWindowSize();
                selectedIndex = 1;
                doubleRadioButton1.setChecked(true);
                doubleSignView1.setVisibility(View.VISIBLE);
            }
        });
        doubleSignView0 = (ImageView) findView(R.id.iv_qs_double_select_sign_0);
        doubleSignView1 = (ImageView) findView(R.id.iv_qs_double_select_sign_1);
        submitButton = (Button) findView(R.id.btn_qs_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the integer list handed to the submit listener; the popup closes only
                // after a valid selection, because each empty case returns before dismiss.
                ArrayList<Integer> selectedList = new ArrayList();
                //单选，包含两个选择的
                if (VotePopupView.this.voteType == 0) {
                    // With nothing picked, a toast asks for an answer and the popup stays open.
                    if (selectedIndex == -1) {
                        ToastUtil.show(context, R.string.live_choose_answer);
                        return;
                    }
                    // Replaces any earlier entry so the joined user answer in showResult holds
                    // exactly this index.
                    selectedAnswers.clear();
                    selectedAnswers.add(String.valueOf(selectedIndex));
                    selectedList.add(selectedIndex);
                    
                    if (VotePopupView.this.submitListener != null) {
                        VotePopupView.this.submitListener.onSelectionChanged(VotePopupView.this.voteType, selectedList);
                    }
                } else if (VotePopupView.this.voteType == 1) {
                    // Multi choice needs at least one checked box, otherwise the same toast is
                    // shown and nothing is sent.
                    if (selectedAnswers.size() < 1) {
                        ToastUtil.show(context, R.string.live_choose_answer);
                        return;
                    }
                    // Sorts the strings in place. Indices are single digits, so string order
                    // equals numeric order, and ["3","0","2"] becomes ["0","2","3"]. The sorted
                    // field is also what showResult joins later.
                    Collections.sort(selectedAnswers, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            String key1 = StringUtil.nullToEmpty(o1);
                            return key1.compareTo(o2);
                        }
                    });
                    for (String selectedAnswer : selectedAnswers) {
                        try {
                            // Entries that fail to parse are skipped, so the list sent on can be
                            // shorter than selectedAnswers.
                            int selectionIndex = Integer.valueOf(selectedAnswer);
                            selectedList.add(selectionIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                            
                        }
                    }
                    try {
                        Logger.log("CCLive", GsonHelper.getInstance().toJson(selectedList));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (VotePopupView.this.submitListener != null) {
                        VotePopupView.this.submitListener.onSelectionChanged(VotePopupView.this.voteType, selectedList);
                    }
                }
                // Reached for both modes after a valid selection, and for any other voteType value
                // without calling the listener.
                dismiss();
            }
        });
        summaryLayout = (LinearLayout) findView(R.id.qs_summary_layout);
        summaryNav = (ImageView) findView(R.id.qs_summary_nav);
        votePeopleCount = (TextView) findView(R.id.qs_vote_people_number);
        userResultText = (TextView) findView(R.id.tv_user_result);
        summaryList = (RecyclerView) findView(R.id.qs_summary_list);
        // With nested scrolling off and both scroll directions refused by the layout manager, the
        // summary list never scrolls by itself.
        summaryList.setNestedScrollingEnabled(false);
        summaryList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        summaryAdapter = new VoteSummaryAdapter(context);
        summaryList.setAdapter(summaryAdapter);
    }

    /**
     * The contains checks keep each index at most once: checking box 2 twice leaves a single "2",
     * and unchecking an absent index changes nothing. The matching mark view follows the checked
     * state.
     */
    private void onMultiItemChecked(int i, boolean isChecked) {
        if (isChecked) {
            if (!selectedAnswers.contains(String.valueOf(i))) {
                selectedAnswers.add(String.valueOf(i));
            }
            multiSignViews.get(i).setVisibility(View.VISIBLE);
        } else {
            if (selectedAnswers.contains(String.valueOf(i))) {
                selectedAnswers.remove(String.valueOf(i));
            }
            multiSignViews.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Clears every single-choice and two-option mark first and then marks only index, so at most
     * one option ever looks selected.
     */
    private void selectSingleItem(int index) {
        initPopWindowSize();
        this.selectedIndex = index;
        singleRadioButtons.get(index).setChecked(true);
        singleSignViews.get(index).setVisibility(View.VISIBLE);
    }

    /**
     * 清除单选选项的选中状态
     */
    private void initPopWindowSize() {
        // Besides clearing the single-choice and two-option states, this re-enables submit. That
        // is how the first click turns submit on after refreshOptions disabled it.
        submitButton.setEnabled(true);
        for (RadioButton singleRadioButton : singleRadioButtons) {
            singleRadioButton.setChecked(false);
        }
        for (ImageView singleSignView : singleSignViews) {
            singleSignView.setVisibility(View.GONE);
        }

        doubleSignView0.setVisibility(View.GONE);
        doubleSignView1.setVisibility(View.GONE);
        doubleRadioButton0.setChecked(false);
        doubleRadioButton1.setChecked(false);
    }

    private void resetMultiItems() {
        submitButton.setEnabled(true);
        // Unchecking each box fires onMultiItemChecked with false, which removes that index from
        // selectedAnswers and hides its mark.
        for (CheckBox multiCheckBox : multiCheckBoxes) {
            multiCheckBox.setChecked(false);
        }
        for (ImageView multiSignView : multiSignViews) {
            multiSignView.setVisibility(View.GONE);
        }

    }

    /**
     * @param options 选项个数
     * @param type    选项的类型 0：单选 1：多选
     */
    public void showVote(int options, int type) {
        // Order matters: the previous result and selections are cleared and the timer is started
        // before the panel is rebuilt, so the elapsed time covers the whole answering period.
        this.totalOptions = options;
        this.voteType = type;
        resetResult();
        selectedAnswers.clear();
        this.selectedIndex = -1;
        startTime = System.currentTimeMillis();
        refreshOptions();
    }

    /**
     * Always switches to the selection panel. In single mode submit stays disabled until the first
     * click, and exactly two options use the separate two-button group. For other counts, with
     * totalOptions 3 rows 0 to 2 show and rows 3 and 4 hide, and a count above five still shows
     * all five.
     */
    private void refreshOptions() {
        setSelectPanelVisible(true);
        if (this.voteType == 0) {
            selectedIndex = -1;
            initPopWindowSize();
            submitButton.setEnabled(false);
            if (totalOptions == 2) {
                multiRadioGroup.setVisibility(View.GONE);
                multiCheckBoxLayout.setVisibility(View.GONE);
                doubleRadioGroup.setVisibility(View.VISIBLE);
            } else {
                multiRadioGroup.setVisibility(View.VISIBLE);
                multiCheckBoxLayout.setVisibility(View.GONE);
                doubleRadioGroup.setVisibility(View.GONE);
                //显示前 totalOptions 个选项布局，隐藏多余的
                for (int i = 0; i < singleItemLayouts.size(); i++) {
                    RelativeLayout itemLayout = singleItemLayouts.get(i);
                    if (i < totalOptions) {
                        itemLayout.setVisibility(View.VISIBLE);
                    } else {
                        itemLayout.setVisibility(View.GONE);
                    }
                }
            }

        } else if (this.voteType == 1) {
            // A fresh list is set before resetMultiItems, so the unchecking callbacks act on the
            // new, empty list.
            selectedAnswers = new ArrayList<>();
            resetMultiItems();
            multiRadioGroup.setVisibility(View.GONE);
            multiCheckBoxLayout.setVisibility(View.VISIBLE);
            doubleRadioGroup.setVisibility(View.GONE);

            for (int i = 0; i < multiItemLayouts.size(); i++) {
                RelativeLayout relativeLayout = multiItemLayouts.get(i);
                if (i < totalOptions) {
                    relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Selection panel and summary panel are mutually exclusive: true shows the selection layout
     * and its nav, false shows the summary layout and its nav.
     */
    private void setSelectPanelVisible(boolean visible) {
        if (visible) {
            singleSelectLayout.setVisibility(View.VISIBLE);
            singleSelectNav.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.GONE);
            summaryNav.setVisibility(View.GONE);

        } else {
            singleSelectLayout.setVisibility(View.GONE);
            singleSelectNav.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.VISIBLE);
            summaryNav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears this view's result and fills it from the argument, keeping the locally held user
     * answer and timing, then redraws the summary.
     */
    public void showResult(VoteResult voteResult) {
        if (this.voteResult != null) {
            resetResult();
            this.voteResult.setVoteId(voteResult.getVoteId());
            this.voteResult.setVoteType(voteResult.getVoteType());
            this.voteResult.setVoteCount(voteResult.getVoteCount());
            this.voteResult.setAnswerCount(voteResult.getAnswerCount());
            this.voteResult.setCorrectOption(voteResult.getCorrectOption());
            // The user answer comes from this view's own selection, not from the incoming result.
            this.voteResult.setUserAnswer(VoteOptionUtils.joinAnswers(selectedAnswers));
            this.voteResult.setVoteContent(voteResult.getVoteContent());
            // Uses a fresh statistics list if none is set, else empties the existing one, then
            // copies every incoming entry into it.
            if (this.voteResult.getStatistics() == null) {
                this.voteResult.setStatistics(new ArrayList<VoteSingleStatistics>());
            } else {
                this.voteResult.getStatistics().clear();
            }
            this.voteResult.getStatistics().addAll(voteResult.getStatistics());
            // Elapsed whole seconds since showVote, with the remainder dropped: started 12,750 ms
            // earlier gives 12. A startTime of 0 means showVote never ran, so 0 is stored.
            if (0 == startTime) {
                this.voteResult.setCostTime(0L);
            } else {
                this.voteResult.setCostTime((System.currentTimeMillis() - startTime) / 1000);
            }
            Logger.log(TAG, "setVoteResult voteResult: " + this.voteResult.toString());
            refreshResult();
        }
    }

    private void refreshResult() {
        // The mode is taken from the result here, while totalOptions still comes from the last
        // showVote.
        voteType = voteResult.getVoteType();
        Logger.log("demo", "voteResult: " + voteResult.toString());
        hideSelectPanel();
        correctAnswers = VoteOptionUtils.toAnswerArray(voteResult.getCorrectOption());
        // A null from toAnswerArray becomes an empty array, so the adapter always gets a non-null
        // array.
        if (correctAnswers == null) {
            correctAnswers = new String[]{};
        }
        // Correctness is plain string equality of the joined user answer and the correct option,
        // with null treated as empty on both sides; this flag picks the result colour and icon.
        answerCorrect = StringUtil.nullToEmpty(voteResult.getUserAnswer()).equals(StringUtil.nullToEmpty(voteResult.getCorrectOption()));
        summaryAdapter.setData(voteResult.getStatistics(), correctAnswers);
        if (this.resultListener != null) {
            resultListener.onVoteResult(voteResult);
        }
        // The live_vote_count format string receives the answer count.
        votePeopleCount.setText(String.format(context.getString(R.string.live_vote_count), voteResult.getAnswerCount()));
        //大于两个选项或多选时只展示文字结果
        if (totalOptions > 2 || voteType == 1) {
            // More than two options, or multi choice, give a text-only result; only the two-option
            // single choice goes to showSingleResult, which can add icons.
            showMultiResult();
        } else {//如果只包含两个选项
            showSingleResult();
        }
    }

    /**
     * 展示单选包含的两个选项的结果
     */
    private void showSingleResult() {
        // Builds "my answer" then two ideographic spaces then "correct answer". The user part gets
        // the result colour, and the correct part gets the right-answer colour starting one
        // character after the user part, so the first separator space is left uncoloured.
        String result = context.getString(R.string.live_choose_answer_result);
        String userResultTitle = String.format(result, VoteOptionUtils.toOptionLetter(selectedIndex));
        String correcrResult = context.getString(R.string.live_correct_answer_result);
        String correctOption = StringUtil.nullToEmpty(voteResult.getCorrectOption()).trim();
        String userResultContent = userResultTitle + "　　" + String.format(correcrResult, correctOption);
        SpannableString spannableString = new SpannableString(userResultContent);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResultColor());
        spannableString.setSpan(blueSpan, 0, userResultTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getRightColor());
        spannableString.setSpan(redSpan, userResultTitle.length() + 1, userResultContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //绘制我的选项图标
        if (selectedIndex > -1) {
            if (answerCorrect) {
                if (correctImageRes.length > selectedIndex) {
                    // The icon is placed over the last character of the user part, index title
                    // length minus 1, replacing that character on screen.
                    addResultImage(spannableString, correctImageRes[selectedIndex], userResultTitle.length() - 1);
                }
            } else if (wrongImageRes.length > selectedIndex) {
                addResultImage(spannableString, wrongImageRes[selectedIndex], userResultTitle.length() - 1);
            }
        }
        //绘制正确选项图标
        int correctAnswerIndex = VoteOptionUtils.toOptionIndex(correctOption);
        // toOptionIndex gives -1 for an option it cannot map, which skips the icon; otherwise the
        // correct icon covers the very last character of the whole text.
        if (correctAnswerIndex > -1 && correctImageRes.length > correctAnswerIndex) {
            addResultImage(spannableString, correctImageRes[correctAnswerIndex], userResultContent.length() - 1);
        }

        userResultText.setText(spannableString);
    }

    /**
     * Decodes the drawable, passes it through extractThumbnail at its own width and height, and
     * spans it over the single character [index, index + 1).
     */
    private void addResultImage(SpannableString spannableString, int resultImageId, int index) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resultImageId);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight());
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        spannableString.setSpan(imageSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * @return 选项正确颜色
     */
    private int getRightColor() {
        return context.getResources().getColor(R.color.live_answer_right_color);
    }

    private int getResultColor() {
        // Right-answer colour when the user's answer matched, else the main colour, so a wrong
        // answer shows in the main colour and the correct answer beside it in the right-answer
        // colour.
        return answerCorrect ? getRightColor() : context.getResources().getColor(R.color.live_main_color);
    }

    /**
     * 展示大于两个选项的结果
     */
    private void showMultiResult() {
        // Text-only result for multi choice or more than two options. The trimmed joined user
        // answer and the trimmed correct option are appended after their titles, and colours
        // follow the same ranges as showSingleResult.
        String userResultTitle = context.getString(R.string.live_choose_answer_result_title);
        String userResultContent;
        if (voteType == 1) {
            userResultContent = userResultTitle + StringUtil.nullToEmpty(voteResult.getUserAnswer()).trim();
        } else {
            userResultContent = userResultTitle + StringUtil.nullToEmpty(voteResult.getUserAnswer()).trim();
        }

        String correctTitle = context.getString(R.string.live_correct_answer_result_title);
        String correctContent;
        if (voteType == 1) {
            correctContent = correctTitle + StringUtil.nullToEmpty(voteResult.getCorrectOption()).trim();
        } else {
            correctContent = correctTitle + StringUtil.nullToEmpty(voteResult.getCorrectOption()).trim();
        }
        String resultStr = userResultContent + "　　" + correctContent;
        SpannableString spannableString = new SpannableString(resultStr);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResultColor());
        spannableString.setSpan(blueSpan, 0, userResultContent.length()
                
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getRightColor());
        // Starts one character past the user part, so the first of the two separator spaces stays
        // uncoloured.
        spannableString.setSpan(redSpan, userResultContent.length() + 1, resultStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userResultText.setText(spannableString);
    }

    private void resetResult() {
        // Blanks id, type, answer count, correct option, statistics and user answer before a new
        // round or result; vote count, content and cost time are overwritten later by showResult.
        options.clear();
        voteResult.setVoteId("");
        voteResult.setVoteType(0);
        voteResult.setAnswerCount(0);
        voteResult.setCorrectOption("");
        voteResult.setStatistics((ArrayList<VoteSingleStatistics>) null);
        voteResult.setAnswerCount(0);
        voteResult.setUserAnswer("");
    }

    private void hideSelectPanel() {
        // Switches to the summary panel through setSelectPanelVisible(false).
        setSelectPanelVisible(false);
    }


    /**
     * The listener may stay null; refreshResult checks for null before calling it.
     */
    public void setResultListener(VoteResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * May stay null; submit checks for null and then still dismisses without reporting.
     */
    public void setSubmitListener(OptionSelectionListener submitListener) {
        this.submitListener = submitListener;
    }
}
