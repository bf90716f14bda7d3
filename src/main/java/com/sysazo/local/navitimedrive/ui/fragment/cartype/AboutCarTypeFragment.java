/*
 * Shows a fixed information screen about car types. newInstance creates it with no arguments, and
 * onCreateView inflates one layout. onViewCreated resets the map buttons through the hosting map
 * activity's action handler and sets the toolbar title.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;

public class AboutCarTypeFragment extends BaseFragment {

    private static final String TAG = AboutCarTypeFragment.class.getSimpleName();

    @NonNull
    public static AboutCarTypeFragment newInstance() {
        return new AboutCarTypeFragment();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_type_about_info, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the base class has set up the view, so the map buttons are reset each time
        // this screen's view is created.
        getMapActivity().getActionHandler().setMapButtonDefault();

        // The helper returned by the base class's setToolbar is used here only to set the title
        // string.
        final ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.about_car_type_info);
    }
}
