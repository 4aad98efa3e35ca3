/*
 * Static helpers that mask and space phone, card, ID and name strings, convert amounts by a factor
 * of 100 with BigDecimal, format dates and relative times, and build random strings. Others load
 * assets, hash passwords and substitute placeholders with values from App.instance. The methods
 * are independent, except that masking and card formatting share maskCard and fillChar and the
 * amount helpers go through formatAmount and round.
 */
package com.zalraria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.zalraria.App;
import com.zalraria.core.util.MD5Utils;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

public class PayUtils {
	public static String formatMaskPhoneNumber(String str) {

		if (str.length() >= 7) {
			// Keeps the first three characters and everything from index 7, hiding indexes 3 to 6:
			// "13812345678" becomes "138 **** 5678", and "13845" becomes "138 45".
			return str.substring(0, 3) + " **** " + str.substring(7);
		} else if (str.length() >= 3) {
			return str.substring(0, 3) + " " + str.substring(3);
		}
		return str;
	}

	public static String getFromAssets(Activity ac, String fileName) {
		String Result = "";
		try {
			InputStream in = ac.getResources().getAssets().open(fileName);
			// available() is taken as the whole asset size and read once; any failure is printed
			// and "" is returned.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			Result = new String(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}

	/** 解码 **/
	public static byte[] base64Encode(String str) {
		// Decodes a Base64 string into raw bytes with the default flags.
		return Base64.decode(str, Base64.DEFAULT);
	}

	/**
	 * 密码加密 参数 sourcePwd 用户密码明文 参数sourcePwdSalt 盐值 返回 三次MD5加密后的密文
	 */

	public static String encryptPwd(String sourcePwd, String sourcePwdSalt) {
		String encryptedPwd = sourcePwd + sourcePwdSalt;
		try {
			// The salt is appended to the password and MD5Utils.encrypt is applied three times,
			// each pass hashing the previous output; if a pass throws, the value from the last
			// completed step is returned.
			encryptedPwd = MD5Utils.encrypt(encryptedPwd);
			encryptedPwd = MD5Utils.encrypt(encryptedPwd);
			encryptedPwd = MD5Utils.encrypt(encryptedPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedPwd;
	}

	/**
	 * 加1并格式化为6位数字
	 * 
	 * @param str
	 * @return
	 */
	public static String adderIncrease(String str) {
		if (str.length() == 0) {
			return "";
		} else {
			BigDecimal b2 = new BigDecimal(str);
			b2 = b2.add(new BigDecimal(1));
			DecimalFormat formatter = new DecimalFormat();
			// Pattern 000000 pads to at least six digits: "000041" becomes "000042", while
			// "999999" gives "1000000"; non-numeric text throws.
			formatter.applyLocalizedPattern("000000");
			return formatter.format(b2);
		}

	}

	/**
	 * 检查字符串是不是符合规范
	 * 
	 * @param regex
	 * @param str
	 * @return
	 */
	public static boolean isCorrect(String regex, String str) {
		return Pattern.compile(regex).matcher(str).matches();
	}

	public static String fillChar(char ch, int fillLength) {
		String result = "";
		for (int i = 0; i < fillLength; i++) {
			// Builds ch repeated fillLength times; a zero or negative length gives "".
			result += ch;
		}
		return result;
	}

	public static CharSequence formatMaskIdentityNo(String idNo) {
		return maskCard(idNo);
	}

	public static String maskCard(String no) {
		int length = no.length();
		// Only strings longer than 10 are masked, keeping 6 leading and 4 trailing characters:
		// "6222021234567890" becomes "622202******7890".
		if (length > 10) {
			String prefix = no.substring(0, 6);
			String suffix = no.substring(length - 4, length);
			String masks = fillChar('*', length - 10);
			return prefix + masks + suffix;
		} else {
			return no;
		}
	}

	public static String formatCardNo(String bankCardNo) {
		StringBuffer bankCardNoSb = new StringBuffer();
		bankCardNoSb.append(bankCardNo);
		for (int i = 0; i < bankCardNoSb.length(); i++) {
			// The buffer grows as spaces are inserted, so insertions land at 4, 9 and 14, between
			// groups of four: "6222021234567890" becomes "6222 0212 3456 7890".
			if ((i + 1) % 5 == 0) {
				bankCardNoSb.insert(i, ' ');
			}
		}
		return bankCardNoSb.toString();
	}

	public static String formatMaskCardNo(String bankCardNo) {
		String newStr = maskCard(bankCardNo);
		StringBuffer bankCardNoSb = new StringBuffer();
		bankCardNoSb.append(newStr);
		for (int i = 0; i < bankCardNoSb.length(); i++) {
			// The same grouping is applied to the masked string, so the asterisks are split into
			// groups too.
			if ((i + 1) % 5 == 0) {
				bankCardNoSb.insert(i, ' ');
			}
		}
		return bankCardNoSb.toString();
	}

	public static boolean idCardNumber(String str) {

		// matches() requires the whole string to be either 15 digits or 17 digits followed by a
		// digit, X or x.
		return isCorrect("^\\d{15}|^\\d{17}([0-9]|X|x)$", str);
	}

	/**
	 * 判断是否为手机号码
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		if(TextUtils.isEmpty(mobiles)){
			return false;
		}

		// Accepts exactly 11 digits beginning with 1; null or empty input returns false before
		// matching.
		return mobiles.matches("[1]\\d{10}");
	}

	public static Bitmap getImageFromAssetsFile(Context ctx, String fileName) {
		Bitmap image = null;
		AssetManager am = ctx.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			// Returns null when the asset cannot be opened; decodeStream can also yield null for
			// data it cannot decode.
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * 生成随机数字和字母,  
	 */
	public static String getStringRandom(int length) {  
          
	    String val = "";  
	    Random random = new Random();  
	          
	    for(int i = 0; i < length; i++) {  
	        String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";  
	        if("char".equalsIgnoreCase(charOrNum)) {  
	              // Each position is a letter or a digit with equal chance; a letter adds 0 to 25
	              // to 65 or 97, giving A–Z or a–z.
	              int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;  
	              val += (char)(choice + random.nextInt(26));  
	        } else if("num".equalsIgnoreCase(charOrNum)) {  
	              val += String.valueOf(random.nextInt(10));  
	        }  
	    }  
	    return val;  
	}
	/**
	 * 生成随机数字
	 * @param number 位数
	 * @return
	 */
	public static String getRandomNumber(int number) {
		String val = "";
		Random random = new Random();
		for (int i = 0; i < number; i++) {
			// Digits are drawn independently, so leading zeros are possible, e.g. "0473" for 4.
			val += String.valueOf(random.nextInt(10));
		}
		return val;
		
	}

	public static String getUUID() {
		String s = UUID.randomUUID().toString();
		// Cuts out the four hyphens of the 36-character UUID text, leaving 32 hex digits.
		String st = s.substring (0, 8) + s.substring (9, 13) + s.substring (14, 18) + s.substring (19, 23) + s.substring (24);
		return st;
	}

	public static CharSequence formatMaskName(String str) {

		// Two characters hide the first, three hide the middle, and longer names keep only the
		// first and last: "abcd" gives "a**d"; shorter input is unchanged.
		if (str.length() == 2) {
			str = "*" + str.substring(1);
		} else if (str.length() == 3) {
			str = str.substring(0, 1) + "*" + str.substring(2);
		} else if (str.length() > 3) {
			str = str.substring(0, 1) + fillChar('*', str.length() - 2)
					+ str.substring(str.length() - 1);
		}
		return str;
	}

	public static String formatPhoneNumber(String str) {

		if (str.length() > 7) {
			// More than 7 characters gives 3-4-rest grouping, so "13812345678" becomes "138 1234
			// 5678"; 4 to 7 characters split after the third; shorter input is unchanged.
			str = str.substring(0, 3) + " " + str.substring(3, 7) + " "
					+ str.substring(7);
		} else if (str.length() > 3) {
			str = str.substring(0, 3) + " " + str.substring(3);
		}
		return str;
	}

	/**
	 * 按pattern格式化金额，pattern为空时使用"#######0.00"
	 * 
	 * @param amount
	 * @param pattern
	 * @return
	 */
	public static String formatAmount(float amount, String pattern) {

		if (pattern == null || pattern.equals("")) {
			pattern = "#######0.00";
		}

		DecimalFormat decimalFormat = new DecimalFormat(pattern);

		// The default pattern always shows at least one integer digit and two decimals, so 5
		// becomes "5.00"; DecimalFormat rounds half-even by default.
		return decimalFormat.format(amount);
	}

	public static String formatAmount(String amount, String pattern) {
		if (pattern == null || pattern.equals("")) {
			pattern = "#######0.00";
		}
		// The amount is trimmed and parsed as a BigDecimal, which throws on non-numeric text.
		return new DecimalFormat(pattern).format(new BigDecimal(amount.trim()));
	}

	public static String formatAmount(String amount, int scale) {
		// Truncates toward zero at scale places: "1.239" with scale 2 gives "1.23".
		return round(amount, scale, BigDecimal.ROUND_DOWN);
	}

	/**
	 * formatAmountFTY 分转元
	 * 
	 * @param amount
	 * @return
	 */
	public static String formatAmountFTY(String amount) {
		//最小单位是分  需要除以100
		return formatAmount(
				new BigDecimal(amount).divide(new BigDecimal("100")).toString(),
				null);
	}

	/**
	 * formatAmountYTF API接口需要分传进去
	 * 
	 * @param amount
	 * @return
	 */
	public static String formatAmountYTF(double amount) {
		// The double goes through string concatenation before BigDecimal, e.g. 12.345 becomes
		// 1234.5 and rounds half-up to "1235".
		return formatAmountYTF(amount + "");
	}

	/**
	 * formatAmountYTF API接口需要分为单位传进去
	 * 
	 * @param amount
	 * @return
	 */
	public static String formatAmountYTF(String amount) {
		//元转分  需要乘以100
		return new BigDecimal(amount).multiply(new BigDecimal("100"))
				.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** 日期 **/
	public static String formatDate(String str) {
		// Converts yyyyMMddHHmmss text to yyyy-MM-dd HH:mm:ss; any parse or pattern error returns
		// the input unchanged.
		return formatDate(str, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatDate(Date d, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}

	public static String formatDate(String str, String formatFrom,
			String formatTo) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formatFrom);
			Date date = sdf.parse(str);
			sdf = new SimpleDateFormat(formatTo);
			return sdf.format(date);
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * 将数据四舍五入
	 * 
	 * @param v
	 *            原数据字符串
	 * @param scale
	 *            舍入后的小数点位数，即精确位
	 * @param round_mode
	 *            模式选择BigDecimal.ROUND_HALF_UP(四舍五入)
	 * @return v1
	 */

	// 将数据四舍五入
	public static String round(String v, int scale, int round_mode) {
		String v1 = null;
		try {
			if (scale < 0) {
				throw new IllegalArgumentException(
						"The scale must be a positive integer or zero");
			}
			BigDecimal velocity = new BigDecimal(v);
			// A negative scale or an unparsable v is caught and yields null; otherwise "2.345" at
			// scale 2 with ROUND_HALF_UP gives "2.35".
			v1 = velocity.setScale(scale, round_mode).toString();
		} catch (Exception e) {
			return v1;
		}
		return v1;
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 *            传入需要格式化的时间
	 * @param formatStr
	 *            未使用
	 * @return 1分钟之内显示：刚刚 1分钟~1小时之内显示：*分钟前 1小时~1天之内显示：*小时前
	 *         1天以上且小于1702967296毫秒显示：*天前 其余显示：yyyy-MM-dd HH:mm
	 */
	public static String showTime(Date date, String formatStr) {

		String time = "";
		if (date != null) {
			// The absolute difference is used, so future dates are bucketed like past ones; 90
			// minutes gives 90/60 = 1 hour, shown as "1小时前"; a null date returns "".
			long ms = Math.abs(new Date().getTime() - date.getTime());
			long ss = 1000;
			long mi = ss * 60;
			long hh = mi * 60;
			long dd = hh * 24;
			if (ms < (mi * 1)) {
				time = "刚刚";
			} else if (ms >= (mi * 1) && ms < (hh * 1)) {
				long i = ms / mi;
				time = i + "分钟前";
			} else if (ms >= (hh * 1) && ms < (dd * 1)) {
				long i = ms / hh;
				time = i + "小时前";
			} else if (ms >= (dd * 1) && ms < 1702967296L) {
				long i = ms / dd;
				time = i + "天前";
			} else {
				time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date).toString();
			}
		}
		return time;
	}
	
	/**替换字符串中的占位符**/
    public static String parseString(AppBaseActivity ac, String str) {	
		if(str != null){
			String result;
			try {
				// If the first replacement throws, the input is returned untouched; the later
				// placeholders are looked up in the original str but replaced in result.
				if(str.indexOf("[app_name]") >= 0){
					result = str.replace("[app_name]", App.instance.getAppName());
				} else {
					result = str;
				}
			} catch (Exception e) {
				return str;
			}
			try {
				if(str.indexOf("[company_short_name]") >= 0){
					result = result.replace("[company_short_name]", App.instance.getCompanyShortName());
				}
				if(str.indexOf("[tel]") >= 0){
					result = result.replace("[tel]", App.instance.getTel());
				}
				if(str.indexOf("[company_name]") >= 0){
					result = result.replace("[company_name]", App.instance.getCompanyName());
				}
			} catch (Exception e) {}
			// A failure in a later replacement is swallowed, keeping the substitutions that
			// already succeeded.
			str = result;
		}
		return str;
	}
	
		
}
