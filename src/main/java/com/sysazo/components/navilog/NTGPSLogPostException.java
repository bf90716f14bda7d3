/*
 * Checked exception with four constructors, each passing its message and cause straight to
 * Exception, so callers must catch or declare it.
 */
package com.sysazo.components.navilog;

/**
 * GPSログの投稿処理で起きた例外をスローするクラスです。
 *
 */
public class NTGPSLogPostException extends Exception {

	public NTGPSLogPostException() {
	}

	public NTGPSLogPostException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NTGPSLogPostException(String detailMessage) {
		super(detailMessage);
	}

	public NTGPSLogPostException(Throwable throwable) {
		super(throwable);
	}
}
