/*
 * Builds the answer-card screen shown by QuestionListActivity: a list of exam parts, each with a
 * title and a grid of question-number cells, in one of four modes chosen by the command passed to
 * the constructor. The constructor gathers questions, paper parts and a map of per-question
 * numbering from the local database, the intent or a cache. initData then reads the record extras
 * and hands off to initScoreMode, showPracticeMode, showPaperScoreMode or showDoUndoMode. Record
 * results can also come from a server request, whose parsed bundle reaches showResult through
 * resultHandler. Grid taps and the two bottom buttons open ExamActivity, or return to it, with
 * extras built from the fields set along the way.
 */
package com.obdera.jmlpalmtop.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DownloadUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.data.ExamQuestionDao;
import com.obdera.jmlpalmtop.exam.data.ExamStatsCache;
import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.PaperPart;
import com.obdera.jmlpalmtop.exam.entity.QuestionOption;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.parse.ExamPaperParser;
import com.obdera.jmlpalmtop.homework.adapter.AnswerCardAdapter;
import com.obdera.jmlpalmtop.homework.adapter.QuestionNumberAdapter;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;
import com.obdera.jmlpalmtop.homework.util.HttpApi;
import com.obdera.jmlpalmtop.homework.util.TimeUtils;
import com.obdera.jmlpalmtop.homework.view.MyGridView;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for btnMistake and btnAllRecord, which initScoreMode and
 * showPaperScoreMode register.
 */
public class ExamListController implements OnClickListener {

    private QuestionListActivity activity;
    private String requestUrl;
    /**
     * showResult fills these from the result bundle or from ExamStatsCache, and showPaperScoreMode
     * sets errorIds from the intent. Both are handed to AnswerCardAdapter, and onClick reads
     * errorIds to choose the questions for the mistake review.
     */
    private ArrayList<String> errorIds;
    private ArrayList<String> rightIds;

	/**
	 * 已做完题目Id列表
	 */
	private ArrayList<String> doneQuestionIds = new ArrayList<String>();

	private LinearLayout questionListLayout;
	private RelativeLayout bottomSubmitLayout;
	private RelativeLayout doUndoLayout;
	private TextView doCountView;
	private TextView undoCountView;
	private int paperId;
	private String totalScore;
	/**
	 * bindViews takes this from the "cmd_record" extra and falls back to examCmd when the extras
	 * are missing or the value is negative.
	 */
	private int recordCmd;
	/**
	 * Maps a question id to its QuestionArray position: part name, part index, number within the
	 * part and child index. It is handed to every grid adapter. It is rebuilt by
	 * sortAndIndexQuestions or buildQuestionArrayMap, or loaded through ExamDao for a paper id.
	 */
	private HashMap<String, QuestionArray> questionArrayMap;
	/**
	 * Record kind from the intent: "1", "2", "3" or "4". The kind chooses which extras fill
	 * recordBean and which prefix oneDayKey gets. It is null when no stored record is shown, and
	 * only then is paperScoreId read.
	 */
	private String recordType;
	public ArrayList<Question> questions;
	public HashMap<String, ArrayList<Integer>> optionSelectMap;
    /**
     * AppSettings key that stores the time of the last successful record fetch. loadResultBundle
     * and initScoreMode compare that time with a one-day window to choose between fetching again
     * and reading the local store.
     */
    private String oneDayKey;
	public HashMap<String, String> optionAnswerMap;
	private ArrayList<String> questionIds;
	/**
	 * Read only when recordType is null and -1 when the extra is absent. It keys the
	 * ExamStatsCache fallbacks for ids, time, score and done count.
	 */
	private int paperScoreId;
	public static int currentIndex;
	private ArrayList<GridView> gridViews;
    private String extraTag;
	private ArrayList<PaperPart> paperParts;
	private ArrayList<Question> examQuestions;
    private ArrayList<Question> allQuestions;	// 作业和测试任务使用
    private HttpApi urlBuilder;
    private int examCmd;
    /**
     * Built in initData only when recordType is non-empty; otherwise it stays null, which
     * requestExamData and showResult check for.
     */
    private RecordBean recordBean;

    /**
     * Holds the last result bundle, taken from the intent extras, the local store or a server
     * reply. When recordType is set, its entries are added to every intent that opens
     * ExamActivity.
     */
    private Bundle resultBundle;
	/**
	 * Set from the "from" extra in the constructor only outside commands 3 and 5. The value
	 * "homework" selects the homework paths in showResult and loadResultBundle. Because the field
	 * is static, the class holds the value rather than each controller.
	 */
	private static String fromType;

    /**
     * Receives parsed record results. Message what 1417 stores the bundle and renders it with
     * showResult. Any other what is ignored, such as the 1418 posted when a reply held no question
     * ids.
     */
    @SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1417) {
				resultBundle = (Bundle) msg.obj;
				showResult(resultBundle);
			}
		}
	};

    /**
     * Commands 3 and 5 build the questions and parts from the given questionIds, so that list must
     * be non-null. Other commands take their parts either from the intent's question tree
     * (homework mode) or from ExamStatsCache. initData runs last because every show method relies
     * on paperParts, questions and questionArrayMap already being set.
     */
    public ExamListController(QuestionListActivity activity, int cmd, int paperId, String extraTag, ArrayList<String> questionIds) {
        this.activity = activity;
        examCmd = cmd;
        this.paperId = paperId;
        this.extraTag = extraTag;
        this.questionIds = questionIds;
        questions = new ArrayList<Question>();
        // Either map is null when the extra is absent, and submitClickListener then returns
        // without doing anything.
        optionSelectMap = (HashMap<String, ArrayList<Integer>>) activity.getIntent().getSerializableExtra("optionSelectAnswerMap");
        optionAnswerMap = (HashMap<String, String>) activity.getIntent().getSerializableExtra("optionSelectAnswerMap");
        recordType = activity.getIntent().getStringExtra("recordType");
	    // Record screens never read paperScoreId, so it keeps the int default of 0 there.
	    if (recordType == null) {
	        paperScoreId = activity.getIntent().getIntExtra("paperScoreID", -1);
	    }
        // Replaces the empty initial list with the intent list, which is null when the extra is
        // absent. showDoUndoMode and showPracticeMode call size() on it, so those modes need the
        // extra.
        doneQuestionIds = activity.getIntent().getStringArrayListExtra("doneQuestionIds");
	    // A paperId of 0 means no paper. Otherwise the numbering comes from the stored paper, and
	    // a later branch may replace it.
	    if (paperId != 0) {
	        questionArrayMap = ExamDao.getQuestionArrayMap(paperId);
	    }
	    // Practice (3) and paper-score (5) load every id through ExamQuestionDao. The returned
	    // question is used straight away, so each id must resolve to a stored question.
	    if (cmd == 3 || cmd == 5) {
	        paperParts = new ArrayList<PaperPart>();
		    for (int i = 0; i < questionIds.size(); i++) {
		        String questionID = questionIds.get(i);
		        Question clone = new Question();
		        clone = ExamQuestionDao.findQuestion(questionID);
		        questions.add(clone);
		        // The part's sequence comes from the question's status value. Its name and view
		        // type come from the first question that shows that view type.
		        PaperPart part = new PaperPart();
		        part.setPartName(clone.getViewTypeName());
		        part.setQuesViewType(clone.getQuesViewType());
		        part.setSequence(clone.getStatus());

		        // The first question opens the first part directly.
		        if (paperParts.size() == 0) {
			        paperParts.add(part);
			        continue;
		        }

		        // Each question is compared against every part collected so far. A part is
		        // appended only when no collected part has the question's numeric view type, so
		        // each view type gets one part in order of first appearance. Integer.valueOf
		        // throws on a non-numeric view type.
		        boolean partExists = false;
		        for (int j = 0; j < paperParts.size(); j++) {
		            int quesViewType = Integer.valueOf(clone.getQuesViewType());
		            int quesViewTypePart = Integer.valueOf(paperParts.get(j).getQuesViewType());
		            if (quesViewType == quesViewTypePart) {
			            partExists = true;
			            break;
		            }
		        }
		        if (!partExists) {
			        paperParts.add(part);
		        }
		    }
		    // Sorting and numbering run only after every question is loaded, so the indexes follow
		    // the sorted order and not the order of questionIds.
		    sortAndIndexQuestions();
	    } else {
	        fromType = activity.getIntent().getStringExtra("from");
		    // Homework mode, as decided by ExamActivity.isHomeworkMode from the command and
		    // "from", takes the question tree from the intent. allQuestions is the flattened list,
		    // the numbering is built from the tree, and the parts come from the flattened list.
		    if (ExamActivity.isHomeworkMode(cmd, fromType)) {
			    // 作业和测试任务
			    examQuestions = (ArrayList<Question>) activity.getIntent().getSerializableExtra("questions");
			    allQuestions = ExamActivity.flattenQuestions(examQuestions);
			    buildQuestionArrayMap(examQuestions);
			    paperParts = buildPaperParts(allQuestions);
		    } else {
			    // Other papers read their parts from ExamStatsCache, keyed by the paper id as a
			    // string; paperId 12 becomes "12".
			    paperParts = ExamStatsCache.getPaperParts(paperId + "");
			    questionArrayMap = ExamDao.getQuestionArrayMap(paperId);
		    }
	    }

	    // initData must run after the fields above are set. bindRefreshListener only wires the
	    // title-bar button, whose action relies on requestUrl, which loadResultBundle sets later.
	    initData();
	    bindRefreshListener();
    }

	/**
	 * Creates the URL builder and turns the record extras into recordBean and oneDayKey. It then
	 * binds the views and picks the screen by examCmd: 1 for the score screen, 3 for practice, 5
	 * for the paper score, and any other value for the done/undone card. The views must be bound
	 * before this choice because every show method writes to them.
	 */
	private void initData() {
        urlBuilder = new HttpApi(activity);

		resetState();

		// courseWareId and locationDesc are read only here, for record screens. Otherwise they
		// stay null, yet they are still passed along as extras whenever ExamActivity is opened.
		if (!StringUtils.isEmptyOrNull(recordType)) {
            courseWareId = activity.getIntent().getStringExtra("cwID");
            locationDesc = activity.getIntent().getStringExtra("locationDesc");
			recordBean = new RecordBean();
			// Each record kind takes its record id from a different extra: kind 2 from
			// paperScoreID, 3 from workCurveID, 1 from pointTestID and 4 from SceneTeachUserID.
			// Any other non-empty kind leaves recordBean with no fields set.
			switch (recordType) {
				case "2":
					recordBean.setRecordID(activity.getIntent().getStringExtra("paperScoreID"));
					recordBean.setPaperViewID(activity.getIntent().getStringExtra("paperViewID"));
					recordBean.setScore(activity.getIntent().getStringExtra("score"));
					recordBean.setSiteCourseID(activity.getIntent().getStringExtra("siteCourseID"));
					recordBean.setTitle(activity.getIntent().getStringExtra("title"));
					recordBean.setSpendTime(activity.getIntent().getStringExtra("spendTime"));
                    break;
				case "3":
					recordBean.setRecordID(activity.getIntent().getStringExtra("workCurveID"));
                    recordBean.setSiteCourseID(activity.getIntent().getStringExtra("siteCourseID"));
					recordBean.setTitle(activity.getIntent().getStringExtra("title"));
					recordBean.setSpendTime(activity.getIntent().getStringExtra("spendTime"));
					recordBean.setAccuracy(activity.getIntent().getStringExtra("accuracy"));
                    break;
				case "1":
					recordBean.setRecordID(activity.getIntent().getStringExtra("pointTestID"));
					recordBean.setTitle(activity.getIntent().getStringExtra("title"));
                    recordBean.setSiteCourseID(activity.getIntent().getStringExtra("siteCourseID"));
					recordBean.setPointFlag(activity.getIntent().getStringExtra("pointFlag"));
				    break;
                case "4":
                    recordBean.setTitle(activity.getIntent().getStringExtra("teacherName"));
                    recordBean.setRecordID(activity.getIntent().getStringExtra("SceneTeachUserID"));
                    recordBean.setSiteCourseID(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setCwID(activity.getIntent().getStringExtra("cwID"));
                    break;
			}
		}

        // The key joins a per-kind prefix with the record id; kind 2 with record id "88" gives
        // is_one_day_exam_88. An unknown kind leaves oneDayKey null, which turns off the fetch
        // logic in loadResultBundle and initScoreMode.
        if (!StringUtils.isEmptyOrNull(recordType)) {
            switch (recordType) {
				case "4":
                	oneDayKey = "is_one_day_classroom_" + recordBean.getRecordID();
					break;
				case "2":
                	oneDayKey = "is_one_day_exam_" + recordBean.getRecordID();
					break;
				case "1":
                	oneDayKey = "is_one_day_point_" + recordBean.getRecordID();
					break;
				case "3":
                	oneDayKey = "is_one_day_work_" + recordBean.getRecordID();
					break;
            }
        }
		bindViews(activity);
		if (examCmd == 1) {
			initScoreMode();
		} else if (examCmd == 3) {
			showPracticeMode();
		} else if (examCmd == 5) {
			showPaperScoreMode();
		} else {
			showDoUndoMode();
		}
	}
	/**
	 * Returns the questions whose parent id is the string "0", in input order. These are the
	 * top-level questions, and their children point back to them through their parent id.
	 */
	private ArrayList<Question> getTopQuestions(
			ArrayList<Question> flattenQuestions) {
		ArrayList<Question> questions = new ArrayList<Question>();
		for (Question q : flattenQuestions) {
			if ("0".equals(q.getParentID())) {
				questions.add(q);
			}
		}
		return questions;
	}
	/**
	 * Numbers questions as the cards show them. Each top-level question bumps questionIndex, and a
	 * change of part name starts a new part and resets the index to 1. A material question (type
	 * 5) gets no entry of its own; instead each child is entered with its 1-based child index and
	 * the material's number. Trace: A and B in part X, then material M in part Y with children c1
	 * and c2, gives A (1,1), B (1,2), c1 (2,1, child 1) and c2 (2,1, child 2).
	 */
	private void buildQuestionArrayMap(ArrayList<Question> flattenQuestions) {
        questionArrayMap = new HashMap<String, QuestionArray>();
		ArrayList<Question> list = getTopQuestions(flattenQuestions);

		String partName = null;
		int partIndex = 0;
		int questionIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			questionIndex++;
			Question child = list.get(i);
			String viewName = child.getViewTypeName();
			String questionID = child.getId();
			int quesType = child.getQuesTypeID();

			// Children are found by scanning the whole flattened list for entries whose parent id
			// equals the material's id, so they keep their list order. A material with no children
			// adds no entry but still advances questionIndex.
			if(quesType == 5){
				// 材料题
				int j = 0;
				for (Question q : flattenQuestions) {
					if (questionID.equals(q.getParentID())) {// 属子集
						j++;
						if (partName == null || !partName.equals(viewName)) {// 部分重新记数
							partIndex++;
							partName = viewName;
							questionIndex = 1;
						}

						QuestionArray qla = new QuestionArray();
						qla.setQuestionId(q.getId());
						qla.setPartName(partName);
						qla.setChildIndex(j);
						qla.setPartIndex(partIndex);
						qla.setQuestionIndex(questionIndex);
						questionArrayMap.put(q.getId(), qla);
					}
				}
			}else{
				// 一般题
				if (partName == null || !partName.equals(viewName)) {// 部分重新记数
					partIndex++;
					partName = viewName;
					questionIndex = 1;
				}

				QuestionArray qla = new QuestionArray();
				qla.setQuestionId(questionID);
				qla.setPartName(partName);
				qla.setChildIndex(0);
				qla.setPartIndex(partIndex);
				qla.setQuestionIndex(questionIndex);
				questionArrayMap.put(questionID, qla);
			}
		}

	}
	/**
	 * Returns null, not an empty list, when the input is null or empty. Callers that loop over
	 * paperParts need a non-null result.
	 */
	private ArrayList<PaperPart> buildPaperParts(
			ArrayList<Question> flattenQuestions) {
		ArrayList<PaperPart> parts = null;
		if (flattenQuestions != null && flattenQuestions.size() > 0) {
			parts = new ArrayList<PaperPart>();
			for (Question q : flattenQuestions) {
				addPaperPart(parts, q);
			}
		}
		return parts;
	}
	/**
	 * A part is added only when the list holds no equal PaperPart, so duplicate removal depends on
	 * PaperPart.equals. Parts keep the order in which their first question appears.
	 */
	private void addPaperPart(ArrayList<PaperPart> parts, Question q) {
		PaperPart pp = new PaperPart();
		String partName = q.getViewTypeName();
		String type = q.getQuesViewType();
		pp.setPartName(partName);
		pp.setQuesViewType(type);
		pp.setSequence(q.getStatus());
		if (!parts.contains(pp)) {
			parts.add(pp);
		}

	}
	/**
	 * 绑定刷新按钮点击事件
	 */
	private void bindRefreshListener() {
		// Repeats the last record request. It does nothing until loadResultBundle has set
		// requestUrl, which only happens on record screens.
		activity.titleBar.setRefreshListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmptyOrNull(requestUrl)) {
					requestExamData(requestUrl);
				}
			}
		});
	}

	/**
	 * Score screen: hides the submit and counter bars, wires the two bottom buttons to onClick,
	 * and adds the inflated score header above the part grids. A bundle that is ready now is
	 * rendered at once; otherwise a record result may arrive later through resultHandler.
	 */
	@SuppressLint("InflateParams")
	private void initScoreMode() {
		bottomSubmitLayout.setVisibility(View.GONE);
		doUndoLayout.setVisibility(View.GONE);
		View btnMistake = activity.findViewById(R.id.btnMistake);
		View btnAllRecord = activity.findViewById(R.id.btnAllRecord);
		btnMistake.setOnClickListener(this);
		btnAllRecord.setOnClickListener(this);

		View scoreLayout = LayoutInflater.from(activity)
				.inflate(R.layout.home_score_view, null);
		questionListLayout.addView(scoreLayout);
		Bundle bundle = loadResultBundle();
		if (bundle != null) {
			showResult(bundle);
		} else if (recordType != null && !StringUtils.isEmptyOrNull(oneDayKey)){
            if (!TimeUtil.isOverOneDay(AppSettings.getInstance().getUpdateTime(oneDayKey)) ) {
                if (NetworkUtil.isNetworkAvailable(activity) && !recordType.equals("1")) {
                    requestExamData(requestUrl);
                } else if (!recordType.equals("1")) {
                    ToastUtil.showText(activity, "请连接网络");
                    activity.finish();
                }
            }
        }
	}

	/**
	 * Shows the mistake button for kind "2" or command 0 and hides it for every other record kind.
	 * With no record kind, the button is left as it is.
	 */
	private void setButtonVisibility(Button btnMistake) {
		if (!StringUtils.isEmptyOrNull(recordType)) {
			if (!recordType.equals("2") && examCmd != 0) {
				btnMistake.setVisibility(View.GONE);
			} else {
				btnMistake.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Renders a result bundle: counts, score, time and one titled grid of AnswerCardAdapter cells
	 * per part. Values missing from the bundle fall back to intent extras, to the paper that holds
	 * the first question, or to ExamStatsCache keyed by paperScoreId. It runs either directly from
	 * initScoreMode or from resultHandler after a fetch.
	 */
	private void showResult(Bundle bundle) {
		setButtonVisibility(activity.mistakeButton);
		activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
		// The bundle should carry both id lists or neither, because the cache fallback below is
		// chosen by rightIds alone and the sizes of both lists are read later.
		rightIds = bundle.getStringArrayList("rightQuestionIds");
		errorIds = bundle.getStringArrayList("errorQuestionIds");
		doneQuestionIds = activity.getIntent().getStringArrayListExtra("doneQuestionIds");
		ArrayList<Question> questions = (ArrayList<Question>) bundle.getSerializable("questions");

		if (!StringUtils.isEmptyOrNull(recordType) ) {
			if(recordType.equals("2")){
				activity.findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
			}else{
				activity.findViewById(R.id.scoreLayout).setVisibility(View.GONE);
			}
		}


		// Done ids come from the intent first, and the bundle's list is used only when the intent
		// has none. questionIds keeps the constructor's list when one was given.
		if (doneQuestionIds == null) {
			doneQuestionIds = bundle.getStringArrayList("doneQuestionIds");
		}
		if (questionIds == null) {
			questionIds = bundle.getStringArrayList("questionIds");
		}
		// Exam records (kind "2") take their parts from the paper that holds the first question
		// id, so questionIds must be non-empty here. Other kinds rebuild the numbering from the
		// bundle's question list when it has entries.
		if (recordType != null && recordType.equals("2")){
			paperParts = findPaperPartsByQuestion(questionIds.get(0));
			questionArrayMap = ExamDao.getQuestionArrayMap(paperId);
		} else {
			if(questions!=null && questions.size()>0){
				buildQuestionArrayMap(questions);
			}
		}
		if (rightIds == null) {
			rightIds = ExamStatsCache.getRightQuestionIds(paperScoreId);
			errorIds = ExamStatsCache.getErrorQuestionIds(paperScoreId);
			doneQuestionIds = ExamStatsCache.getDoneQuestionIds(paperScoreId);
		}

		// When the bundle has no time, a record's spend time is used, or 0 if that is not a
		// number. Without a record the value stays -1.
		int useTime = bundle.getInt("useTime", -1);
		if (useTime == -1) {
            if (recordBean != null) {
                useTime = 0;
                try {
                    useTime = Integer.parseInt(recordBean.getSpendTime());
                } catch (NumberFormatException e) {
                    // ignored
                }
            }
		}

        totalScore = bundle.getString("totalScore");

		int doneCount = bundle.getInt("doneNums", -1);
		if (doneCount == -1 && doneQuestionIds != null) {
			doneCount = doneQuestionIds.size();
		}
		int wrongNum = errorIds.size();
		int rightNum = rightIds.size();


        TextView usedTime = (TextView) activity.findViewById(R.id.usedTimeTextView);
        TextView score = (TextView) activity.findViewById(R.id.tv_score);
        TextView tvExamDiscribe = (TextView) activity.findViewById(R.id.tv_exam_discribe);
        ImageView ivImg = (ImageView) activity.findViewById(R.id.iv_img);
        // The score keeps a decimal only when it is an odd number of halves. 7.5 is 15 halves,
        // remainder 1, shown as 7.5分; 8 is 16 halves, remainder 0, shown as 8分; 7.3 gives 14.6,
        // remainder 0.6, and is shown truncated as 7分. A non-numeric total skips the score and the
        // message.
        try {
            float scoree = Float.parseFloat(totalScore);
            if ((scoree/0.5)%2 == 1) {
                score.setText(scoree + "分");
            } else {
                score.setText((int)scoree + "分");
            }
            // Four bands each pick their own icon and message: up to 55, above 55 to 70, above 70
            // to 85, and above 85.
            if (scoree <= 55) {
                ivImg.setImageResource(R.drawable.result_icon4);
                tvExamDiscribe.setText("路漫漫其修远兮，契而不舍金石可镂！");
            } else if (scoree <= 70 && scoree > 55) {
                ivImg.setImageResource(R.drawable.result_icon3);
                tvExamDiscribe.setText("革命尚未成功，同志仍需努力");
            } else if (scoree > 70 && scoree <= 85) {
                ivImg.setImageResource(R.drawable.result_icon2);
                tvExamDiscribe.setText("come on! 鱼跃龙门指日可待！");
            } else {
                ivImg.setImageResource(R.drawable.result_icon1);
                tvExamDiscribe.setText("这么厉害，难道是文曲星下凡么！");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
		TextView rightTextView = (TextView) activity.findViewById(R.id.rightTextView);
		TextView wrongTextView = (TextView) activity.findViewById(R.id.wrongTextView);
		TextView rightRateView = (TextView) activity.findViewById(R.id.rightRateTextView);

		// A time of 0 shows "--". Any other time is divided by 60.0 and shown with at most one
		// decimal, so 150 gives 2.5.
		if (useTime != 0) {
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(1);
			usedTime.setText(nf.format(useTime / 60.0));
		} else {
            usedTime.setText("--");
		}
		rightTextView.setText(Html.fromHtml(rightNum + TimeUtils.wrapSmallWhiteFont("题")));
		wrongTextView.setText(Html.fromHtml(wrongNum + TimeUtils.wrapSmallWhiteFont("题")));

		// gridViews must be reset before any call to addGridView, which appends to it.
		gridViews = new ArrayList<GridView>();

		ArrayList<String> partNames = (ArrayList<String>) bundle
				.getStringArrayList("partNames");
		// The part count comes from paperParts when it has entries, otherwise from the bundle's
		// partNames, which must then be present.
		int partSize = 0;
		if (paperParts == null || paperParts.size() == 0) {
			partSize = partNames.size();
		} else {
			partSize = paperParts.size();
		}

		// Counts the parts rendered by addQuestionPartGrid in homework mode. Once it equals the
		// part count the method returns early, before the accuracy text is written.
		int countHomeworkQuestionNums = 0;
		for (int i = 0; i < partSize; i++) {
			ArrayList<String> questionIds = new ArrayList<String>();

            // Record kinds other than "2" group the bundle's questions by matching their view type
            // name against partNames at index i. The remaining cases either draw homework parts or
            // filter questionIds by part membership in ExamStatsCache.
            if (recordType != null && !recordType.equals("2")){
				if(questions!=null && questions.size()>0){
					for (Question q : questions) {
						if (q.getViewTypeName().equals(partNames.get(i))) {
							questionIds.add(q.getId());
						}
					}
				}
			} else {
				// Homework parts are drawn straight from allQuestions by addQuestionPartGrid,
				// which builds its own title and adapter.
				if("homework".equals(fromType)){
					// 作业
					addQuestionPartGrid(allQuestions, i);
					countHomeworkQuestionNums++;
					continue;
				}
				for (String id : this.questionIds) {
					if (ExamStatsCache.isQuestionInPart(paperParts.get(i).getPartId(), id)) {
						questionIds.add(id);
					}
				}
			}

			// 作业的各部分都已经添加完毕
			if(countHomeworkQuestionNums == partSize){
				// Reached only in homework mode, once every part has been handed to
				// addQuestionPartGrid.
				return;
			}
			// A part with no matching question gets no title or grid, but its index still counts
			// in the ordinals of later titles.
			if (!questionIds.isEmpty()) {

				LinearLayout.LayoutParams viewParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams gridParams = new LayoutParams(
						LayoutParams.FILL_PARENT, 200);

				TextView partTitle = addPartTitle(viewParams); // 部分标题
				GridView grid = addGridView(gridParams);

				int size = questionIds.size();
                float aggregateScore = 0;
                for (String questionId : questionIds) {
                    float scoreTemp = ExamStatsCache.getQuestionScore(questionId);
                    aggregateScore = aggregateScore + scoreTemp;
                }
                // The per-question figure in the title is the cached score of the part's last
                // question, while aggregateScore sums the scores over the whole part.
                float singleScore = ExamStatsCache.getQuestionScore(questionIds.get(questionIds.size() - 1));
				String title = "";
				// A title gets a Chinese ordinal only when there is more than one part; the part
				// at index 1 of three is prefixed with 二、.
				if (paperParts != null && paperParts.size() > 0) {
					if (paperParts.size() == 1) {
						title = paperParts.get(i).getPartName();
					} else {
						title = toChineseNumber(i + 1) + "、"
								+ paperParts.get(i).getPartName();
					}
				} else if (partNames != null && partNames.size() > 0) {
					if (partNames.size() == 1) {
						title = partNames.get(i);
					} else {
						title = toChineseNumber(i + 1) + "、"
								+ partNames.get(i);
					}
				}
				// When the part's first question is top-level (parent id "0"), the title shows the
				// count and the per-question score: 2.0 is 4 halves, shown as 2, and 2.5 is 5
				// halves, shown as 2.5. A part of child questions shows the count and the
				// truncated total instead.
				Question question = ExamDao.getQuestion(questionIds.get(0));
				if ("0".equals(question.getParentID())) {
				    if ((singleScore/0.5)%2 == 0) {
                        partTitle.setText(title + "(" + size + "题，"
                                + "每题" + (int)singleScore + "分)");
                    } else {
                        partTitle.setText(title + "(" + size + "题，" + "每题" + String.format("%.1f", singleScore) + "分)");
                    }
				} else {
				    partTitle.setText(title + "(" + size + "题，"
                            + (int)aggregateScore + "分)");
				}
				AnswerCardAdapter answerAdapter = new AnswerCardAdapter(questionIds, activity, rightIds, errorIds, doneQuestionIds, questionArrayMap);
				grid.setAdapter(answerAdapter);

			}
		}
        // Kind "3" shows the accuracy text stored on the record. Other kinds compute right /
        // (right + wrong) as a percentage rounded to two decimals: 2 right and 1 wrong gives
        // 66.666…, shown as 66.67. With nothing answered it shows 0.0.
        double accuracy = 0.0;
        if (recordType != null && recordType.equals("3")) {
            if (recordBean != null) {
                rightRateView.setText(recordBean.getAccuracy());
            }
        } else {
            if (wrongNum + rightNum > 0) {
                accuracy = rightNum * 100.0 / (wrongNum + rightNum);
            }
            rightRateView.setText(Html.fromHtml((int) Math.round(accuracy * 100) / 100.0 + TimeUtils.wrapSmallWhiteFont("%")));
        }

	}

    /**
     * Looks up the paper that holds the question in qz_paper_question and, when a row exists,
     * overwrites the paperId field with it. With no row the earlier paperId is kept, and only the
     * first row is read. The parts then come from ExamStatsCache for that id.
     */
    private ArrayList<PaperPart> findPaperPartsByQuestion(String questionID) {
        String getPaperId = "select paperID from qz_paper_question where questionID = ?";

        Cursor cursor = ExamDatabase.getInstance().rawQuery(getPaperId, new String[] { questionID });
        if (cursor.moveToNext()) {
            paperId = cursor.getInt(0);
        }
        ArrayList<PaperPart> papeParts = ExamStatsCache.getPaperParts(paperId + "");
        return papeParts;
    }

    /**
     * Chooses where result data comes from and returns the bundle available right now. On record
     * screens it sets requestUrl. When a fetch starts, it returns resultBundle as it stood before
     * the fetch, which is null on first load, because the reply arrives later through
     * resultHandler. Without a record, the intent extras are the bundle.
     */
    private Bundle loadResultBundle() {

		if (!StringUtils.isEmptyOrNull(recordType)) {

			requestUrl = urlBuilder.getRecordQuestions(recordBean, recordType);
			// More than a day since the last fetch: fetch when online, or read the local store
			// when offline. Within a day: kind "1" always fetches again, and the other kinds read
			// the store. With no oneDayKey nothing is loaded.
			if(!StringUtils.isEmptyOrNull(oneDayKey)){
				if (TimeUtil.isOverOneDay(AppSettings.getInstance().getUpdateTime(oneDayKey))) {
					if (NetworkUtil.isNetworkAvailable(activity)) {
						requestExamData(requestUrl);
					} else {
						resultBundle = ExamDbStore.loadRecordBundle(recordBean, recordType);
					}
				} else {
				    if(recordType.equals("1")){
						requestExamData(requestUrl);
					}else{
						resultBundle = ExamDbStore.loadRecordBundle(recordBean, recordType);
					}
				}
			}

		} else {
			// Screens without a record reveal the score header, except in homework mode.
			if(!"homework".equals(fromType)) {
				activity.findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
			}
			resultBundle = activity.getIntent().getExtras();
		}
		return resultBundle;
	}

    /**
     * Fetches a record's questions and answers, stores them locally and posts a result bundle to
     * resultHandler. The loading view shows until the reply or error arrives; an error also shows
     * the title-bar refresh button, which calls back here with requestUrl. Kind "2" replies go
     * whole to ExamPaperParser along with the handler. Code "1" is parsed here, and code "101"
     * refreshes the token and repeats the same url. Other codes and parse exceptions only hide the
     * loading view.
     */
    private void requestExamData(final String url) {// 答题记录

        // These lists are final so the response listener can fill them. They are created fresh on
        // each call, so a retry starts from empty lists.
        final ArrayList<String> partNames = new ArrayList<String>();
        final ArrayList<Question> list = new ArrayList<Question>();
        final ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();

        activity.showLoading();
        activity.titleBar.showRefresh(false);
        StringRequest request = new StringRequest(
                url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

							// Kind "2" replies skip the code check here and do not update the
							// one-day timestamp in this method.
							if("2".equals(recordType)){
								ExamPaperParser.saveRecordQuestions( response,
										resultHandler, recordBean,
										recordType);
								return;
							}
                            String code = jsonObject.optString("code");
                            if ("1".equals(code)) {
                                // The fetch time is recorded as soon as code "1" is seen, before
                                // the payload is parsed.
                                AppSettings.getInstance().setUpdateTime(new Date().getTime(),oneDayKey);
                                int questionScore = 0;
                                JSONObject json;
                                JSONArray quesList;
                                ArrayList<String> rightIds = new ArrayList<String>();
                                ArrayList<String> errorIds = new ArrayList<String>();
                                ArrayList<String> doneQuestionIds = new ArrayList<String>();
                                ArrayList<String> questionIds = new ArrayList<String>();
                                String paramValue = jsonObject.optString("paramValue");

                                // The payload is encoded inside paramValue. ParamDecoder.decode
                                // turns it into JSON text whose quesList holds one object per
                                // question.
                                paramValue = ParamDecoder.decode(paramValue);
                                json = new JSONObject(paramValue);
                                quesList = json.getJSONArray("quesList");

                                // Option images are saved under the external storage directory
                                // plus the imagepath property from BaseConfig.
                                String path = Environment
                                        .getExternalStorageDirectory().getPath()
                                        + File.separator
                                        + BaseConfig.getInstance().getConfig().getProperty("imagepath");
                                if (quesList != null) {
                                    for (int i = 0; i < quesList.length(); i++) {
                                        Question question = new Question();
                                        JSONObject object = quesList.getJSONObject(i);
                                        question.setAnalysis(object.getString("analysis"));
                                        question.setContent(object.getString("content"));
                                        question.setLimitMinute(object.getString("limitMinute"));
                                        question.setParentID(object.getString("parentID"));
                                        question.setQuesCount(object.getString("quesCount"));
                                        question.setQuesRight(object.getString("quesRight"));
                                        question.setQuesViewType(object.getString("quesViewType"));
                                        question.setQuesTypeID(object.getInt("quesType"));
                                        question.setAnswer(object.getString("rightAnswer"));
                                        question.setScore(object.getInt("score"));
                                        question.setSplitScore(object.getInt("splitScore"));
                                        question.setViewTypeName(object.getString("viewTypeName"));
										question.setId(object.getString("questionID"));

										list.add(question);
                                        // An empty userAnswer, or the literal text "null", counts
                                        // as unanswered. Such a question is still saved, but adds
                                        // no result and no id to the done, right or wrong lists.
                                        if (StringUtils.isEmptyOrNull(object.getString("userAnswer")) || "null".equals(object.getString("userAnswer"))) {
                                            // 用户没答题
                                        } else {
	                                        RecordResult recordResult = new RecordResult();
	                                        QuestionResult questionResult = new QuestionResult();
	                                        recordResult.setQuestionID(object.getString("questionID"));
	                                        recordResult.setUserAnswer(object.getString("userAnswer"));
	                                        recordResult.setUserID(PageExtra.getUid());
	                                        questionResult.setAnswer(object.getString("rightAnswer"));
	                                        questionResult.setUserAnswer(object.getString("userAnswer"));
	                                        questionResult.setQuestionID(object.getString("questionID"));
	                                        questionResult.setQuesTypeID(object.getInt("quesType"));
	                                        questionResult.setScore(object.getInt("score"));
	                                        questionResult.setSplitScore(object.getInt("splitScore"));

	                                        String recordID = "";
	                                        if (recordBean != null) {
	                                            recordID = recordBean.getRecordID();
	                                        }
	                                        questionResult.setRecordID(recordID);

	                                        // The record id goes into a different string argument
	                                        // of saveRecordResult per kind: the first for kind 3,
	                                        // the second for kind 2 and the third for kind 1. Kind
	                                        // 4 answers get no local record.
	                                        switch (recordType) {
	                                            case "2":
	                                                recordResult.setPaperScoreID(recordID);
	                                                ExamDbStore.saveRecordResult(recordResult,
	                                                        "", recordID, "", "");
	                                                break;
	                                            case "3":
	                                                recordResult.setWorkCurveID(recordID);
	                                                ExamDbStore.saveRecordResult(recordResult,
	                                                        recordID, "", "", "");
	                                                break;
	                                            case "1":
	                                                recordResult.setPointTestID(recordID);
	                                                ExamDbStore.saveRecordResult(recordResult,
	                                                        "", "", recordID, "");
	                                                break;
	                                        }
	                                        results.add(questionResult);
	                                        doneQuestionIds.add(question.getId());
	                                        // Right or wrong is an exact string match between the
	                                        // right answer and the user answer, so "AB" and "BA"
	                                        // differ. Only right answers add their integer score
	                                        // to questionScore; right answers worth 2 and 3 make
	                                        // totalScore "5".
	                                        if (question.getAnswer().equals(object.getString("userAnswer"))) {
	                                            questionResult.setResult(1);
	                                            rightIds.add(question.getId());
	                                            questionScore += question.getScore();
	                                        } else {
	                                            questionResult.setResult(0);
	                                            errorIds.add(question.getId());
	                                        }
                                        }
                                        // Every question is stored with its options, whether
                                        // answered or not.
                                        ExamDbStore.saveQuestion(question);
                                        JSONArray option = object.getJSONArray("optionList");
                                        for (int j = 0, len = option.length(); j < len; j++) {
                                            QuestionOption questionOption = new QuestionOption();
                                            JSONObject jsonOption = option.getJSONObject(j);
                                            questionOption.setQuestionId(jsonOption.getString("questionID"));
                                            // parseOptionImages returns a map whose "map" entry
                                            // pairs each key with a value, and every pair is
                                            // passed to DownloadUtil.download.
                                            HashMap<String, Object> map = ExamPaperParser.parseOptionImages(jsonOption.getString("quesOption"), path);
                                            questionOption.setQuesOption(jsonOption.getString("quesOption"));
                                            HashMap<String, String> eachHashMap = (HashMap<String, String>) map.get("map");
                                            Iterator iterator = eachHashMap.entrySet().iterator();
                                            while (iterator.hasNext()) {
                                                Map.Entry cityEntry = (Map.Entry) iterator.next();
                                                DownloadUtil.download((String) cityEntry.getKey(), (String) cityEntry.getValue());
                                            }
                                            questionOption.setSequence(jsonOption.getString("sequence"));
                                            questionOption.setQuesValue(jsonOption.getString("quesValue"));
                                            ExamDbStore.saveQuestionOption(questionOption);
                                        }

                                    }
                                    // The bundle uses the keys that showResult reads:
                                    // rightQuestionIds, errorQuestionIds, doneQuestionIds,
                                    // totalScore, partNames, questions and questionIds.
                                    Message msg = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("rightQuestionIds",
                                            rightIds);
                                    bundle.putStringArrayList("errorQuestionIds",
                                            errorIds);
                                    bundle.putStringArrayList("doneQuestionIds",
                                            doneQuestionIds);
                                    bundle.putString("totalScore", questionScore + "");
                                    bundle.putStringArrayList("partNames",
                                            partNames);
                                    bundle.putSerializable("questions", list);

                                    // Sorting uses Question's own ordering, so the part names and
                                    // question ids collected below follow that order.
                                    Collections.sort(list);

                                    // When the record names a paper view that maps to a paper id,
                                    // questionIds comes from that paper and paperID is added to
                                    // the bundle. Otherwise questionIds is every returned question
                                    // id in sorted order.
                                    String paperId = "";
                                    if (recordBean != null) {
                                        String paperViewId = recordBean
                                                .getPaperViewID();
                                        if(!StringUtils.isEmptyOrNull(paperViewId)){
                                            paperId = ExamDao.getPaperId(paperViewId);
                                        }
                                    }

                                    // partNames receives each view type name once, in order of
                                    // first appearance in the sorted list.
                                    for (Question q : list) {
                                        if(StringUtils.isEmptyOrNull(paperId)){
                                            questionIds.add(q.getId());
                                        }
                                        if (partNames.size() == 0) {
                                            partNames.add(q.getViewTypeName());
                                        } else if (!partNames.contains(q
                                                .getViewTypeName())) {
                                            partNames.add(q.getViewTypeName());
                                        }
                                    }
                                    if(!StringUtils.isEmptyOrNull(paperId)){
                                        bundle.putString("paperID", paperId);
                                        questionIds = ExamDao.getQuestionIds(paperId);
                                    }

                                    bundle.putStringArrayList("questionIds",
                                            questionIds);
                                    bundle.putSerializable("questionResults",
                                            results);
                                    bundle.putString("recordType", recordType);

                                    msg.obj = bundle;

                                    // An empty questionIds posts what 1418, which resultHandler
                                    // ignores, so no result is drawn.
                                    if(questionIds.size() > 0) {
                                        msg.what = 1417;
                                    } else {
                                        msg.what = 1418;
                                    }
                                    resultHandler.sendMessage(msg);
                                }
                            } else if ("101".equals(code)) {
                                // Code 101 starts a token refresh and, if it succeeds, sends the
                                // same request again. A failed refresh does nothing more.
                                TokenManager manager = new TokenManager();
                                manager.setTokenCallback(new TokenManager.TokenCallback() {
                                    @Override
                                    public void onTokenRefreshed() {
                                        requestExamData(url);
                                    }

                                    @Override
                                    public void onTokenFailed() {
                                    }
                                });
                                manager.requestToken();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        activity.hideLoading();
                        activity.titleBar.showRefresh(true);
                    }
                }
        );
        // Volley runs the request from its queue and calls the listeners later, so this method
        // returns at once.
        BaseApplication.getRequestQueue().add(request);
    }

	/**
	 * Finds the shared layout views that every mode writes to, and derives recordCmd from the
	 * extras.
	 */
	private void bindViews(Activity activity) {
		questionListLayout = (LinearLayout) activity
				.findViewById(R.id.questionListLayout);
		bottomSubmitLayout = (RelativeLayout) activity
				.findViewById(R.id.rl_bottom_submit);
		doUndoLayout = (RelativeLayout) activity.findViewById(R.id.rl_do_undo);
		doCountView = (TextView) activity.findViewById(R.id.tv_do_count);
		undoCountView = (TextView) activity.findViewById(R.id.tv_undo_count);
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle != null) {
			recordCmd = bundle.getInt("cmd_record", -1);
		} else {
			recordCmd = examCmd;
		}
		if (recordCmd < 0) {
			recordCmd = examCmd;
		}
	}

    /**
     * Appends a four-column grid with 30px side margins and a 2px divider to the question list. It
     * registers the grid in gridViews and routes taps to itemClickListener. The grid's height of
     * 200 comes from the params the callers pass in.
     */
    public GridView addGridView(LayoutParams gridParams) {
        GridView grid = new MyGridView(activity);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(8);
        grid.setVerticalSpacing(10);
        grid.setSelector(android.R.color.transparent);
        grid.setOnItemClickListener(itemClickListener);
        gridParams.bottomMargin = 2;
        gridParams.leftMargin = 30;
        gridParams.rightMargin = 30;
        questionListLayout.addView(grid, gridParams);

        gridViews.add(grid);

        View devider = new View(activity);
        LayoutParams lpDivider = new LayoutParams(
                LayoutParams.FILL_PARENT, 2);
        lpDivider.bottomMargin = 5;
        questionListLayout.addView(devider, lpDivider);
        return grid;
    }

	/**
	 * Adds an empty black title row with 20px top, bottom and left margins to the question list,
	 * and returns it for the caller to fill.
	 */
	public TextView addPartTitle(LayoutParams viewParams) {
		TextView partTitle = new TextView(activity);
		partTitle.setTextColor(Color.BLACK);
		partTitle.setTextAppearance(activity, R.style.exam_normal_text);
		viewParams.topMargin = 20;
		viewParams.bottomMargin = 20;
		viewParams.leftMargin = 20;
		questionListLayout.addView(partTitle, viewParams);
		return partTitle;
	}

	/**
	 * The adapter item of the tapped cell is the question id, converted to a string. If any
	 * activity on TimeUtils.activityStack is an ExamActivity, this screen returns the id as its
	 * result and finishes. Otherwise it opens a new ExamActivity at that question.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String questionID = parent.getAdapter().getItem(position) + "";
			boolean isCheck = false;
			/**
			 * 判断是在查看模式还是在答题模式
			 */
			for (Activity activity : TimeUtils.activityStack) {
				// Inside this loop the name activity refers to the loop variable, not the field;
				// after the loop it refers to the field again.
				Class<?> clazz = activity.getClass();
				if (clazz.equals(ExamActivity.class)) {
					isCheck = true;
                    break;
				}
			}
			if (!isCheck) {
				Intent i = new Intent(activity, ExamActivity.class);
				// Record screens pass along the result bundle and recordBean, while other screens
				// forward their own intent extras.
				if (recordType != null) {
					i.putExtras(resultBundle);
					i.putExtra("recordBean", recordBean);
				} else {
					i.putExtras(activity.getIntent().getExtras());
				}
				i.putExtra("cmd", examCmd);
				i.putExtra("questionId", questionID);
				// Homework mode also forwards the question tree and the course id.
				if (ExamActivity.isHomeworkMode(examCmd, fromType)) {
					i.putExtra("from", fromType);
					i.putExtra("questions", examQuestions);
					i.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseID"));
				}
				// Command 5 reads the "siteCourseId" extra (lower-case d) and puts it back under
				// "siteCourseID".
				if(examCmd == 5) {
					i.putExtra("siteCourseID",activity.getIntent().getStringExtra("siteCourseId"));
				}
				i.putExtra("cwID", courseWareId);
				i.putExtra("locationDesc", locationDesc);
				activity.startActivity(i);
			} else {
				// Returns the tapped id to the caller along with the 1036 marker, then closes this
				// screen.
				Intent i = new Intent();
				Bundle bundle= new Bundle();
				bundle.putString("questionId", questionID);
				if(examCmd == 5) {
					bundle.putString("siteCourseID",activity.getIntent().getStringExtra("siteCourseId"));
				}
	            bundle.putInt("unclicksubmit", 1036);
				i.putExtras(bundle);
				activity.setResult(Activity.RESULT_OK, i);
				activity.finish();
			}
		}
	};
    /**
     * initData reads these from the intent extras on record screens, and every launch of
     * ExamActivity forwards them.
     */
    private String courseWareId;
    private String locationDesc;

    /**
     * Shows the done and undone counters and the submit bar, then one grid per part. With 3 done
     * out of 10, the counters read 3 and 7.
     */
    private void showDoUndoMode() {
		bottomSubmitLayout.setVisibility(View.VISIBLE);
		doUndoLayout.setVisibility(View.VISIBLE);
		doCountView.setText("" + doneQuestionIds.size());
		int total = 0;
		// Command 1025 counts the flattened homework questions, or 0 when the intent held none.
		// Every other command counts questionIds.
		if (examCmd == 1025) {
			if(examQuestions!=null && examQuestions.size()>0){
				total = allQuestions.size();
			}
		}else{
			total = questionIds.size();
		}
		undoCountView.setText("" + (total - doneQuestionIds.size()));

		bottomSubmitLayout.setOnClickListener(submitClickListener);

		gridViews = new ArrayList<GridView>();

		// Homework mode groups allQuestions by part name. Other modes filter questionIds through
		// part membership in ExamStatsCache.
		for (int i = 0; i < paperParts.size(); i++) {
			ArrayList<String> questionIds = new ArrayList<String>();
			if(ExamActivity.isHomeworkMode(examCmd, fromType)){
			    addQuestionPartGrid(allQuestions, i);
				continue;
			}else {
			    addStringPartGrid(questionIds, i);
                continue;
			}

		}
	}

    /**
     * Renders part i from a list of Question objects, matched by view type name, so parts with the
     * same name get the same questions. The title score is the last question's score, since the
     * loop leaves score at its final value. Command 1 uses AnswerCardAdapter cells and rewrites
     * the accuracy text on every call; other commands use QuestionNumberAdapter cells.
     */
    private void addQuestionPartGrid(ArrayList<Question> list, int i) {

		PaperPart paperPart = paperParts.get(i);
		ArrayList<Question> hierQuestionList = new ArrayList<Question>();
		String paperPartName = paperPart.getPartName();
		for (Question q : list) {
			String viewTypeName = q.getViewTypeName();
			if(viewTypeName.equals(paperPartName)){
				hierQuestionList.add(q);
			}
		}
		if(hierQuestionList.size()>0){
			LinearLayout.LayoutParams viewParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams gridParams = new LayoutParams(
					LayoutParams.FILL_PARENT, 200);

			TextView partTitle = addPartTitle(viewParams); // 部分标题
			GridView grid = addGridView(gridParams);

			int size = hierQuestionList.size();
            float aggregateScore = 0;
			float score = 0;
			ArrayList<String> questionIds = new ArrayList<String>();
			for (Question q1 : hierQuestionList) {
				score = q1.getScore();
                aggregateScore = aggregateScore + score;
				questionIds.add(q1.getId());
			}
			String title = "";
			if (paperParts.size() == 1) {
				title = paperParts.get(i).getPartName();
			} else {
				title = toChineseNumber(i+1) + "、" + paperParts.get(i).getPartName();
			}
            if ("0".equals(hierQuestionList.get(0).getParentID())) {
                if ((score/0.5)%2 == 0) {
                    partTitle.setText(title + "(" + size + "题，"
                            + "每题" + (int)score + "分)");
                } else {
                    partTitle.setText(title + "(" + size + "题，" + "每题" + String.format("%.1f", score) + "分)");
                }
            } else {
                partTitle.setText(title + "(" + size + "题，"
                        + (int)aggregateScore + "分)");
            }

			// Under command 1, rightIds and errorIds must be set before this point, because their
			// sizes and contents are used here.
			if (examCmd == 1) {
                AnswerCardAdapter answerCardAdapter = new AnswerCardAdapter(questionIds, activity, rightIds, errorIds, doneQuestionIds, questionArrayMap);
                grid.setAdapter(answerCardAdapter);

                int wrongNum = errorIds.size();
                int rightNum = rightIds.size();
                TextView rightRateView = (TextView) activity.findViewById(R.id.rightRateTextView);
                double accuracy = 0.0;
                if (wrongNum + rightNum > 0) {
                    accuracy = rightNum * 100.0 / (wrongNum + rightNum);
                }
                rightRateView.setText(Html.fromHtml((int) Math.round(accuracy * 100) / 100.0 + TimeUtils.wrapSmallWhiteFont("%")));
            } else {
                QuestionNumberAdapter answerCardAdapter1 = new QuestionNumberAdapter(questionIds, activity, doneQuestionIds, questionArrayMap);
                grid.setAdapter(answerCardAdapter1);
            }
		}
	}

    /**
     * Fills the passed, empty list with the ids in questionIds that ExamStatsCache places in part
     * i, keeping the order of questionIds. It renders them with QuestionNumberAdapter and the done
     * list. Title scores come from ExamStatsCache, and the per-question figure from the last id.
     */
    private void addStringPartGrid(ArrayList<String> questionIds, int i) {

        for (String id : this.questionIds) {
            if (ExamStatsCache.isQuestionInPart(paperParts.get(i).getPartId(), id)) {
                questionIds.add(id);
            }
        }

        if (questionIds != null && questionIds.size() > 0) {
            LinearLayout.LayoutParams viewParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams gridParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, 200);

            TextView partTitle = addPartTitle(viewParams); // 部分标题
            GridView grid = addGridView(gridParams);
            int size = questionIds.size();
            float aggregateScore = 0;
            for (String questionId : questionIds) {
                float scoreTemp = ExamStatsCache.getQuestionScore(questionId);
                aggregateScore = aggregateScore + scoreTemp;
            }
            float score = ExamStatsCache.getQuestionScore(questionIds.get(questionIds.size() - 1));
            String title = "";
            if (paperParts.size() == 1) {
                title = paperParts.get(i).getPartName();
            } else {
                title = toChineseNumber(i+1) + "、" + paperParts.get(i).getPartName();
            }
            // Whether the title shows the per-question score or the part total depends on whether
            // the stored question for the first id is top-level.
            Question question = ExamDao.getQuestion(questionIds.get(0));
            if ("0".equals(question.getParentID())) {
                if ((score/0.5)%2 == 0) {
                    partTitle.setText(title + "(" + size + "题，"
                            + "每题" + (int)score + "分)");
                } else {
                    partTitle.setText(title + "(" + size + "题，" + "每题" + String.format("%.1f", score) + "分)");
                }
            } else {
                partTitle.setText(title + "(" + size + "题，"
                        + (int)aggregateScore + "分)");
            }
            QuestionNumberAdapter answerAdapter = new QuestionNumberAdapter(questionIds, activity, this.doneQuestionIds, questionArrayMap);
            grid.setAdapter(answerAdapter);
        }
    }

	/**
	 * Submits from the card: closes this screen to return to the ExamActivity below and opens its
	 * submit dialog, saying whether the network is up. Both option maps must be non-null and at
	 * least one must be non-empty. Otherwise it does nothing or shows a not-answered toast.
	 */
	private OnClickListener submitClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ModelApplication app = (ModelApplication) activity
					.getApplicationContext();
			if (optionSelectMap == null || optionAnswerMap == null) {
				return;
			}
			if (optionSelectMap.size() > 0 || optionAnswerMap.size() > 0) {
				// 先回到底部的activity
				activity.finish();
				// After finish, app.getCurrentActivity() must return an ExamActivity for these
				// casts to work.
				if (NetworkUtil.isNetworkAvailable(activity)) {
					((ExamActivity) app.getCurrentActivity())
							.showSubmitDialog(app.getCurrentActivity(), true);
				} else {
					((ExamActivity) app.getCurrentActivity()).showSubmitDialog(
							app.getCurrentActivity(), false);
				}
			} else {
				ToastUtil.showTextRes(activity, R.string.exam_not_do_question);
			}
		}
	};

	/**
	 * Score screen for command 5. Counts, time and total come from the intent extras, falling back
	 * to ExamStatsCache by paperScoreId when the time, the done count or the total is missing.
	 * Parts match questions by view type. Each part rewrites the shared score, icon and message,
	 * so the last non-empty part decides what is shown.
	 */
	@SuppressLint("InflateParams")
	private void showPaperScoreMode() {
		bottomSubmitLayout.setVisibility(View.GONE);
		doUndoLayout.setVisibility(View.GONE);
		activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);

		View btnMistake = activity.findViewById(R.id.btnMistake);
		View btnAllRecord = activity.findViewById(R.id.btnAllRecord);
		btnMistake.setOnClickListener(this);
		btnAllRecord.setOnClickListener(this);

		View scoreLayout = LayoutInflater.from(activity)
				.inflate(R.layout.home_score_view, null);
		questionListLayout.addView(scoreLayout);
		Bundle bundle = activity.getIntent().getExtras();
		ArrayList<String> rightIds = bundle
				.getStringArrayList("rightQuestionIds");
		errorIds = bundle.getStringArrayList("errorQuestionIds");
		ArrayList<String> doneQuestionIds = activity.getIntent().getStringArrayListExtra("doneQuestionIds");
		int useTime = bundle.getInt("useTime", -1);
		totalScore = bundle.getString("totalScore");
		int doneCount = bundle.getInt("doneNums", -1);
		int wrongNum = errorIds.size();
		int rightNum = rightIds.size();

        TextView tvExamDiscribe = (TextView) activity.findViewById(R.id.tv_exam_discribe);
        ImageView ivImg = (ImageView) activity.findViewById(R.id.iv_img);
		if (useTime == -1 || doneCount == -1 || totalScore == null) {
			useTime = ExamStatsCache.getUseTime(paperScoreId);
			totalScore = ExamStatsCache.getTotalScore(paperScoreId);
			doneCount = ExamStatsCache.getDoneCount(paperScoreId);
		}
		RelativeLayout linearLayout = (RelativeLayout) activity
				.findViewById(R.id.scoreLayout);
		TextView usedTime = (TextView) activity
				.findViewById(R.id.usedTimeTextView);
		TextView rightTextView = (TextView) activity
				.findViewById(R.id.rightTextView);
		TextView wrongTextView = (TextView) activity
				.findViewById(R.id.wrongTextView);
		TextView rightRateView = (TextView) activity
				.findViewById(R.id.rightRateTextView);
        TextView score = (TextView) activity.findViewById(R.id.tv_score);

		usedTime.setText(Html.fromHtml(TimeUtils.formatChineseDuration(useTime)));
		rightTextView.setText(Html.fromHtml(rightNum + TimeUtils.wrapSmallWhiteFont("题")));
		wrongTextView.setText(Html.fromHtml(wrongNum + TimeUtils.wrapSmallWhiteFont("题")));

		gridViews = new ArrayList<GridView>();
		// 参与正确率计算的题数
		int countHomeworkQuestionNums = 0;
		// questions here is the field that the constructor filled for command 5, already sorted.
		for (int i = 0; i < paperParts.size(); i++) {
			ArrayList<String> questionIds = new ArrayList<String>();
			for (int j = 0; j < questions.size(); j++) {
				Question question = questions.get(j);
				if (question.getQuesViewType().equals(paperParts.get(i).getQuesViewType())) {
					questionIds.add(question.getId());
				}
				// On the first part only, every question that ExamStatsCache does not flag as a
				// parent is counted; that count is the accuracy denominator further down.
				if (i == 0) {
					if (!ExamStatsCache.isParentQuestion(question.getId())) {
						countHomeworkQuestionNums++;
					}
				}
			}

			if (!questionIds.isEmpty()) {

				LinearLayout.LayoutParams viewParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams gridParams = new LayoutParams(
						LayoutParams.FILL_PARENT, 200);

				TextView partTitle = addPartTitle(viewParams); // 部分标题
				GridView grid = addGridView(gridParams);
				int size = questionIds.size();
                float aggregateScore = 0;
                // aggregateScore sums the cached scores of every right id in the whole paper, not
                // only this part, while partScore sums the scores of this part's questions.
                for (String questionId : rightIds) {
                    float scoreTemp = ExamStatsCache.getQuestionScore(questionId);
                    aggregateScore = aggregateScore + scoreTemp;
                }
                float partScore = 0;
                for (String questionId : questionIds) {
                    partScore = partScore + ExamStatsCache.getQuestionScore(questionId);
                }
                float singleScore = ExamStatsCache.getQuestionScore(questionIds.get(questionIds.size() - 1));
				String title = "";
				if (paperParts.size() == 1) {
					title = paperParts.get(i).getPartName();
				} else {
					title = toChineseNumber(i+1) + "、" + paperParts.get(i).getPartName();
				}
                Question question = ExamDao.getQuestion(questionIds.get(0));
                if ("0".equals(question.getParentID())) {
                    if ((singleScore/0.5)%2 == 0) {
                        partTitle.setText(title + "(" + size + "题，"
                                + "每题" + (int)singleScore + "分)");
                    } else {
                        partTitle.setText(title + "(" + size + "题，" + "每题" + String.format("%.1f", singleScore) + "分)");
                    }
                } else {
                    partTitle.setText(title + "(" + size + "题，"
                            + (int)aggregateScore + "分)");
                }
				// The shown score is the ratio times 100, truncated: right ids worth 30 against a
				// part worth 40 give 0.75, shown as 75分. Below 0.55, between 0.55 and 0.7, between
				// 0.7 and 0.85, and the rest each pick their own icon and message.
				float scoreee = aggregateScore / partScore;
                try {
                    score.setText(String.valueOf(Integer.valueOf((int) (scoreee*100))) + "分");
                    if (scoreee < 0.55F) {
                        ivImg.setImageResource(R.drawable.result_icon4);
                        tvExamDiscribe.setText("路漫漫其修远兮，锲而不舍金石可镂");
                    } else if (scoreee < 0.7F && scoreee > 0.55F) {
                        ivImg.setImageResource(R.drawable.result_icon3);
                        tvExamDiscribe.setText("革命尚未成功，同志仍需努力");
                    } else if (scoreee > 0.7F && scoreee < 0.85F){
                        ivImg.setImageResource(R.drawable.result_icon2);
                        tvExamDiscribe.setText("come on! 鱼跃龙门指日可待！");
                    } else {
                        ivImg.setImageResource(R.drawable.result_icon1);
                        tvExamDiscribe.setText("这么厉害，难道是文曲星下凡么！");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                AnswerCardAdapter answerCardAdapter = new AnswerCardAdapter(questionIds, activity, rightIds, errorIds, doneQuestionIds, questionArrayMap);
                grid.setAdapter(answerCardAdapter);
			}
		}

        // Accuracy is the right count over the counted non-parent questions; 6 right out of 8
        // counted gives 75.0. It stays 0.0 when nothing was right or wrong.
        double accuracy = 0.0;
        if (rightNum + wrongNum > 0) {
            accuracy = rightNum * 100.0 / countHomeworkQuestionNums;
        }

		rightRateView.setText(Html.fromHtml((int) Math.round(accuracy * 100) / 100.0 + TimeUtils.wrapSmallWhiteFont("%")));
	}

	private void resetState() {
	}

	/**
	 * 快速练习模式
	 */
	private void showPracticeMode() {
		// Practice card for command 3. It has the same counters and submit bar as showDoUndoMode,
		// with the total taken from questionIds. Each part collects the constructor's sorted
		// questions of its view type. The title uses the first question's score and parent id, and
		// the part total sums all of them.
		bottomSubmitLayout.setVisibility(View.VISIBLE);
		doUndoLayout.setVisibility(View.VISIBLE);
		doCountView.setText("" + doneQuestionIds.size());
		undoCountView.setText("" + (questionIds.size() - doneQuestionIds.size()));

		bottomSubmitLayout.setOnClickListener(submitClickListener);

		gridViews = new ArrayList<GridView>();
		for (int i = 0; i < paperParts.size(); i++) {
			ArrayList<String> questionIds = new ArrayList<String>();
			Question partQuestion = null;
			float partTotal = 0;
			for (int j = 0; j < questions.size(); j++) {
				if (questions.get(j).getQuesViewType().equals(paperParts.get(i).getQuesViewType())) {
					questionIds.add(questions.get(j).getId());
					if (partQuestion == null) {
						partQuestion = questions.get(j);
					}
					partTotal = partTotal + questions.get(j).getScore();
				}
			}

			if (questionIds.size() > 0) {
				LinearLayout.LayoutParams viewParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

				LinearLayout.LayoutParams gridParams = new LayoutParams(
						LayoutParams.FILL_PARENT, 200);

				TextView partTitle = addPartTitle(viewParams); // 部分标题
				GridView grid = addGridView(gridParams);

				int size = questionIds.size();
                float score = partTotal;
                float singleScore = partQuestion.getScore();
				String title = "";
				if (paperParts.size() == 1) {
					title = paperParts.get(i).getPartName();
				} else {
					title = toChineseNumber(i+1) + "、" + paperParts.get(i).getPartName();
				}
                if ("0".equals(partQuestion.getParentID())) {
                    if ((singleScore/0.5)%2 == 0) {
                        partTitle.setText(title + "(" + size + "题，"
                                + "每题" + (int)singleScore + "分)");
                    } else {
                        partTitle.setText(title + "(" + size + "题，" + "每题" + String.format("%.1f", singleScore) + "分)");
                    }
                } else {
                    partTitle.setText(title + "(" + size + "题，"
                            + (int)score + "分)");
                }
				QuestionNumberAdapter answerCardAdapter = new QuestionNumberAdapter(questionIds, activity, doneQuestionIds, questionArrayMap);
				grid.setAdapter(answerCardAdapter);
			}
		}
	}

	/**
	 * 把数字转换成中文
	 *
	 * @param i
	 *            传入的数字
	 * @return 数字对应的中文
	 */
	public static String toChineseNumber(int i) {
		// Covers 0 to 12. Any other value, negative ones included, falls back to its decimal
		// digits, so 13 gives "13".
		String[] number = new String[] { "零", "一", "二", "三", "四", "五", "六",
				"七", "八", "九", "十", "十一", "十二" };
		if (i >= 0 && i < number.length) {
			return number[i];
		} else {
			return "" + i;
		}
	}

	/**
	 * btnMistake opens ExamActivity on only the wrong questions, or shows a toast when there are
	 * none. btnAllRecord opens ExamActivity on the whole record, unless one is already on the
	 * activity stack; in that case this screen just closes to reveal it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMistake:
			if (errorIds != null && !errorIds.isEmpty()) {
				ArrayList<String> errorQuestions = new ArrayList<String>();
				Intent i = new Intent(activity, ExamActivity.class);
				// Wrong ids are kept in the order of allQuestions (homework) or of questionIds,
				// and only ids that appear there are included.
				if (ExamActivity.isHomeworkMode(examCmd, fromType)) {
					// 作业
					for (Question q : allQuestions) {
						if (errorIds.contains(q.getId())) {
							errorQuestions.add(q.getId());
						}
					}
					i.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseID"));
				} else {
					for (String id : this.questionIds) {
						if (errorIds.contains(id)) {
							errorQuestions.add(id);
						}
					}
				}
                if (recordType != null) {
                    i.putExtras(resultBundle);
                    i.putExtra("recordBean", recordBean);
                } else {
                    i.putExtras(activity.getIntent().getExtras());
                }
				if(examCmd == 5) {
					i.putExtra("siteCourseID",activity.getIntent().getStringExtra("siteCourseId"));
				}
				// The questionIds extra is put after the forwarded extras, so it replaces any
				// questionIds those extras carried; the same holds for cmd.
				i.putStringArrayListExtra("questionIds", errorQuestions);
				i.putExtra("cwID", courseWareId);
				i.putExtra("locationDesc", locationDesc);
				i.putExtra("cmd", examCmd);
				activity.startActivity(i);
			} else {
				ToastUtil.showText(activity, "没有错题");
			}
			break;

		case R.id.btnAllRecord:
			boolean ou = false;
			for (Activity aty : TimeUtils.activityStack) {
				Class<?> clazz = aty.getClass();
				if (clazz.equals(ExamActivity.class)) {
					ou = true;
                    break;
				}
			}
			if (!ou) {
				Intent j = new Intent(activity, ExamActivity.class);
				if (recordType != null) {
					j.putExtras(resultBundle);
					j.putExtra("recordBean", recordBean);
				} else {
					j.putExtras(activity.getIntent().getExtras());
				}
				if(examCmd == 5) {
					j.putExtra("siteCourseID",activity.getIntent().getStringExtra("siteCourseId"));
				}
				if (ExamActivity.isHomeworkMode(examCmd, fromType)) {
					// 作业
					j.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseID"));
				}
				j.putExtra("cmd", examCmd);
				j.putExtra("cwID", courseWareId);
				j.putExtra("locationDesc", locationDesc);
				activity.startActivity(j);
			} else {
				activity.finish();
			}
			break;
		}
	}

	/**
	 * 进行排序,排序索引号map
	 */
	private void sortAndIndexQuestions() {
        // Sorts questions by Question's ordering and numbers them per part: a new part name bumps
        // partIndex and restarts questionIndex at 1, so sorted parts X, X, Y give (1,1), (1,2) and
        // (2,1). Unlike buildQuestionArrayMap it has no material handling, and every entry has
        // child index 0. Parts are detected by a change of name, so a name that reappears after
        // another one starts a further part.
        questionArrayMap = new HashMap<String, QuestionArray>();
		// 排序
		Collections.sort(questions);

		String partName = null;
		int partIndex = 0;
		int questionIndex = 0;
		for (int i = 0; i < questions.size(); i++) {
			questionIndex++;
			Question q = questions.get(i);
			String partNameStr = q.getViewTypeName();
			String questionID = q.getId();
			if (partName == null || !partName.equals(partNameStr)) {// 部分重新记数
				partIndex++;
				partName = partNameStr;
				questionIndex = 1;
			}

			QuestionArray qla = new QuestionArray();
			qla.setQuestionId(questionID);
			qla.setPartName(partName);
			qla.setChildIndex(0);
			qla.setPartIndex(partIndex);
			qla.setQuestionIndex(questionIndex);
            questionArrayMap.put(questionID, qla);
		}
	}

}
