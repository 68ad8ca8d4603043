/*
 * Logs in and goes from the course tile to one courseware's videos page. It turns on package
 * download in the download settings reached through the more popup, then downloads one video's
 * package after confirming the mobile data dialog. Robolectric only records the service start, so
 * the test starts DownloadService itself. It then checks the unpacked files, the handout encrypted
 * with the device key, and that the refused activation leaves no stored key, no playable video and
 * no downloaded mark. The helpers next and withText find the screen an activity opened and a view
 * by its label.
 */
package com.obdera.jmlpalmtop.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obdera.download.down.DownloadService;
import com.obdera.frame.crypto.UrlCipher;
import com.obdera.frame.util.PathUtil;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.entity.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** A courseware package: chosen in the download settings, downloaded, unpacked, and its activation refused. */
@RunWith(RobolectricTestRunner.class)
public class PackageTest extends ServerTestBase {

    /**
     * Takes the next screen this activity started and starts it through AppDriver.
     */
    private static Activity next(Activity from) {
        Intent intent;
        // The empty loop consumes recorded intents that have no component, which are requests to
        // the system. It stops at the first explicit intent or at null.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() == null) {
        }
        return AppDriver.start(intent);
    }

    /**
     * Returns the first view under root whose text matches, or null when none does, so a missing
     * label fails only where the result is used.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void aDownloadedPackageIsUnpackedButTheKeyServerRefusesIt() throws Exception {
        // 课程 tile, 高中数学 (8501), its videos page
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        Activity cware = AppDriver.openTile(main, "课程");
        ListView courses = (ListView) cware.findViewById(R.id.cwareListView);
        // The cast holds only while the list wraps its adapter for header or footer rows, and
        // three is the count of courses without those rows.
        AppDriver.waitUntil(() -> courses.getAdapter() != null
                && ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter().getCount() == 3);
        // The row view is built from the adapter because no rows are laid out on screen; position
        // 1 counts in the wrapping adapter.
        courses.performItemClick(courses.getAdapter().getView(1, null, courses), 1, 1);
        Activity page = next(cware);

        // more > 下载设置: download the courseware package
        AppDriver.tap(page, R.id.image_more_pop);
        // The more button opens a popup window rather than an activity, so its content is read
        // from the application's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // performClick is true only when a click listener ran.
        assertTrue(popup.findViewById(R.id.download_setting_button).performClick());
        Activity settings = next(page);
        CheckBox zip = (CheckBox) withText(settings.getWindow().getDecorView(), "下载课件压缩包");
        zip.performClick();
        settings.finish();

        // the row of 函数的概念 (850103): download, on mobile data after asking
        ListView list = (ListView) page.findViewById(R.id.download_vedio_listview);
        // The list holds Video items among other rows, which is why the loop below checks the type
        // before it compares IDs.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 7);
        // The search has no upper bound and counts on the row of 850103 being in the list.
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof Video
                && "850103".equals(((Video) list.getAdapter().getItem(row)).getVideoID()))) {
            row++;
        }
        Video video = (Video) list.getAdapter().getItem(row);
        // Tapping the row's progress area starts the download, which first asks before using
        // mobile data.
        assertTrue(list.getAdapter().getView(row, null, list).findViewById(R.id.progressLayout).performClick());
        assertTrue(AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick());
        // The failure message shows the URL; with the package setting on, it points at the video's
        // zip.
        assertTrue(video.getDownloadUrl(), video.getDownloadUrl().contains("/850103.zip"));
        Intent started;
        // Drains the recorded service starts until DownloadService, keeping its intent for the
        // build below.
        while (!DownloadService.class.getName().equals(
                (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName())) {
        }
        Robolectric.buildService(DownloadService.class, started).create();

        // finished: unpacked into the video's folder, then the key server refuses
        AppDriver.waitForToast("下载完成处理异常");
        // row changes in the loop above, so a final copy is needed for the lambda.
        final int at = row;
        AppDriver.waitUntil(() -> ((Video) list.getAdapter().getItem(at)).getDownloadStatus() == 4);
        File folder = new File(video.getDownloadPath());
        assertTrue(new File(folder, "config.xml").isFile());
        assertTrue(new File(folder, "8501/paper.xml").isFile());
        // timepoint.xml is compared byte for byte as UTF-8 text and lies at the folder root, while
        // paper.xml is also kept under 8501/.
        assertEquals("<timepoints><point divID=\"p1\" time=\"0\"/><point divID=\"p2\" time=\"420\"/></timepoints>",
                new String(Files.readAllBytes(new File(folder, "timepoint.xml").toPath()), "UTF-8"));
        String paper = new String(Files.readAllBytes(new File(folder, "paper.xml").toPath()), "UTF-8");
        // The handout at the root is stored encrypted with the device key from PathUtil.getKey and
        // reads as plain text only after decryption.
        assertTrue(UrlCipher.decrypt(PathUtil.getKey(page), paper).startsWith("<div id=\"p1\">一、函数的概念"));
        assertTrue(new File(folder, "videofile.dat").isFile());
        // nothing playable, nothing kept as activated or downloaded; the package stays for another try
        assertFalse(new File(folder, "videofile.mp4").exists());
        assertTrue(new File(folder, "videofile.zip").isFile());
        assertTrue(page.getSharedPreferences("cware_keys", 0).getAll().isEmpty());
        assertFalse(CourseDataDao.isDownloaded("8501", "850103"));
    }
}
