/*
 * Extracts a quantity and a unit from an ingredient amount string. getFoodunit first rewrites
 * fractions as decimals with cler. It then pairs the numbers from getNumbers with the letter or
 * CJK runs from splitNotNumber by position, and uses match to pick a known unit.
 */
package com.syvovio.superapp.wisdomlife.adapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacthUnit {

	private static ArrayList<String> list;

	private static String unitPattern = "(kg|g|ml|l)|(千克|克|毫升|升|大勺|小勺|勺)";

	// 获得食材的数量和单位
	public static String[] getFoodunit(String strs) {

		String[] unit = new String[2];
		strs = cler(strs);
		// 获取到数字数组
		ArrayList<String> num = getNumbers(strs);
		// 获取到非数字数组 非数字就是 g,千克,ml等等
		ArrayList<String> ununit = splitNotNumber(strs);
		// Pairing happens only when both lists have the same length; otherwise both slots stay
		// null. For example, "1/2勺" becomes "0.5勺", which gives ["0.5", "勺"].
		if (num.size() == ununit.size()) {
			for (int i = 0; i < ununit.size(); i++) {
				// 获得另一个数组是否正确的g，ml，千克单位
				String s = ununit.get(i);
				// The loop does not stop at a match, so the last recognised unit wins.
				if (match(s)) {

					unit[0] = num.get(i);

					unit[1] = ununit.get(i);

				}

			}

			// 如果其余部分的为空，这去第一个数字和第一个非数字字符串作为单位
			if (unit[0] == null) {

				if (num.size() > 0) {
					unit[0] = num.get(0);
					unit[1] = ununit.get(0);

				}

			}

		}

		return unit;

	}

	public static String cler(String resouce) {

		double f = 0;
		// 字符串中存在这样的字符
		Pattern p2 = Pattern.compile("\\d+(分之|/)\\d+");
		Matcher m2 = p2.matcher(resouce);
		// 获取到了具体的内容
		String str = null;
		while (m2.find()) {
			// 获取到了具体的内容
			str = m2.group();
			// Only the first fraction is converted here; the recursive call on the remainder
			// handles any later ones.
			break;
		}
		// 进行一个下去的处理
		if (str == null) {
			return resouce;
		}
		String[] strs = null;
		if (str.contains("分之")) {

			// 分之
			strs = str.split("分之");
			// 分母在前，分子在后
			if (strs.length == 2) {

				// For "2分之1" the parts are ["2", "1"], so f = 1 / 2 = 0.5, which is formatted as
				// "0.5".
				f = (Double.parseDouble(strs[1]))
						/ (Double.parseDouble(strs[0]));

			}
		} else {
			strs = str.split("/");

			// 获取到分母和分子的值
			if (strs.length == 2) {

				f = (Double.parseDouble(strs[0]))
						/ (Double.parseDouble(strs[1]));

			}

		}

		// 将获得的结果保留一为小数
		DecimalFormat df = new DecimalFormat("0.0");
		// 进行一个字符串的格式转换
		String fstr = df.format(f);
		// 将一个小数进行一个字符串的替换
		resouce = resouce.substring(0, m2.start()) + fstr
				+ cler(resouce.substring(m2.end()));

		return resouce;
	}

	// 获得数字的方法
	public static ArrayList<String> getNumbers(String content) {

		ArrayList<String> list = new ArrayList<String>();
		// 采用正则表达式的方式来匹配
		Pattern pattern = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {

			list.add(matcher.group());

		}
		return list;
	}

	/**
	 * 分隔及过滤数字外的字符串
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<String> splitNotNumber(String content) {

		ArrayList<String> li = new ArrayList<String>();
		// Collects runs of ASCII letters or CJK ideographs; digits, spaces and punctuation split
		// them apart.
		Pattern pattern = Pattern.compile("[a-zA-Z\\u4e00-\\u9fa5]+");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			li.add(matcher.group());
		}
		return li;
	}

	// 匹配的方法
	public static Boolean match(String str) {

		// 正则的匹配模式
		Pattern pattern = Pattern.compile(unitPattern);
		Matcher matcher = pattern.matcher(str);
		// find accepts any string that contains a unit, so a unit such as "ml" inside a longer run
		// still counts.
		return matcher.find();

	}
}
