/*
 * Checked exception for errors in the traffic map database layer; its four constructors pass the
 * message and the cause through to Exception.
 */
package com.sysazo.trafficmap.database;

/**
 * TrafficMap Databaseでの例外です。
 * 
 */
class TrafficMapDatabaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public TrafficMapDatabaseException() {
	}

	public TrafficMapDatabaseException(String detailMessage) {
		super(detailMessage);
	}

	public TrafficMapDatabaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TrafficMapDatabaseException(Throwable throwable) {
		super(throwable);
	}
}
