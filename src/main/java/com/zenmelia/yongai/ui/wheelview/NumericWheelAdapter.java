/*
 * Supplies the integers of a closed range as strings, by index; if min is above max there are zero
 * items. Example: for -5..10 there are 16 items, and getMaximumLength gives 3: two digits of 10
 * plus one for the minus sign.
 */
package com.zenmelia.yongai.ui.wheelview;

/**
 * 数字滚轮的数据：从 minValue 到 maxValue（含）的整数
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * 第 index 项的文字，超出范围时为 null
	 */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	/**
	 * 最长一项的字符数
	 */
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int length = Integer.toString(max).length();
		if (minValue < 0) {
			length++;
		}
		return length;
	}
}
