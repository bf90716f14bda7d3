package com.sysazo.libra.exception;

/**
 * The exception of the navigation service: setting, component and navigation errors extend it,
 * so a catch of this type covers them all. Unchecked, as the callers catch it around code that
 * does not declare it.
 */
public class LibraServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LibraServiceException(String msg) {
		super(msg);
	}

}
