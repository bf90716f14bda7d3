/*
 * Shows the navigation settings page as a full-screen dialog with a transparent background, whose
 * content is a NavigationSettingLayout inflated from a layout resource. The fragment is the
 * layout's event listener. The layout calls back to close the dialog or to ask for a permission,
 * and the permission result is routed back into the layout by type. The layout is built in
 * onCreateDialog and built again on every configuration change. On each resume the screen is
 * reported to AnalyticsHub under the names returned here.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.dialog.view.NavigationSettingLayout;
import com.sysazo.permission.PermissionHelper;

import analytics.AnalyticsHub;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * ナビ設定ページを表示するDialogFragment
 */
public class NavigationSettingDialogFragment extends AbstractMapDialogFragment implements ActionBarItemListener,
        NavigationSettingLayout.OnNavigationSettingEventListener, ActionModeListener {

    /**
     * Layout set as the dialog content; it is null until onCreateDialog runs and is replaced on
     * each configuration change.
     */
    NavigationSettingLayout mNavigationSettingLayout;

    /**
     * Inflates with a null parent, so no container layout params apply, then registers this
     * fragment as the layout's listener; the caller must still set the result as content.
     */
    private void initNavigationSettingLayout() {
        mNavigationSettingLayout = (NavigationSettingLayout) LayoutInflater.from(getMapContext()).inflate(R.layout.map_dialog_navigation_setting, null);
        mNavigationSettingLayout.init(getMapContext(), this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old layout's children are cleared before it is replaced, and inflating again picks
        // up resources for the new configuration.
        mNavigationSettingLayout.removeAllViews();
        initNavigationSettingLayout();
        // The layout is rebuilt even without a dialog, but content is only swapped in when one
        // exists.
        if (getDialog() != null) {
            getDialog().setContentView(mNavigationSettingLayout);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout must exist before setContentView below uses it.
        initNavigationSettingLayout();
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before setContentView; Android throws if the feature is
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(mNavigationSettingLayout);
        // Set after the content so that the window fills the screen instead of wrapping the
        // layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The layout is told of the dismissal after the base handling has run.
        mNavigationSettingLayout.onDismiss();
    }

    @Override
    public void onCloseDialog() {
        // Called by the layout when it wants to close.
        dismiss();
    }

    @Override
    public void requestPermission(PermissionHelper.PermissionType permissionType) {
        // Requesting through the fragment makes the result arrive in onRequestPermissionsResult
        // below.
        final PermissionHelper helper = new PermissionHelper();
        helper.requestPermissionFromFragment(this, permissionType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result, as when the request is interrupted, is ignored; only permissions[0]
        // decides the type.
        if (permissions.length <= 0) {
            return;
        }
        final PermissionHelper.PermissionType type = PermissionHelper.PermissionType.getPermissionType(permissions[0]);
        // A permission with no known type is dropped, and super is not called for it.
        if (type == null) {
            return;
        }
        final PermissionHelper helper = new PermissionHelper();
        helper.setPermissionListener(new PermissionHelper.PermissionListener() {
            @Override
            public boolean onPermissionAllowed() {
                // Only a grant is forwarded to the layout, along with its type; denial, rationale
                // and settings-later all return false.
                return mNavigationSettingLayout.onPermissionAllowed(type);
            }

            @Override
            public boolean onPermissionDenied() {
                return false;
            }

            @Override
            public boolean onShowRationale() {
                return false;
            }

            @Override
            public boolean onPermissionSettingLater() {
                return false;
            }
        });
        helper.onFragmentPermissionResult(this, requestCode, type, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "034_地図メニュー";
    }

    @Override
    public String getKddiGAScreenName() {
        return "034_地図メニュー";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this dialog is reported again.
        AnalyticsHub.dispatchAsync(getMapContext(), this);
    }

    public static NavigationSettingDialogFragment newInstance() {
        return new NavigationSettingDialogFragment();
    }
}
