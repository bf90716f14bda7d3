/*
 * Adds only a distinct LibraServiceException subtype that carries a message.
 */
package com.sysazo.libra.exception;

public class LibraComponentException extends LibraServiceException{

	private static final long serialVersionUID = 1L;

	public LibraComponentException(String msg) {
		super(msg);
	}

}
