/*
 * Shows the confirmation screen after a car type has been registered. The toolbar back arrow, the
 * OK footer button and the back key all go to backPage, which asks the map activity's car-type
 * action handler to return to the car-type root screen. While the screen is shown, onViewCreated
 * moves the map buttons by the negative of the footer button height. The page also reports itself
 * as limited while driving.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;

public class CarTypeRegisterCompleteFragment extends BaseFragment implements OnBackPressedListener {

    private static final String TAG = CarTypeRegisterCompleteFragment.class.getSimpleName();

    @NonNull
    public static CarTypeRegisterCompleteFragment newInstance() {
        return new CarTypeRegisterCompleteFragment();
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        backPage();
        // Returning true reports the back press as handled, so backPage is the only navigation it
        // triggers.
        return true;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_type_complete_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For example, if the dimension resolves to 144 px, setMapButtonPosition receives true and
        // -144, the negative footer height.
        final int displayBottom = getResources().getDimensionPixelSize(R.dimen.fragment_footer_area_button_height);
        getMapActivity().getActionHandler().setMapButtonPosition(true, -displayBottom);

        final ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.car_type_register_complete_title);
        toolbarHelper.initNavigation(R.drawable.toolbar_ic_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });

        final Button confirmButton = view.findViewById(R.id.setting_vehicle_complete_confirm_button);
        confirmButton.setText(getResources().getString(R.string.common_text_ok));
        // The button's background comes from the app theme rather than the layout, so it matches
        // the current theme's footer style.
        confirmButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });
    }

    /**
     * 車種設定のルート画面に戻す
     */
    private void backPage() {
        // While the fragment is already being removed, a second tap or back press does nothing, so
        // backToCarTypeRoot is not requested twice during the transition.
        if (isRemoving()) {
            return;
        }
        getMapActivity().getCarTypeActionHandler().backToCarTypeRoot();
    }
}
