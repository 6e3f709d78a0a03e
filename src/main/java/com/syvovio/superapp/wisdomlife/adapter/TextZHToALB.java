/*
 * Scans the text once from left to right. '半' becomes 0.5, and each longest run of numeral
 * characters is turned into one number by toNumber. Every other character is copied unchanged.
 */
package com.syvovio.superapp.wisdomlife.adapter;

/**
 * Rewrites Chinese numerals in a quantity text as Arabic numbers, e.g. "两勺" → "2勺",
 * "一百五十克" → "150克", "半个" → "0.5个", so that MacthUnit can read the number.
 */
public class TextZHToALB {
	private static final String DIGITS = "零一二三四五六七八九";

	public static String bulidTextZHToALB(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '半') {
				out.append("0.5");
				i++;
			} else if (isNumeral(c)) {
				int start = i;
				// The run is greedy, so '十二' is read as one number rather than two.
				while (i < text.length() && isNumeral(text.charAt(i))) {
					i++;
				}
				out.append(toNumber(text.substring(start, i)));
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	private static boolean isNumeral(char c) {
		// '零' counts as a numeral (index 0), so it can sit inside a run such as 一百零五.
		return digit(c) >= 0 || unit(c) > 0;
	}

	private static int digit(char c) {
		if (c == '两') {
			return 2;
		}
		return DIGITS.indexOf(c);
	}

	private static int unit(char c) {
		switch (c) {
			case '十':
				return 10;
			case '百':
				return 100;
			case '千':
				return 1000;
			case '万':
				return 10000;
			default:
				return 0;
		}
	}

	/** "十二" → 12, "一百零五" → 105, "三万二千" → 32000. */
	private static long toNumber(String numerals) {
		long total = 0;
		long section = 0;
		long current = 0;
		for (int i = 0; i < numerals.length(); i++) {
			char c = numerals.charAt(i);
			int d = digit(c);
			if (d >= 0) {
				current = d;
			} else {
				int u = unit(c);
				if (u == 10000) {
					// 万 scales everything read so far and moves it to total. For 十二万, 十 makes
					// section 10, 二 sets current 2, then (10+2)*10000 gives 120000.
					total += (section + current) * u;
					section = 0;
				} else {
					// A unit with no digit before it counts as one of that unit, so a leading 十
					// adds 10.
					section += (current == 0 ? 1 : current) * u;
				}
				current = 0;
			}
		}
		// A trailing digit with no unit is added as ones; for 十二 that is section 10 plus current
		// 2.
		return total + section + current;
	}
}
