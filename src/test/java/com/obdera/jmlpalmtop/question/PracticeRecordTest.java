/*
 * Checks the practice data path below the screens against the test server. Question fetches report
 * to the shared handler, which records only each message's what value, so a test can wait for the
 * first one and compare the whole list. Offline answers are saved through ExamDao, passed to
 * ScoreSubmitter, and then read back through the record request, whose paramValue must be decoded
 * before its resultList can be read. Each test logs in first, because PageExtra.getUid() gives the
 * user id that the stores, the submitter and the requests use.
 */
package com.obdera.jmlpalmtop.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.frame.codec.ParamDecoder;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.data.PaperDbStore;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;
import com.obdera.jmlpalmtop.exam.paper.PointTestLoader;
import com.obdera.jmlpalmtop.exam.paper.ScoreSubmitter;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.question.cache.QuestionCache;
import com.obdera.jmlpalmtop.question.cache.QuestionRequests;
import com.obdera.jmlpalmtop.record.dao.RecordDao;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.record.request.RecordRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** A courseware's practice: its questions from the server, the answers scored by the server, the records listed. */
@RunWith(RobolectricTestRunner.class)
public class PracticeRecordTest extends ServerTestBase {

    /**
     * Holds every message the loaders post, in arrival order, by what value only. The tests
     * compare it whole, so an unexpected extra message also fails the assertion.
     */
    private final List<Integer> messages = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    /**
     * Returns once any message has arrived, not a particular one. A test must therefore clear the
     * list before each load it waits on, as the point-test part does.
     */
    private void waitForMessage() {
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !messages.isEmpty();
            }
        });
    }

    /**
     * Builds the minimal Paper a fetch or a score needs. The siteCourseID "11" matches the first
     * argument the score tests pass to saveMemberPaperScore, and the fixed view name is the one
     * the records list is checked to show.
     */
    private static Paper paper(String paperID, String paperViewID, String cwID, String courseID) {
        Paper p = new Paper();
        p.setPaperID(paperID);
        p.setPaperViewID(paperViewID);
        p.setCwID(cwID);
        p.setCourseID(courseID);
        p.setSiteCourseID("11");
        p.setPaperViewName("函数与集合 课后练习");
        return p;
    }

    @Test
    public void practiceQuestionsComeFromTheServerForTheUsersClass() {
        AppDriver.logIn("zhangsan", "zs123456");
        Context app = RuntimeEnvironment.getApplication();
        QuestionRequests.fetchVideoPaperQuestions(app, handler, paper("7001", "pv7001", "cw501", "501"));
        waitForMessage();
        // A successful fetch is expected to post exactly one message, what 14. The test calls
        // initQuestionCache before it reads questionIds from QuestionCache.
        assertEquals(Arrays.asList(14), messages);
        QuestionCache.initQuestionCache();
        assertEquals(Arrays.asList("9001", "9002", "9003", "9004"), QuestionCache.questionIds);
        Question multiple = QuestionCache.findQuestionById("9002");
        // 9002 is the multiple choice: its answer holds two letters, "AC", and it keeps all four
        // options.
        assertEquals("AC", multiple.getAnswer());
        assertEquals(4, multiple.getOptions().size());

        // a point test of a video of the courseware; an unknown one is refused (message 12)
        messages.clear();
        PointTest test = new PointTest();
        test.setTestID("801");
        test.setCwId("cw501");
        new PointTestLoader(app, handler).load(test);
        waitForMessage();
        assertEquals(Arrays.asList(14), messages);
        QuestionCache.initQuestionCache();
        assertEquals(Arrays.asList("9021", "9022"), QuestionCache.questionIds);
        // Cleared so that the wait below ends on the refusal and not on the 14 already recorded.
        messages.clear();
        test.setTestID("999");
        new PointTestLoader(app, handler).load(test);
        waitForMessage();
        assertEquals(Arrays.asList(12), messages);
    }

    @Test
    public void aPaperOfAnotherClassIsNotGiven() throws Exception {
        AppDriver.logIn("zhaoliu", "zl123456");
        // The server is asked directly first; for pv7002 and this user its answer's code is "0".
        String answer = AppDriver.httpGet(AppDriver.setting("examapi") + AppDriver.setting("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
                + "?userID=" + PageExtra.getUid() + "&paperViewID=pv7002");
        assertEquals("0", new JSONObject(answer).getString("code"));
        QuestionRequests.fetchVideoPaperQuestions(RuntimeEnvironment.getApplication(), handler,
                paper("7002", "pv7002", "cw502", "502"));
        // No message is expected here, so the test settles the looper instead of waiting for one,
        // and then checks that nothing was posted.
        AppDriver.settle();
        assertTrue(messages.isEmpty());
    }

    @Test
    public void answersDoneOfflineAreScoredByTheServerAndListedAsRecords() throws Exception {
        AppDriver.logIn("zhangsan", "zs123456");
        String uid = PageExtra.getUid();
        Paper paper = paper("7001", "pv7001", "cw501", "501");
        PaperDbStore.savePaper(paper);
        // Each row holds id, answer, score and splitScore; only the multiple choice 9002 has a
        // non-zero split score.
        String[][] questions = {{"9001", "D", "5", "0"}, {"9002", "AC", "5", "2"}, {"9003", "A", "5", "0"}};
        for (String[] q : questions) {
            Question question = new Question();
            question.setId(q[0]);
            question.setParentID("0");
            question.setQuesTypeID(1);
            question.setAnswer(q[1]);
            question.setScore(Float.parseFloat(q[2]));
            question.setSplitScore(Float.parseFloat(q[3]));
            ExamDbStore.saveQuestion(question);
        }
        int scoreId = ExamDao.saveMemberPaperScore("11", 0, "pv7001", uid, 15, 300, "cw501", "7001");
        // right, part of a multiple choice (splitScore), wrong
        String[][] answers = {{"9001", "D"}, {"9002", "A"}, {"9003", "B"}};
        // Worked total: 9001 right gives 5, "A" for "AC" gives the split score 2, and 9003 wrong
        // gives 0. That is 7, the lastScore checked below.
        for (String[] a : answers) {
            QuestionResult result = new QuestionResult();
            result.setPaperScoreID(scoreId);
            result.setQuestionID(a[0]);
            result.setUserAnswer(a[1]);
            ExamDao.saveMemberPaperQuestion(result);
        }

        // Submission is checked by what remains: once the server takes the score, no unsubmitted
        // score is left for the user.
        ScoreSubmitter submitter = new ScoreSubmitter(RuntimeEnvironment.getApplication());
        submitter.submitScores(uid);
        assertTrue("the server took the score", submitter.queryUnsubmittedScores(uid).isEmpty());

        JSONObject list = new JSONObject(AppDriver.httpGet(new RecordRequest(RuntimeEnvironment.getApplication())
                .requestRecords("2", "")));
        assertEquals("1", list.getString("code"));
        // The list's payload arrives encoded in paramValue; ParamDecoder turns it back into JSON
        // that holds resultList.
        JSONArray records = new JSONObject(ParamDecoder.decode(list.getString("paramValue"))).getJSONArray("resultList");
        assertEquals(1, records.length());
        JSONObject record = records.getJSONObject(0);
        assertEquals(7.0, record.getDouble("lastScore"), 0.001);
        assertEquals("函数与集合 课后练习", record.getString("paperViewName"));

        // the list is kept on the device for when there is no network
        RecordBean bean = new RecordBean();
        bean.setRecordID(record.getString("paperScoreID"));
        bean.setTitle(record.getString("paperViewName"));
        bean.setScore(record.getString("lastScore"));
        bean.setType("2");
        bean.setTime(record.getString("createTime"));
        // The record is saved twice on purpose: the store must keep one row for it, and a type "2"
        // record must not show up in the type "1" list.
        RecordDao.saveRecord(uid, bean);
        RecordDao.saveRecord(uid, bean);
        List<RecordBean> saved = RecordDao.getRecords(uid, "2");
        assertEquals(1, saved.size());
        assertEquals("函数与集合 课后练习", saved.get(0).getTitle());
        assertFalse(RecordDao.getRecords(uid, "1").contains(saved.get(0)));

        // no point test done yet: an empty list with the server's message
        JSONObject points = new JSONObject(AppDriver.httpGet(new RecordRequest(RuntimeEnvironment.getApplication())
                .requestRecords("1", "")));
        // With no point-test records the server still answers with an empty resultList, and the
        // text to show comes in msg.
        assertEquals(0, new JSONObject(ParamDecoder.decode(points.getString("paramValue")))
                .getJSONArray("resultList").length());
        assertEquals("没有做题记录！请做题之后再来！", points.getString("msg"));
    }

    @Test
    public void onlyTheSubmittersOwnScoresOfAPaperAreMarkedSubmitted() {
        AppDriver.logIn("zhangsan", "zs123456");
        String uid = PageExtra.getUid();
        PaperDbStore.savePaper(paper("7001", "pv7001", "cw501", "501"));
        // the same paper done twice by zhangsan and once by lisi (20002) on this device
        ExamDao.saveMemberPaperScore("11", 0, "pv7001", uid, 15, 300, "cw501", "7001");
        // lisi's score sits between zhangsan's two. Submitting for zhangsan must leave exactly
        // that one unsubmitted.
        ExamDao.saveMemberPaperScore("11", 0, "pv7001", "20002", 15, 200, "cw501", "7001");
        ExamDao.saveMemberPaperScore("11", 0, "pv7001", uid, 15, 100, "cw501", "7001");

        ScoreSubmitter submitter = new ScoreSubmitter(RuntimeEnvironment.getApplication());
        submitter.submitScores(uid);
        assertTrue(submitter.queryUnsubmittedScores(uid).isEmpty());
        assertEquals(1, submitter.queryUnsubmittedScores("20002").size());
    }
}
