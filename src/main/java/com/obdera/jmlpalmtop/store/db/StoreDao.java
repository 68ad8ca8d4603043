/*
 * Static data-access helpers for a user's saved courses and saved questions. Course rows live in
 * STORE_TABLE of RecordDatabase and are written by an update-then-insert keyed on userID and cwID.
 * Question rows live in QZ_STORE_QUESTION of ExamDatabase and are filtered by the current user id
 * from PageExtra.getUid(). The question loaders join that table to qz_question, map columns by
 * position, and fetch each question's stored answer with a second query through loadUserAnswer.
 * Each query method closes its cursor before returning.
 */
package com.obdera.jmlpalmtop.store.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.record.db.RecordDatabase;
import com.obdera.jmlpalmtop.store.entity.StoreCourse;
import com.obdera.jmlpalmtop.store.entity.StoreQuestion;

import java.util.ArrayList;

public class StoreDao {
	
	/**
	 * 删除当前用户的收藏记录
	 */
	public static void deleteUserCourses(String userId) {
		// A null or empty id deletes nothing; any other id is quoted with sqlEscapeString because
		// this execSQL call takes no bind arguments.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		String sql = "delete from STORE_TABLE where userID = "+DatabaseUtils.sqlEscapeString(userId);
		RecordDatabase.getInstance().execSQL(sql);
	}
	
	/**
	 * 将收藏课程保存到数据库
	 */
	public static void saveCourse(String userId, StoreCourse cw) {
		String[] value = new String[] { userId, cw.getCwID() };
		ContentValues values = new ContentValues();
		values.put("storeNum", cw.getStoreNum());
		values.put("siteCwName", cw.getSiteCwName());
		values.put("cwID", cw.getCwID());
		values.put("courseID", cw.getCourseID());
		values.put("siteCourseID", cw.getSiteCourseID());
		values.put("userID", userId);
		// update returns the number of rows changed, and zero means this user has no row for this
		// cwID yet, so the same values are inserted instead. For example, the first save of cwID 7
		// updates 0 rows and inserts one, and a second save of cwID 7 overwrites storeNum and the
		// name in that same row.
		int row = RecordDatabase.getInstance().update("STORE_TABLE", values,
				"userID= ? and cwID = ?", value);
		if (row <= 0) {
			RecordDatabase.getInstance().insert("STORE_TABLE", null, values);
		}
	}
	
	/**
	 * 从数据库中获取收藏课程
	 */
	public static ArrayList<StoreCourse> loadCourses(String userId) {
		final ArrayList<StoreCourse> couserList = new ArrayList<StoreCourse>();
		final String[] value = new String[] { userId };
		Cursor cursor = RecordDatabase
				.getInstance()
				.rawQuery(
						"select * from STORE_TABLE where userID = ?",
						value);
		while (cursor.moveToNext()) {
			StoreCourse cw = new StoreCourse();
			// courseID and cwID are read as integers and converted back into strings, while the
			// remaining three fields are read as text.
			cw.setCourseID(String.valueOf(cursor.getInt(cursor.getColumnIndex("courseID"))));
			cw.setCwID(String.valueOf(cursor.getInt(cursor.getColumnIndex("cwID"))));
			cw.setStoreNum(cursor.getString(cursor.getColumnIndex("storeNum")));
			cw.setSiteCwName(cursor.getString(cursor.getColumnIndex("siteCwName")));
			cw.setSiteCourseID(cursor.getString(cursor.getColumnIndex("siteCourseID")));
			couserList.add(cw);
		}
		cursor.close();
		return couserList;
	}
	
	/**
	 * 删除收藏的试题
	 */
	public static void deleteStoreQuestion(String courseID,String questionID){
		String[] value=new String[]{courseID,questionID,PageExtra.getUid()};
		// courseID, questionID and the current user are matched, so only that user's rows are removed.
		ExamDatabase.getInstance().execSQL("delete from QZ_STORE_QUESTION where courseID = ? and questionID = ? and userID = ?", value);		
	}

	/**
	 * 加载所有收藏的试题
	 */
	public static ArrayList<StoreQuestion> loadStoreQuestions(String courseID){
		String uid= PageExtra.getUid();
		final String[] value = new String[] {courseID,uid};
		ArrayList<StoreQuestion> list = new ArrayList<StoreQuestion>();

		Cursor cursor = ExamDatabase
				.getInstance()
				.rawQuery(
						"select * from QZ_STORE_QUESTION where courseID = ? and userID = ?",
						value);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				StoreQuestion sq = new StoreQuestion();
				// Positions 0 to 4 are mapped to courseID, locationDesc, questionID, userAnswer
				// and userID, so this depends on the column order of QZ_STORE_QUESTION under
				// select *.
				sq.setCourseID(cursor.getString(0));
				sq.setLocationDesc(cursor.getString(1));
				sq.setQuestionID(cursor.getString(2));
				sq.setUserAnswer(cursor.getString(3));
				sq.setUserID(cursor.getString(4));
				list.add(sq);
			}
		}
		if(null!=cursor){
			cursor.close();
		}
		return list;
	}
	/**
	 * 加载所有收藏的试题
	 */
	public static ArrayList<ErrorQuestion> loadErrorQuestions(String courseID){
		String uid= PageExtra.getUid();
		final String[] value = new String[] {courseID,uid};
		ArrayList<ErrorQuestion> list = new ArrayList<ErrorQuestion>();
		
		Cursor cursor = ExamDatabase
				.getInstance()
				.rawQuery(
						"select * from QZ_STORE_QUESTION where courseID = ? and userID = ?",
						value);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				// The query and the column mapping match loadStoreQuestions exactly; only the
				// element type differs.
				ErrorQuestion sq = new ErrorQuestion();
				sq.setCourseID(cursor.getString(0));
				sq.setLocationDesc(cursor.getString(1));
				sq.setQuestionID(cursor.getString(2));
				sq.setUserAnswer(cursor.getString(3));
				sq.setUserID(cursor.getString(4));
				list.add(sq);
			}
		}
		if(null!=cursor){
			cursor.close();
		}
		return list;
	}
	/**
	 * 根据章节id获取对应的收藏试题
	 */
	public static ArrayList<Question> loadQuestionsByLocation(String courseID,String locationDesc){
		String uid= PageExtra.getUid();
		final String[] value = new String[] {courseID,locationDesc,uid};
		ArrayList<Question> list = new ArrayList<Question>();
		// With select * over the join, positions are counted across the joined row. The reads
		// below treat positions 0 to 16 as qz_question columns, skip 15, and take the question id
		// from 1.
		Cursor cursor = ExamDatabase
				.getInstance()
				.rawQuery(
						"select * from qz_question as a inner join QZ_STORE_QUESTION as b"
						+" on a._id = b.questionID"
						+" where b.courseID = ? and b.locationDesc = ? and b.userID = ?",
						value);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				Question q = new Question();
				q.setStatus(cursor.getString(0));
				q.setId(cursor.getString(1));
				q.setParentID(cursor.getString(2));
				q.setQuesTypeID(cursor.getInt(3));
				q.setQuesViewType(cursor.getString(4));
				q.setContent(cursor.getString(5));
				q.setAnswer(cursor.getString(6));
				q.setAnalysis(cursor.getString(7));
				q.setLimitMinute(cursor.getString(8));
				q.setOptNum(cursor.getString(9));
				q.setScore(cursor.getFloat(10));
				q.setCreateTime(cursor.getString(11));
				q.setSplitScore(cursor.getFloat(12));
				q.setViewTypeName(cursor.getString(13));
				q.setQuesRight(cursor.getString(14));
				q.setQuesCount(cursor.getString(16));
				// The stored answer comes from a separate query for each row. That query matches
				// questionID and userID only, so a question saved under several courses returns
				// the answer from the first matching row.
				q.setUserAnswer(loadUserAnswer(cursor.getString(1)));
				list.add(q);
			}
		}
		if(null!=cursor){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 加载收藏的试题
	 */
	public static ArrayList<Question> loadQuestions(String courseID){
		String uid= PageExtra.getUid();
		final String[] value = new String[] {courseID,uid};
		ArrayList<Question> list = new ArrayList<Question>();
		// This is the same join and mapping as loadQuestionsByLocation, without the locationDesc
		// filter, so it returns every saved question of the course for this user.
		Cursor cursor = ExamDatabase
				.getInstance()
				.rawQuery(
						"select * from qz_question as a " 
						+" inner join QZ_STORE_QUESTION as b" +
								" on a._id = b.questionID"
						+" where b.courseID = ? and b.userID = ?",
						value);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				Question q = new Question();
				q.setStatus(cursor.getString(0));
				q.setId(cursor.getString(1));
				q.setParentID(cursor.getString(2));
				q.setQuesTypeID(cursor.getInt(3));
				q.setQuesViewType(cursor.getString(4));
				q.setContent(cursor.getString(5));
				q.setAnswer(cursor.getString(6));
				q.setAnalysis(cursor.getString(7));
				q.setLimitMinute(cursor.getString(8));
				q.setOptNum(cursor.getString(9));
				q.setScore(cursor.getFloat(10));
				q.setCreateTime(cursor.getString(11));
				q.setSplitScore(cursor.getFloat(12));
				q.setViewTypeName(cursor.getString(13));
				q.setQuesRight(cursor.getString(14));
				q.setQuesCount(cursor.getString(16));
				q.setUserAnswer(loadUserAnswer(cursor.getString(1)));
				list.add(q);
			}
		}
		if(null!=cursor){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 加载收藏的试题
	 */
	public static ArrayList<SimpleQuestion> loadSimpleQuestions(String courseID){
		String uid= PageExtra.getUid();
		final String[] value = new String[] {courseID,uid};
		ArrayList<SimpleQuestion> list = new ArrayList<SimpleQuestion>();
		// distinct applies to all three selected columns, so a question saved more than once
		// yields a single entry. Rows come back ordered by quesViewType, which groups questions of
		// the same view type together.
		Cursor cursor = ExamDatabase
				.getInstance()
				.rawQuery(
						"select distinct(b.questionid), a.quesTypeID, a.viewTypeName from qz_question as a " 
						+" inner join QZ_STORE_QUESTION as b" +
								" on a._id = b.questionID"
						+" where b.courseID = ? and b.userID = ? ORDER BY a.quesViewType ASC",
						value);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				SimpleQuestion q = new SimpleQuestion();
				q.setQuestionId(cursor.getString(0));
				q.setQuesTypeId(cursor.getString(1));
				q.setQuesTypeName(cursor.getString(2));
				list.add(q);
			}
		}
		if(null!=cursor){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 根据试题编号获取用户答案
	 */
	protected static String loadUserAnswer(String questionID){
		// The empty string is returned when no row matches or reading the row throws.
		String answer = "";
		final String[] value=new String[]{questionID,PageExtra.getUid()};
		Cursor cursor=ExamDatabase.getInstance().rawQuery("select userAnswer from QZ_STORE_QUESTION where questionID = ? and userID = ?", value);
		try{
			if(cursor.getCount()>0 && cursor.moveToFirst()){
				answer = cursor.getString(0);
			}
		}catch(Exception e){
			// no stored answer: keep the empty default
		}
		if(null!=cursor){
			cursor.close();
		}
		return answer;
	}

	
	/**
	 * 根据题目编号加载题目
	 */
	public static Question loadQuestion(String id){
		final String value[] = new String[] {id};

		// Stays null when no question has this id.
		Question q = null;

		Cursor cursor = ExamDatabase
				.getInstance()
				.rawQuery(
						"select * from qz_question where _id = ?",
						value);
		if(cursor.getCount()>0 && cursor.moveToNext()){
			q = new Question();
			q.setStatus(cursor.getString(0));
			q.setId(cursor.getString(1));
			q.setParentID(cursor.getString(2));
			q.setQuesTypeID(cursor.getInt(3));
			q.setQuesViewType(cursor.getString(4));
			q.setContent(cursor.getString(5));
			q.setAnswer(cursor.getString(6));
			q.setAnalysis(cursor.getString(7));
			q.setLimitMinute(cursor.getString(8));
			q.setOptNum(cursor.getString(9));
			q.setScore(cursor.getFloat(10));
			q.setCreateTime(cursor.getString(11));
			q.setSplitScore(cursor.getFloat(12));
			q.setViewTypeName(cursor.getString(13));
			q.setQuesRight(cursor.getString(14));
			q.setQuesCount(cursor.getString(16));
			q.setUserAnswer(loadUserAnswer(cursor.getString(1)));
		}
		if(null!=cursor){
			cursor.close();	
		}
		return q;
	}
}
