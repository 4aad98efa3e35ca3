/*
 * Maps a bank name to an icon image name by substring match against a keyword table, falling back
 * to "default".
 */
package com.zalraria.utils;

/**
 * 由银行名称得到银行图标的图片名
 */
public class BankResUtils {

	/** 名称中的关键字与图片名，按顺序匹配 */
	private static final String[][] BANK_IMAGES = {
			{ "工商", "icbc" },
			{ "农业", "abc" },
			{ "建设", "ccb" },
			{ "交通", "bocom" },
			{ "招商", "cmb" },
			{ "邮政", "psbc" },
			{ "邮储", "psbc" },
			{ "中信", "citic" },
			{ "光大", "ceb" },
			{ "民生", "cmbc" },
			{ "兴业", "cib" },
			{ "浦发", "spdb" },
			{ "浦东", "spdb" },
			{ "华夏", "hxb" },
			{ "平安", "pab" },
			{ "广发", "cgb" },
			{ "中国银行", "boc" },
	};

	/** 没有匹配时的图片名 */
	private static final String DEFAULT_IMAGE = "default";

	public static String getBankImgName(String bankName) {
		if (bankName != null) {
			for (String[] bankImage : BANK_IMAGES) {
				// The first keyword found wins, so table order matters: "中国农业银行" matches "农业" and
				// gives abc before the generic "中国银行" entry is reached.
				if (bankName.contains(bankImage[0])) {
					return bankImage[1];
				}
			}
		}
		return DEFAULT_IMAGE;
	}
}
