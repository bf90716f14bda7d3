package com.sysazo.components.common.media;

import androidx.annotation.NonNull;

/**
 * Per-media callbacks from NTMediaPlayer. Each one is called while the player's lock is held.
 */
public interface MediaEventListener {

    /**
     * セグメントの再生準備時に呼ばれる
     */
    void onMediaPreparing(@NonNull NTPlayMedia.MediaSource source);

    /**
     * 音声ナビ割り込み・破棄
     *
     * @param media 割り込まれた, または破棄されたMedia
     */
    void onMediaInterrupted(NTPlayMedia media);

    /**
     * 音声ナビキャンセル
     *
     * @param media キャンセルされたMedia
     */
    void onMediaCancelled(NTPlayMedia media);

    /**
     * メディアの再生開始
     *
     * @param media 再生を開始するMedia
     */
    void onMediaStarted(NTPlayMedia media);

    /**
     * メディアの全セグメント再生完了
     */
    void onMediaCompleted(NTPlayMedia media);

}
