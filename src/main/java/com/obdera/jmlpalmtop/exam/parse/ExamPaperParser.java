/*
 * Turns server JSON for exam papers, composed papers and answer records into local rows: question
 * options, paper parts, paper-question links, question bodies and, for records, the student's
 * results, all written through ExamDbStore. Every rich-text field (option text, content, answer,
 * analysis) goes through localizeImages, and its URL-to-path map drives ImageDownloader, which
 * fetches quoted http images into an image folder on external storage. The two paper methods wrap
 * their writes in one ExamDatabase transaction and return a success flag. The two record methods
 * open no transaction and send message 202 to the caller's Handler from a finally block. Each save
 * path clears the paper's existing paper-question rows on its first entry before inserting, and
 * private helpers share the option, paper-question and question parsing.
 */
package com.obdera.jmlpalmtop.exam.parse;

import android.os.Environment;
import android.os.Handler;

import com.google.gson.Gson;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.ImageDownloader;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.PaperPart;
import com.obdera.jmlpalmtop.exam.entity.PaperQuestion;
import com.obdera.jmlpalmtop.exam.entity.QuestionOption;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion;
import com.obdera.jmlpalmtop.question.bean.StuPaperRecord;
import com.obdera.jmlpalmtop.question.cache.QuestionCacheKeys;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析试卷相关 JSON 并写入本地题库
 */
public class ExamPaperParser {

    /**
     * Stores a full paper response for _paperID inside one transaction. When no exception escapes,
     * the transaction is marked successful and ended, even if code is not "1"; in that case
     * nothing is written and false is returned. Any exception ends the transaction without marking
     * it successful and returns false. Options are saved first, then paper questions with their
     * parts, then question bodies. Each of the three lists is required: a missing
     * questionOptionList, paperQuestionList or questionInfoList throws and fails the whole call.
     */
    public static boolean saveExamPaper(String jsonData, String _paperID) {
        boolean flag = false;
        try {
            // The transaction is opened before any parsing, so that both the catch block and the
            // commit block below have a transaction to end.
            ExamDatabase.getInstance().beginTransaction();
            // Image folder root: the external storage path joined with the imagepath entry of the
            // BaseConfig properties. localizeImages places every downloaded file directly under
            // this folder.
            String hostName = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + BaseConfig.getInstance().getProperties().getProperty("imagepath");
            JSONObject jobj = new JSONObject(jsonData);
            String code = jobj.optString("code");
            // Any other code, including a missing one (optString gives ""), skips all parsing. The
            // transaction is still committed below, and false is returned.
            if ("1".equals(code)) {
                // flag is raised before parsing starts; the catch block resets it to false if any
                // later step throws.
                flag = true;
                // 添加缓存信息
                ExamQuestionUtils.saveQuestionCache(jobj.optJSONArray("entrySubjectList"));
                JSONArray jsonArray = jobj.getJSONArray("questionOptionList");
                QuestionOption questionOption;
                JSONObject jsonObject;
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    questionOption = new QuestionOption();
                    jsonObject = jsonArray.getJSONObject(i);
                    questionOption.setQuestionId(jsonObject.optString("questionID"));
                    // Only the URL-to-path map from the result is used here; the value saved on
                    // the option is the quesOption text as received.
                    HashMap<String, Object> hashMap = localizeImages(jsonObject.optString("quesOption"),
                            hostName);
                    // 下载起始
                    HashMap<String, String> urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
                    Set<Entry<String, String>> entrys = urlAndPathMap.entrySet();
                    for (Entry<String, String> entry : entrys) {
                        // 下载
                        ImageDownloader.download(entry.getKey(), entry.getValue());
                    }
                    // 下载结束
                    questionOption.setQuesOption(jsonObject.optString("quesOption"));
                    questionOption.setSequence(jsonObject.optString("sequence"));
                    questionOption.setQuesValue(jsonObject.optString("quesValue"));
                    ExamDbStore.saveQuestionOption(questionOption);
                }

                // Required array: getJSONArray throws if it is absent. Each entry links one
                // question to this paper and also yields the part that question belongs to.
                JSONArray paperQuestionArray = jobj.getJSONArray("paperQuestionList");
                PaperQuestion paperQuestion;
                JSONObject paperQuestionJson;
                int paperQuestionCount = paperQuestionArray.length();
                for (int i = 0; i < paperQuestionCount; i++) {
                    paperQuestion = new PaperQuestion();
                    paperQuestionJson = paperQuestionArray.getJSONObject(i);
                    // Existing paper-question rows for this paper are cleared on the first entry
                    // only. An empty paperQuestionList therefore leaves the old rows in place,
                    // while a non-empty list replaces them.
                    if (i == 0) {
                        ExamDbStore.deletePaperQuestions(_paperID);
                    }
                    paperQuestion.setQuestionID(paperQuestionJson.optString("questionID"));
                    paperQuestion.setPaperID(_paperID);
                    paperQuestion.setPartID(paperQuestionJson.optString("partID"));
                    paperQuestion.setParentID(paperQuestionJson.optString("parentID"));
                    paperQuestion.setLimitMinute(paperQuestionJson.optString("limitMinute"));
                    paperQuestion.setScore(paperQuestionJson.optString("score"));
                    paperQuestion.setSequence(paperQuestionJson.optString("sequence"));
                    paperQuestion.setCreateTime(paperQuestionJson.optString("createTime"));
                    paperQuestion.setSplitScore(paperQuestionJson.optString("splitScore"));
                    paperQuestion.setCreator(paperQuestionJson.optString("creator"));

                    // A part row is written for every paper question, so questions that share a
                    // partID save the same part again; how repeated parts are stored is left to
                    // ExamDbStore.savePaperPart.
                    PaperPart paperPart = new PaperPart();
                    paperPart.setPaperId(_paperID);
                    paperPart.setPartId(paperQuestionJson.optString("partID"));
                    paperPart.setCreateTime(paperQuestionJson.optString("createTime"));
                    paperPart.setPartName(paperQuestionJson.optString("partName"));
                    ExamDbStore.savePaperPart(paperPart);
                    ExamDbStore.savePaperQuestion(paperQuestion);
                }

                // Question bodies are saved last, after the options and paper links. Each body has
                // its three text fields scanned for images.
                JSONArray questionArray = jobj.getJSONArray("questionInfoList");
                Question question;
                JSONObject questionJson;
                int questionCount = questionArray.length();
                for (int i = 0; i < questionCount; i++) {
                    question = new Question();
                    questionJson = questionArray.getJSONObject(i);
                    question.setId(questionJson.optString("questionID"));
                    question.setParentID(questionJson.optString("parentID"));
                    // Unlike the optString calls, getInt throws when quesTypeID is absent or not
                    // convertible to an int. That aborts the whole save and ends the transaction
                    // without marking it successful.
                    question.setQuesTypeID(questionJson.getInt("quesTypeID"));
                    question.setQuesViewType(questionJson.optString("quesViewType"));
                    HashMap<String, Object> hashMap = localizeImages(questionJson.optString("content"),
                            hostName);
                    question.setContent(questionJson.optString("content"));
                    // 下载起始
                    HashMap<String, String> urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
                    Set<Entry<String, String>> entrys = urlAndPathMap.entrySet();
                    for (Entry<String, String> entry : entrys) {
                        // 下载
                        ImageDownloader.download(entry.getKey(), entry.getValue());
                    }
                    hashMap = localizeImages(questionJson.optString("answer"), hostName);
                    question.setAnswer(questionJson.optString("answer"));
                    // 下载起始
                    urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
                    entrys = urlAndPathMap.entrySet();
                    for (Entry<String, String> entry : entrys) {
                        // 下载
                        ImageDownloader.download(entry.getKey(), entry.getValue());
                    }
                    hashMap = localizeImages(questionJson.optString("analysis"), hostName);
                    question.setAnalysis(questionJson.optString("analysis"));
                    // 下载起始
                    urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
                    entrys = urlAndPathMap.entrySet();
                    for (Entry<String, String> entry : entrys) {
                        // 下载
                        ImageDownloader.download(entry.getKey(), entry.getValue());
                    }
                    try {
                        question.setLimitMinute(questionJson.optString("limitMinute"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    question.setCreateTime(questionJson.optString("createTime"));
                    try {
                        // Both scores share one try block. optString yields "" for a missing field
                        // and Float.valueOf("") throws NumberFormatException. For example, score
                        // "5" with splitScore missing sets score to 5.0, then throws on splitScore
                        // and leaves it unset.
                        question.setScore(Float.valueOf(questionJson.optString("score")));
                        question.setSplitScore(Float.valueOf(questionJson.optString("splitScore")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        question.setStatus(questionJson.optString("status"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    question.setCreator(questionJson.optString("creator"));
                    try {
                        question.setModifyStatus(questionJson.optString("modifyStatus"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    question.setViewTypeName(questionJson.optString("viewTypeName"));
                    question.setQuesCount(questionJson.optString("quesCount"));
                    question.setQuesRight(questionJson.optString("quesRight"));
                    // Called for each question just before its row is saved, passing the question
                    // ID and the raw quesTypeID text.
                    ExamDbStore.updatePartSequenceByQuestion(questionJson.optString("questionID"), questionJson.optString("quesTypeID"));
                    ExamDbStore.saveQuestion(question);
                }
            }
        } catch (Exception e) {
            // Failure path: the transaction is ended without setTransactionSuccessful, and the
            // method returns false at once, skipping the commit block below.
            flag = false;
            e.printStackTrace();
            try {
                ExamDatabase.getInstance().endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return flag;
        }
        try {
            // Reached only when parsing did not throw. Errors while committing are printed and do
            // not change the returned flag.
            ExamDatabase.getInstance().setTransactionSuccessful();
            ExamDatabase.getInstance().endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Stores a composed paper. In this JSON, questions sit under questionList with their options
     * nested inside, and question types are listed under quesTypeMap.quesTypeList. Unlike
     * saveExamPaper, flag becomes true only after every question is saved. On an exception the
     * transaction is ended without success and false is returned. When code is not "1", the empty
     * transaction is committed and false is returned.
     */
    public static boolean saveComposedPaper(String jsonData, String _paperID) {
        AppLog.debug(">]解析试卷题目信息FOR 组卷试卷");
        boolean flag = false;
        try {
            ExamDatabase.getInstance().beginTransaction();
            String hostName = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + BaseConfig.getInstance().getProperties().getProperty("imagepath");
            JSONObject jobj = new JSONObject(jsonData);
            String code = jobj.optString("code");
            if ("1".equals(code)) {
                // 添加缓存信息
                ExamQuestionUtils.saveQuestionCache(jobj.optJSONArray("entrySubjectList"));
                // Each quesTypeList entry becomes a part keyed by quesTypeID, with an empty create
                // time. The same array is searched again later to fill in each question's type
                // name and count.
                JSONArray jsonArray_JQuestionIds = jobj.getJSONObject("quesTypeMap").getJSONArray("quesTypeList");
                AppLog.debug(">]解析 quesTypeList=" + JsonUtils.toJson(jsonArray_JQuestionIds));
                int length = jsonArray_JQuestionIds.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject_JQuestionIds = jsonArray_JQuestionIds.getJSONObject(i);
                    PaperPart part = new PaperPart();
                    part.setPaperId(_paperID);
                    part.setPartId(jsonObject_JQuestionIds.optString("quesTypeID"));
                    part.setCreateTime("");
                    part.setPartName(jsonObject_JQuestionIds.optString("viewTypeName"));
                    ExamDbStore.savePaperPart(part);
                }

                // Each question carries its own options, paper link and body, so all three are
                // written for each question inside this one loop.
                JSONArray jsonArray1 = jobj.getJSONArray("questionList");
                Question question;
                QuestionOption questionOption;
                int length1 = jsonArray1.length();
                for (int i = 0; i < length1; i++) {
                    JSONObject questionJson = jsonArray1.getJSONObject(i);
                    // Each question also writes a part from its own quesType and typeTitle. A type
                    // that already appeared in quesTypeList is therefore saved again under the
                    // same part ID.
                    PaperPart part = new PaperPart();
                    part.setPaperId(_paperID);
                    part.setPartId(questionJson.optString("quesType"));
                    part.setCreateTime("");
                    part.setPartName(questionJson.optString("typeTitle"));
                    ExamDbStore.savePaperPart(part);
                    // 添加questionOption
                    JSONArray quesOptions = questionJson.getJSONArray("optionList");
                    int len = quesOptions.length();
                    for (int j = 0; j < len; j++) {
                        JSONObject jsonObject1 = quesOptions.getJSONObject(j);
                        questionOption = new QuestionOption();
                        questionOption.setQuestionId(jsonObject1.optString("questionID"));
                        HashMap<String, Object> hashMap = localizeImages(jsonObject1.optString("quesOption"),
                                hostName);
                        // 下载起始
                        HashMap<String, String> urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
                        Set<Entry<String, String>> entrys = urlAndPathMap.entrySet();
                        for (Entry<String, String> entry : entrys) {
                            // 下载
                            ImageDownloader.download(entry.getKey(), entry.getValue());
                        }
                        // 下载结束
                        questionOption.setQuesOption(jsonObject1.optString("quesOption"));
                        questionOption.setSequence(jsonObject1.optString("sequence"));
                        questionOption.setQuesValue(jsonObject1.optString("quesValue"));
                        ExamDbStore.saveQuestionOption(questionOption);
                    }
                    // 添加 PaperQuestion
                    PaperQuestion paperQuestion;
                    paperQuestion = new PaperQuestion();
                    if (i == 0) {
                        ExamDbStore.deletePaperQuestions(_paperID);
                    }
                    paperQuestion.setQuestionID(questionJson.optString("questionID"));
                    paperQuestion.setPaperID(_paperID);
                    // The part ID is built with optInt, so a missing or non-numeric quesType
                    // becomes "0", and quesType 3 gives "3". The part rows above use the quesType
                    // text as given.
                    paperQuestion.setPartID(questionJson.optInt("quesType") + "");
                    paperQuestion.setParentID(questionJson.optString("parentID"));
                    paperQuestion.setLimitMinute(questionJson.optString("limitMinute"));
                    paperQuestion.setScore(questionJson.optString("score"));
                    // Ordering comes from showSerialNum. Fields absent from this response, such as
                    // createTime and creator, are stored as empty strings.
                    paperQuestion.setSequence(questionJson.optString("showSerialNum"));
                    paperQuestion.setCreateTime("");
                    paperQuestion.setSplitScore(questionJson.optString("splitScore"));
                    paperQuestion.setCreator("");
                    ExamDbStore.savePaperQuestion(paperQuestion);

                    // 添加 Question item
                    question = new Question();
                    question.setId(questionJson.optString("questionID"));
                    question.setParentID(questionJson.optString("parentID"));
                    // getInt on quesType throws for a missing or non-numeric value and fails the
                    // whole paper, even though the part ID above falls back to "0" for the same
                    // input.
                    question.setQuesTypeID(questionJson.getInt("quesType"));
                    question.setQuesViewType(questionJson.optString("quesViewType"));
                    HashMap<String, Object> hashMap = localizeImages(questionJson.optString("content"),
                            hostName);
                    question.setContent(questionJson.optString("content"));
                    // 下载起始
                    HashMap<String, String> urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
                    Set<Entry<String, String>> entrys = urlAndPathMap.entrySet();
                    for (Entry<String, String> entry : entrys) {
                        // 下载
                        ImageDownloader.download(entry.getKey(), entry.getValue());
                    }
                    hashMap = localizeImages(questionJson.optString("rightAnswer"), hostName);
                    // The rightAnswer text is used both as the answer here and as quesRight
                    // further down.
                    question.setAnswer(questionJson.optString("rightAnswer"));// rightAnswer
                    // 下载起始
                    urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
                    entrys = urlAndPathMap.entrySet();
                    for (Entry<String, String> entry : entrys) {
                        // 下载
                        ImageDownloader.download(entry.getKey(), entry.getValue());
                    }
                    hashMap = localizeImages(questionJson.optString("analysis"), hostName);
                    question.setAnalysis(questionJson.optString("analysis"));
                    // 下载起始
                    urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
                    entrys = urlAndPathMap.entrySet();
                    for (Entry<String, String> entry : entrys) {
                        // 下载
                        ImageDownloader.download(entry.getKey(), entry.getValue());
                    }
                    try {
                        question.setLimitMinute(questionJson.optString("limitMinute"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    question.setCreateTime("");
                    try {
                        question.setScore(Float.valueOf(questionJson.optString("score")));
                        question.setSplitScore(Float.valueOf(questionJson.optString("splitScore")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        question.setStatus("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    question.setCreator("");
                    try {
                        question.setModifyStatus("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    question.setQuesRight(questionJson.optString("rightAnswer"));// rightAnswer
                    // 从 quesTypeList 中取题型名称和题数
                    for (int j = 0; j < length; j++) {
                        JSONObject jsonObject2 = jsonArray_JQuestionIds.getJSONObject(j);
                        if (questionJson.optString("quesType").equals(jsonObject2.optString("quesTypeID"))) {
                            question.setViewTypeName(jsonObject2.optString("viewTypeName"));
                            question.setQuesCount(jsonObject2.optString("quesNum"));
                            break;
                        }
                    }
                    ExamDbStore.updatePartSequenceByQuestion(questionJson.optString("questionID"), questionJson.optString("quesType"));
                    ExamDbStore.saveQuestion(question);
                }
                // Set only after every question has been saved; any earlier exception skips this
                // line and the method returns false.
                flag = true;
            }
            // Committed whether or not code was "1"; only an exception skips the commit.
            ExamDatabase.getInstance().setTransactionSuccessful();
            ExamDatabase.getInstance().endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ExamDatabase.getInstance().endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Stores an answer record whose payload arrives encoded in paramValue. The decoded object
     * supplies options, paper questions and questionInfoList. Each question is saved, followed by
     * the student's result for it. No transaction is opened here. Exceptions are printed and
     * swallowed, and message 202 is sent from finally.
     */
    public static void saveRecordQuestions(String jsonData, Handler handler,
                                           RecordBean recordBean, String codePrefix) {
        try {
            JSONObject jsonObject;

            String hostName = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + BaseConfig.getInstance().getProperties().getProperty("imagepath");
            // Unlike saveStuPaperRecord, this method receives the raw response text and parses it
            // here.
            JSONObject jobj = new JSONObject(jsonData);
            String code = jobj.optString("code");
            if ("1".equals(code)) {
                AppSettings appSettings = AppSettings.getInstance();
                // The current time in milliseconds is stored under codePrefix followed by the
                // record ID. For example, prefix "2" and record ID 15 give the key "215".
                appSettings.saveTime(new Date().getTime(), codePrefix + recordBean.getRecordID());
                // parse the paramValue...
                String decriptString = ParamDecoder.decode(jobj.optString("paramValue"));
                JSONObject paramValue = new JSONObject(decriptString);
                saveQuestionOptions(paramValue);
                // Paper-question rows are keyed by the record's paper view ID, not by any ID
                // inside the payload.
                savePaperQuestions(paramValue, recordBean.getPaperViewID());
                JSONArray jsonArray = paramValue.getJSONArray("questionInfoList");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    jsonObject = jsonArray.getJSONObject(i);// questionInfo
                    // Each question body is saved before its result. saveQuestionResult stores the
                    // answer only when codePrefix is "2".
                    saveQuestion(hostName, jsonObject);
                    // 答案
                    saveQuestionResult(recordBean, codePrefix, jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sent from finally, so the Handler receives 202 after success, after a code other
            // than "1", and after any exception.
            handler.sendEmptyMessage(202);
        }
    }

    /**
     * Handles a student paper record that has already been parsed into a JSONObject. It makes two
     * passes over the same data. First, Gson maps the whole object into StuPaperRecord, from which
     * a cached StuCommonQuestion list is built. Then the raw JSONObject is walked to write
     * options, parts, paper questions, question bodies and answer results, all keyed by the record
     * ID. No transaction is opened; exceptions are printed, and 202 is sent from finally.
     */
    public static void saveStuPaperRecord(JSONObject jobj, Handler handler, RecordBean recordBean,
                                          String codePrefix) {
        try {
            String hostName = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + BaseConfig.getInstance().getProperties().getProperty("imagepath");
            String code = jobj.optString("code");
            if ("1".equals(code)) {

                // Gson re-reads the object from its JSON text. questionInfoList and
                // questionOptionList are used without null checks below, so a missing list throws
                // and skips every database write that follows.
                StuPaperRecord paperRecord = new Gson().fromJson(jobj.toString(), StuPaperRecord.class);
                List<StuCommonQuestion> commonQuestionArrayList = new ArrayList<StuCommonQuestion>();
                for (int i = 0; i < paperRecord.questionInfoList.size(); i++) {
                    StuPaperRecord.QuestionInfo questionInfo = paperRecord.questionInfoList.get(i);
                    StuCommonQuestion commonQuestion = new StuCommonQuestion();
                    // The shared doubleByIndex map gets each question's converScore, keyed by its
                    // ID. An entry is written again from the raw JSON in the second pass.
                    ModelApplication.doubleByIndex.put(questionInfo.questionID, questionInfo.converScore);
                    commonQuestion.parentID = questionInfo.parentID;
                    commonQuestion.questionID = questionInfo.questionID;
                    commonQuestion.viewTypeName = questionInfo.viewTypeName;
                    commonQuestion.userAnswer = questionInfo.userAnswer;
                    commonQuestion.userScore = questionInfo.userScore;
                    commonQuestion.rightAnswer = questionInfo.rightAnswer;
                    commonQuestion.ansResult = questionInfo.ansResult;
                    commonQuestion.quesTypeID = questionInfo.quesTypeID;
                    commonQuestion.content = questionInfo.content;
                    // answer and rightAnswer both take the rightAnswer value.
                    commonQuestion.answer = questionInfo.rightAnswer;
                    commonQuestion.analysis = questionInfo.analysis;
                    commonQuestion.quesViewType = questionInfo.quesViewType;
                    commonQuestion.splitScore = questionInfo.splitScore;
                    commonQuestion.score = questionInfo.score;
                    List<StuCommonQuestion.QuestionOption> optionList = new ArrayList<>();
                    // For each question, the whole option list is scanned, so the work grows with
                    // questions times options. Matched options keep the order of the option list.
                    for (int j = 0; j < paperRecord.questionOptionList.size(); j++) {
                        StuPaperRecord.QuestionOption relQuestionOption = paperRecord.questionOptionList.get(j);
                        if (questionInfo.questionID == relQuestionOption.questionID) {
                            StuCommonQuestion.QuestionOption singleOption = new StuCommonQuestion.QuestionOption();
                            singleOption.questionID = relQuestionOption.questionID;
                            singleOption.quesOption = relQuestionOption.quesOption;
                            singleOption.sequence = relQuestionOption.sequence;
                            singleOption.quesValue = relQuestionOption.quesValue;
                            optionList.add(singleOption);
                        }
                    }
                    commonQuestion.questionOptionList = optionList;
                    commonQuestionArrayList.add(commonQuestion);
                }

                // The full list is cached as JSON under listCacheKey before any database write, so
                // the cache is kept even if a later step fails.
                AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, JsonUtils.toJson(commonQuestionArrayList));

                /*解析试卷相关数据*/
                AppSettings appSettings = AppSettings.getInstance();
                appSettings.saveTime(new Date().getTime(), codePrefix + recordBean.getRecordID());
                PaperQuestion paperQuestion;
                JSONObject jsonObject;
                int length;
                // Options come straight from the top-level object here, not from an encoded
                // paramValue.
                saveQuestionOptions(jobj);

                // The record ID serves as the paper ID for every part, paper-question and result
                // row written by this method.
                String paperViewId = recordBean.getRecordID();

                // Second pass, over the raw JSON. For each question it writes a part, a
                // paper-question row, the question body and, when the question was answered, a
                // result, in that order.
                JSONArray jsonArray1 = jobj.getJSONArray("questionInfoList");
                length = jsonArray1.length();
                for (int i = 0; i < length; i++) {
                    paperQuestion = new PaperQuestion();
                    jsonObject = jsonArray1.getJSONObject(i);
                    // Old rows for the record are cleared on the first question only; an empty
                    // questionInfoList leaves them untouched.
                    if (i == 0) {
                        ExamDbStore.deletePaperQuestions(paperViewId);
                    }
                    paperQuestion.setQuestionID(jsonObject.optString("questionID"));
                    paperQuestion.setPaperID(paperViewId);
                    // optDouble gives NaN for a missing converScore, and optInt gives 0 for a
                    // missing questionID, so such an entry lands under key 0.
                    ModelApplication.doubleByIndex.put(jsonObject.optInt("questionID"), jsonObject.optDouble("converScore"));
                    paperQuestion.setPartID(jsonObject.optString("quesTypeID"));
                    paperQuestion.setParentID(jsonObject.optString("parentID"));
                    paperQuestion.setLimitMinute(jsonObject.optString("limitMinute"));
                    paperQuestion.setScore(jsonObject.optString("score"));
                    // Sequence is the position in questionInfoList rather than a server value; for
                    // example, the third question gets "2".
                    paperQuestion.setSequence(i + "");
                    paperQuestion.setCreateTime(jsonObject.optString("createTime"));
                    paperQuestion.setSplitScore(jsonObject.optString("splitScore"));
                    paperQuestion.setCreator("");
                    PaperPart paperPart = new PaperPart();
                    paperPart.setPaperId(paperViewId);
                    paperPart.setPartId(jsonObject.optString("quesTypeID"));
                    paperPart.setCreateTime(jsonObject.optString("createTime"));
                    paperPart.setPartName(jsonObject.optString("viewTypeName"));
                    // 学生考试时, 子题的题型名称从缓存中取 parent_quesTypeName
                    if (AppSettings.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                        if (!"0".equals(jsonObject.optString("parentID"))) {
                            Map<String, String> questionMap = AppCache.getInstance().get(AppCache.QUESTION_KEY, jsonObject.optString("questionID"));
                            if (questionMap != null) {
                                paperPart.setPartName(questionMap.get("parent_quesTypeName"));
                            }
                        }
                    }
                    ExamDbStore.savePaperPart(paperPart);
                    ExamDbStore.savePaperQuestion(paperQuestion);
                    // parase one question ...
                    saveQuestion(hostName, jsonObject);
                    // 答案--
                    if (!StringUtils.isEmpty(jsonObject.optString("userAnswer"))
                            && !"null".equals(jsonObject.optString("userAnswer").toString())) {
                        // A result is saved only when userAnswer is non-empty and is not the
                        // literal text "null", which optString returns for a JSON null. Unlike
                        // saveQuestionResult, no codePrefix check applies here.
                        RecordResult result = new RecordResult();
                        result.setQuestionID(jsonObject.optString("questionID"));
                        result.setUserAnswer(jsonObject.optString("userAnswer"));
                        result.setUserScore(jsonObject.optString("userScore"));
                        // optInt gives 0 when ansResult is missing.
                        result.setAnswerResult(jsonObject.optInt("ansResult"));
                        result.setUserID(PageExtra.getUid());
                        String _paperViewID = recordBean.getRecordID();
                        result.setPaperScoreID(_paperViewID);
                        ExamDbStore.saveRecordResult(result, "", _paperViewID, "", "");
                    }
                }
            } else {
                handler.sendEmptyMessage(202);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The Handler receives 202 from here whether the save finished or threw.
            handler.sendEmptyMessage(202);
        }
    }

    /**
     * Builds one Question from a questionInfo object, downloads images found in its content,
     * answer and analysis, records the part sequence, and saves the row. getInt on quesTypeID
     * throws JSONException for a missing or non-numeric value. The caller's catch then abandons
     * the remaining questions. The other text fields use optString and fall back to empty strings.
     */
    private static void saveQuestion(String hostName, JSONObject jsonObject) throws JSONException {
        Question question;
        HashMap<String, Object> hashMap;
        HashMap<String, String> urlAndPathMap;
        Set<Entry<String, String>> entrys;
        question = new Question();
        question.setId(jsonObject.optString("questionID"));
        question.setParentID(jsonObject.optString("parentID"));
        question.setQuesTypeID(jsonObject.getInt("quesTypeID"));
        question.setQuesViewType(jsonObject.optString("quesViewType"));
        // Each of the three fields is scanned separately, so an image URL that appears in two
        // fields is downloaded once per field.
        hashMap = localizeImages(jsonObject.optString("content"), hostName);
        question.setContent(jsonObject.optString("content"));
        // 下载起始
        urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
        entrys = urlAndPathMap.entrySet();
        for (Entry<String, String> entry : entrys) {
            // 下载
            ImageDownloader.download(entry.getKey(), entry.getValue());
        }
        hashMap = localizeImages(jsonObject.optString("answer"), hostName);
        question.setAnswer(jsonObject.optString("answer"));
        // 下载起始
        urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
        entrys = urlAndPathMap.entrySet();
        for (Entry<String, String> entry : entrys) {
            // 下载
            ImageDownloader.download(entry.getKey(), entry.getValue());
        }
        hashMap = localizeImages(jsonObject.optString("analysis"), hostName);
        question.setAnalysis(jsonObject.optString("analysis"));
        // 下载起始
        urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
        entrys = urlAndPathMap.entrySet();
        for (Entry<String, String> entry : entrys) {
            // 下载
            ImageDownloader.download(entry.getKey(), entry.getValue());
        }
        try {
            question.setLimitMinute(jsonObject.optString("limitMinute"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        question.setCreateTime(jsonObject.optString("createTime"));
        try {
            // As in the paper methods, a missing score makes Float.valueOf("") throw, and
            // splitScore is never read, so both stay unset.
            question.setScore(Float.valueOf(jsonObject.optString("score")));
            question.setSplitScore(Float.valueOf(jsonObject.optString("splitScore")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            question.setStatus(jsonObject.optString("status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        question.setCreator(jsonObject.optString("creator"));
        try {
            question.setModifyStatus(jsonObject.optString("modifyStatus"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        question.setViewTypeName(jsonObject.optString("viewTypeName"));
        question.setQuesCount(jsonObject.optString("quesCount"));
        question.setQuesRight(jsonObject.optString("quesRight"));
        ExamDbStore.updatePartSequenceByQuestion(jsonObject.optString("questionID"), jsonObject.optString("quesTypeID"));
        ExamDbStore.saveQuestion(question);
    }

    /**
     * Saves the student's answer for one question as a RecordResult under the record's paper view
     * ID. Nothing is written when userAnswer is empty or the text "null". Of all prefixes, only
     * "2" reaches the store; for any other codePrefix the result is built and then dropped. A null
     * codePrefix makes the string switch throw NullPointerException.
     */
    private static void saveQuestionResult(RecordBean recordBean, String codePrefix,
                                           JSONObject jsonObject) {
        if (!StringUtils.isEmpty(jsonObject.optString("userAnswer"))
                && !"null".equals(jsonObject.optString("userAnswer").toString())) {
            RecordResult result = new RecordResult();
            result.setQuestionID(jsonObject.optString("questionID"));
            result.setUserAnswer(jsonObject.optString("userAnswer"));
            result.setUserScore(jsonObject.optString("userScore"));
            result.setAnswerResult(jsonObject.optInt("ansResult"));
            result.setUserID(PageExtra.getUid());
            String paperViewID = recordBean.getRecordID();
            switch (codePrefix) {
                case "2":
                    // 答案
                    result.setPaperScoreID(paperViewID);
                    ExamDbStore.saveRecordResult(result, "", paperViewID, "", "");
                    break;
            }

        }
    }

    /**
     * Writes one paper-question row and one part row for each paperQuestionList entry. A missing
     * list throws JSONException to the caller.
     */
    private static void savePaperQuestions(JSONObject jobj, String paperViewID) throws JSONException {
        JSONArray paperQuestionList = jobj.getJSONArray("paperQuestionList");
        JSONObject paperObj;
        PaperQuestion paperQuestion;
        int offset = paperQuestionList.length();
        for (int i = 0; i < offset; i++) {
            paperQuestion = new PaperQuestion();
            paperObj = paperQuestionList.getJSONObject(i);
            if (i == 0) {
                // The clear uses paperViewID, the key of the question rows below, while parts are
                // keyed by each entry's own paperID.
                ExamDbStore.deletePaperQuestions(paperViewID);
            }
            paperQuestion.setQuestionID(paperObj.optString("questionID"));
            paperQuestion.setPaperID(paperViewID);
            paperQuestion.setPartID(paperObj.optString("partID"));
            paperQuestion.setParentID(paperObj.optString("parentID"));
            paperQuestion.setLimitMinute(paperObj.optString("limitMinute"));
            paperQuestion.setScore(paperObj.optString("score"));
            paperQuestion.setSequence(paperObj.optString("sequence"));
            paperQuestion.setCreateTime(paperObj.optString("createTime"));
            paperQuestion.setSplitScore(paperObj.optString("splitScore"));
            paperQuestion.setCreator(paperObj.optString("creator"));
            PaperPart paperPart = new PaperPart();
            paperPart.setPaperId(paperObj.optString("paperID"));
            paperPart.setPartId(paperObj.optString("partID"));
            paperPart.setCreateTime(paperObj.optString("createTime"));
            paperPart.setPartName(paperObj.optString("partName"));
            // As in the other paper paths, the part is saved before the question row that refers
            // to it.
            ExamDbStore.savePaperPart(paperPart);
            ExamDbStore.savePaperQuestion(paperQuestion);
        }
    }

    /**
     * Saves every entry of questionOptionList as a QuestionOption, downloading any images found in
     * its quesOption text first. hostName is rebuilt on each call from the storage path and
     * configuration, the same way the public methods compute it.
     */
    private static void saveQuestionOptions(JSONObject jobj) throws JSONException {
        String hostName = Environment.getExternalStorageDirectory().getPath() + File.separator
                + BaseConfig.getInstance().getProperties().getProperty("imagepath");
        // questionOptionList
        JSONArray questionOptionList = jobj.getJSONArray("questionOptionList");
        QuestionOption questionOption;
        JSONObject quesOptionObj;
        int offset = questionOptionList.length();
        for (int i = 0; i < offset; i++) {
            questionOption = new QuestionOption();
            quesOptionObj = questionOptionList.getJSONObject(i);
            questionOption.setQuestionId(quesOptionObj.optString("questionID"));
            HashMap<String, Object> hashMap = localizeImages(quesOptionObj.optString("quesOption"),
                    hostName);
            // 下载起始
            HashMap<String, String> urlAndPathMap = (HashMap<String, String>) hashMap.get("map");
            Set<Entry<String, String>> entrys = urlAndPathMap.entrySet();
            for (Entry<String, String> entry : entrys) {
                // 下载
                ImageDownloader.download(entry.getKey(), entry.getValue());
            }
            // 下载结束
            questionOption.setQuesOption(quesOptionObj.optString("quesOption"));
            questionOption.setSequence(quesOptionObj.optString("sequence"));
            questionOption.setQuesValue(quesOptionObj.optString("quesValue"));
            ExamDbStore.saveQuestionOption(questionOption);
        }
    }

    // 将 html 中的图片地址替换为本地路径, 返回 "html" 和 "map"(图片地址 -> 本地路径)
    public static HashMap<String, Object> localizeImages(String html, String hostName) {
        // The result has two keys: "html", the input with every matched URL replaced by its local
        // path, and "map", from URL to path for each distinct URL. Callers cast "map" to
        // HashMap<String, String>. html must not be null, since the matcher cannot take null; the
        // callers pass optString values, which never are.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        HashMap<String, String> images = new HashMap<String, String>();
        Matcher m = Pattern.compile(
                "[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']").matcher(html);
        while (m.find()) {
            String src = m.group(1);
            String path;
            // A URL already seen in this call reuses its path, so the map holds one entry per
            // distinct URL.
            if (images.get(src) == null || images.get(src) == "") {
                path = hostName + "/" + EncryptUtils.encrypt(src) + ".gif";
                images.put(src, path);
            } else {
                path = images.get(src);
            }
            // The matcher keeps scanning the original input, so rewriting html never shifts match
            // positions. String.replace swaps every occurrence of the URL at once, so later
            // matches of the same URL change nothing further.
            html = html.replace(m.group(1), path);
        }
        hashMap.put("html", html);
        hashMap.put("map", images);
        return hashMap;
    }
}
