/*
 * Part of the stand-in for the app's backend, which can't be had: the parameters of a request,
 * from its query string and from an x-www-form-urlencoded or multipart/form-data body.
 */
package cn.bravera.stub;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

class Params {

	/** A file part of a multipart body. */
	static class Part {
		String fileName;
		byte[] data;
	}

	final Map<String, String> values = new LinkedHashMap<String, String>();
	final Map<String, Part> files = new LinkedHashMap<String, Part>();

	Params(String rawQuery, String contentType, byte[] body) {
		parseForm(rawQuery);
		String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
		if (body != null && body.length > 0) {
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(contentType, body);
			} else if (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}
	}

	String get(String name) {
		return values.get(name);
	}

	/** The first of the names that was sent. */
	String first(String... names) {
		for (String n : names) {
			if (values.containsKey(n)) {
				return values.get(n);
			}
		}
		return null;
	}

	int getInt(String name, int def) {
		try {
			return Integer.parseInt(values.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	Part file(String name) {
		return files.get(name);
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		// A request line read as ISO-8859-1 may carry raw UTF-8 bytes; turn them back into text.
		boolean high = false;
		for (int i = 0; i < s.length(); i++) {
			high |= s.charAt(i) >= 0x80 && s.charAt(i) <= 0xff;
		}
		if (high) {
			s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			values.put(k, v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void parseMultipart(String contentType, byte[] body) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end) {
		int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int skip = 4;
		if (headerEnd < 0 || headerEnd > end) {
			headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			skip = 2;
		}
		if (headerEnd < 0 || headerEnd > end) {
			return;
		}
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String fileName = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
				name = attribute(line, "name");
				fileName = attribute(line, "filename");
			}
		}
		if (name == null) {
			return;
		}
		int from = headerEnd + skip;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(body, from, Math.max(0, end - from));
		if (fileName != null) {
			Part p = new Part();
			p.fileName = fileName;
			p.data = out.toByteArray();
			files.put(name, p);
		} else {
			values.put(name, new String(out.toByteArray(), StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String line, String attr) {
		for (String piece : line.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(attr + "=")) {
				return piece.substring(attr.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
