/*
 * Score arithmetic and text done with BigDecimal built from the decimal string of the number, so
 * values like 2.35 round as they are written.
 */
package com.obdera.jmlpalmtop.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 分数的计算与显示：分数保留一位小数，整数分不显示小数
 */
public class ScoreUtil {

	/**
	 * 输入的分数取到一位小数（四舍五入）
	 */
	public static float toScoreValue(float score) {
		// Float.toString gives "2.35" for 2.35f, not its binary value, so HALF_UP yields 2.4.
		return new BigDecimal(Float.toString(score)).setScale(1, RoundingMode.HALF_UP).floatValue();
	}

	/**
	 * 精确相加（避免 0.1 + 0.2 这类二进制误差）
	 */
	public static double add(double a, float b) {
		return new BigDecimal(Double.toString(a)).add(new BigDecimal(Float.toString(b))).doubleValue();
	}

	/**
	 * 取到一位小数（四舍五入）
	 */
	public static double round(double score) {
		return new BigDecimal(Double.toString(score)).setScale(1, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 分数的文字：5.0 显示 "5"，2.5 显示 "2.5"
	 */
	public static String toScoreText(double score) {
		// One decimal, then the zeros are stripped: 5.04 becomes 5.0 and then 5 (scale 0), which
		// prints "5"; 2.46 becomes "2.5".
		BigDecimal value = new BigDecimal(Double.toString(score)).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
		return value.scale() <= 0 ? value.toBigInteger().toString() : value.toPlainString();
	}

	/**
	 * 大题总分的文字，如 "总分：5.5分"
	 */
	public static String toTotalText(double total) {
		return "总分：" + toScoreText(total) + "分";
	}
}
