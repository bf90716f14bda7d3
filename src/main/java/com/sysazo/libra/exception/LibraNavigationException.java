/*
 * Message-only LibraServiceException subtype, giving callers a distinct type to catch.
 */
package com.sysazo.libra.exception;

public class LibraNavigationException extends LibraServiceException{
	public LibraNavigationException(String msg) {
		super(msg);
	}
}
