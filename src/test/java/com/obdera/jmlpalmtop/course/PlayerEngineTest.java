package com.obdera.jmlpalmtop.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.obdera.classroom.cdelplayer.paper.PaperPlayer;
import com.obdera.classroom.cdelplayer.paper.TeacherHomeworkContract;
import com.obdera.classroom.cwarepackage.activate.ZipActivateUtil;
import com.obdera.download.down.DownloadIndex;
import com.obdera.frame.crypto.UrlCipher;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.DatabaseManager;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTestController;
import com.obdera.jmlpalmtop.course.player.pointtest.QuestionItem;
import com.obdera.jmlpalmtop.course.player.pointtest.QuestionResult;
import com.obdera.jmlpalmtop.course.player.pointtest.ResultSubmitter;
import com.obdera.jmlpalmtop.course.player.service.PlayerDataHelper;
import com.obdera.jmlpalmtop.course.player.service.StudyActionStore;
import com.obdera.jmlpalmtop.course.player.utils.PlayerBusinessUtil;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.SchoolServer;

/**
 * What the course player computes around the (stand-in) video device, beside the screen's own tests in PlayerTest:
 * the last position, the point tests of a video and their answers, the handout's sections and the study record
 * sent from them, and the activation of a downloaded package (a licence check the key server always refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerEngineTest extends ServerTestBase {

    @Test
    public void lastPositionIsKeptPerUserAndCourseware() {
        final Activity home = AppDriver.loginToHome("zhangsan", "zs123456");
        // The player makes it with the user first, then the courseware.
        PlayerDataHelper history = new PlayerDataHelper(home, PageExtra.getUid(), "8501");
        assertFalse(history.hasRecord("850101"));
        history.saveIfMissing("850101");
        assertTrue(history.hasRecord("850101"));
        history.savePlayPosition("850101", 125000);
        history.saveIfMissing("850101");
        // 1 is what a new record holds, so it is never written over a real position.
        history.savePlayPosition("850101", 1);
        assertEquals(125000, history.getStudyTime("850101"));
        assertEquals(0, new PlayerDataHelper(home, PageExtra.getUid(), "8502").getStudyTime("850101"));
        assertEquals(0, new PlayerDataHelper(home, "20002", "8501").getStudyTime("850101"));
    }

    @Test
    public void pointTestsOfAVideoLoadInTimeOrderAndAnswersAreScoredAndSubmitted() throws Exception {
        final Activity home = AppDriver.loginToHome("zhangsan", "zs123456");
        final ResultSubmitter tests = new ResultSubmitter(home, "cw501");
        tests.load("8501", "850101");
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !tests.pointTimes.isEmpty();
            }
        });
        assertEquals(Arrays.asList(300), tests.pointTimes);
        assertEquals("801", tests.pointTests.get(0).getTestID());
        assertEquals("二次函数的对称性", tests.pointTests.get(0).getTitle());
        assertEquals("cw501", tests.pointTests.get(0).getCwId());
        // Kept for offline play; a video without tests has none.
        assertEquals(1, CourseDataDao.getPointTests("8501", "850101").size());
        ResultSubmitter none = new ResultSubmitter(home, "cw501");
        none.load("8501", "850102");
        AppDriver.settle();
        assertTrue(none.pointTimes.isEmpty());

        // Scoring: an exact answer has full marks; a multiple choice answer earns the part score per option
        // only when every chosen option is in the key, at most full marks; true/false has no part score.
        assertEquals(1f, PointTestController.computeScore(2, "ABC", "AB", 2, 0.5f), 0.001f);
        assertEquals(0f, PointTestController.computeScore(2, "ABC", "AD", 2, 0.5f), 0.001f);
        assertEquals(2f, PointTestController.computeScore(2, "ABCD", "ABC", 2, 1f), 0.001f);
        assertEquals(0f, PointTestController.computeScore(3, "A", "B", 2, 1f), 0.001f);
        QuestionItem single = item("9021", 1, "A", 5);
        assertEquals(1, PointTestController.buildResult("9021", "A", single).getStatus());
        assertEquals("5.0", PointTestController.buildResult("9021", "A", single).getScore());
        assertEquals(0, PointTestController.buildResult("9022", "A", item("9022", 3, "B", 5)).getStatus());

        // The answers of the video's test go to the server, which scores them and lists the record.
        final PointTest test = tests.pointTests.get(0);
        ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
        results.add(result("9021", "A", single));
        results.add(result("9022", "A", item("9022", 3, "B", 5)));
        tests.submit(test, ResultSubmitter.convertResults(results), new ArrayList<RecordResult>(),
                new HashMap<String, QuestionItem>());
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return test.isDone();
            }
        });
        String list = AppDriver.httpGet(AppDriver.setting("examapi") + AppDriver.setting("RECORD_POINT_URL")
                + "?userID=" + PageExtra.getUid());
        String records = new String(java.util.Base64.getDecoder().decode(
                new org.json.JSONObject(list).getString("paramValue")), "UTF-8");
        assertTrue(records, records.contains("二次函数的对称性"));
        assertTrue(records, records.contains("\"rightNum\":\"1\"") && records.contains("\"score\":5.0"));
        assertNull(ResultSubmitter.convertResults(new ArrayList<QuestionResult>()));
    }

    @Test
    public void handoutSectionsFollowThePlayAndTheStudyRecordIsSent() throws Exception {
        final Activity home = AppDriver.loginToHome("zhangsan", "zs123456");
        // The player asks for the handout of the video it plays (courseapi + "/mobile/course/getNewKcjy.shtm").
        Activity player = PlayerTest.openPlayer("8501", 1);
        final PaperPlayer paper = (PaperPlayer) ((ViewGroup) player.findViewById(R.id.paperView)).getChildAt(0);
        AppDriver.tap(player, R.id.playButton);
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paper.getTimelist().size() == 3;
            }
        });
        // Sections start at 0, 240 and 480 s; the paused player is in the first.
        assertEquals("p1", paper.getDivID());
        assertEquals("p1", paper.getTimelist().getDivId(0));
        assertEquals("p2", paper.getTimelist().getDivId(479));
        assertEquals(480, paper.getTimelist().getTime("p3"));
        paper.showDiv("p2");
        paper.stayCount = 40;
        TeacherHomeworkContract record = paper.createRecord(290, PageExtra.getUid(), "video");
        assertEquals("40", record.duration);
        assertEquals("p2", record.jyId);

        // The record is kept, sent with the next sync, then removed; the player hears 4099 when it is done.
        StudyActionStore.saveStudyAction(record);
        StudyActionStore.saveStudyAction(paper.createRecord(291, PageExtra.getUid(), "video"));
        assertTrue(StudyActionStore.buildStudyActionJson(PageExtra.getUid(), "7").contains("\"80\""));
        final List<Integer> messages = new ArrayList<Integer>();
        new ResultSubmitter(home, "cw501").syncStudyAction(true, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.contains(4099);
            }
        });
        assertEquals("", StudyActionStore.buildStudyActionJson(PageExtra.getUid(), "7"));
        String sent = SchoolServer.uploaded(PageExtra.getUid(), "studyActions");
        assertTrue(sent, sent.contains("8501"));
    }

    @Test
    public void aDownloadedPackageUnpacksButItsActivationIsRefused() throws Exception {
        Activity home = AppDriver.loginToHome("zhangsan", "zs123456");
        File packages = new File(home.getFilesDir(), "packages");
        File zip = new File(packages, "850101/videofile.zip");
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("8501/"));
        out.putNextEntry(new ZipEntry("8501/img/"));
        entry(out, "config.xml", "<cwares><cware cwareID=\"8501\" courseDir=\"数学:必修一\" keyPrefix=\"cw_\"/></cwares>");
        entry(out, "8501/timepoint.xml", "<timepoints><point divID=\"d1\" time=\"0\"/></timepoints>");
        entry(out, "8501/paper.xml", "<div id=\"d1\"><img src=\"img/a.png\"/>集合</div>");
        entry(out, "8501/img/a.png", "png");
        entry(out, "8501/videofile.key", "key");
        entry(out, "8501/videofile.dat", "video");
        out.close();

        // Unzipped, texts and handout moved into the course folder, then the key server refuses: 12.
        String key = "device-key";
        assertEquals(12, ZipActivateUtil.unzipAndActivate(home, zip.getPath(), "8501", key));
        File course = new File(packages, "数学_必修一");
        assertTrue(new File(course, "timepoint.xml").isFile());
        assertTrue(new File(course, "img/a.png").isFile());
        String paper = new String(java.nio.file.Files.readAllBytes(new File(course, "paper.xml").toPath()), "UTF-8");
        assertTrue(UrlCipher.decrypt(key, paper).contains("src=\"file://" + course.getPath() + "/img/a.png\""));
        // Nothing is kept as activated and the package stays for another try.
        assertTrue(home.getSharedPreferences("cware_keys", 0).getAll().isEmpty());
        assertTrue(zip.isFile());
        // A package without a config for the courseware is not activated either.
        assertEquals(0, ZipActivateUtil.unzipAndActivate(home, zip.getPath(), "9999", key));

        // A finished download of the package reports the refusal as an error.
        DatabaseManager.getInstance().execSQL("insert into download (cwareID, videoID, uid) values (?,?,?)",
                new Object[]{"8501", "850101", PageExtra.getUid()});
        assertTrue(PlayerBusinessUtil.handleDownloadedFile(zip, new DownloadIndex("8501", "850101"), home));
    }

    private static void entry(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
        out.closeEntry();
    }

    private static QuestionItem item(String id, int type, String answer, float score) {
        QuestionItem item = new QuestionItem();
        item.setId(id);
        item.setType(type);
        item.setAnswer(answer);
        item.setFullScore(score);
        return item;
    }

    private static QuestionResult result(String qid, String answer, QuestionItem item) {
        QuestionResult result = PointTestController.buildResult(qid, answer, item);
        result.setQuestionId(qid);
        result.setUserAnswer(answer);
        result.setAnswer(item.getAnswer());
        result.setFullScore(item.getFullScore());
        result.setType(item.getType());
        return result;
    }
}
