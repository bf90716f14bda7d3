/*
 * Checked exception for local database errors that carries only a message.
 */
package com.sysazo.contents.db.local;

/**
 * ローカルデータベースの例外
 */
public class LocalDatabaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LocalDatabaseException(String message) {
        super(message);
    }
}
