/*
 * Gathers static helpers for question screens: grouping a paper's question arrays into scored
 * parts, opening FAQ screens for a record or a single question, and fetching video-paper, mistake
 * and stored questions. sortedQuesParts sorts by part index and hands the list to buildQuesParts,
 * which depends on that grouping. The video and mistake fetchers follow the same path as
 * PaperQuestionFetcher. Each sends a request, stores the entry-subject list through
 * cacheEntrySubjects, copies each item into a StuCommonQuestion, writes the JSON list to
 * QuestionCacheKeys.listCacheKey and reports to the caller's Handler, with 12 meaning failure.
 * Since they share that one key, the last fetch to finish wins.
 */
package com.obdera.jmlpalmtop.question.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.ApiClient;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.FaqPluger;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion;
import com.obdera.jmlpalmtop.question.bean.StuMistakeBean;
import com.obdera.jmlpalmtop.question.bean.StuVideoDoQuestion;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.store.net.StuCollectRequest;
import com.obdera.jmlpalmtop.store.request.ExamStoreApi;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionRequests {

    /**
     * 试卷数据
     */
    public static QuesPart[] sortedQuesParts(HashMap<String, QuestionArray> questionArrayMap, HashMap<String, Question> questionMap) {
        // A null map yields an empty list and so an empty result array.
        ArrayList<QuestionArray> array = new ArrayList<QuestionArray>();
        if (questionArrayMap != null && questionArrayMap.entrySet() != null) {
            for (Map.Entry<String, QuestionArray> questionArray : questionArrayMap.entrySet()) {
                array.add(questionArray.getValue());
            }
        }
        // Orders arrays by partIndex ascending, so indexes 3, 1, 1 become 1, 1, 3. The sort is
        // stable, but the input order comes from HashMap iteration. Arrays sharing a partIndex
        // therefore end up in no defined order, and that order picks the question whose score
        // buildQuesParts uses for the part.
        Collections.sort(array, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByPartIndex((QuestionArray) lhs, (QuestionArray) rhs);
            }

            public int compareByPartIndex(QuestionArray qArray1,
                                          QuestionArray qArray2) {
                return qArray1.getPartIndex() - qArray2.getPartIndex();
            }
        });
        return buildQuesParts(array, questionMap);
    }

    /**
     * Expects arrays grouped by partIndex. Each run of equal indexes becomes one QuesPart, named
     * after the run's first array, scored from that array's question, and counting the run's
     * length. For indexes 1, 1, 2, 2, 2 the result is two parts with counts 2 and 3; ungrouped
     * input such as 1, 2, 1 gives three parts.
     */
    public static QuesPart[] buildQuesParts(ArrayList<QuestionArray> array, HashMap<String, Question> questionMap) {
        ArrayList<QuesPart> parts = new ArrayList<QuesPart>();
        // Starts at -1 so the first array opens a part, which assumes no partIndex is -1; with -1
        // first, the else branch would read parts at index -1.
        int lastPartIndex = -1;
        int qCount = 0;
        // count is the index in parts of the part being counted, and qCount is its running size.
        int count = -1;
        for (QuestionArray qArray : array) {
            int currPartIndex = qArray.getPartIndex();
            if (currPartIndex != lastPartIndex) {
                Question question = QuestionCache.findQuestionById(qArray.getQuestionId());
                // A question missing from QuestionCache leaves the part score at 0.
                float score = 0;
                if (question != null) {
                    score = question.getScore();
                }
                QuesPart quesPart = new QuesPart();
                quesPart.setName(qArray.getPartName());
                quesPart.setScore(score);
                quesPart.setQuestionCount(1);
                parts.add(quesPart);
                count++;
                qCount = 1;
                lastPartIndex = currPartIndex;
            } else {
                qCount++;
                parts.get(count).setQuestionCount(qCount);
            }
        }
        return parts.toArray(new QuesPart[parts.size()]);
    }

    /**
     * 根据做题记录或试卷打开相关答疑
     *
     * @param context
     * @param recordBean
     */
    public static void startFaqFromRecord(Context context, RecordBean recordBean, String fSiteCourse, String fQno, Paper paper, String qNoName) {
        // An empty fSiteCourse falls back to the record's site course; if both are missing, the
        // method returns without opening anything.
        if (TextUtils.isEmpty(fSiteCourse) && recordBean != null) {
            fSiteCourse = recordBean.getSiteCourseID();
        }
        if (!TextUtils.isEmpty(fSiteCourse)) {
            Intent intent = new Intent();
            intent.putExtra("siteCourseID", fSiteCourse);
            intent.putExtra("QNo", fQno);
            intent.putExtra("QNoName", qNoName);
            // The paper's view name wins over the record title; with neither, QNoPaperName is left
            // unset.
            if (null != paper) {
                intent.putExtra("QNoPaperName", paper.getPaperViewName());
            } else if (null != recordBean) {
                intent.putExtra("QNoPaperName", recordBean.getTitle());
            }
            intent.putExtra("type", 1);
            // The intent is handed to a FaqPluger of type 2, which is started with the caller's
            // context.
            FaqPluger faq = new FaqPluger("相关答疑", "");
            faq.setType(2);
            faq.setIntent(intent);
            faq.start(context);
        }
    }

    /**
     * Opens the landscape FAQ ask screen directly, and only when pointTest carries a non-empty
     * course ID; pointTest and question must be non-null. The question content becomes qNoName,
     * and its id, as a string, is passed to buildParams.
     */
    public static void startFaqForQuestion(Context context, Question question, PointTest pointTest) {
        if (StringUtils.isNotEmpty(pointTest.getCourseId())) {
            Intent intent = new Intent(context, FaqAskLandscapeNewActivity.class);
            intent.putExtra("qNoName", question.getContent());
            FaqQuestion faqQuestion = new FaqQuestion();
            faqQuestion.setCategoryID("16");
            faqQuestion.setCourseID(pointTest.getCourseId());
            faqQuestion.setFaqType("0");
            intent.putExtra("question", faqQuestion);

            FaqApiUrls urlMange = new FaqApiUrls();
            intent.putExtra("maps", urlMange.buildParams(PageExtra.getUid(), PageExtra.getUserName(), faqQuestion, 20, question.getId() + "", ""));
            intent.putExtra("type", 2);
            context.startActivity(intent);
        }
    }

    /**
     * Follows the PaperQuestionFetcher pattern but is keyed by paperViewID. The signature uses
     * paperViewID, "1", a day-only yyyy-MM-dd date, PERSONAL_KEY3 and the ltime key, and that same
     * date string is sent as time.
     */
    public static void fetchVideoPaperQuestions(final Context context, final Handler handler, final Paper paper) {
        Map<String, String> params = new HashMap<String, String>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String time = df.format(new Date());
        params.put("pkey", EncryptUtils.encrypt(paper.getPaperViewID() + "1" + time
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
                + AppSettings.getInstance().getLtimeKey()));
        params.put("time", time);
        params.put("paperViewID", paper.getPaperViewID());
        params.put("userID", PageExtra.getUid());
        params.put("classID", PageExtra.getClassId());
        params.put("courseID", paper.getCourseID());
        params.put("platformSource", "1");
        // A random long makes every request URL distinct.
        params.put("random", String.valueOf(new Random().nextLong()));
        params.put("ltime", AppSettings.getInstance().getLtime());

        String baseUrl = BaseConfig.getInstance().getConfig().getProperty("examapi");
        String urlContent = BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE");
        String url = StringUtils.buildUrl(baseUrl + urlContent, params);

        StringRequest request = new StringRequest(
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultObj = new JSONObject(response);
                    String code = resultObj.optString("code");
                    // The raw response is cached under the bare paperID before the code is
                    // checked, so a reply with any code replaces the stored entry.
                    AppCache.getInstance().put(paper.getPaperID(), response);
                    AppCache.getInstance().touch(paper.getPaperID());
                    if ("1".equals(code)) {
                        cacheEntrySubjects(resultObj.optJSONArray("entrySubjectList"));
                        //解析数据
                        Gson parser = new Gson();
                        // Here options come from one top-level questionOptionList shared by all
                        // questions. Each question scans the whole list for its own questionID, so
                        // the work grows with questions times options.
                        StuVideoDoQuestion stuDoPaperQuestion = parser.fromJson(response, StuVideoDoQuestion.class);
                        List<StuCommonQuestion> questionList = new LinkedList<StuCommonQuestion>();
                        //试卷
                        for (int i = 0; i < stuDoPaperQuestion.questionInfoList.size(); i++) {
                            StuVideoDoQuestion.Question tmpQuestion = stuDoPaperQuestion.questionInfoList.get(i);
                            StuCommonQuestion question = new StuCommonQuestion();
                            question.parentID = tmpQuestion.parentID;
                            question.questionID = tmpQuestion.questionID;
                            // Unlike the other fetchers, rightAnswer and showSerialNum are not
                            // filled here; answer comes from the response's own answer field.
                            question.answer = tmpQuestion.answer;
                            question.quesTypeID = tmpQuestion.quesTypeID;
                            question.viewTypeName = tmpQuestion.viewTypeName;
                            question.content = tmpQuestion.content;
                            question.analysis = tmpQuestion.analysis;
                            question.quesViewType = tmpQuestion.quesViewType;
                            question.splitScore = tmpQuestion.splitScore;
                            question.score = tmpQuestion.score;
                            //配置Option数据
                            List<StuCommonQuestion.QuestionOption> options = new ArrayList<StuCommonQuestion.QuestionOption>();
                            for (int j = 0; j < stuDoPaperQuestion.questionOptionList.size(); j++) {
                                StuVideoDoQuestion.QuestionOption tmpOption = stuDoPaperQuestion.questionOptionList.get(j);
                                if (tmpQuestion.questionID == tmpOption.questionID) {
                                    StuCommonQuestion.QuestionOption option = new StuCommonQuestion.QuestionOption();
                                    option.questionID = tmpOption.questionID;
                                    option.quesOption = tmpOption.quesOption;
                                    option.sequence = tmpOption.sequence;
                                    option.quesValue = tmpOption.quesValue;
                                    options.add(option);
                                }
                            }
                            question.questionOptionList = options;
                            questionList.add(question);
                        }
                        String listStr = JsonUtils.toJson(questionList);
                        AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, listStr);
                        // Message 14 follows the write of the shared list key; a code other than
                        // "1" caches the raw body but sends no message.
                        handler.sendEmptyMessage(14);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(12);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                com.obdera.frame.widget.ToastUtil.show(context, "出现一个未知错误，请重试下");
                handler.sendEmptyMessage(12);
            }
        });
        BaseApplication.getRequestQueue().add(request);
    }

    public static void fetchMistakeQuestions(final Context context, String courseId, String startRow,
                                             String packId, String unitId, final Handler handler) {
        // Returns silently on a null context, with no Handler message, so a caller waiting for 933
        // or 12 gets neither.
        if (null == context) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        final String currentTime = TimeUtil.format(new Date());
        params.put("courseID", courseId);
        params.put("startRow", startRow);
        params.put("pointID", packId);
        params.put("chapterID", unitId);
        // The signature covers uid, courseId, startRow, ApiClient's PERSONAL_KEY and the current
        // token, but not the time sent alongside it.
        String pkey = PageExtra.getUid() + courseId + startRow + ApiClient.PERSONAL_KEY + ApiClient.getInstance().getToken();
        String md5Key = EncryptUtils.encrypt(pkey);
        params.put("pkey", md5Key);
        params.put("time", currentTime);
        ApiClient.getInstance().request(ApiUrls.ERROR_QUESTIONS, params, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                super.onSuccess(responseStr);
                try {
                    JSONObject resultJsonObject = new JSONObject(responseStr);
                    // getString throws when code or paramValue is absent. The broad catch below
                    // turns that, and any parse or null error, into message 12.
                    String status = resultJsonObject.getString("code");
                    if (status.equals("1")) {
                        // The question data sits encoded in paramValue; it is decoded first, and
                        // both the subject list and the beans are read from the decoded text.
                        String decodeStr = ParamDecoder.decode(resultJsonObject.getString("paramValue"));
                        JSONObject object = new JSONObject(decodeStr);
                        cacheEntrySubjects(object.optJSONArray("entrySubjectList"));
                        //解析数据
                        Gson parser = new Gson();
                        StuMistakeBean mistakeBean = parser.fromJson(decodeStr, StuMistakeBean.class);
                        List<StuCommonQuestion> questionList = new LinkedList<StuCommonQuestion>();

                        List<StuMistakeBean.ErrorQurs> datas = mistakeBean.errorQursList;
                        // Sorts the bean's own list in place by relOrder ascending, so 5, 2, 9
                        // becomes 2, 5, 9; relOrder then also serves as showSerialNum.
                        Collections.sort(datas, new Comparator<Object>() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareErrorQurs((StuMistakeBean.ErrorQurs) lhs, (StuMistakeBean.ErrorQurs) rhs);
                            }

                            public int compareErrorQurs(StuMistakeBean.ErrorQurs err1, StuMistakeBean.ErrorQurs err2) {
                                return err1.relOrder - err2.relOrder;
                            }
                        });
                        for (int i = 0; i < datas.size(); i++) {
                            StuMistakeBean.ErrorQurs tmpQuestion = datas.get(i);
                            StuCommonQuestion question = new StuCommonQuestion();

                            question.parentID = tmpQuestion.parentID;
                            question.locationDesc = tmpQuestion.locationDesc;
                            question.questionID = tmpQuestion.questionID;
                            question.rightAnswer = tmpQuestion.rightAnswer;
                            // quesRight is turned into a string by concatenation.
                            question.quesRight = tmpQuestion.quesRight + "";
                            question.answer = tmpQuestion.rightAnswer;
                            question.quesTypeID = tmpQuestion.quesType;
                            question.viewTypeName = tmpQuestion.viewTypeName;
                            question.content = tmpQuestion.content;
                            question.analysis = tmpQuestion.analysis;
                            question.quesViewType = tmpQuestion.quesViewType;
                            question.splitScore = tmpQuestion.splitScore;
                            question.score = tmpQuestion.score;
                            question.showSerialNum = tmpQuestion.relOrder;

                            //配置Option数据
                            List<StuCommonQuestion.QuestionOption> options = new ArrayList<StuCommonQuestion.QuestionOption>();
                            // Every option of an item is kept without matching its questionID,
                            // unlike in the paper fetchers.
                            for (int j = 0; j < tmpQuestion.optionList.size(); j++) {
                                StuMistakeBean.ErrorQurs.Option tmpOption = tmpQuestion.optionList.get(j);
                                StuCommonQuestion.QuestionOption option = new StuCommonQuestion.QuestionOption();
                                option.questionID = tmpOption.questionID;
                                option.quesOption = tmpOption.quesOption;
                                option.sequence = tmpOption.sequence;
                                option.quesValue = tmpOption.quesValue;
                                options.add(option);
                            }
                            question.questionOptionList = options;
                            questionList.add(question);
                        }
                        String listStr = JsonUtils.toJson(questionList);
                        AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, listStr);
                        // Success here is message 933 rather than 14, though the list goes to the
                        // same shared key.
                        handler.sendEmptyMessage(933);
                    } else {
                        handler.sendEmptyMessage(12);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(12);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String arg0) {
                super.onFailure(arg0);
                // A transport failure reported by ApiClient also ends in message 12.
                handler.sendEmptyMessage(12);
            }
        });
    }

    /**
     * Builds the chapter-question URL through ExamStoreApi and leaves response handling to
     * StuCollectRequest, which receives the Handler. Only the error path is handled here, with
     * message 12. A null context returns without any message.
     */
    public static void requestStoredQuestions(final Context context, String courseId, String startRow, String packId, String unitId, final Handler handler) {
        if (null == context) {
            return;
        }
        String requestUrl = new ExamStoreApi(context).fetchChapterQuestions(courseId, startRow, packId, unitId);
        StuCollectRequest request = new StuCollectRequest(handler, context, requestUrl, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                handler.sendEmptyMessage(12);
            }
        });// Volley请求的创建
        BaseApplication.getRequestQueue().add(request);// 请求的执行
    }

    /**
     * Stores the subject array as a string only when it has entries, so a null or empty array
     * keeps whatever an earlier response cached.
     */
    public static void cacheEntrySubjects(JSONArray subjectArray) {
        if(null != subjectArray && subjectArray.length()>0){
            AppSettings.getInstance().setQuestionCache(subjectArray.toString());
        }
    }
}
