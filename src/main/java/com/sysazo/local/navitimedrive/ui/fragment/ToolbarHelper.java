/*
 * Binds one fragment's toolbar, found by id under the given base view, and configures it. It
 * applies a themed background except on MapToolbar, an optional navigation button that goes back
 * or toggles the drawer through the host activity's action handler, a title, and a notice count on
 * that button. BaseFragment creates it in setToolbar and calls onConfigurationChanged so the
 * height follows the theme's action bar size. All view lookups happen once in the constructor, so
 * the base view must already hold the toolbar.
 */
package com.sysazo.local.navitimedrive.ui.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.widget.MapToolbar;
import com.sysazo.local.navitimedrive.ui.widget.ToolbarNavigationButton;

public class ToolbarHelper {

    private final View mBaseView;
    private final Toolbar mToolbar;
    private final ToolbarNavigationButton mNavBtn;
    private final BaseFragment mFragment;
    private final TextView mTitleTextView;

    public ToolbarHelper(BaseFragment fragment, final View baseView) {
        mFragment = fragment;
        mBaseView = baseView;
        // If baseView has no R.id.toolbar child, the next lookup throws NullPointerException; the
        // button and title lookups may yield null, and later methods check for that.
        mToolbar = baseView.findViewById(R.id.toolbar);
        mNavBtn = mToolbar.findViewById(R.id.nav_button);
        mTitleTextView = mToolbar.findViewById(R.id.title_text_view);
        setBackGroundDrawable();
    }

    public static int getToolbarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves the actionBarSize attribute with reference resolution, then reads the
        // referenced dimension in pixels, so the result follows the current configuration's
        // resources, such as a different height in landscape.
        context.getTheme().resolveAttribute(com.lanretix.android.ast.R.attr.actionBarSize, tv, true);
        return context.getResources().getDimensionPixelSize(tv.resourceId);
    }

    private void setBackGroundDrawable() {
        if (mToolbar instanceof MapToolbar) {
            // 地図Toolbarは対象外
            return;
        }
        // The background is replaced only when the theme supplies a toolbar drawable; otherwise
        // the layout's own background stays.
        if (AppThemeUtils.hasToolbarDrawable(mFragment.getContext())) {
            mToolbar.setBackground(AppThemeUtils.getToolbarDrawable(mFragment.getContext()));
        }
    }

    public void initNavigation(@DrawableRes int navIconId, @Nullable View.OnClickListener listener) {
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }

        // The navigation button is optional in the layout; without it, navigation setup is skipped
        // and the toolbar still works.
        if (mNavBtn == null) {
            return;
        }
        mNavBtn.setVisibility(View.VISIBLE);
        mNavBtn.setNavigationIcon(navIconId);
        // A null listener clears any click handler but leaves the button visible.
        mNavBtn.setOnClickListener(listener);
    }

    public void addBackNavigation() {
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        initNavigation(R.drawable.toolbar_ic_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up at click time, so the handler works even if the
                // fragment was reattached after setup.
                IMapActivity activity = mFragment.getMapActivity();
                if (activity != null) {
                    activity.getActionHandler().backPage();
                }
            }
        });
    }

    public void addDrawerNavigation() {
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }

        initNavigation(R.drawable.toolbar_ic_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMapActivity activity = mFragment.getMapActivity();
                if (activity != null) {
                    activity.getActionHandler().drawerToggle();
                }
            }
        });

        // The drawer button shows the current notice count immediately; later changes arrive
        // through BaseFragment.updateToolbar.
        if (mFragment.getMapActivity() != null) {
            updateNavigationButton(mFragment.getMapActivity().getAppNoticeHelper().getCount());
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Configuration変更時に呼び出す
     */
    protected void onConfigurationChanged() {
        if (mToolbar == null || mFragment == null) {
            return;
        }

        FragmentActivity activity = mFragment.getActivity();
        if (activity != null) {
            int toolbarHeight = getToolbarHeight(activity);
            // The layout height and the minimum height both take the new size, and the background
            // is read from the theme again for the new configuration.
            mToolbar.getLayoutParams().height = toolbarHeight;
            mToolbar.setMinimumHeight(toolbarHeight);
            setBackGroundDrawable();
        }
    }

    public void setTitle(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * 通知カウントを更新する
     */
    public void updateNavigationButton(int noticeCount) {
        if (mNavBtn == null) {
            return;
        }
        mNavBtn.setNotifyCount(noticeCount);
    }

    public void setTitle(@StringRes int titleResId) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(titleResId);
        }
    }

}
