/*
 * Turns escapes made of a backslash, the letter u and four hex digits into the characters they
 * encode, and copies every other character unchanged.
 */
package cn.bravera.dao.connector;

/**
 * 服务端返回的提示文字
 */
public class NetErrorCode {

	/** 把 \\uXXXX 形式的转义还原成文字，其余字符原样保留 */
	public static String UnicodeToString(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Needs five more characters after the backslash. For digits 0041, 'A' is appended and
			// i skips the escape. Digits that do not parse fall through, and the backslash is
			// copied as is.
			if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 5;
					continue;
				} catch (NumberFormatException e) {
					// not an escape
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
