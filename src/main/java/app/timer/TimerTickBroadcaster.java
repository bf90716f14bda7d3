/*
 * Sends interval broadcasts from a one-second loop on a Handler. start resets the tick counter and
 * posts a runnable. On each tick it broadcasts an action for every interval, from 10 seconds to 10
 * minutes, that divides the tick count. It also broadcasts a date or hour action when the calendar
 * date or hour differs from the last one seen, then reposts itself. stop removes every pending
 * callback on the handler, which ends the loop.
 */
package app.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Calendar;

public class TimerTickBroadcaster {
    private static final String ACTION_PREFIX = "com.sysazo.components.map3.internal.ACTION_UPDATE_TIMER_INTERVAL_";
    private final Context context;
    private long tickCount = 0;
    private String currentDateText;
    private Handler handler;
    private int currentHour;

    public TimerTickBroadcaster(Context context) {
        // new Handler() binds to the calling thread's Looper, so construction needs a thread that
        // has one, and ticks run on that thread.
        handler = new Handler();
        this.context = context;
    }

    private void sendAction(String actionType) {
        Intent intent = new Intent(actionType);
        context.sendBroadcast(intent);
    }

    private void startTicking() {
        // Clears any earlier loop, so calling start twice never leaves two loops running.
        cancelPending();
        tickCount = 0;
        // Date and hour are captured at start, so the first tick sends no DATE or HOUR action
        // unless they change before it runs.
        this.currentDateText = currentDate();
        this.currentHour = currentHour();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tick 0 is divisible by every interval, so the first run, posted with no delay,
                // sends all six interval actions. Tick 30, for example, sends 10_SEC and 30_SEC
                // only.
                if (tickCount % 10 == 0) {
                    sendAction(ACTION_PREFIX + "10_SEC");
                }
                if (tickCount % 30 == 0) {
                    sendAction(ACTION_PREFIX + "30_SEC");
                }
                if (tickCount % 60 == 0) {
                    sendAction(ACTION_PREFIX + "1_MIN");
                }
                if (tickCount % 180 == 0) {
                    sendAction(ACTION_PREFIX + "3_MIN");
                }
                if (tickCount % 300 == 0) {
                    sendAction(ACTION_PREFIX + "5_MIN");
                }
                if (tickCount % 600 == 0) {
                    sendAction(ACTION_PREFIX + "10_MIN");
                }
                if (!TextUtils.equals(currentDateText, currentDate())) {
                    sendAction(ACTION_PREFIX + "DATE");
                    currentDateText = currentDate();
                }
                if (currentHour != (currentHour())) {
                    sendAction(ACTION_PREFIX + "HOUR");
                    currentHour = currentHour();
                }

                tickCount++;
                // The 1000 ms delay is counted from this repost, after the tick's work, so ticks
                // fall slightly later than exact wall-clock seconds.
                handler.postDelayed(this, 1000);
            }
        }, 0);
    }

    private String currentDate() {
        return DateFormat.format("yyyyMMdd", Calendar.getInstance()).toString();
    }

    private int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    private void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        cancelPending();
    }

    public void start() {
        startTicking();
    }
}
