/*
 * Turns the answer-category list response into Category objects. A code other than "1" gives null,
 * a missing array gives an empty list, and text that is not a JSON object throws JSONException.
 */
package com.obdera.jmlpalmtop.faq.parser;

import android.content.Context;

import com.obdera.jmlpalmtop.faq.entity.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑类型列表：{"code":"1","courseID":..,"categoryList":[{categoryID, categoryName}]}；code 不是 "1" 时为 null
 */
public class CategoryParser {

    public CategoryParser(Context context) {
    }

    public List<Category> parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        if (!"1".equals(obj.optString("code"))) {
            return null;
        }
        List<Category> list = new ArrayList<Category>();
        JSONArray array = obj.optJSONArray("categoryList");
        // The null check sits in the loop condition, so an absent categoryList ends the loop at
        // once and yields an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Category category = new Category();
            category.setId(item.optInt("categoryID"));
            category.setName(item.optString("categoryName"));
            // courseID is read from the top level, not from the item, so every category in one
            // response carries the same course.
            category.setCourseID(obj.optString("courseID"));
            list.add(category);
        }
        return list;
    }
}
