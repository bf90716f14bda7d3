/*
 * Plays queued NTPlayMedia items one segment at a time through a single Android MediaPlayer,
 * driven by a background PlayerThread. enqueue and enqueueAll add media, then start or wake that
 * thread. Holding the player lock, the thread calls updateQueue to pick the current media by
 * priority, then playSegment to start its next segment. onCompletion marks the next segment
 * pending and wakes the thread again, so segments chain until the media is used up. currentMedia,
 * currentIndex, segmentCount, startPending and lastQueueSize are changed only while holding the
 * NTMediaPlayer monitor, and cancelAll, also reached from a player error, tears everything down
 * and stops the thread.
 */
package com.sysazo.components.common.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import androidx.annotation.FloatRange;

import com.sysazo.components.common.internal.util.NTVibrater;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements both MediaPlayer callbacks itself, and the constructor registers this instance for
 * both, so completion and error events arrive at onCompletion and onError.
 */
public class NTMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = NTMediaPlayer.class.getSimpleName();

    /** コンテキスト */
    private final Context context;
    /** バイブレーションを有効にするフラグ */
    private boolean vibrateEnabled = false;
    /** 音量 (0.0 - 1.0) */
    @FloatRange(from = 0, to = 1)
    private float volume = 1.0f;
    /** オーディオ属性 */
    private AudioAttributes audioAttributes = null;

    /** メディアコンテナ */
    private final List<NTPlayMedia> mediaQueue = new LinkedList<>();

    /** MediaPlayer */
    private final MediaPlayer mediaPlayer;
    /** 再生中のメディア */
    private NTPlayMedia currentMedia;
    /** 再生中のメディアのセグメントインデックス */
    private int currentIndex = -1;
    /** 再生中のメディアのセグメント数 */
    private int segmentCount = 0;

    /** プレイヤースレッド */
    private PlayerThread playerThread = null;

    /** 前回までのメディアコンテナのサイズ */
    private int lastQueueSize = 0;
    /** 次の再生開始フラグ */
    private boolean startPending = false;

    /** 再生開始・終了リスナー */
    private PlaybackListener listener = null;

    /**
     * Outcome of judgePriority for one queued media: TALK replaces the current media at once, WAIT
     * leaves it queued for a later pass, and SKIP removes it from the queue with an interrupted
     * notification.
     */
    private enum VoiceJudge {
        TALK,
        WAIT,
        SKIP,
    }

    /**
     * Creates the one MediaPlayer reused for every segment, applies the initial volume of 1.0, and
     * turns vibration on only when NTVibrater reports the vibrate permission.
     */
    public NTMediaPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(volume, volume);
        // 再生完了・エラー時のリスナ
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        // バイブレーション権限の有無を確認
        if (NTVibrater.hasVibratePermission(context)) {
            this.vibrateEnabled = true;
        }
    }

    /**
     * 現在のメディアコンポーネントとメディアオブジェクトを破棄する.
     */
    private void releaseCurrent() {
        // Releasing the media lets it free its sources; for SoundFileMedia this closes and deletes
        // its temporary file.
        if (currentMedia != null) {
            currentMedia.release();
            currentMedia = null;
        }
        // Index -1 with a count of 0 is the not-started state: playSegment fires onMediaStarted
        // only at -1, and the run loop's currentIndex >= segmentCount check stays false until
        // playSegment moves the index past the end.
        currentIndex = -1;
        segmentCount = 0;
    }

    /**
     * 再生中のメディアとキュー内のメディアの優先度の組み合わせから扱いを判定する.
     *
     * @param nowPriority           再生中のメディアの優先度
     * @param inQueuePriority       キュー内のメディアの優先度
     * @return VoiceJudge キュー内のメディアの判定結果
     */
    private VoiceJudge judgePriority(NTPlayMedia.MediaPriority nowPriority, NTPlayMedia.MediaPriority inQueuePriority) {
        // The outer switch is the playing media's priority and the inner one the queued media's.
        // For example, playing NORMAL with queued FORCE gives TALK, playing FORCE with queued
        // NORMAL gives WAIT, and playing FORCE with queued SKIP gives SKIP.
        switch (nowPriority) {
            case MEDIA_PRIORITY_FORCE:
                switch (inQueuePriority) {
                    case MEDIA_PRIORITY_FORCE:
                        return VoiceJudge.TALK;
                    case MEDIA_PRIORITY_NORMAL:     /* FALLTHROUGH */
                    case MEDIA_PRIORITY_WAIT:       /* FALLTHROUGH */
                    case MEDIA_PRIORITY_FORCE_LOW:
                        return VoiceJudge.WAIT;
                    default:
                        break;
                }
                break;

            case MEDIA_PRIORITY_NORMAL: /* FALLTHROUGH */
            case MEDIA_PRIORITY_WAIT:
                switch (inQueuePriority) {
                    case MEDIA_PRIORITY_FORCE:          /* FALLTHROUGH */
                    case MEDIA_PRIORITY_FORCE_LOW:      /* FALLTHROUGH */
                    case MEDIA_PRIORITY_NORMAL:
                        return VoiceJudge.TALK;
                    case MEDIA_PRIORITY_WAIT:
                        return VoiceJudge.WAIT;
                    default:
                        break;
                }
                break;

            // A playing SKIP media yields to every priority except SKIP_LOW, which falls through
            // to SKIP and is dropped.
            case MEDIA_PRIORITY_SKIP:
                switch (inQueuePriority) {
                    case MEDIA_PRIORITY_FORCE:          /* FALLTHROUGH */
                    case MEDIA_PRIORITY_FORCE_LOW:      /* FALLTHROUGH */
                    case MEDIA_PRIORITY_NORMAL:         /* FALLTHROUGH */
                    case MEDIA_PRIORITY_WAIT:           /* FALLTHROUGH */
                    case MEDIA_PRIORITY_SKIP:
                        return VoiceJudge.TALK;
                    default:
                        break;
                }
                break;

            case MEDIA_PRIORITY_FORCE_LOW:
                switch (inQueuePriority) {
                    case MEDIA_PRIORITY_FORCE:          /* FALLTHROUGH */
                    case MEDIA_PRIORITY_FORCE_LOW:
                        return VoiceJudge.TALK;
                    case MEDIA_PRIORITY_NORMAL:         /* FALLTHROUGH */
                    case MEDIA_PRIORITY_WAIT:
                        return VoiceJudge.WAIT;
                    default:
                        break;
                }
                break;

            // A playing SKIP_LOW media yields to every priority.
            case MEDIA_PRIORITY_SKIP_LOW:
                switch (inQueuePriority) {
                    case MEDIA_PRIORITY_FORCE:          /* FALLTHROUGH */
                    case MEDIA_PRIORITY_FORCE_LOW:      /* FALLTHROUGH */
                    case MEDIA_PRIORITY_NORMAL:         /* FALLTHROUGH */
                    case MEDIA_PRIORITY_WAIT:           /* FALLTHROUGH */
                    case MEDIA_PRIORITY_SKIP:           /* FALLTHROUGH */
                    case MEDIA_PRIORITY_SKIP_LOW:
                        return VoiceJudge.TALK;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // Any pair not matched above ends here; for instance, a queued SKIP is dropped unless the
        // playing media is SKIP or SKIP_LOW.
        return VoiceJudge.SKIP;
    }

    /**
     * 再生に失敗したとき, 次のセグメントが特定のフラグを持つ場合はそれを飛ばす.
     */
    private void advanceIndex() {
        // Looks only one segment ahead. If the next segment's flag equals this constant,
        // currentIndex moves onto it, so playSegment's increment lands one past it and that
        // segment is never played. With the base getSegmentFlag returning -1, nothing is skipped.
        if (currentIndex < segmentCount - 1) {
            if (0x83000500 == currentMedia.getSegmentFlag(currentIndex + 1)) {
                // 特定のフラグを持つセグメントは再生対象にしない
                currentIndex++;
            }
        }
    }

    /**
     * メディアを再生する.
     *
     * @return true - 再生成功, false - 再生失敗
     */
    private boolean playSegment() {
        // Cleared first so that a successful start leaves nothing pending. It is set again below
        // only when a segment fails to start, which makes the run loop retry at once with the next
        // index.
        startPending = false;
        // メディアの再生開始を通知する
        if (currentIndex == -1 && currentMedia != null && currentMedia.getListener() != null) {
            currentMedia.getListener().onMediaStarted(currentMedia);
        }
        // セグメントを順次出力する
        currentIndex++;

        boolean played = false;
        // When the index has run past the last segment, nothing plays and false is returned with
        // startPending still false. The run loop then sees currentIndex >= segmentCount and calls
        // updateQueue to move on.
        if (currentIndex < segmentCount && currentMedia != null) {
            final NTPlayMedia.MediaSource source = currentMedia.getSource(currentIndex);
            final MediaEventListener listener = currentMedia.getListener();

            if (source != null && listener != null) {
                listener.onMediaPreparing(source);
            }

            // 再生試行
            played = startPlayback(source);

            if (!played) {
                startPending = true;
            } else if (vibrateEnabled && currentIndex == 0) {
                final NTVibrater.VibrationPattern vibPattern = currentMedia.getVibrationPattern();
                if (vibPattern != NTVibrater.VibrationPattern.VIBRATION_NONE) {
                    NTVibrater.vibrate(this.context, vibPattern);
                }
            }
        }

        return played;
    }

    /**
     * コンテナ内のメディアを再生可能な状態にして、現在のプレーヤーに供給する.
     */
    private void updateQueue() {
        // nextStart records that currentMedia was replaced during this call, so the new media is
        // reset to index -1 with its first segment pending at the end.
        boolean nextStart = false;

        // コンテナが空ならなにもしない
        if (mediaQueue.size() > 0) {
            // With nothing current, the queue head becomes current. The playback listener's
            // onStart fires only at index -1 with no start pending.
            if (currentMedia == null) {
                currentMedia = mediaQueue.remove(0);
                if (listener != null && currentIndex == -1 && !startPending) {
                    listener.onStart();
                }
                nextStart = true;
            } else if (currentIndex >= segmentCount) {
                releaseCurrent();
                currentMedia = mediaQueue.remove(0);
                nextStart = true;
            }
        }

        for (int i = 0; i < mediaQueue.size(); i++) {
            final NTPlayMedia candidate = mediaQueue.get(i);

            VoiceJudge result = judgePriority(currentMedia.getPriority(), candidate.getPriority());
            // A TALK between equal priorities becomes WAIT when the queued media is flagged
            // interruptible, so it waits for the current media instead of replacing it.
            if (result == VoiceJudge.TALK
                    && currentMedia.getPriority() == candidate.getPriority()) {
                // フラグが立っていれば同じ優先度には割り込まずに待つ
                if (candidate.isInterruptible()) {
                    result = VoiceJudge.WAIT;
                }
            }

            switch (result) {
                case TALK:
                    if (currentMedia != null && currentMedia.getListener() != null) {
                        // 割り込まれたメディアを通知する
                        currentMedia.getListener().onMediaInterrupted(currentMedia);
                    }

                    // 新しいデータで上書きする
                    releaseCurrent();
                    currentMedia = candidate;
                    // Removes the head i+1 times, dropping the candidate and every media queued
                    // before it, and each dropped media other than the candidate gets
                    // onMediaInterrupted. Example: queue [A(WAIT), B(FORCE)] with NORMAL playing:
                    // A gives WAIT, B gives TALK, so the current media and A are reported
                    // interrupted and B becomes current.
                    for (int j = 0; j <= i; j++) {
                        final NTPlayMedia skipped = mediaQueue.remove(0);
                        if (skipped != null && skipped != candidate && skipped.getListener() != null) {
                            skipped.getListener().onMediaInterrupted(skipped);
                        }
                    }

                    // After the loop's increment the scan restarts at 0, because the queue has
                    // shrunk and every remaining media must be judged against the new current
                    // media.
                    i = -1;
                    nextStart = true;
                    break;

                case SKIP:
                    // 再生しないメディアをコンテナから削除する
                    final NTPlayMedia skipped = mediaQueue.remove(i);
                    if (skipped != null && skipped.getListener() != null) {
                        skipped.getListener().onMediaInterrupted(skipped);
                    }
                    // Steps back so the element shifted into position i is still examined.
                    i--;
                    break;

                case WAIT:
                default:
                    break;
            }
        }

        // A new current media restarts at index -1 with a pending start, and any segment still
        // sounding is stopped so the run loop's playSegment can begin the new one.
        if (nextStart) {
            startPending = true;
            currentIndex = -1;
            segmentCount = currentMedia.getSegmentCount();

            resetPlayer();
        } else if (currentIndex >= segmentCount) {
            releaseCurrent();
            resetPlayer();
            if (listener != null) {
                listener.onFinish();
            }
        }

        // The run loop compares against this size to detect media enqueued since this update.
        lastQueueSize = mediaQueue.size();
    }

    /**
     * Resets the shared MediaPlayer, loads the source's descriptor range and prepares it
     * synchronously before starting. A null source or any exception calls advanceIndex and returns
     * false, so playSegment marks the following segment pending.
     */
    private boolean startPlayback(NTPlayMedia.MediaSource source) {
        mediaPlayer.reset();
        if (source == null) {
            // データソースがない場合は再生せずに次へ進む
            advanceIndex();
            return false;
        }

        try {
            mediaPlayer.setDataSource(source.getFileDescriptor(), source.getOffset(), source.getLength());
            mediaPlayer.setLooping(false);
            if (audioAttributes != null) {
                mediaPlayer.setAudioAttributes(audioAttributes);
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
            return true;

        } catch (Exception e) {
            advanceIndex();
        }
        return false;
    }

    /**
     * Stops and resets only while audio is playing; startPlayback resets the player itself before
     * each use.
     */
    private void resetPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * メディアをコンテナに追加する.
     *
     * @param media 再生メディア
     */
    public void enqueue(NTPlayMedia media) {
        if (media == null) {
            return;
        }

        // The thread is created on the first enqueue, or after cancelAll has cleared it. Otherwise
        // it is woken under its own monitor, and if that throws, everything is cancelled.
        synchronized (this) {
            mediaQueue.add(media);

            if (playerThread == null) {
                playerThread = new PlayerThread();
                playerThread.start();
            } else {
                try {
                    synchronized (playerThread) {
                        if (playerThread != null) {
                            playerThread.notify();
                        }
                    }
                } catch (Exception e) {
                    cancelAll();
                }
            }
        }
    }

    /**
     * メディアをコンテナに追加する.
     *
     * @param medias 再生メディアの配列
     */
    public void enqueueAll(ArrayList<NTPlayMedia> medias) {
        // Null or empty lists are ignored. Otherwise this acts like enqueue for all the media at
        // once, appended in list order.
        if (medias == null || medias.size() == 0) {
            return;
        }

        synchronized (this) {
            mediaQueue.addAll(medias);

            if (playerThread == null) {
                playerThread = new PlayerThread();
                playerThread.start();
            } else {
                try {
                    synchronized (playerThread) {
                        if (playerThread != null) {
                            playerThread.notify();
                        }
                    }
                } catch (Exception e) {
                    cancelAll();
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marks the next segment pending in every case. On the last segment (index >= count - 1)
        // it reports onMediaCompleted and releases the media, but only when the media has a
        // listener; without one, updateQueue releases it once playSegment moves the index past the
        // end. The player thread is then woken to act on the pending start.
        synchronized (this) {
            startPending = true;

            if (currentIndex >= segmentCount - 1) {
                if (currentMedia != null && currentMedia.getListener() != null) {
                    // 再生完了を通知する
                    currentMedia.getListener().onMediaCompleted(currentMedia);
                    // メディアを破棄する
                    releaseCurrent();
                }
            }

            if (playerThread != null) {
                synchronized (playerThread) {
                    try {
                        if (playerThread != null) {
                            playerThread.notify();
                        }
                    } catch (Exception e) {
                        cancelAll();
                    }
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any playback error cancels all media. Returning true tells MediaPlayer the error was
        // handled, so it does not also call onCompletion.
        cancelAll();
        return true;
    }

    /**
     * 全てのメディアをキャンセルする.
     *
     * 現在再生中のメディアも停止し,メディアコンテナがクリアされます.
     */
    public void cancelAll() {
        // Every held media, current and queued, gets onMediaCancelled before the queue is cleared
        // and the thread is asked to stop. Clearing playerThread makes the next enqueue start a
        // fresh thread.
        synchronized (this) {
            resetPlayer();

            if (currentMedia != null
                    && currentMedia.getListener() != null) {
                currentMedia.getListener().onMediaCancelled(currentMedia);
            }

            for (final NTPlayMedia media : mediaQueue) {
                if (media != null && media.getListener() != null) {
                    media.getListener().onMediaCancelled(media);
                }
            }
            mediaQueue.clear();
            lastQueueSize = 0;
            startPending = false;
            releaseCurrent();

            if (playerThread != null) {
                synchronized (playerThread) {
                    try {
                        if (playerThread != null) {
                            playerThread.requestStop();
                        }
                    } catch (Exception e) {
                        // 何もしない
                    }
                    playerThread = null;
                }
            }
        }
    }

    /**
     * Background loop that performs queue updates and segment starts. stopRequested is checked at
     * the top of each pass and again before waiting.
     */
    public class PlayerThread extends Thread {
        boolean stopRequested = false;

        /**
         * Sets the flag and notifies under the thread's own monitor, so a wait in run wakes and
         * the loop ends.
         */
        void requestStop() {
            synchronized (this) {
                stopRequested = true;
                try {
                    this.notify();
                } catch (Exception e) {
                    // 何もしない
                }
            }
        }

        @Override
        public void run() {
            while (!stopRequested) {
                boolean okayToWait = true;
                synchronized (NTMediaPlayer.this) {
                    // The queue is judged again only when its size changed since the last update
                    // or the current media's segments are used up.
                    if (mediaQueue.size() != lastQueueSize
                            || currentIndex >= segmentCount) {
                        updateQueue();
                    }
                    if (startPending) {
                        // 再生に成功したときだけ完了通知を待つ
                        okayToWait = playSegment();
                    }
                }

                // Waiting happens outside the player lock, so enqueue and onCompletion can notify.
                // stopRequested and pending work are rechecked under this monitor, so a stop or
                // notify made between the two blocks is not missed.
                synchronized (this) {
                    // Waits only when no start is pending, no stop was requested and no media has
                    // arrived since updateQueue. In any other case the loop runs again at once.
                    if (okayToWait && !stopRequested && !startPending
                            && mediaQueue.size() == lastQueueSize) {
                        try {
                            this.wait();
                        } catch (Exception e) {
                            // 例外時はスレッドの参照を破棄する
                            playerThread = null;
                        }
                    }
                }
            }
        }
    }

    public boolean isVibrateEnabled() {
        return this.vibrateEnabled;
    }

    /**
     * Overrides the permission check made in the constructor. playSegment reads the flag only when
     * a first segment starts.
     */
    public void setVibrateEnabled(boolean vibEnabled) {
        this.vibrateEnabled = vibEnabled;
    }

    /**
     * MediaPlayerに対する再生開始・終了イベントのリスナを設定.
     *
     * @param l MediaPlayerに対する再生開始・終了イベントのリスナ
     */
    public void setListener(PlaybackListener l) {
        // Only player-level start and finish go to this listener; per-media events go to each
        // NTPlayMedia's own listener.
        this.listener = l;
    }

    /**
     * onStart comes from updateQueue when media is taken while nothing was started. onFinish comes
     * when the current media ends with nothing to replace it. Both run on the player thread with
     * the player lock held.
     */
    public interface PlaybackListener {
        void onStart();
        void onFinish();
    }

}
