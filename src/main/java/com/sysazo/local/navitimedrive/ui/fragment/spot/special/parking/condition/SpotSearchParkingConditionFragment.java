/*
 * Shows the parking-condition screen of spot search: toggle rows for parking filters built by
 * ViewManager, a close button and a search button. newInstance stores a copy of the caller's
 * SpotSearchParkingConditionInfo, the ConditionCallback and a location flag in the arguments.
 * onViewCreated hands that copy to ViewManager, which flips its flags as rows are tapped. Only the
 * search button writes the edited copy to SpotSearchConditionManager, under the callback's save
 * key, before going back. Closing goes back without saving.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimedrive.ui.fragment.spot.condition.SpotSearchConditionManager;

/**
 * スポット検索の駐車場指定条件画面
 */
public class SpotSearchParkingConditionFragment extends BaseFragment {

    /**
     * Save key placed in the ConditionCallback built by getCallback. It is not the key the search
     * button saves under, which comes from the callback in the arguments.
     */
    private static final String CONDITION_SAVE_KEY_AREA = "SpotSearchConditionParkingFragment_AREA";
    private static final String BUNDLE_KEY_CONDITION_CALLBACK = "BUNDLE_KEY_CONDITION_CALLBACK";
    private static final String BUNDLE_KEY_PARKING_INFO = "BUNDLE_KEY_PARKING_INFO";
    private static final String BUNDLE_KEY_LOCATION_INFO = "BUNDLE_KEY_LOCATION_INFO";
    public static final String TAG = "SpotSearchConditionParkingFragment";

    private ViewManager mViewManager;

    /**
     * Use this factory rather than the constructor, because onViewCreated and the button handler
     * read these arguments. parkingInfo must be non-null, since copy is called on it.
     */
    public static SpotSearchParkingConditionFragment newInstance(ConditionCallback callback
            , SpotSearchParkingConditionInfo parkingInfo, boolean isSetLocationInfo) {

        final SpotSearchParkingConditionFragment fragment = new SpotSearchParkingConditionFragment();

        final Bundle bundle = new Bundle();
        // Because of the copy, row taps edit only this screen's instance, and the caller's object
        // stays as it was until the search button saves.
        bundle.putSerializable(BUNDLE_KEY_PARKING_INFO, parkingInfo.copy());
        bundle.putSerializable(BUNDLE_KEY_CONDITION_CALLBACK, callback);
        bundle.putSerializable(BUNDLE_KEY_LOCATION_INFO, isSetLocationInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_search_condition_parking_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().setMapButtonVisible(false, false);

        final ToolbarHelper toolbarHelper = setToolbar(view, false);
        toolbarHelper.setTitle(getResources().getString(R.string.spot_search_condition_special_parking_title));
        toolbarHelper.initNavigation(R.drawable.toolbar_ic_close
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips a second backPage when the close icon is tapped while the fragment is
                // already being removed, for example on a quick double tap.
                if (isRemoving()) {
                    return;
                }
                getMapActivity().getActionHandler().backPage();
            }
        });

        final SpotSearchParkingConditionInfo parkingInfo = (SpotSearchParkingConditionInfo) getArguments().getSerializable(BUNDLE_KEY_PARKING_INFO);
        // The location flag was stored boxed and is unboxed here. The ConditionCallback passed is
        // a new one from getCallback, not the one in the arguments.
        mViewManager = new ViewManager(this, view, parkingInfo, getCallback()
                , (Boolean) getArguments().getSerializable(BUNDLE_KEY_LOCATION_INFO));

        final Button button = view.findViewById(R.id.spot_search_condition_category_search_btn);
        button.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the callback given to newInstance; its conditionSaveKey decides where the
                // edited conditions are stored.
                final ConditionCallback callback = (ConditionCallback) getArguments().getSerializable(BUNDLE_KEY_CONDITION_CALLBACK);
                SpotSearchConditionManager.setParkingConditionInfo(callback.conditionSaveKey
                        , mViewManager.getSettingParkingInfo());
                getMapActivity().getActionHandler().backPage();
            }
        });
    }

    private String getBackStackName() {
        return this.getClass().getName();
    }

    private ConditionCallback getCallback() {
        return new ConditionCallback(CONDITION_SAVE_KEY_AREA, getBackStackName());
    }

}
