package com.obdera.jmlpalmtop.sign.entity;

import java.util.List;

/**
 * 一节课的签到方式（SIGN_TYPE 的应答）：code 1 成功，msg 提示；signTypeList 各方式，isSelect 为 1 的是老师选定的
 */
public class SignTypInfo {
	public int code;
	public String msg;
	public List<SignType> signTypeList;

	public static class SignType {
		/** 1 一键签到，2 数字签到，3 手势签到 */
		public int signType;
		public int isSelect;
		/** 数字或手势签到的口令 */
		public String signPwd;
	}
}
