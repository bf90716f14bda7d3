/*
 * Calls a callback's onTimer with a fixed index, using a Timer owned by each task. The first call
 * comes after one period and later calls every period, or there is just one call when repeat is
 * false.
 */
package app.util;

import java.util.Timer;
import java.util.TimerTask;

//按指定周期执行任务
public class RepeatTask extends TimerTask {
    private int index = 0;
    private long period = 0;       //循环周期，单位毫秒
    private boolean repeat = false;  //是否重复执行，为false时首次执行后即取消
    private Timer timer = new Timer();
    private TimeCodec callback;        //定时回调

    public RepeatTask(TimeCodec func, int idx, long period, boolean repeat)
    {
        this.callback = func;
        this.index = idx;
        this.period = period;
        this.repeat = repeat;
    }

    @Override
    public synchronized void run()
    {
        if(!this.repeat)
        {
            // Cancelling before the callback stops later runs but lets this one finish, so a
            // non-repeating task calls back exactly once.
            stop();
        }
        callback.onTimer(index);
    }

    //启动定时器
    public void start() {
        // A TimerTask can be scheduled only once and period must be positive, so calling start a
        // second time, after stop, or with period 0 throws.
        timer.schedule(this, period, period);
    }

    public void stop() {
        timer.cancel();
    }
}
