/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members the app calls.
 */
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status, or 0 when no answer came. */
public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
