/*
 * LibraServiceException subtype whose message is the setting name followed directly by a fixed
 * suffix, with no separator.
 */
package com.sysazo.libra.exception;

public class LibraIllegalSettingException extends LibraServiceException {

	private static final long serialVersionUID = 1L;
	
	public LibraIllegalSettingException(String name){
		super(name + "is invalid setting value");
	}

}
