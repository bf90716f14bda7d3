/*
 * Shows the rainfall map mode's controls: a gauge for choosing which rainfall time to draw, a
 * label with that time, and a finish icon that returns to the map mode saved in MapSetting. Views
 * are found in onFinishInflate. setMapPartsRootView then links the RainfallManager and syncs the
 * gauge to its current time, and update pushes the map's 3D state and rewrites the label. Moving
 * the gauge only stores the time in RainfallManager.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.RainfallManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.map.RainfallTimeGageView;
import com.sysazo.map.setting.MapSetting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RainfallLayout extends RelativeLayout {

    /**
     * Fixed pattern and Japanese locale, shared by all instances.
     */
    private static final SimpleDateFormat TIME_FORMAT
            = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);

    /** 地図パーツ. */
    protected MapPartsViewer mMapPartsViewer;

    /** ゲージ. */
    private RainfallTimeGageView mRainfallGageView;
    /** 時刻表示. */
    private TextView mTimeView;
    /** 終了アイコン. */
    private ImageView mModeFinish;

    public RainfallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * レイアウト完了時に呼ばれる.
     * View取得やイベントを登録する.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mModeFinish = (ImageView) findViewById(R.id.map_rainfall_mode_finish);
        mModeFinish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mMapPartsViewer.getMapStateController().changeMapMode(MapSetting.getInstance(getContext()).getMapMode());
            }
        });
        mTimeView = (TextView) findViewById(R.id.map_rainfall_time_text);
        mTimeView.setText(getResources().getText(R.string.map_rainfall_time_init));
        // ゲージ.
        mRainfallGageView = (RainfallTimeGageView) findViewById(R.id.map_rainfall_time_gage);
        mRainfallGageView.setOnRainfallTimeGageChangeListener(new RainfallTimeGageView.OnRainfallTimeGageChangeListener() {

            @Override
            public void onUpdateGage(NTMapDataType.NTRainfallTime time) {
                setRainfallTime(time);
            }
        });
    }

    /**
     * 地図パーツのViewを設定する.
     *
     * @param rootView
     */
    public void setMapPartsRootView(MapPartsViewer rootView) {
        // Needs onFinishInflate to have run, as it uses the gauge view; update and the finish icon
        // both rely on the viewer stored here.
        mMapPartsViewer = rootView;
        RainfallManager rainfallManager = rootView.getRainfallManager();
        mRainfallGageView.setGageIndex(rainfallManager.getDrawRainfallTime());
    }

    /**
     * レイアウトの表示更新を行う.
     */
    public void update() {
        MapManager mapManager = mMapPartsViewer.getMapManager();
        // Any tilt above zero counts as 3D for the rainfall drawing.
        mMapPartsViewer.getRainfallManager().setIs3D(mapManager.getTilt() > 0);
        updateDateLabel();
    }

    /**
     * 日付表示を更新する.
     */
    private void updateDateLabel() {
        RainfallManager rainfallManager = mMapPartsViewer.getRainfallManager();
        NTMapDataType.NTRainfallTime time = rainfallManager.getDrawRainfallTime();
        long requestTime = rainfallManager.getRequestTime();
        String displayTime;
        // Until a request time is known, the initial placeholder text is shown.
        if (requestTime == RainfallManager.UNKNOWN_REQUEST_TIME) {
            displayTime = (String) getResources().getText(R.string.map_rainfall_time_init);
        } else {
            // The selected time's getTime value is added to the request time, and the sum is read
            // as epoch milliseconds for the Date.
            displayTime = TIME_FORMAT.format(new Date(requestTime + time.getTime()));
        }
        mTimeView.setText(displayTime);
    }

    /**
     * 時刻を設定する.
     *
     * @param time
     */
    private void setRainfallTime(NTMapDataType.NTRainfallTime time) {
        // Only records the choice; the label changes on the next update, which reads it back from
        // the manager.
        mMapPartsViewer.getRainfallManager().setDrawRainfallTime(time);
    }

}
