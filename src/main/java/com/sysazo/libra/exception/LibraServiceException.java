package com.sysazo.libra.exception;

/**
 * The checked exception of the navigation service: setting, component and navigation errors
 * extend it, so a catch of this type covers them all.
 */
public class LibraServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public LibraServiceException(String msg) {
		super(msg);
	}

}
