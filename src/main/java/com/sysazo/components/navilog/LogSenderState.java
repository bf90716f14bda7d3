package com.sysazo.components.navilog;

/**
 * This is the read-only view of a sender's progress that the manager checks.
 */
public interface LogSenderState {
    /**
     * 送信処理がキャンセルされたか否かを返す.
     *
     * @return 送信がキャンセルされた場合true
     */
    boolean isCancelled();

    /**
     * 送信処理中か否かを返す.
     *
     * @return 送信処理中はtrue
     */
    boolean isSending();
}
