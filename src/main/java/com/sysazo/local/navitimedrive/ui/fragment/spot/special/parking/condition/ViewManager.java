/*
 * Builds the rows of the parking-condition screen and binds each one to a flag of a shared
 * SpotSearchParkingConditionInfo. The constructor runs one create method per row. Each finds the
 * row layout, sets its title, sets the checkbox from the flag, and on a row tap flips the flag and
 * the checkbox together. The status-info and vacant-parking rows depend on membership: non-members
 * see a greyed title and an unchecked box, and a tap opens an induction page instead of toggling.
 * The fragment reads the edited object back through getSettingParkingInfo when its search button
 * is pressed.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sysazo.consts.app.InductionType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.util.member.MemberStateManager;

/**
 * Holds no view references as fields; each row's views are captured by that row's own click
 * listener.
 */
class ViewManager {

    private final SpotSearchParkingConditionFragment mFragment;
    /**
     * The same object the fragment took from its arguments, not a copy, so every toggle made here
     * is what getSettingParkingInfo returns.
     */
    private final SpotSearchParkingConditionInfo mParkingInfo;

    /**
     * Fields are assigned before the create calls because every create method reads mFragment and
     * mParkingInfo. rootView must contain all eleven row layouts, or findViewById returns null and
     * that row's setup fails.
     */
    ViewManager(SpotSearchParkingConditionFragment fragment, View rootView, SpotSearchParkingConditionInfo parkingInfo, ConditionCallback callback, boolean isSetLocationInfo) {
        mFragment = fragment;
        mParkingInfo = parkingInfo;
        // Only the layout IDs tie each row to the screen, so the order of these calls does not
        // change what is shown.
        createStatusLayout(rootView);
        createTenMoreLotsLayout(rootView);
        createAlwaysOpenLayout(rootView);
        createReceiptLayout(rootView);
        createCreditCardLayout(rootView);
        createNoHeightLimitLayout(rootView);
        createToiletLayout(rootView);
        createHandicapedMarkLayout(rootView);
        createSpotMileageLayout(rootView);
        createVacantParkingLayout(rootView);
        createMaxPriceLayout(rootView);
    }

    /**
     * Builds the status-info row, the first of the two rows gated by membership.
     */
    private void createStatusLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_status_info);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_status_info);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_status_info_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_status_info);
        // Membership is read once here and captured by the click handler, so a change in member
        // state while the screen is open is not seen until the rows are built again.
        final boolean isMember = MemberStateManager.isMember(mFragment.getActivity());
        if (isMember) {
            checkBox.setChecked(mParkingInfo.hasStatusInfo());
        } else {
            // Non-members see the row as disabled and unchecked, whatever the stored flag is.
            title.setTextColor(mFragment.getResources().getColor(R.color.text_color_disable));
            checkBox.setChecked(false);
        }

        // Turns off the checkbox's own saved state so view-state restoration cannot overwrite the
        // value just taken from mParkingInfo; the info object stays the only source of the checked
        // state.
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For non-members a tap leads to the parking induction page and returns without
                // touching the flag.
                if (!isMember) {
                    mFragment.getMapActivity().getActionHandler()
                            .showInductionPageWithMemberCheck(InductionType.PARKING, true, null);
                    return;
                }
                // The new value comes from the info object, not from the checkbox, and is written
                // to both so they stay equal. For example, a false flag becomes true and the box
                // is checked.
                final boolean isChecked = !mParkingInfo.hasStatusInfo();
                mParkingInfo.setStatusInfo(isChecked);
                // No change listener is set on the checkbox in this code, so setChecked only
                // updates the display.
                checkBox.setChecked(isChecked);
            }
        });
    }

    /**
     * A plain toggle row with no membership condition. The always-open, receipt, credit-card,
     * height-limit, toilet, handicapped-mark and max-price rows follow the same pattern.
     */
    private void createTenMoreLotsLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_ten_more_lots);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_ten_more_lots);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_ten_more_lots_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_ten_more_lots);
        checkBox.setChecked(mParkingInfo.isTenMoreLots());
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = !mParkingInfo.isTenMoreLots();
                mParkingInfo.setTenMoreLots(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    private void createAlwaysOpenLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_always_open);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_always_open);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_common_always_open_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_always_open);
        checkBox.setChecked(mParkingInfo.isAlwaysOpen());
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = !mParkingInfo.isAlwaysOpen();
                mParkingInfo.setAlwaysOpen(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    private void createReceiptLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_receipt);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_receipt);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_parking_receipt_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_receipt);
        checkBox.setChecked(mParkingInfo.isReceipt());
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = !mParkingInfo.isReceipt();
                mParkingInfo.setReceipt(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    private void createCreditCardLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_credit_card);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_credit_card);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_credit_card_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_credit_card);
        checkBox.setChecked(mParkingInfo.isCreditCard());
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = !mParkingInfo.isCreditCard();
                mParkingInfo.setCreditCard(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    private void createNoHeightLimitLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_no_height_limit);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_no_height_limit);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_no_height_limit_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_no_height_limit);
        checkBox.setChecked(mParkingInfo.isNoHeightLimit());
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = !mParkingInfo.isNoHeightLimit();
                mParkingInfo.setNoHeightLimit(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    private void createToiletLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_toilet);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_toilet);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_toilet_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_toilet);
        checkBox.setChecked(mParkingInfo.hasToilet());
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = !mParkingInfo.hasToilet();
                mParkingInfo.setHasToilet(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    private void createHandicapedMarkLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_handicapped_mark);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_handicapped_mark);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_handicapped_mark_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_handicapped_mark);
        checkBox.setChecked(mParkingInfo.hasHandicappedMark());
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = !mParkingInfo.hasHandicappedMark();
                mParkingInfo.setHasHandicappedMark(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    private void createSpotMileageLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_spot_mileage);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_spot_mileage);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_spot_mileage_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_spot_mileage);
        checkBox.setChecked(mParkingInfo.hasSpotMileage());
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = !mParkingInfo.hasSpotMileage();
                mParkingInfo.setHasSpotMileage(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
        // The row is wired like the others and then hidden, so the user cannot change this flag
        // here. Whatever value came in with the info is kept and returned by
        // getSettingParkingInfo.
        layout.setVisibility(View.GONE);
    }

    /**
     * Builds the vacant-parking row, gated by membership like the status-info row, but with an
     * if/else in the click handler instead of an early return.
     */
    private void createVacantParkingLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_vacant_parking);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_vacant_parking);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_spot_vacant_parking_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_vacant_parking);
        // Read once, as in the status row; here the disabled title colour is resolved through
        // ContextCompat against the fragment's context.
        final boolean isMember = MemberStateManager.isMember(mFragment.getActivity());
        if (isMember) {
            checkBox.setChecked(mParkingInfo.isVacantParking());
        } else {
            title.setTextColor(ContextCompat.getColor(mFragment.getContext(), R.color.text_color_disable));
            checkBox.setChecked(false);
        }
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-members get the vacant-parking induction page; members toggle the flag
                // exactly as in the other rows.
                if (!isMember) {
                    mFragment.getMapActivity().getActionHandler()
                            .showInductionPageWithMemberCheck(InductionType.VACANT_PARKING, true, null);
                } else {
                    final boolean isChecked = !mParkingInfo.isVacantParking();
                    mParkingInfo.setVacantParking(isChecked);
                    checkBox.setChecked(isChecked);
                }
            }
        });
    }

    private void createMaxPriceLayout(View rootView) {
        final View layout = rootView.findViewById(R.id.spot_search_condition_parking_max_price);
        final TextView title = layout.findViewById(R.id.spot_search_condition_parking_title_max_price);
        title.setText(mFragment.getResources().getText(R.string.spot_search_condition_special_parking_spot_max_price_title));

        final CheckBox checkBox = layout.findViewById(R.id.spot_search_condition_parking_cb_max_price);
        // Plain toggle of the max-price flag; no price value is chosen on this screen, only the
        // flag.
        checkBox.setChecked(mParkingInfo.isMaxPriceParking());
        checkBox.setSaveEnabled(false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = !mParkingInfo.isMaxPriceParking();
                mParkingInfo.setMaxPriceParking(isChecked);
                checkBox.setChecked(isChecked);
            }
        });
    }

    /**
     * Returns the live object edited by the rows, not a copy, so calling it before the user is
     * done gives the current, possibly partial, state.
     */
    protected SpotSearchParkingConditionInfo getSettingParkingInfo() {
        return mParkingInfo;
    }
}
