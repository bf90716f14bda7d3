/*
 * Lets the user pick three on/off search conditions (always open, self service, full service) and
 * save them for a caller. newInstance stores a copy of the given condition info, a
 * ConditionCallback and a location flag in the arguments. onViewCreated hands that info to
 * ViewManager, which edits it in place as rows are tapped. The search button saves ViewManager's
 * current info under the callback's save key in SpotSearchConditionManager and goes back, while
 * the close icon goes back without saving.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition;

import android.content.res.Resources;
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
 * 地点検索条件指定画面
 */
public class SpotSearchGasConditionFragment extends BaseFragment {

    private static final String TAG = "SpotSearchConditionGasFragment";
    private static final String BUNDLE_KEY_GAS_INFO = "BUNDLE_KEY_GAS_INFO";
    private static final String BUNDLE_KEY_CONDITION_CALLBACK = "BUNDLE_KEY_CONDITION_CALLBACK";
    private static final String BUNDLE_KEY_LOCATION_INFO = "BUNDLE_KEY_LOCATION_INFO";

    private static final String CONDITION_SAVE_KEY_AREA = "SpotSearchConditionGasFragment_AREA";

    private ViewManager mViewManager;

    /**
     * 地点検索条件指定画面作成
     *
     * @param callback 地点検索条件指定画面呼び出し元で指定の地点種別の呼び出しを簡略化するクラス
     * @param info     保持する条件情報
     * @return {@link SpotSearchGasConditionFragment}
     */
    public static SpotSearchGasConditionFragment newInstance(final ConditionCallback callback, final SpotSearchGasConditionInfo info, final boolean hasLocationResult) {
        SpotSearchGasConditionFragment fragment = new SpotSearchGasConditionFragment();

        Bundle bundle = new Bundle();
        // Storing a copy keeps edits made on this screen off the caller's own info object.
        bundle.putSerializable(BUNDLE_KEY_GAS_INFO, info.copy());
        bundle.putSerializable(BUNDLE_KEY_CONDITION_CALLBACK, callback);
        // The flag is boxed and stored as a Serializable and is read back with a Boolean cast in
        // onViewCreated, so both sides must keep the same key and type.
        bundle.putSerializable(BUNDLE_KEY_LOCATION_INFO, hasLocationResult);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_search_condition_gas_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides the map buttons while this page is shown.
        getMapActivity().getActionHandler().setMapButtonVisible(false, false);

        ToolbarHelper helper = setToolbar(view, false);
        Resources res = getResources();
        String title = res.getString(R.string.spot_search_condition_special_gas_title);
        helper.setTitle(title);
        helper.initNavigation(R.drawable.toolbar_ic_close, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Skips the back action if the fragment is already being removed, so a tap during
                // the exit transition does not go back a second time.
                if (isRemoving()) {
                    return;
                }
                getMapActivity().getActionHandler().backPage();
            }
        });

        SpotSearchGasConditionInfo info = (SpotSearchGasConditionInfo) getArguments().getSerializable(BUNDLE_KEY_GAS_INFO);
        // ViewManager receives the ConditionCallback built by getCallback; the search button below
        // uses the callback stored in the arguments instead.
        mViewManager = new ViewManager(this, view, info, getCallback(), (Boolean) getArguments().getSerializable(BUNDLE_KEY_LOCATION_INFO));

        Button button = (Button)view.findViewById(R.id.spot_search_condition_category_search_btn);
        button.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's callback decides under which key the chosen conditions are saved,
                // and the page then returns to the previous screen.
                ConditionCallback conditionCallback = (ConditionCallback) getArguments().getSerializable(BUNDLE_KEY_CONDITION_CALLBACK);
                SpotSearchConditionManager.setGasConditionInfo(conditionCallback.conditionSaveKey, mViewManager.getSettingGasInfo());
                getMapActivity().getActionHandler().backPage();
            }
        });
    }

    private String getBackStackName() {
        return getClass().getName();
    }

    private ConditionCallback getCallback() {
        // Pairs a fixed save key with this class's name as the back stack name.
        return new ConditionCallback(CONDITION_SAVE_KEY_AREA, getBackStackName());
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Returns true to mark this page as limited while driving in BaseFragment.
        return true;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}
