/*
 * A playable item made of segments, which a subclass turns into file-descriptor MediaSources on
 * demand. It also carries the priority, listener, vibration pattern and interruptible flag that
 * NTMediaPlayer reads when queuing and playing it. Subclasses fill segments and implement
 * getSource and release.
 */
package com.sysazo.components.common.media;

import com.sysazo.components.common.internal.util.NTVibrater;

import java.io.FileDescriptor;
import java.util.ArrayList;

public abstract class NTPlayMedia {

    /** 再生する音声のタイプ */
    public enum MediaType {
        /**
         * Each type carries a fixed integer returned by getValue: 1, 2 or 255.
         */
        MEDIA_TYPE_GUIDANCE(1),
        MEDIA_TYPE_VOICE_CONTROL(2),
        MEDIA_TYPE_NONE(255);

        private final int mValue;

        MediaType(int value) {
            mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * 音声ナビ再生優先度
     *
     */
    public enum MediaPriority {
        /** 強制割り込み */
        MEDIA_PRIORITY_FORCE,
        /** 強制割り込み優先度低 */
        MEDIA_PRIORITY_FORCE_LOW,
        /** 通常 */
        MEDIA_PRIORITY_NORMAL,
        /** 待ち合わせ発声 */
        MEDIA_PRIORITY_WAIT,
        /** 廃棄可能 */
        MEDIA_PRIORITY_SKIP,
        /** 廃棄可能優先度低 */
        MEDIA_PRIORITY_SKIP_LOW,
    }

    /**
     * メディアデータ
     */
    public static final class MediaSource {

        /** ファイルディスクリプタ */
        private final FileDescriptor fileDescriptor;
        /** オフセット */
        private final long offset;
        /** サイズ */
        private final long length;

        /**
         * Describes length bytes starting at offset within an open descriptor; NTMediaPlayer
         * passes all three straight to MediaPlayer.setDataSource.
         */
        public MediaSource(FileDescriptor fileDescriptor, long offset, long length) {
            this.fileDescriptor = fileDescriptor;
            this.offset = offset;
            this.length = length;
        }

        public FileDescriptor getFileDescriptor() {
            return fileDescriptor;
        }

        public long getLength() {
            return length;
        }

        public long getOffset() {
            return offset;
        }

    }


    /**
     * Media that never set these have no type and SKIP priority, so judgePriority drops them when
     * they are queued behind anything other than SKIP or SKIP_LOW.
     */
    protected MediaType mediaType = MediaType.MEDIA_TYPE_NONE;
    protected MediaPriority priority = MediaPriority.MEDIA_PRIORITY_SKIP;
    protected MediaEventListener listener;
    protected NTVibrater.VibrationPattern vibrationPattern = NTVibrater.VibrationPattern.VIBRATION_NONE;
    /**
     * Raw list whose size is the segment count; the element type is whatever the subclass stores.
     */
    protected ArrayList segments = new ArrayList();

    private boolean interruptible;


    /**
     * Returns -1 for every position, so NTMediaPlayer.advanceIndex never skips a segment unless a
     * subclass overrides this.
     */
    public int getSegmentFlag(int position) {
        return -1;
    }

    /**
     * セグメント数を返す
     *
     * @return セグメント数
     */
    public int getSegmentCount() {
        return segments.size();
    }

    /**
     * セグメントIDに応じたデータソースを戻す.
     *
     * @param segmentId セグメントID
     * @return データソース
     */
    public abstract MediaSource getSource(int segmentId);

    /**
     * データソースを破棄する.
     */
    public abstract void release();

    /**
     * メディアイベントリスナを返す.
     *
     * @return メディアイベントリスナ
     */
    public MediaEventListener getListener() {
        return listener;
    }

    /**
     * メディアイベントリスナを設定する.
     *
     * @param listener メディアイベントリスナ
     */
    public void setListener(MediaEventListener listener) {
        this.listener = listener;
    }

    /**
     * 再生優先度を返す.
     *
     * @return 再生優先度
     */
    public MediaPriority getPriority() {
        return priority;
    }

    /**
     * バイブレーションパターンを返す.
     *
     * @return バイブレーションパターン
     */
    public NTVibrater.VibrationPattern getVibrationPattern() {
        return vibrationPattern;
    }

    /**
     * 割り込みフラグを設定する.
     * true の場合, 同じ優先度の再生中メディアには割り込まずに待つ.
     *
     * @param interruptible 割り込みフラグ
     */
    protected void setInterruptible(boolean interruptible) {
        // When true, NTMediaPlayer turns a same-priority TALK into WAIT for this media.
        this.interruptible = interruptible;
    }

    /**
     * 割り込みフラグを返す.
     *
     * @return 割り込みフラグ
     */
    public boolean isInterruptible() {
        return this.interruptible;
    }

}
