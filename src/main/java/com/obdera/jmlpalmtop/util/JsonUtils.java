/*
 * Turns a double into display text with at most two decimals and no trailing zeros.
 */
package com.obdera.jmlpalmtop.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数据的文字格式
 */
public class JsonUtils {

	/**
	 * 小数的文字：最多两位小数，去掉末尾的 0（3.0 为 "3"，2.50 为 "2.5"）
	 */
	public static String formatDouble(double value) {
		BigDecimal d = new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		// The scale can be negative: 100 strips to 1E+2, so toBigInteger is what prints "100".
		return d.scale() <= 0 ? d.toBigInteger().toString() : d.toPlainString();
	}
}
