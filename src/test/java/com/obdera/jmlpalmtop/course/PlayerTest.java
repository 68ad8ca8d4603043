/*
 * Drives the lesson player activity and its settings screen against the test server, with the main
 * looper's clock moved by hand so seconds of playback pass at once. openPlayer loads the
 * courseware's video list, fills the list cache, starts the player with the extras the course
 * screen passes, and fires the surface callbacks that start playback. The position is read back
 * from the shown time text, seeking goes through the seek bar's listener, and screens and services
 * the player starts are taken from Robolectric's records. Tests of study records start SyncService
 * by hand and read what the server received. Settings are written to AppSettings and read back by
 * a fresh settings screen.
 */
package com.obdera.jmlpalmtop.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.PathUtil;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.CoursePrefs;
import com.obdera.jmlpalmtop.course.data.VideoListRequest;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.player.PlayerController;
import com.obdera.jmlpalmtop.course.player.PlayerSettingActivity;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.course.player.service.SyncService;
import com.obdera.jmlpalmtop.course.ui.VideoListCache;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.SchoolServer;

/** The lesson video player (PlayerController) and its settings screen (PlayerSettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends ServerTestBase {

    @Test
    public void playsTheListPausesGoesOnAndUsesTheSettings() {
        AppDriver.loginToHome("zhangsan", "zs123456");
        PlayerController player = openPlayer("8501", 1);
        ListView list = (ListView) player.findViewById(R.id.videoListView);
        AppDriver.tap(player, R.id.videolist_btn);
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoListLayout).getVisibility());
        Video first = (Video) list.getItemAtPosition(1);
        Video second = (Video) list.getItemAtPosition(2);
        assertEquals("集合的概念", first.getVideoName());
        assertEquals(first.getVideoName(), text(player, R.id.titleTextView));
        assertEquals(first.getVideoUrl(), first.getPlayUrl());
        // Playing: the time runs; paused it stands still; resumed it runs on.
        int playing = playedSeconds(player);
        // idle moves virtual time, so three seconds pass without waiting.
        idle(3);
        assertTrue(playedSeconds(player) > playing);
        AppDriver.tap(player, R.id.playButton);
        int paused = playedSeconds(player);
        idle(3);
        assertEquals(paused, playedSeconds(player));
        AppDriver.tap(player, R.id.playButton);
        idle(2);
        assertTrue(playedSeconds(player) > paused);

        // The settings screen opens from the player; HD chosen there is what the next video plays.
        AppDriver.tap(player, R.id.video_setting);
        // follow opens the screen the player started, here the settings screen.
        Activity settings = AppDriver.follow(player);
        assertEquals(PlayerSettingActivity.class, settings.getClass());
        ((CheckBox) settings.findViewById(R.id.play_video_isType)).performClick();
        // The title bar's left button closes the settings; the HD choice must already be stored
        // for the next video to use it.
        AppDriver.tap(settings, R.id.bar_left);
        assertTrue(settings.isFinishing());
        AppDriver.tap(player, R.id.nextButton);
        AppDriver.settle();
        assertEquals(second.getVideoName(), text(player, R.id.titleTextView));
        assertEquals(second.getVideoHDUrl(), second.getPlayUrl());
        assertFalse(second.getVideoHDUrl().equals(second.getVideoUrl()));
        // the next video is prepared from the server in the background: its time runs once that is done
        AppDriver.waitUntil(() -> {
            idle(1);
            return playedSeconds(player) > 0;
        });
    }

    @Test
    public void thePlayedStretchIsRecordedAndSentWhenTheVideoChanges() {
        AppDriver.loginToHome("zhangsan", "zs123456");
        PlayerController player = openPlayer("8501", 1);
        // After 30 s the shown position is about 30, so the sent stretch runs from "0" to about
        // "35"; p1 stays at 0 instead of going negative.
        idle(30);
        int at = playedSeconds(player);
        AppDriver.tap(player, R.id.nextButton);
        // The stretch ends 5 s after the position and starts 3 s before the first tick counted, not before 0.
        startSync();
        AppDriver.waitUntil(() -> SchoolServer.uploaded(PageExtra.getUid(), "studyRecords").contains("850101"));
        String sent = SchoolServer.uploaded(PageExtra.getUid(), "studyRecords");
        assertTrue(sent, sent.contains("\"p1\":\"0\""));
        assertTrue(sent, sent.contains("\"p2\":\"" + (at + 5) + "\""));
        assertTrue(sent, sent.contains("\"sp\":\"1.0\""));
    }

    @Test
    public void theUnheardPartsAreListedAndATapPlaysFromThere() {
        AppDriver.loginToHome("zhangsan", "zs123456");
        PlayerController player = openPlayer("8501", 1);
        idle(40);
        // The heard part ends 5 s past the shown position, so 40 s played gives 45 and the first
        // unheard item reads "45,600".
        int heardTo = playedSeconds(player) + 5;
        AppDriver.tap(player, R.id.nextButton);
        startSync();
        AppDriver.waitUntil(() -> SchoolServer.uploaded(PageExtra.getUid(), "studyRecords").contains("850101"));
        // Going back reopens the recorded video, whose heard part is what the track list is built
        // from.
        AppDriver.tap(player, R.id.previousButton);
        AppDriver.settle();
        // The track button asks the server what was heard and lists the rest of the video.
        AppDriver.tap(player, R.id.linsten_tview);
        final ListView track = (ListView) player.findViewById(R.id.timetrackview);
        AppDriver.waitUntil(() -> track.getCount() > 0);
        assertEquals(heardTo + ",600", track.getItemAtPosition(0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.linsten_tview).getVisibility());
        track.performItemClick(null, 0, 0);
        idle(1);
        int now = playedSeconds(player);
        // Allows up to 2 s past the start of the unheard part because one second of play runs
        // after the tap.
        assertTrue(heardTo + " then " + now, now >= heardTo && now <= heardTo + 2);
    }

    @Test
    public void aPointTestOpensAtItsTimeUnlessTurnedOffInTheSettings() {
        AppDriver.loginToHome("zhangsan", "zs123456");
        PlayerController player = openPlayer("8501", 1);
        // From 294 the first 4 s opens nothing and the next 4 s brings the test screen; the null
        // check also drains the intents recorded so far.
        seekTo(player, 294);
        idle(4);
        assertNull(nextScreen(player));
        idle(4);
        Intent test = nextScreen(player);
        assertEquals(GBDoQuestionActivity.class.getName(), test.getComponent().getClassName());
        PointTest pointTest = (PointTest) test.getSerializableExtra("pointTest");
        assertEquals("二次函数的对称性", pointTest.getPointName());
        assertEquals("cw501", pointTest.getCwId());
        // Done once: playing past it again opens nothing.
        seekTo(player, 296);
        idle(8);
        assertNull(nextScreen(player));
        player.finish();

        // Turning exams off applies to a player opened afterwards.
        AppSettings.getInstance().setUseExam(false);
        PlayerController quiet = openPlayer("8501", 1);
        seekTo(quiet, 296);
        idle(8);
        assertNull(nextScreen(quiet));
    }

    @Test
    public void leavingKeepsThePositionAndTheVideoResumesThere() {
        AppDriver.loginToHome("zhangsan", "zs123456");
        PlayerController player = openPlayer("8501", 1);
        seekTo(player, 120);
        idle(5);
        int left = playedSeconds(player);
        // The first back pauses and asks; the second leaves.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(player.isFinishing());
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        PlayerController again = openPlayer("8501", 1);
        idle(2);
        int resumed = playedSeconds(again);
        // Resuming may start a little later than where the player was left, but under 20 s past
        // it.
        assertTrue(left + " then " + resumed, resumed >= left && resumed < left + 20);
    }

    /** Loads the courseware's list as the course screens do and opens the player on one video, with the extras CwareActivity gives. */
    static PlayerController openPlayer(String cwareId, int index) {
        // Both the response and the error set the flag, so a failed request ends the wait, and the
        // list is then read from the local database.
        Context app = RuntimeEnvironment.getApplication();
        final boolean[] loaded = { false };
        BaseApplication.getInstance().addToRequestQueue(new VideoListRequest(app,
                VideoListRequest.buildVideoListUrl(app, cwareId), cwareId, r -> loaded[0] = true, e -> loaded[0] = true));
        AppDriver.waitUntil(() -> loaded[0]);
        ArrayList videos = CourseDataDao.getChapterVideoList(cwareId, PathUtil.getKey(app), PageExtra.getUid());
        // The list is cached before the player starts, since the player is given only an index
        // into it.
        VideoListCache.getInstance().setVideoList(videos);
        Intent intent = new Intent(app, PlayerController.class);
        Bundle b = new Bundle();
        b.putInt("index", index);
        b.putString("cwID", "cw501");
        b.putString("cwareID", cwareId);
        b.putString("cName", "高中数学（必修一）");
        b.putString("cwareUrl", "http://127.0.0.1:18080/files/cware/" + cwareId);
        b.putString("courseID", "501");
        intent.putExtras(b);
        PlayerController player = (PlayerController) AppDriver.start(intent);
        // The window shows the video surface, which starts the playback.
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView);
        // Robolectric never creates a real surface, so each registered callback is told the
        // surface exists.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        AppDriver.settle();
        return player;
    }

    /** Seconds played as the player's time shows them ("02:05/10:00" is 125). */
    private static int playedSeconds(Activity player) {
        String shown = text(player, R.id.progressTextView);
        // The part before the slash is split into minutes and seconds: "02:05" gives 2*60+5 = 125.
        String[] mmss = shown.substring(0, shown.indexOf('/')).split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    /** Drags the time bar to the second and lets go. */
    private static void seekTo(Activity player, int seconds) {
        SeekBar bar = (SeekBar) player.findViewById(R.id.trackSeekbar);
        // The bar counts milliseconds; setting the progress alone does not seek, so the listener's
        // release is called as a finger would.
        bar.setProgress(seconds * 1000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next screen of the app the activity opened (requests to the system are passed over), or null. */
    private static Intent nextScreen(Activity activity) {
        // Consumes the recorded intents, passing over those with no component, so each screen is
        // returned once.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Starts the sync service the player asked for, as the system would. */
    private static void startSync() {
        for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); started != null;
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            // Only a start marked isNew is run; other starts recorded before it are dropped from
            // the queue.
            if (SyncService.class.getName().equals(started.getComponent().getClassName())
                    && started.getBooleanExtra("isNew", false)) {
                Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        // Fails when the queue empties without a matching start.
        throw new AssertionError("no sync started");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAreStoredAtOnceAndShownAgain() {
        AppDriver.loginToHome("zhangsan", "zs123456");
        Activity settings = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity.class));
        assertEquals("播放设置", ((TextView) settings.findViewById(R.id.bar_title)).getText().toString());
        // The play check box is inverted: unticking it stores "skip the check", which the course lists read.
        CheckBox playCheck = (CheckBox) settings.findViewById(R.id.play_check);
        assertTrue(playCheck.isChecked());
        playCheck.performClick();
        assertTrue(AppSettings.getInstance().isSkipPlayCheck());
        assertFalse(CoursePrefs.getInstance().isPlayCheck());
        ((CheckBox) settings.findViewById(R.id.use_exam)).performClick();
        assertFalse(AppSettings.getInstance().isUseExam());
        ((CheckBox) settings.findViewById(R.id.use_system_player)).performClick();
        assertTrue(AppSettings.getInstance().isUseSystemPlayer());
        // The default play mode is chosen in a list; 音频 is stored as 1.
        AppDriver.tap(settings, R.id.play_model);
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the mode list is stored as play mode 1 and shown as its label.
        modes.getListView().performItemClick(null, 1, 1);
        assertEquals(1, AppSettings.getInstance().getPlayMode());
        assertEquals("音频", ((TextView) settings.findViewById(R.id.play_model)).getText().toString());
        settings.finish();

        // A new settings screen must show every value stored above, not the defaults.
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity.class));
        assertFalse(((CheckBox) again.findViewById(R.id.play_check)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.use_exam)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.use_system_player)).isChecked());
        assertEquals("音频", ((TextView) again.findViewById(R.id.play_model)).getText().toString());
    }
}
