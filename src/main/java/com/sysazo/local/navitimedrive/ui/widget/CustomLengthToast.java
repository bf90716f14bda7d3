/*
 * Shows a Toast for a caller-chosen number of milliseconds. For durations up to two seconds it
 * runs as an AsyncTask: it shows the toast, sleeps that long in the background, then cancels it.
 * Longer durations instead post this object as a Runnable on a Handler, which shows the toast
 * again at intervals.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

public class CustomLengthToast extends AsyncTask<String, Integer, Integer> implements Runnable {
    private static final int LONG_DELAY_MS = 2000; // 2 seconds

    private Toast mToast;
    private long mDuration;
    /**
     * Bound to the Looper of the constructing thread, so the object must be built on a thread that
     * has one, normally the main thread.
     */
    private Handler mHandler = new Handler();

    public CustomLengthToast(Context context, long duration) {
        mToast = new Toast(context);
        mDuration = duration;
    }

    public void setText(int resId) {
        mToast.setText(resId);
    }

    /**
     * For 5000 ms the loop posts shows at 0 and 2000 ms, and the final post lands at 3000 ms. The
     * short path calls execute, which an AsyncTask allows only once per instance.
     */
    public void show() {
        if (mDuration > LONG_DELAY_MS) {
            for (long i = 0; i < mDuration - LONG_DELAY_MS; i += LONG_DELAY_MS) {
                mHandler.postDelayed(this, i);
            }
            mHandler.postDelayed(this, mDuration - LONG_DELAY_MS);
        } else {
            execute();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            Thread.sleep(mDuration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        mToast.cancel();
    }

    public void setText(String s) {
        mToast.setText(s);
    }

    @Override
    protected void onPreExecute() {
        mToast.show();
    }

    @Override
    public void run() {
        mToast.show();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        mToast.setMargin(horizontalMargin, verticalMargin);
    }

    public void setView(View view) {
        mToast.setView(view);
    }

}
