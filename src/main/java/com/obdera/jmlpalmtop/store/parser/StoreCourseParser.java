/*
 * Turns a JSON reply listing the user's stored courses into StoreCourse objects and mirrors them
 * into the local store under the current uid. Each parsed course is saved as it is read, and an
 * empty list deletes that user's local courses. The method returns null when the reply code is not
 * "1" or the JSON cannot be read; otherwise it returns a list, possibly partial.
 */
package com.obdera.jmlpalmtop.store.parser;

import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.store.db.StoreDao;
import com.obdera.jmlpalmtop.store.entity.StoreCourse;
import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description: 购买课程列表解析
 * 
 */
public class StoreCourseParser {

	/**
	 * parseCourseList:解析购买课程列表
	 * <p>
	 * 返回 null 表示调用接口失败。
	 * 
	 * @param result
	 * @return List<StoreCourse>
	 */
	public static List<StoreCourse> parseCourseList(String result) {
		JSONObject jsonObject;
		List<StoreCourse> listStoreCourse;
		try {
			jsonObject = new JSONObject(result);

			// optString gives "" when "code" is absent, so a reply without it returns null.
			String code = jsonObject.optString("code");
			Logger.log("request", code);
			if ("1".equals(code)) {
				listStoreCourse = new ArrayList<StoreCourse>();
			} else {
				return null;
			}

			// Errors from here on are caught by the inner catch. A missing "resultList" makes
			// optJSONArray return null, so length() throws and an empty list is returned without
			// touching the store.
			try {
				JSONArray resultArray = jsonObject.optJSONArray("resultList");

				if (resultArray.length() > 0) {
					listStoreCourse.clear();
					for (int i = 0; i < resultArray.length(); i++) {
						StoreCourse storeCourse = new StoreCourse();
						JSONObject object = resultArray.optJSONObject(i);
						// Absent fields become "" through optString.
						storeCourse.setCourseID(object.optString("courseID"));
						storeCourse.setCwID(object.optString("cwID"));
						storeCourse.setSiteCwName(object
								.optString("siteCwName"));
						storeCourse.setStoreNum(object.optString("collectNum"));
						storeCourse.setSiteCourseID(object
								.optString("siteCourseID"));
						listStoreCourse.add(storeCourse);
						// 存数据库
						StoreDao.saveCourse(PageExtra.getUid(), storeCourse);
					}

				} else {
					// 重写获取数据，清空本地数据
					StoreDao.deleteUserCourses(PageExtra.getUid());
				}
			} catch (Exception e) {
				// 解析出错时返回已解析的部分
			}

		} catch (Exception e) {
			// Reached when result is not valid JSON.
			return null;
		}

		// A non-null return means the reply code was "1".
		return listStoreCourse;
	}
}
