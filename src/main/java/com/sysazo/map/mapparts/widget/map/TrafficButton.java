/*
 * Wraps an inflated Button that shows traffic information status, either as a last-update time in
 * HH:mm or as a status string. The status string is chosen by membership and by the selected
 * state. onFinishInflate must find the child button before any setter runs. Unchecking or
 * disabling clears the stored time, so the next non-null time always rewrites the text.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.member.MemberStateManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 交通情報ボタン。（地図部品）
 */
public class TrafficButton extends FrameLayout {

    private Button mTrafficButton;

    private Date mLastUpdateDate;

    public TrafficButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTrafficButton = (Button) findViewById(R.id.map_traffic_button_normal);
        mTrafficButton.setBackground(getResources().getDrawable(R.drawable.map_traffic_vics));
        mTrafficButton.setText(R.string.map_unknown_vics);
        // This no-op listener stays in place until setOnClickTrafficListener replaces it.
        mTrafficButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //Do Nothing
            }
        });
        mTrafficButton.setVisibility(VISIBLE);
    }

    /**
     * 「交通情報」にチェックを入れるか外すかを設定する.
     *
     * @param checked チェックを入れる場合はtrue
     */
    public void setTrafficChecked(boolean checked) {
        mTrafficButton.setSelected(checked);
        if (!checked) {
            // チェックを外す場合は時間制御無効化
            mLastUpdateDate = null;
            // Members see the off text and non-members the unknown text.
            mTrafficButton.setText(MemberStateManager.isMember(getContext()) ? R.string.map_vics_off : R.string.map_unknown_vics);
        }
    }

    /**
     * ボタンの操作を可能にするかどうかを設定する.
     *
     * @param enabled trueならクリック可能になる
     */
    public void setTrafficEnabled(boolean enabled) {
        mTrafficButton.setEnabled(enabled);
        if (!enabled) {
            // 無効化する場合は時間制御無効化
            mLastUpdateDate = null;
            mTrafficButton.setText(MemberStateManager.isMember(getContext()) ? R.string.map_vics_off : R.string.map_unknown_vics);
        }
    }

    /**
     * 最終更新時間を設定する.
     *
     * @param date 最終更新時間
     */
    public void setTrafficTime(Date date) {
        // 変更前と変更後をチェックして変更有りの場合のみ更新する
        if (mLastUpdateDate != null && date != null
                && mLastUpdateDate.compareTo(date) == 0) {
            // Skips only when both the old and new times are non-null and equal; any null on
            // either side goes on to update.
            return;
        }

        mLastUpdateDate = date;

        // With a null date, the off text appears only for a member whose button is not selected;
        // otherwise the unknown text is shown.
        if (date == null) {
            // nullがセットされた場合は時間ではなく表記切り替え対応
            mTrafficButton.setText(MemberStateManager.isMember(getContext()) && !mTrafficButton.isSelected() ? R.string.map_vics_off : R.string.map_unknown_vics);
        } else {
            // Formats with the default locale and time zone, so 9:05 is shown as "09:05".
            String displayText = new SimpleDateFormat("HH:mm").format(date);
            mTrafficButton.setText(displayText);
        }
    }

    public void setOnClickTrafficListener(OnClickListener listener) {
        mTrafficButton.setOnClickListener(listener);
    }
}
