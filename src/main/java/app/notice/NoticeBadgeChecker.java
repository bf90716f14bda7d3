/*
 * Tracks notice state for the map screen. applyResult records the latest NoticeResult, updates the
 * stored read flag and version, then fetches the unread count. getNoticeBadge turns the recorded
 * result into a badge value, using Integer.MIN_VALUE as the error marker that isError tests. The
 * count and the loaded flag change only when the count stream emits, and the optional listener
 * receives each emitted count.
 */
package app.notice;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sysazo.contents.action.notice.NoticeResult;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;

import app.launch.MemberFlow;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

public class NoticeBadgeChecker {

    private final MapActivity activity;
    /**
     * Starts as NONE, so the badge is the error marker until applyResult runs.
     */
    private NoticeResult result = NoticeResult.NONE;
    private boolean loaded;
    private int count;

    public interface NoticeListener {
        void onUpdate(int count);
    }

    public NoticeBadgeChecker(MapActivity activity) {
        this.activity = activity;
        this.loaded = false;
    }

    public int getNoticeBadge() {
        switch (result) {
            case UPDATE_VERSION:
                return 1;
            case NO_UPDATE:
                // Gives 1 only when the stored flag is true; applyResult sets that flag on
                // UPDATE_VERSION and clears it on READED_NOTICE.
                return NoticePrefs.isNoticeRead(activity) ? 1 : 0;
            case READED_NOTICE:
                return 0;
            case ERROR_SEARCH:
                return 0;
            case NONE:
            default:
                return Integer.MIN_VALUE;
        }
    }

    public void applyResult(NoticeResult result, String serverVersion, NoticeListener listener) {
        this.result = result;

        if (result == NoticeResult.UPDATE_VERSION) {
            NoticePrefs.setNoticeRead(activity, true);
            // An empty server version leaves the stored version unchanged.
            if (!TextUtils.isEmpty(serverVersion)) {
                NoticePrefs.saveVersion(activity, serverVersion);
            }
        } else if (result == NoticeResult.READED_NOTICE) {
            NoticePrefs.setNoticeRead(activity, false);
        }

        fetchCount(listener);
    }

    public synchronized void fetchCount(@Nullable final NoticeListener listener) {
        final Observable<Integer> stream = MemberFlow.observeAppNoticeCount(activity);
        // Without a stream nothing is fetched, and count, loaded and the listener stay as they
        // were.
        if (stream == null) {
            return;
        }

        stream.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer unreadCount) {
                NoticeBadgeChecker.this.count = unreadCount;
                NoticeBadgeChecker.this.loaded = true;
                if (listener != null) {
                    listener.onUpdate(unreadCount);
                }
            }
        });
    }

    public int getCount() {
        return count;
    }

    public boolean isError(int noticeBadge) {
        return noticeBadge == Integer.MIN_VALUE;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The unread notice count of the last fetch (as {@link #getCount()}). */
    public int getNoticeCount() {
        return getCount();
    }

    /** Whether a notice count has been fetched (as {@link #isLoaded()}). */
    public boolean isCompletedNoticeCount() {
        return isLoaded();
    }
}
