/*
 * Shows the remaining recording time while manual recording is active, and hides the time
 * container otherwise. init looks up the container and the text, then hides both the container and
 * this layout. Each call to update reads the recording state and the remaining time from the
 * viewer's manager.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.util.EvvoToUtils;

/**
 * ドラレコの録画時間を表示するレイアウト.
 */
@SuppressWarnings({"unused"})
public class EvvoToRecTimeLayout extends FrameLayout {

    private MapPartsViewer mMapPartsViewer;
    private TextView mTimeText;
    private View mContainerView;

    public EvvoToRecTimeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        mContainerView = findViewById(R.id.map_drive_recorder_time_container);
        mTimeText = findViewById(R.id.map_drive_recorder_time_text);
        mContainerView.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void fin() {
    }

    public void update() {
        // Nothing happens until init has stored the viewer.
        if (mMapPartsViewer == null) {
            return;
        }

        if (!mMapPartsViewer.getEvvoToManager().isManualRecording()) {
            mContainerView.setVisibility(GONE);
            return;
        }

        // The text is refreshed before the container is made visible, so a stale time is not
        // shown.
        updateViews();
        mContainerView.setVisibility(VISIBLE);
    }

    private void updateViews() {
        mTimeText.setText(EvvoToUtils.formatDuration(getContext(), mMapPartsViewer.getEvvoToManager().getRemainingTime()));
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
    }

}
