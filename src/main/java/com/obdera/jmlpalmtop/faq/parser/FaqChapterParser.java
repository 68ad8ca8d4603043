/*
 * Reads one response into a FaqChapterInfo holding two lists: the input modes for a category and
 * its chapters. A code other than "1" gives null. Each list is built independently, and an absent
 * array leaves that list empty, so both setters always receive a non-null list.
 */
package com.obdera.jmlpalmtop.faq.parser;

import android.content.Context;

import com.obdera.jmlpalmtop.faq.entity.ChapterInfo;
import com.obdera.jmlpalmtop.faq.entity.FaqChapterInfo;
import com.obdera.jmlpalmtop.faq.entity.FaqInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑类型的填写项与章节：{"code":"1","faqInfoList":[{modeView, modeName}],"chapterList":[{chapterID, chapterName}]}；
 * code 不是 "1" 时为 null
 */
public class FaqChapterParser {

    public FaqChapterParser(Context context) {
    }

    public FaqChapterInfo parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        if (!"1".equals(obj.optString("code"))) {
            return null;
        }
        FaqChapterInfo info = new FaqChapterInfo();
        // This is always "1" here, because every other code has already returned null above.
        info.setCode(obj.optString("code"));
        List<FaqInfo> modes = new ArrayList<FaqInfo>();
        JSONArray array = obj.optJSONArray("faqInfoList");
        for (int i = 0; array != null && i < array.length(); i++) {
            FaqInfo mode = new FaqInfo();
            // A mode without modeView counts as 1. The item is fetched again for each field, and
            // getJSONObject throws if an element is not an object.
            mode.setModeView(array.getJSONObject(i).optInt("modeView", 1));
            mode.setModeName(array.getJSONObject(i).optString("modeName"));
            modes.add(mode);
        }
        info.setFaqInfoList(modes);
        List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
        array = obj.optJSONArray("chapterList");
        // The same array variable is reused for chapterList; absence again gives an empty chapter
        // list.
        for (int i = 0; array != null && i < array.length(); i++) {
            ChapterInfo chapter = new ChapterInfo();
            chapter.setChapterID(array.getJSONObject(i).optString("chapterID"));
            chapter.setChapterName(array.getJSONObject(i).optString("chapterName"));
            chapters.add(chapter);
        }
        info.setChapterInfolist(chapters);
        return info;
    }
}
