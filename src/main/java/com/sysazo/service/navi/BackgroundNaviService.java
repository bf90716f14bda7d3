/*
 * Bound service that keeps navigation running in the background under a foreground notification
 * and winds it down after a chosen off time. A client binds, gets this object through the binder
 * as a BackgroundNaviController, and calls start and stop on it; unbinding or destroying the
 * service also stops it. A Timer runs OffTimeTask first five minutes before the off time and then
 * every five minutes. Each run moves the state from ON_NORMAL to the alert state, and then to the
 * activated off timer, which stops positioning and cancels the timer. The synchronized methods and
 * the task's synchronized block share the service's monitor, so state and timer fields only change
 * under that lock.
 */
package com.sysazo.service.navi;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.sysazo.app.NaviApplication;
import com.sysazo.components.navi.navigation.NTFixedGuideType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.navi.external.NaviController;
import com.sysazo.notification.OngoingNaviNotification;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class BackgroundNaviService extends Service implements BackgroundNaviController {

    /**
     * Period of the off timer and also how long before the off time the first tick fires, which is
     * when the five-minute warning is spoken.
     */
    private static final long CHECK_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5);

    private enum BackgroundNaviState {
        /** 未起動。 */
        OFF,
        /** 通常起動時。 */
        ON_NORMAL,
        /** OFFタイマーアラートを出す状態。 */
        ON_OFF_TIMER_ALART,
        /** OFFタイマーにより停止した状態。 */
        ON_ACTIVATED_OFF_TIMER,
    }

    /** 通知処理のState。 */
    private BackgroundNaviState state;
    /** OFFタイマー。 */
    private Timer offTimeTimer;
    /** The task scheduled on the current off timer, or null when no timer is set. */
    private OffTimeTask offTimeTask;
    /**
     * Off time in milliseconds from the latest schedule; it is read only inside scheduleOffTimer
     * to compute the first delay.
     */
    private long offTimeMillis;

    /**
     * アプリ内のバインダークラス。
     * <p>同じプロセス内のバインダーなので、インターフェースを直接Activityに渡すことでServiceとコンポーネントのライフライクルを分けて利用が可能。<br>
     * （ただし同じプロセス内なので、IPCによる排他制御は行われない）</p>
     *
     */
    public class BackgroundNaviBinder extends Binder {
        /**
         * Returns this service itself to a same-process client, typed as the controller interface.
         */
        public BackgroundNaviController getService() {
            return BackgroundNaviService.this;
        }
    }

    /** バックグラウンドのAPIコントローラーIF。 */
    private final IBinder binder = new BackgroundNaviBinder();
    /**
     * Limits the BG_CONTINUE guidance to the first start in this service instance; stop never
     * resets it, so later starts only show the toast.
     */
    private boolean guidanceSpoken = false;

    public BackgroundNaviService() {}

    /**
     * Speaks fixed guidance through the application's navi controller, and does nothing while no
     * controller is available.
     */
    private void speakGuidance(NTFixedGuideType type) {
        NaviApplication application = (NaviApplication) getApplication();
        NaviController controller = application.getNaviController();
        if (controller != null) {
            controller.speakGuidanceVoice(type);
        }
    }

    /**
     * OFFタイマーを設定したタイマーの指定の時間ごとに文言を発声する.
     *
     * <ul>
     * <li>1. 設定したOFF時間-5分に<code>BG_END_AFTER_5MIN</code>を発声
     * <li>2. 5分間はタイマータスクの待機時間
     * <li>3. OFF時間がきたら<code>BG_END</code>を発声
     * </ul>
     */
    public class OffTimeTask extends TimerTask {
        @Override
        public void run() {
            // Takes the service's monitor, so a tick cannot interleave with start, stop or
            // rescheduling, which are synchronized on the same object.
            synchronized (BackgroundNaviService.this) {
                // A tick from a timer that is no longer current only cancels itself.
                if (this != offTimeTask) {
                    cancel();
                    return;
                }
                // In the OFF state a tick only tears the timer down; in ON_ACTIVATED_OFF_TIMER it
                // does nothing.
                if (state == BackgroundNaviState.OFF) {
                    cancelOffTimer();
                } else if (state == BackgroundNaviState.ON_NORMAL) {
                    // First tick: with ONE_HOUR it fires at 60 − 5 = 55 minutes and warns that
                    // background navigation ends in five minutes.
                    state = BackgroundNaviState.ON_OFF_TIMER_ALART;
                    speakGuidance(NTFixedGuideType.BG_END_AFTER_5MIN);
                } else if (state == BackgroundNaviState.ON_OFF_TIMER_ALART) {
                    // Second tick, one period later (60 minutes for ONE_HOUR): shows the off-timer
                    // notification and speaks BG_END, then cancels the timer and stops
                    // positioning, and the state stays here until stop.
                    state = BackgroundNaviState.ON_ACTIVATED_OFF_TIMER;
                    OngoingNaviNotification ongoingNaviNotification = new OngoingNaviNotification(BackgroundNaviService.this);
                    ongoingNaviNotification.showOffTimerNotification();
                    speakGuidance(NTFixedGuideType.BG_END);

                    // タイマーを廃棄
                    cancelOffTimer();

                    // 位置情報の測位を停止させる。
                    NaviApplication application = (NaviApplication) getApplication();
                    NaviController controller = application.getNaviController();
                    if (controller != null) {
                        controller.stopPositioning();
                    }
                }
            }
        }
    }

    /**
     * OFF タイマーをスケジューリングする.
     *
     * @param offTimeEnum OFF時間
     */
    private synchronized void scheduleOffTimer(BackgroundOffTime offTimeEnum) {
        offTimeMillis = offTimeEnum.convertOffTimeToMills();
        // Replaces any earlier timer, so at most one task is current; the identity check in run
        // discards ticks from the replaced timer.
        cancelOffTimer();
        offTimeTimer = new Timer();
        // The first tick comes one period before the off time, clamped to zero when the off time
        // is shorter than the period; e.g. 3 hours gives 180 − 5 = 175 minutes.
        long delay = offTimeMillis - CHECK_INTERVAL_MILLIS;
        offTimeTask = new OffTimeTask();
        offTimeTimer.schedule(offTimeTask, delay < 0 ? 0 : delay, CHECK_INTERVAL_MILLIS);
    }

    /**
     * OFFタイマーの停止を行う。
     */
    private synchronized void cancelOffTimer() {
        // Returns at once when no timer is set, so the repeated calls from stop, onUnbind and
        // onDestroy do nothing more.
        if (offTimeTimer == null) {
            return;
        }
        offTimeTimer.cancel();
        offTimeTimer = null;
        // Clearing the task makes a tick that is waiting for the lock fail the identity check and
        // cancel itself.
        offTimeTask = null;
    }

    @Override
    public synchronized void stopBackgroundNavi() {
        state = BackgroundNaviState.OFF;
        // Passing true drops the foreground notification as well as the foreground status.
        stopForeground(true);
        cancelOffTimer();
    }

    @Override
    public synchronized void startBackgroundNavi(BackgroundOffTime offTime) {
        // A null off time leaves everything unchanged; any other call resets the state to
        // ON_NORMAL and restarts the countdown from the full off time, even while one is already
        // running.
        if (offTime == null) return;

        // バックグラウンドのフラグOnにする。
        state = BackgroundNaviState.ON_NORMAL;

        // フォアグラウンドで動かすためにサービス開始の通知を出す。
        OngoingNaviNotification ongoingNaviNotification = new OngoingNaviNotification(this);
        Notification notification = ongoingNaviNotification.createOngoingNotification();
        // When no notification is built the service is not promoted to the foreground, but the
        // guidance, the toast and the timer still follow.
        if (notification != null) {
            startForeground(10000, notification);
        }

        // バックグラウンドに移行した旨案内する。
        if (!guidanceSpoken) {
            speakGuidance(NTFixedGuideType.BG_CONTINUE);
            guidanceSpoken = true;
        }

        // バックグラウンドに移行した旨のトーストを表示する。
        Toast.makeText(getBaseContext(), R.string.navi_background_continue_text, Toast.LENGTH_SHORT).show();

        // OFFタイマーの設定。
        scheduleOffTimer(offTime);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stateを未起動へ
        state = BackgroundNaviState.OFF;
    }

    @Override
    public void onDestroy() {
        // Stopping here cancels the Timer, so its thread does not outlive the service.
        stopBackgroundNavi();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Ends background navigation when the client unbinds, and returns the superclass's result.
        stopBackgroundNavi();
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
