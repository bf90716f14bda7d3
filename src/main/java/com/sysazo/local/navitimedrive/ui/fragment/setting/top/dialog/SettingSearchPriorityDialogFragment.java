/*
 * Lets the user choose route search priorities with seven checkboxes. newInstance stores a save
 * flag and an initial priority list in the arguments. onSetView reads them back, seeds the
 * checkboxes either from stored RoutePreferences or from the passed list, and wires each row to
 * changeCheck. changeCheck asks RoutePreferences whether a toggle is allowed for the current
 * number of checked boxes. On the positive button, clickDialogFragment rebuilds the list from the
 * checkboxes and persists it when the flag is set, and callers then read it through
 * getRoutePriorityList.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.top.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.setting.RoutePreferences;
import com.sysazo.upsell.product.UpSellProductCarSysazo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.launch.ProductConstants;

/**
 * 設定[ダイアログ]:探索設定
 */
public class SettingSearchPriorityDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = SettingSearchPriorityDialogFragment.class.getSimpleName();

    private static final String BUNDLE_KEY_PRIORITY_LIST = "BUNDLE_KEY_PRIORITY_LIST";
    private static final String BUNDLE_KEY_IS_SAVE_PREF = "BUNDLE_KEY_IS_SAVE_PREF";

    /**
     * RoutePreferences instance assigned at the end of onSetView. It supplies the rule checks in
     * changeCheck and clickDialogFragment, so both depend on onSetView having run.
     */
    private RoutePreferences mRouteSearchPriority;
    /**
     * Comes from the arguments, or is a new empty list when none was passed. It is cleared and
     * refilled on OK and returned as the same instance by getRoutePriorityList.
     */
    private List<RouteSearchPriority> mRouteSearchPriorityList;
    /**
     * Decides both whether OK writes to RoutePreferences and whether the passed list may seed the
     * checkboxes.
     */
    private boolean mIsSavePreference;

    private BaseCheckBox mRecommendCheckBox;
    private BaseCheckBox mExpressCheckBox;
    private BaseCheckBox mFreeCheckBox;
    private BaseCheckBox mDistanceCheckBox;
    private BaseCheckBox mEcoCheckBox;
    private BaseCheckBox mScenicCheckBox;
    private BaseCheckBox mAvoidCongestionCheckBox;

    /**
     * The cast to Serializable throws ClassCastException for a list type that does not implement
     * it; an ArrayList passes.
     */
    public static SettingSearchPriorityDialogFragment newInstance(boolean isSavePreference, List<RouteSearchPriority> priorityList) {
        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SettingSearchPriorityDialogFragment();
            }
        }.setCancelable(true).setCanceledOnTouchOutside(true);
        builder.setTitleResId(R.string.setting_navi_route_condition_priority_route_title);
        builder.setPositiveResId(R.string.common_text_ok);
        builder.setNegativeResId(R.string.common_text_cancel);
        final SettingSearchPriorityDialogFragment fragment = (SettingSearchPriorityDialogFragment) builder.create();
        Bundle bundle = fragment.getArguments();
        bundle.putBoolean(BUNDLE_KEY_IS_SAVE_PREF, isSavePreference);
        bundle.putSerializable(BUNDLE_KEY_PRIORITY_LIST, (Serializable) priorityList);
        return fragment;
    }

    /**
     * Returns the live list: null before onSetView, the initial list until OK, then the checked
     * priorities.
     */
    public List<RouteSearchPriority> getRoutePriorityList() {
        return mRouteSearchPriorityList;
    }

    @Override
    protected void clickDialogFragment(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The list is rebuilt in the fixed checkbox order RECOMMEND, EXPRESS, FREE, DISTANCE,
            // ECO, SCENIC, AVOID_JAM, so its order never reflects the order of the user's taps.
            mRouteSearchPriorityList.clear();
            if (mRecommendCheckBox.isChecked()) {
                mRouteSearchPriorityList.add(RouteSearchPriority.RECOMMEND);
            }
            if (mExpressCheckBox.isChecked()) {
                mRouteSearchPriorityList.add(RouteSearchPriority.EXPRESS);
            }
            if (mFreeCheckBox.isChecked()) {
                mRouteSearchPriorityList.add(RouteSearchPriority.FREE);
            }
            if (mDistanceCheckBox.isChecked()) {
                mRouteSearchPriorityList.add(RouteSearchPriority.DISTANCE);
            }
            if (mEcoCheckBox.isChecked()) {
                mRouteSearchPriorityList.add(RouteSearchPriority.ECO);
            }
            // SCENIC and AVOID_JAM are only added when isHighPriority returns false for the size
            // so far. Example: with RECOMMEND and EXPRESS checked, SCENIC is tested with
            // isHighPriority(2). If SCENIC is added, AVOID_JAM is then tested with 3.
            if (mScenicCheckBox.isChecked() && !mRouteSearchPriority.isHighPriority(mRouteSearchPriorityList.size())) {
                mRouteSearchPriorityList.add(RouteSearchPriority.SCENIC);
            }
            if (mAvoidCongestionCheckBox.isChecked() && !mRouteSearchPriority.isHighPriority(mRouteSearchPriorityList.size())) {
                mRouteSearchPriorityList.add(RouteSearchPriority.AVOID_JAM);
            }
            // Without the flag the result reaches the caller only through getRoutePriorityList.
            if (mIsSavePreference) {
                RoutePreferences.getInstance(getActivity()).setSearchPriorities(mRouteSearchPriorityList);
            }
        }
        // The parent handling runs for every button, and only after the list has been rebuilt, so
        // anything it triggers already sees the new list.
        super.clickDialogFragment(which);
    }

    @Override
    public void onClick(View v) {
        // Row taps toggle their checkbox only through changeCheck; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.setting_search_priority_recommend:
                changeCheck(mRecommendCheckBox);
                break;
            case R.id.setting_search_priority_express:
                changeCheck(mExpressCheckBox);
                break;
            case R.id.setting_search_priority_free:
                changeCheck(mFreeCheckBox);
                break;
            case R.id.setting_search_priority_distance:
                changeCheck(mDistanceCheckBox);
                break;
            case R.id.setting_search_priority_eco:
                changeCheck(mEcoCheckBox);
                break;
            case R.id.setting_search_priority_scenic:
                changeCheck(mScenicCheckBox);
                break;
            case R.id.setting_search_priority_avoid_congestion:
                changeCheck(mAvoidCongestionCheckBox);
                break;
        }
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.setting_search_priority_dialog_fragment, null);
        Bundle bundle = getArguments();
        // A missing key defaults to saving.
        mIsSavePreference = bundle.getBoolean(BUNDLE_KEY_IS_SAVE_PREF, true);
        mRouteSearchPriorityList = (List<RouteSearchPriority>) bundle.getSerializable(BUNDLE_KEY_PRIORITY_LIST);
        if (mRouteSearchPriorityList == null) {
            mRouteSearchPriorityList = new ArrayList<>();
        }
        // Stored priorities seed the checkboxes unless saving is off and a non-empty list was
        // passed. Example: false with [ECO] checks only ECO; false with an empty list falls back
        // to the stored values.
        Collection<RouteSearchPriority> searchPriorityList = RoutePreferences.getInstance(getActivity()).getSearchPriorities();
        if (!mIsSavePreference && mRouteSearchPriorityList.size() > 0) {
            searchPriorityList = mRouteSearchPriorityList;
        }
        view.findViewById(R.id.setting_search_priority_recommend).setOnClickListener(this);
        mRecommendCheckBox = view.findViewById(R.id.setting_search_priority_recommend_cb);
        mRecommendCheckBox.setChecked(searchPriorityList.contains(RouteSearchPriority.RECOMMEND));

        view.findViewById(R.id.setting_search_priority_express).setOnClickListener(this);
        mExpressCheckBox = view.findViewById(R.id.setting_search_priority_express_cb);
        mExpressCheckBox.setChecked(searchPriorityList.contains(RouteSearchPriority.EXPRESS));

        view.findViewById(R.id.setting_search_priority_free).setOnClickListener(this);
        mFreeCheckBox = view.findViewById(R.id.setting_search_priority_free_cb);
        mFreeCheckBox.setChecked(searchPriorityList.contains(RouteSearchPriority.FREE));

        view.findViewById(R.id.setting_search_priority_distance).setOnClickListener(this);
        mDistanceCheckBox = view.findViewById(R.id.setting_search_priority_distance_cb);
        mDistanceCheckBox.setChecked(searchPriorityList.contains(RouteSearchPriority.DISTANCE));

        view.findViewById(R.id.setting_search_priority_eco).setOnClickListener(this);
        mEcoCheckBox = view.findViewById(R.id.setting_search_priority_eco_cb);
        mEcoCheckBox.setChecked(searchPriorityList.contains(RouteSearchPriority.ECO));

        view.findViewById(R.id.setting_search_priority_scenic).setOnClickListener(this);
        mScenicCheckBox = view.findViewById(R.id.setting_search_priority_scenic_cb);
        mScenicCheckBox.setChecked(searchPriorityList.contains(RouteSearchPriority.SCENIC));

        View avoidCongestionLayout = view.findViewById(R.id.setting_search_priority_avoid_congestion);
        mAvoidCongestionCheckBox = view.findViewById(R.id.setting_search_priority_avoid_congestion_cb);
        avoidCongestionLayout.setOnClickListener(this);
        mAvoidCongestionCheckBox.setChecked(searchPriorityList.contains(RouteSearchPriority.AVOID_JAM));

        // The up-sell row is shown only when CAR_SYSAZO is in emptyProducts; otherwise it keeps
        // its layout visibility.
        if (ProductConstants.emptyProducts.contains(Product.CAR_SYSAZO)) {
            // Tapping the up-sell row calls actionUpSell with false, and its title shows the
            // up-sell description. The divider and the row are both switched to VISIBLE so they
            // appear together.
            final UpSellProductCarSysazo upSell = new UpSellProductCarSysazo(UpSellProductCarSysazo.CarSysazoUpSellType.ROUTE_SEARCH_ROUTE_SELECT);
            final View upSellLayout = view.findViewById(R.id.setting_search_priority_up_sell);
            upSellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    upSell.actionUpSell(getContext(), false);
                }
            });
            final TextView titleTv = view.findViewById(R.id.setting_search_priority_up_sell_title);
            titleTv.setText(upSell.getDescription());
            view.findViewById(R.id.setting_search_priority_up_sell_divider).setVisibility(View.VISIBLE);
            upSellLayout.setVisibility(View.VISIBLE);
        }

        // Assigned after the checkboxes are set up; it is in place before any row tap can reach
        // changeCheck.
        mRouteSearchPriority = RoutePreferences.getInstance(getContext());
        builder.setView(view);
    }

    /**
     * Counts the boxes checked before the toggle and passes that count, together with the intended
     * new state, to isRouteSearchAllowed. The box changes only when the toggle is allowed.
     * Example: with three boxes checked, tapping an unchecked one asks isRouteSearchAllowed(true,
     * 3).
     */
    private void changeCheck(BaseCheckBox baseCheckBox) {
        int checkCount = 0;
        if (mRecommendCheckBox.isChecked()) checkCount++;
        if (mExpressCheckBox.isChecked()) checkCount++;
        if (mFreeCheckBox.isChecked()) checkCount++;
        if (mDistanceCheckBox.isChecked()) checkCount++;
        if (mEcoCheckBox.isChecked()) checkCount++;
        if (mScenicCheckBox.isChecked()) checkCount++;
        if (mAvoidCongestionCheckBox.isChecked()) checkCount++;

        boolean nextCheck = !baseCheckBox.isChecked();
        if (mRouteSearchPriority.isRouteSearchAllowed(nextCheck, checkCount)) {
            baseCheckBox.setChecked(nextCheck);
        }
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
