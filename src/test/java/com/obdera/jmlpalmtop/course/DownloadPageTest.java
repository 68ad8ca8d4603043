/*
 * Opens the download page of courseware 8501 directly, with the extras the course list would send,
 * and checks it against the server stub. The test reads the page's adapter items, then taps the
 * download ring of video 850104. It confirms the dialog, then creates the DownloadService the page
 * asked for, because Robolectric does not run started services on its own. It ends when the
 * download table and the adapter's Video object both report the file done.
 */
package com.obdera.jmlpalmtop.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obdera.download.down.DownloadService;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.ui.DownloadVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The courseware page (download page): its chapters and videos, and downloading a video from a row. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPageTest extends ServerTestBase {

    /** Opens the page of courseware 8501 with the extras the course list sends. */
    private static Activity openCourseware() {
        // The login's home screen is unused; the courseware page is started straight afterwards.
        AppDriver.loginToHome("zhangsan", "zs123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadVideoActivity.class);
        intent.putExtra("classTitle", "高中数学（必修一）");
        intent.putExtra("cwareID", "8501");
        // The URL points at the local server stub.
        intent.putExtra("cwareurl", "http://127.0.0.1:18080/files/cware/8501");
        intent.putExtra("cwid", "cw501");
        intent.putExtra("boardID", "11");
        intent.putExtra("courseID", "501");
        intent.putExtra("eduSubjectName", "数学");
        return AppDriver.start(intent);
    }

    @Test
    public void theListShowsChaptersAndVideosAndARowDownloads() {
        final Activity page = openCourseware();
        final ListView list = (ListView) page.findViewById(R.id.download_vedio_listview);
        // getAdapter is null until the page sets it, and the count includes both chapter and video
        // items, so seven means enough of the list has loaded.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 7);
        List<String> texts = AppDriver.texts(page);
        // The page's texts are the failure message, showing what was on screen.
        assertTrue(texts.toString(), texts.contains("集合的概念"));
        List<String> names = new ArrayList<String>();
        // Keeps chapter items in adapter order; video items are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.obdera.jmlpalmtop.course.entity.VideoChapter) {
                names.add(((com.obdera.jmlpalmtop.course.entity.VideoChapter) item).getChapterName());
            }
        }
        // The three chapters must come in this order.
        assertEquals("[第一章 集合, 第二章 函数, 第三章 指数函数]", names.toString());

        // The row of 函数的表示法 (850104): its download ring; on mobile data the page asks first.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.obdera.jmlpalmtop.course.entity.Video
                    && "850104".equals(((com.obdera.jmlpalmtop.course.entity.Video) item).getVideoID())) {
                row = i;
            }
        }
        View rowView = list.getAdapter().getView(row, null, list);
        // performClick returns true only if the ring has a click listener.
        assertTrue(rowView.findViewById(R.id.progressLayout).performClick());
        ExitDialog ask = AppDriver.waitForDialog(ExitDialog.class);
        // The dialog's exit button is the confirm button here; tapping it starts the download.
        assertTrue(ask.getContentView().exitButton.performClick());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may have been started first, so intents are taken until the
        // DownloadService one.
        while (!DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Creating the service from the queued intent does what the system would.
        Robolectric.buildService(DownloadService.class, started).create();
        // The service writes the download table itself, so completion is read from it.
        AppDriver.waitUntil(() -> CourseDataDao.isDownloaded("8501", "850104"));
        // The page hears the service's broadcast: the row turns to 已下载.
        final com.obdera.jmlpalmtop.course.entity.Video video =
                (com.obdera.jmlpalmtop.course.entity.Video) list.getAdapter().getItem(row);
        // Reads the Video object held by the adapter, which the page updates in place when the
        // broadcast arrives.
        AppDriver.waitUntil(() -> video.getDownloadStatus() == 1);
        // A fresh row view, since the earlier one was drawn before completion.
        View done = list.getAdapter().getView(row, null, list);
        assertEquals(View.VISIBLE, done.findViewById(R.id.videoDownloadStatusTextView).getVisibility());
    }
}
