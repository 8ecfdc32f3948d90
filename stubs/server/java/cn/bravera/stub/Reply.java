/*
 * Part of the stand-in for the app's backend, which can't be had: one HTTP answer (JSON, HTML or PNG).
 */
package cn.bravera.stub;

import java.nio.charset.StandardCharsets;

class Reply {

	final int code;
	final String contentType;
	final byte[] body;

	Reply(int code, String contentType, byte[] body) {
		this.code = code;
		this.contentType = contentType;
		this.body = body;
	}

	static Reply json(String json) {
		return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static Reply page(String title, String text) {
		return page(title, text, "");
	}

	/** A small HTML page: the title, one sentence and optional extra markup. */
	static Reply page(String title, String text, String extra) {
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n"
				+ "<body><h3>" + escape(title) + "</h3><p>" + escape(text) + "</p>" + extra + "</body></html>\n";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static Reply png(byte[] png) {
		return new Reply(200, "image/png", png);
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
