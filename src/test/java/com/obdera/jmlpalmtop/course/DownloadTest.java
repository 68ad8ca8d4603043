/*
 * Downloads courseware videos end to end: it prepares each Video as the download page does, then
 * queues it on a DownloadController. It creates the DownloadService the controller asked for and
 * records every local download broadcast. TableCallback writes sizes and completion into the
 * download table, so results are checked in the table, in the broadcasts and against the server's
 * bytes. listen resets the download manager's static queue and current task before each test so
 * tests do not see each other's tasks. One controller is made per test instance, on the first call
 * to video.
 */
package com.obdera.jmlpalmtop.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.classroom.cwarepackage.download.DownloadUrlUtil;
import com.obdera.download.db.DownloadTempDao;
import com.obdera.download.down.DownloadCallback;
import com.obdera.download.down.DownloadController;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadService;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.DownloadDao;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Downloading a courseware's videos from the school server into the download folder: the download service's
 * progress broadcasts, completion and the downloaded list, pause and resume from where it stopped, and a
 * file the server doesn't have.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTestBase {

    /** The download module's callback as the course pages use it: sizes and completion go to the download table. */
    static class TableCallback implements DownloadCallback {
        /**
         * Nothing to set up before a download.
         */
        public void prepare() {
        }

        /**
         * Records the total size once the server reports it, keyed by courseware and video.
         */
        public void updateFileSize(DownloadIndex index, int fileSize) {
            DownloadDao.updateSize(fileSize, index.getCwareId(), index.getVideoId());
        }

        /**
         * Records how many bytes have arrived so far, keyed the same way.
         */
        public void saveProgress(DownloadIndex index, int downloadSize) {
            DownloadDao.updateDownloadSize(downloadSize, index.getCwareId(), index.getVideoId());
        }

        /**
         * Returning false means no size is ever rejected here.
         */
        public boolean isInvalid(int fileSize, DownloadIndex index) {
            return false;
        }

        /**
         * Marks the row done; CourseDataDao.isDownloaded reads this mark in the tests.
         */
        public void onComplete(DownloadIndex index) {
            DownloadDao.markDownloaded(index.getCwareId(), index.getVideoId());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every broadcast received so far, oldest first; only ever added to, and cleared by the test
     * itself.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    /**
     * Created on the first call to video, after login, and reused for the rest of the test.
     */
    private DownloadController controller;

    @Before
    public void listen() {
        // The queue and current task are static, so a task left from an earlier test would
        // otherwise still be queued.
        DownloadManager.clearQueue();
        DownloadManager.setCurrentTask(null);
        // Only the download update action is caught; each intent is kept for with to filter later.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.obdera.frame.downloadUpdate"));
    }

    /** Logs in, loads the courseware's list and gives the stored video, made ready to download as the page does. */
    private Video video(String cwareID, String videoID) {
        // First call only: log in, then create the controller with the table callback and
        // SplashActivity.
        if (controller == null) {
            AppDriver.loginToHome("zhangsan", "zs123456");
            controller = new DownloadController(app, 2, SplashActivity.class, new TableCallback());
        }
        // Loads the courseware's video list into storage through VideoListTest, then scans the
        // stored items for the video.
        VideoListTest.load(cwareID);
        for (Object o : VideoListTest.stored(cwareID)) {
            if (o instanceof Video && videoID.equals(((Video) o).getVideoID())) {
                Video video = (Video) o;
                // The media type is worked out first because both the URL and the saved row depend
                // on it.
                int mediaType = DownloadPathHelper.getMediaType(video);
                video.setDownloadIndex(new DownloadIndex(cwareID, videoID));
                video.setMediaType(mediaType);
                video.setFileName(video.getVideoName());
                video.setDownloadUrl(DownloadUrlUtil.buildDownloadUrl(video, mediaType, PageExtra.getSid()));
                // Each video gets its own folder under the download folder, named by courseware
                // and then by the formatted video ID.
                String path = DownloadPathHelper.getDownloadPath(app) + File.separator + cwareID + File.separator
                        + StringUtils.formatId(videoID);
                // The row is saved before the download starts, so the callback's updates and
                // completion mark have a row to change.
                CourseDataDao.saveDownload(cwareID, videoID, mediaType, PageExtra.getUid(), path);
                video.setDownloadPath(path);
                return video;
            }
        }
        // Fails the test if the courseware's list has no such video.
        throw new AssertionError("no video " + videoID);
    }

    /** The download service the controller asked the system for, created as the system would. */
    private DownloadService startedService() {
        // Skips other started services; if none is a DownloadService, started ends null and the
        // assertion fails.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertTrue(started != null);
        // Created from the queued intent, as the system would, and returned so a test can watch it
        // stop.
        return Robolectric.buildService(DownloadService.class, started).create().get();
    }

    private List<Intent> with(int cmd, String videoID) {
        List<Intent> out = new ArrayList<Intent>();
        // Iterates a copy, since the receiver may append while the download is running.
        for (Intent i : new ArrayList<Intent>(broadcasts)) {
            DownloadIndex index = (DownloadIndex) i.getSerializableExtra("downloadIndex");
            // Intents without cmd read as -2 and never match; a null videoID matches any video,
            // otherwise the intent's index must name that video. Example: with(5, "850104") gives
            // the progress broadcasts of 850104 in arrival order.
            if (i.getIntExtra("cmd", -2) == cmd && (videoID == null || index != null && videoID.equals(index.getVideoId()))) {
                out.add(i);
            }
        }
        return out;
    }

    private static byte[] serverFile(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads the whole body in 8192-byte chunks until read returns -1.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void twoVideosDownloadInTurnWithProgressAndAreListedAsDownloaded() throws Exception {
        Video first = video("8501", "850104");
        Video second = video("8501", "850101");
        // Two tasks are queued; both go through the one service created below.
        controller.startTask(first);
        controller.startTask(second);
        // Read right after startTask, before any service has run.
        assertEquals(3, first.getDownloadStatus());
        startedService();
        // The second video is the one waited on; only its cmd 8 broadcast is awaited, and the
        // first is checked afterwards.
        AppDriver.waitUntil(() -> with(8, "850101").size() == 1);

        assertEquals(1, with(8, "850104").size());
        int last = 0;
        // Each progress broadcast must not go back, must stay within 262144 bytes and must report
        // size 262144; last starts at 0.
        for (Intent progress : with(5, "850104")) {
            int size = progress.getIntExtra("downloadSize", -1);
            assertTrue(size >= last && size <= 262144);
            assertEquals(262144, progress.getIntExtra("size", 0));
            last = size;
        }
        // The loop above passes vacuously on no broadcasts, so at least one is required here.
        assertFalse(with(5, "850104").isEmpty());
        // The file on disk must equal what the server serves for the same URL, byte for byte.
        assertArrayEquals(serverFile(first.getDownloadUrl()),
                Files.readAllBytes(new File(first.getDownloadPath(), "videofile").toPath()));

        // The downloaded list: both are marked done in the download table with their folders.
        assertTrue(CourseDataDao.isDownloaded("8501", "850104"));
        assertTrue(CourseDataDao.isDownloaded("8501", "850101"));
        assertEquals(second.getDownloadPath(), CourseDataDao.getDownloadPath("8501", "850101"));
        Map<String, Object> info = CourseDataDao.getDownloadInfo("8501", "850101");
        // Size and downloaded size are equal for a finished file.
        assertEquals(393216, info.get("size"));
        assertEquals(393216, info.get("downloadSize"));
        // 850102 was never queued, so it has no done mark.
        assertFalse(CourseDataDao.isDownloaded("8501", "850102"));
        // No task is left on the controller once both finished.
        assertTrue(controller.getDownloadIndexes().isEmpty());
    }

    @Test
    public void aPausedDownloadResumesWhereItStopped() throws Exception {
        final Video video = video("8501", "850102");
        final String file = new File(video.getDownloadPath(), "videofile").getAbsolutePath();
        controller.startTask(video);
        DownloadService service = startedService();
        // Waits for a first progress broadcast with bytes already received, so the pause falls
        // mid-download.
        AppDriver.waitUntil(() -> !with(5, "850102").isEmpty()
                && with(5, "850102").get(0).getIntExtra("downloadSize", 0) > 0);

        controller.pauseTask(video);
        // Pausing changes the status on the Video object at once, without waiting for the service.
        assertEquals(4, video.getDownloadStatus());
        assertFalse(controller.getDownloadIndexes().contains(video.getDownloadIndex()));
        // The service stops the download, keeps how far each thread got, and ends with nothing queued.
        AppDriver.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        // Sums the per-thread lengths kept for this file path: the point the resume should start
        // from.
        int kept = 0;
        for (int length : new DownloadTempDao(app).loadThreadLengths(file).values()) {
            kept += length;
        }
        // Some bytes kept, yet fewer than 786432, so the file stopped partway.
        assertTrue(kept > 0 && kept < 786432);
        int progressBefore = with(5, "850102").size();
        // No new progress may arrive during the pause; the count is compared after 1.5 seconds.
        Thread.sleep(1500);
        AppDriver.waitUntil(() -> true);
        assertEquals(progressBefore, with(5, "850102").size());

        // Cleared so the checks below see only the resumed download's broadcasts.
        broadcasts.clear();
        controller.startTask(video);
        // A new service instance, since the first stopped itself.
        startedService();
        AppDriver.waitUntil(() -> with(8, "850102").size() == 1);
        // Resumed from the kept lengths, not from the start.
        assertTrue(with(5, "850102").get(0).getIntExtra("downloadSize", 0) >= kept);
        assertArrayEquals(serverFile(video.getDownloadUrl()), Files.readAllBytes(new File(file).toPath()));
        // The kept thread lengths are removed once the file completes.
        assertTrue(new DownloadTempDao(app).loadThreadLengths(file).isEmpty());
        assertTrue(CourseDataDao.isDownloaded("8501", "850102"));
    }

    @Test
    public void aFileTheServerDoesNotHaveEndsWithAnError() {
        // 850203 of courseware 8502 is a video the server does not have.
        Video video = video("8502", "850203");
        controller.startTask(video);
        startedService();
        // Waits for a cmd -1 broadcast for this video; its errorType is read below.
        AppDriver.waitUntil(() -> !with(-1, "850203").isEmpty());
        // 13: the link failed; the download page shows 下载失败 and marks the video paused.
        assertEquals(13, with(-1, "850203").get(0).getIntExtra("errorType", 0));
        assertFalse(CourseDataDao.isDownloaded("8502", "850203"));
        // A failed task is also taken off the controller.
        assertTrue(controller.getDownloadIndexes().isEmpty());
    }
}
