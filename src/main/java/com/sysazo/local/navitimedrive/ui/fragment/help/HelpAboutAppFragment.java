/*
 * Shows the "about this app" help screen. It inflates a fixed layout, resets the map button and
 * titles the toolbar. It then fills one text view with the installed version name, formatted
 * through a string resource. The screen reports a tag for logging and a fixed label to both
 * analytics screen-name getters.
 */
package com.sysazo.local.navitimedrive.ui.fragment.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.util.AppInfoUtil;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class HelpAboutAppFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    private static final String TAG = "helpAboutAppFragment";

    /**
     * 空のBundleを設定したインスタンスを生成する.
     *
     * @return インスタンス
     */
    public static HelpAboutAppFragment newInstance() {
        // The arguments Bundle is set even though it is empty, so getArguments() returns a Bundle
        // rather than null for this fragment.
        Bundle args = new Bundle();
        HelpAboutAppFragment fragment = new HelpAboutAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getKddiGAScreenName() {
        // Both analytics getters return the same label, so renaming the screen means changing both
        // of them.
        return "068_このアプリについて";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "068_このアプリについて";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_about_app_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(com.sysazo.local.audrive.gl.R.string.help_about_app);

        final TextView versionText = (TextView) view.findViewById(R.id.contents_help_others_about_version);
        // The version name is put into the help_about_app_version format string, so the displayed
        // text depends on the placeholder in that resource.
        versionText.setText(getString(R.string.help_about_app_version, AppInfoUtil.getVersionName(getActivity())));
    }
}
