/*
 * Shows the snow-cover map mode's panel. It has a close button that returns the map to the mode
 * saved in MapSetting, and a label with the observation time of the snow-cover data. On init it
 * first shows any observed time already cached in SnowCoverManager. It then registers a MapManager
 * callback that caches each new time and, on the main thread, updates the label, or shows a long
 * toast when the time is empty. The restore, scroll and finish hooks do nothing.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.mapview.MapController;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.SnowCoverManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MapPartsSnowCoverLayout extends AbstractMapPartsLayout {

    /**
     * Bound to the main looper, so runnables posted from the data callback's thread run on the UI
     * thread.
     */
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

    public MapPartsSnowCoverLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void init(MapPartsViewer mapPartsRootView) {
        super.init(mapPartsRootView);
        this.findViewById(R.id.map_snow_cover_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapPartsViewer.getMapStateController().changeMapMode(MapSetting.getInstance(getContext()).getMapMode());
            }
        });

        MapManager mapManager = mMapPartsViewer.getMapManager();
        final SnowCoverManager snowCoverManager = mMapPartsViewer.getSnowCoverManager();
        // Shows a previously cached time at once, so a panel recreated after data has arrived does
        // not wait for the next callback.
        if (!TextUtils.isEmpty(snowCoverManager.getObservedTime())) {
            setObservedTime(snowCoverManager.getObservedTime());
        }
        mapManager.setSnowCoverCallback(new MapController.CompleteDataListener() {
            @Override
            public void onCompleteData(final String observedTime) {
                // Caches the time before any view work, whether it is empty or not, so the next
                // init reads the latest value.
                snowCoverManager.setObservedTime(observedTime);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(observedTime)) {
                            setObservedTime(observedTime);
                        } else {
                            Toast.makeText(getContext(), R.string.map_snow_cover_no_information, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void restore(MapPartsDisplaySavedData data) {
        // 処理無し.
    }

    @Override
    public void setScrollStatus(boolean isScroll) {
        // 処理無し.
    }

    @Override
    public void fin(MapPartsDisplaySavedData saveData) {
        // 処理無し.
    }

    private void setObservedTime(String observedTime) {
        TextView textView = (TextView) findViewById(R.id.map_snow_cover_observed_time);
        textView.setText(convertDisplayTime(observedTime));
    }

    /**
     * Parses the minute-precision string and renders it again with the slash-separated pattern
     * from DateUtils; text that does not parse yields the panel's initial-time string instead of
     * throwing.
     */
    private String convertDisplayTime(String observedTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.DateFormat.DATETIME_UNIT_MINUTE.getFormatStr());
        Date date;
        try {
            date = simpleDateFormat.parse(observedTime);
        } catch (ParseException e) {
            return getResources().getString(R.string.map_snow_cover_time_init);
        }
        SimpleDateFormat displaySimpleDateFormat = new SimpleDateFormat(DateUtils.DateFormat.DATETIME_UNIT_MINITE_SPLIT_SLASH.getFormatStr());
        return displaySimpleDateFormat.format(date);
    }

    private void runOnUiThread(Runnable runnable) {

        // On the main thread the runnable runs inline; from any other thread it is queued on the
        // main-looper handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mUiThreadHandler.post(runnable);
        }
    }

}
