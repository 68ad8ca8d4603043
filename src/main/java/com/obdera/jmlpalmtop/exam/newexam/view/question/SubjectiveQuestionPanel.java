/*
 * Lets the user answer a subjective question by typing text, attaching images and rating their own
 * score, and packs this into a UserAnswer. The constructor only stores the context and fragment;
 * initView must run next to inflate the layout. For question type 256, initView also finds the
 * input views, creates the answer object and wires the listeners. bindQuestion fills the views
 * from a Question and any saved UserAnswer. onActivityResult adds a picked image and pushes a
 * rebuilt answer to the QuestionCallback. getZhuGuanUserAnswer builds that answer, uploading
 * images in the background and filling the answer text when the upload completes.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import com.obdera.frame.log.Logger;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionFragment;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.exam.newexam.widget.MySeekBar;
import com.obdera.jmlpalmtop.faq.util.HtmlContentUtil;
import com.obdera.jmlpalmtop.faq.util.ImageUploader;
import com.obdera.jmlpalmtop.faq.ui.TouchNewActivity;
import com.obdera.jmlpalmtop.faq.widget.ConfirmDialog;
import com.obdera.jmlpalmtop.faq.widget.MultiImageView;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.second.util.ImagePicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SubjectiveQuestionPanel extends LinearLayout {

    /**
     * Set in initView; the help button calls onQuestionReady and onActivityResult calls
     * onAnswerChanged.
     */
    private QuestionFragment.QuestionCallback listener;
    private LinearLayout contentLayout;
    private Button scoreButton;
    private Button helpButton;
    private LinearLayout scoreLayout;
    private MySeekBar scoreSeekBar;
    private TextView scoreText;
    private EditText answerInput;
    private int questionType;
    private TextView myScoreText;
    private Question question;

    /**
     * Limit compared against imagePaths' size when deciding whether the add button is shown.
     */
    private int maxImages = 5;
    /**
     * Attached image paths in display order; long-press removal uses their indexes and every
     * upload sends the whole list.
     */
    private List<String> imagePaths = new ArrayList<>();
    private HtmlContentUtil imageHelper;
    private UserAnswer userAnswer;
    /**
     * One answer object, created in initView for type 256 and reused by every getZhuGuanUserAnswer
     * call, so earlier holders of it see later changes and late upload results.
     */
    private UserAnswer answer;
    private RelativeLayout imageLayout;
    private MultiImageView imageWidget;
    private ImageView addButton;
    private TextView descText;
    private ConfirmDialog confirmDialog;
    /**
     * Collects each upload subscription started by getZhuGuanUserAnswer.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    private final Context context;
    /**
     * Used to start the image picker and the image preview activity.
     */
    private QuestionFragment fragment;


    public SubjectiveQuestionPanel(Context context, QuestionFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Must run before bindQuestion. For type 256 it looks up the score, input and image views and
     * wires the listeners; otherwise it only finds myScoreText and hides the input area.
     */
    public void initView(int questionType, QuestionFragment.QuestionCallback listener) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_zhuguan_ques_exam, this, true);
        this.questionType = questionType;
        this.listener = listener;
        contentLayout = (LinearLayout) findViewById(R.id.do_ques_ll);
        descText = (TextView) findViewById(R.id.tv_desc_picnum);
        if (questionType == 256) {
            scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
            scoreButton = (Button) findViewById(R.id.btnFraction);
            helpButton = (Button) findViewById(R.id.btnHelp);
            scoreSeekBar = (MySeekBar) findViewById(R.id.scoreSeekBar);
            scoreText = (TextView) findViewById(R.id.questionScoreTextView);
            answerInput = (EditText) findViewById(R.id.inputAnswerEditText);
            imageWidget = (MultiImageView) findViewById(R.id.miv_img);
            addButton = (ImageView) findViewById(R.id.add_btn);
            imageLayout = (RelativeLayout) findViewById(R.id.rela_zhuguan_tiankong_image);
            answer = new UserAnswer();
            imageHelper = new HtmlContentUtil(context);
            bindListeners();
        } else {
            myScoreText = (TextView) findViewById(R.id.myScoreTextView);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Type 256 hides the score controls, sets the seek bar range from the question score, and
     * restores the saved score, text and images; other types show 我的打分 only when a nonzero score
     * is saved.
     */
    public void bindQuestion(Question question, final UserAnswer userAnswer) {
        this.question = question;
        this.userAnswer = userAnswer;

        if (questionType == 256) {
            scoreLayout.setVisibility(View.GONE);
            scoreText.setText(question.getScore() + "");
            // The seek bar counts tenths of a point: a score of 2.5 gives max 25, as the progress
            // below is (int)(userScore * 10).
            scoreSeekBar.setMax((int) (question.getScore() * 10));
            // Numeric-input questions get a decimal number keyboard and no image area.
            if (ExamPartUtil.isNumberInput(this.question.getQuesTypeID())) {
                answerInput.setHint("请输入答案(数字)");
                answerInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                imageLayout.setVisibility(View.GONE);
            }
            if (userAnswer != null) {
                // E.g. a saved score of 1.5 sets the progress to 15.
                scoreSeekBar.setProgress((int) (userAnswer.getUserScore() * 10));
                if (userAnswer.getAnswer() != null) {
                    answerInput.setText(userAnswer.getAnswer());
                } else {
                    answerInput.setText("");
                }
            }

            if (userAnswer != null && userAnswer.getUserPics() != null && userAnswer.getUserPics().size() > 0) {
                // More than maxImages saved pictures hides the add button.
                if (userAnswer.getUserPics().size() > maxImages) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }

                // Later picks and deletions act on the list returned here.
                imagePaths = userAnswer.getUserPics();
                imageWidget.setVisibility(VISIBLE);
                imageWidget.setList(userAnswer.getUserPics());
                imageWidget.setOnItemClickListener(new MultiImageView.ImagePreviewListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The preview reads the saved answer's pictures again rather than
                        // imagePaths.
                        imageHelper.showImagePreview(userAnswer.getUserPics(), position);
                    }
                });
            } else {
                imageWidget.setVisibility(GONE);
            }
        } else {
            if (userAnswer != null && userAnswer.getUserScore() != 0) {
                myScoreText.setText("我的打分：" + userAnswer.getUserScore());
                myScoreText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For type 256 it stores the seek bar score and the typed text into the shared answer. When
     * images exist it starts an upload and returns before the upload ends; the upload result,
     * appended to the typed text, is set as userAnswer later on the main thread.
     */
    public UserAnswer getZhuGuanUserAnswer() {
        answer.setRightAnswer(question.getAnswer());
        answer.setQuestionId(question.getId());
        answer.setZhuGuanQues(true);
        if (questionType == 256) {
            final String answerText = answerInput.getText().toString();
            answer.setUserScore(scoreSeekBar.getSeekBarValue());
            Logger.log("448", answerText + answer.toString() + "--" + imagePaths.size());
            if (!StringUtils.isEmpty(answerText)) {
                // Text plus images: answer and pictures are set at once and userAnswer waits for
                // the upload, e.g. typed "x" and upload result s give "x" + s.
                if (imagePaths.size() > 0) {
                    Disposable subscribe = ImageUploader.uploadImages(imagePaths, "").subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    String s1 = answerText + s;
                                    answer.setUserAnswer(s1);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On upload failure a toast is shown and userAnswer keeps
                                    // only the typed text, not an earlier call's text or images.
                                    ToastUtil.show(context, "图片上传失败");
                                    answer.setUserAnswer(answerText);
                                }
                            });
                    disposables.add(subscribe);
                    answer.setAnswer(answerText);
                    answer.setUserPics(imagePaths);
                } else {
                    // Text only: both answer fields hold the typed text and the pictures are
                    // cleared.
                    answer.setAnswer(answerText);
                    answer.setUserAnswer(answerText);
                    answer.setUserPics(null);
                }
            } else {
                // Images only: answer is null and userAnswer becomes the upload result behind the
                // empty typed text.
                if (imagePaths.size() > 0) {
                    Disposable subscribe = ImageUploader.uploadImages(imagePaths, "").subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    String s1 = answerText + s;
                                    answer.setUserAnswer(s1);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastUtil.show(context, "图片上传失败");
                                    answer.setUserAnswer(answerText);
                                }
                            });
                    disposables.add(subscribe);

                    answer.setAnswer(null);
                    answer.setUserPics(imagePaths);
                } else {
                    // 空图加空文字
                    answer.setAnswer(null);
                    answer.setUserPics(null);
                    answer.setUserAnswer(null);
                }
            }
        }
        Logger.log("447", answer.toString() + "--" + imagePaths.size());
        return answer;
    }

    /**
     * Called from initView for type 256 only, after every view it touches has been found.
     */
    public void bindListeners() {

        // Toggles the score bar and the text input together.
        scoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (scoreLayout.getVisibility() == View.VISIBLE) {
                    scoreLayout.setVisibility(View.GONE);
                    answerInput.setVisibility(View.GONE);
                } else {
                    scoreLayout.setVisibility(View.VISIBLE);
                    answerInput.setVisibility(View.VISIBLE);
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestionReady();
                }
            }
        });
        // Starts ImagePicker from the fragment; onActivityResult reads the picked path back
        // through ImagePicker.getResult.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance().start(fragment);
            }
        });

        // Long press opens a confirm dialog: the button with id is removes the image at that index
        // and refreshes the strip, descText and the add button, while id no only closes the
        // dialog.
        imageWidget.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                confirmDialog = new ConfirmDialog(context, R.style.MyDialogStyle);
                confirmDialog.show();
                confirmDialog.setButtons(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.is) {
                            confirmDialog.cancel();
                            if (imagePaths != null && imagePaths.size() > 0) {
                                imagePaths.remove(position);
                            }
                            imageWidget.setList(imagePaths);
                            imageWidget.setVisibility(imagePaths.size() == 0 ? GONE : VISIBLE);
                            // descText is visible only when no images remain.
                            descText.setVisibility(imagePaths.size() == 0 ? VISIBLE : GONE);
                            addButton.setVisibility(imagePaths.size() <= maxImages ? VISIBLE : GONE);
                        } else if (v.getId() == R.id.no) {
                            confirmDialog.cancel();
                        }
                    }
                }, "是否删除此图片？", "否", "是");
            }
        });

        // Opens TouchNewActivity with a copy of the paths and the tapped position.
        imageWidget.setOnItemClickListener(new MultiImageView.ImagePreviewListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(fragment.getContext(), TouchNewActivity.class);
                ArrayList<String> list = new ArrayList<String>();
                list.addAll(imagePaths);
                intent.putExtra("from", "FaqAskPortraitActivity");
                intent.putStringArrayListExtra("pathList", list);
                intent.putExtra("position", position);
                fragment.startActivity(intent);
            }
        });
    }


    /**
     * A non-empty picked path is appended and the views refreshed; the callback then gets a
     * rebuilt answer even when nothing was picked, which can start another upload if images are
     * attached.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        String imagePath = ImagePicker.getInstance().getResult(requestCode, resultCode, data, activity);
        if (!TextUtils.isEmpty(imagePath)) {
            imagePaths.add(imagePath);
            imageWidget.setList(imagePaths);
            imageWidget.setVisibility(imagePaths.size() == 0 ? GONE : VISIBLE);
            descText.setVisibility(imagePaths.size() == 0 ? VISIBLE : GONE);
            addButton.setVisibility(imagePaths.size() <= maxImages ? VISIBLE : GONE);
        }
        listener.onAnswerChanged(getZhuGuanUserAnswer(), false);
    }


}
