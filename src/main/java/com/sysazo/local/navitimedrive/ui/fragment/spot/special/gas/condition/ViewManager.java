/*
 * Binds the three condition rows of the gas condition screen to one SpotSearchGasConditionInfo.
 * Each row gets its title text and a checkbox set from the info, and a click anywhere on the row
 * flips the matching flag in the info and copies the new value to the checkbox. The info is edited
 * in place and is the only source of truth, so getSettingGasInfo returns whatever the user has
 * toggled so far.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;

/**
 * {@link SpotSearchGasConditionFragment} のViewを制御するクラス
 */
class ViewManager {

    /**
     * Used only to look up string resources for the row titles.
     */
    private final SpotSearchGasConditionFragment mFragment;

    /**
     * 設定中の検索条件
     */
    private final SpotSearchGasConditionInfo mGasInfo;

    ViewManager(final SpotSearchGasConditionFragment fragment,
                final View view,
                final SpotSearchGasConditionInfo gasInfo,
                final ConditionCallback callback,
                final boolean hasLocationResult) {
        // Builds all three rows at once, so the view passed in must already contain the three row
        // layouts and their title and checkbox children.
        mFragment = fragment;
        mGasInfo = gasInfo;
        createAlwaysOpenLayout(view);
        createSelfServiceLayout(view);
        createFullServiceLayout(view);
    }

    /**
     * 24時間のレイアウトを生成します.
     *
     * @param view {@link View}
     */
    private void createAlwaysOpenLayout(final View view) {
        View alwaysOpenLayout = view.findViewById(R.id.spot_search_condition_gas_always_open);
        Resources res = mFragment.getResources();
        TextView title = (TextView) alwaysOpenLayout.findViewById(R.id.spot_search_condition_special_item_title_always);
        title.setText(res.getText(R.string.spot_search_condition_special_common_always_open_title));
        final CheckBox checkBox = (CheckBox) alwaysOpenLayout.findViewById(R.id.spot_search_condition_special_item_cb_always);
        // Turns off the checkbox's own state saving so a restored view state cannot override the
        // value just set from mGasInfo; only the row click changes it.
        checkBox.setSaveEnabled(false);
        checkBox.setChecked(mGasInfo.isAlwaysOpen());
        checkBox.setVisibility(View.VISIBLE);
        alwaysOpenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the flag from mGasInfo rather than from the checkbox, so the info stays
                // the authority; for example false becomes true and the box is checked, and a
                // second click returns both to false.
                boolean isChecked = !mGasInfo.isAlwaysOpen();
                mGasInfo.setAlwaysOpen(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    /**
     * フルサービスのレイアウトを生成します.
     *
     * @param view {@link View}
     */
    private void createFullServiceLayout(final View view) {
        View fullServiceLayout = view.findViewById(R.id.spot_search_condition_gas_full_service);
        Resources res = mFragment.getResources();
        TextView title = (TextView) fullServiceLayout.findViewById(R.id.spot_search_condition_special_item_title_full);
        title.setText(res.getText(R.string.spot_search_condition_special_gas_gas_full_service_title));
        final CheckBox checkBox = (CheckBox) fullServiceLayout.findViewById(R.id.spot_search_condition_special_item_cb_full);
        // As with the always-open row, the checkbox starts from mGasInfo and does not save its own
        // state.
        checkBox.setSaveEnabled(false);
        checkBox.setChecked(mGasInfo.isFullService());
        checkBox.setVisibility(View.VISIBLE);
        fullServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Full service toggles on its own; turning it on does not clear self service, so
                // both can be true at once.
                boolean isChecked = !mGasInfo.isFullService();
                mGasInfo.setFullService(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    /**
     * セルフサービスのレイアウトを生成します.
     *
     * @param view {@link View}
     */
    private void createSelfServiceLayout(final View view) {
        View selfServiceLayout = view.findViewById(R.id.spot_search_condition_gas_self_service);
        Resources res = mFragment.getResources();
        TextView title = (TextView) selfServiceLayout.findViewById(R.id.spot_search_condition_special_item_title_self);
        title.setText(res.getText(R.string.spot_search_condition_special_gas_gas_self_service_title));
        final CheckBox checkBox = (CheckBox) selfServiceLayout.findViewById(R.id.spot_search_condition_special_item_cb_self);
        // Same setup as the other rows: initial state from mGasInfo, own state saving off.
        checkBox.setSaveEnabled(false);
        checkBox.setChecked(mGasInfo.isSelfService());
        checkBox.setVisibility(View.VISIBLE);
        selfServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Flips only the self-service flag and mirrors it to this row's checkbox.
                boolean isChecked = !mGasInfo.isSelfService();
                mGasInfo.setSelfService(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    /**
     * 設定中の検索条件を取得します.
     *
     * @return {@link SpotSearchGasConditionInfo}
     */
    protected SpotSearchGasConditionInfo getSettingGasInfo() {
        // Returns the same instance the rows edit, not a copy, so the fragment's search button
        // saves the live selections.
        return mGasInfo;
    }
}
