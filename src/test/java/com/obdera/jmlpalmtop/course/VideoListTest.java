package com.obdera.jmlpalmtop.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.PathUtil;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.CoursePrefs;
import com.obdera.jmlpalmtop.course.data.VideoListRequest;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.entity.VideoChapter;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A courseware's chapters and videos: fetched from the server (the app's VideoListRequest) and kept in the course database. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest extends ServerTestBase {

    /** Fetches a courseware's video list the way the download page does; returns what the request delivered. */
    static HashMap load(String cwareID) {
        Context context = RuntimeEnvironment.getApplication();
        final HashMap[] got = new HashMap[1];
        final boolean[] done = {false};
        VideoListRequest request = new VideoListRequest(context, VideoListRequest.buildVideoListUrl(context, cwareID),
                cwareID, map -> {
                    got[0] = map;
                    done[0] = true;
                }, error -> done[0] = true);
        BaseApplication.getInstance().addToRequestQueue(request);
        AppDriver.waitUntil(() -> done[0]);
        return got[0];
    }

    /** The stored list of a courseware as the download page reads it. */
    static ArrayList stored(String cwareID) {
        return CourseDataDao.getChapterVideoList(cwareID, PathUtil.getKey(RuntimeEnvironment.getApplication()),
                PageExtra.getUid());
    }

    private static List<String> names(ArrayList list) {
        List<String> names = new ArrayList<String>();
        for (Object o : list) {
            names.add(o instanceof VideoChapter ? "# " + ((VideoChapter) o).getChapterName() : ((Video) o).getVideoName());
        }
        return names;
    }

    @Test
    public void chaptersAndVideosOfTwoCoursewaresAreKept() {
        AppDriver.loginToHome("zhangsan", "zs123456");
        load("8501");
        load("8502");
        // A closed chapter is listed without its videos; a blank video name falls back to the title.
        assertEquals("[# 第一章 集合, 集合的概念, 1.2 集合间的关系, # 第二章 函数, 函数的概念, 函数的表示法, # 第三章 指数函数]",
                names(stored("8501")).toString());
        assertEquals("[# 第一章 运动的描述, 质点和参考系, 时间和位移, 速度]", names(stored("8502")).toString());
        Video first = (Video) stored("8501").get(1);
        assertTrue(first.getVideoUrl().endsWith("/files/videos/8501/850101.mp4"));
        assertEquals(750, first.getLength());
        assertEquals(0, first.getDownloadStatus());
        // The practice and reading buttons of a video, under the key the download page looks up.
        assertEquals(2, ModelApplication.btnTwoObjMap.get("850101m8501").size());
        assertEquals("2026-12-05 08:00:00", CoursePrefs.getInstance().getVideoUpdateTime());
    }

    @Test
    public void aCoursewareOfAnotherClassIsNotListed() {
        AppDriver.loginToHome("zhaoliu", "zl123456");
        assertTrue(load("8502").isEmpty());
        AppDriver.waitForToast("没有找到该课件");
        assertTrue(stored("8502").isEmpty());
        // The same student's class has the other courseware.
        load("8501");
        assertEquals(7, stored("8501").size());
    }
}
