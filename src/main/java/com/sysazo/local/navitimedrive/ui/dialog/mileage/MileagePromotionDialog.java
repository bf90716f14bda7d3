/*
 * Shows the mileage information web page in a full-screen dialog topped by a toolbar with a close
 * button. onCreateDialog builds a title-less, transparent, full-screen window, onCreateView
 * inflates the layout, and onViewCreated wires the toolbar, sizes the WebView to the display minus
 * the toolbar height and loads the page. The WebView is sized again whenever the toolbar height or
 * the configuration changes. Page scripts reach the dialog through onDeviceAction, which may open
 * the member page's mileage tab and then closes the dialog. Both dismiss and onCancel release the
 * web view layout and null the field, which the later callbacks check.
 */
package com.sysazo.local.navitimedrive.ui.dialog.mileage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.contents.url.ProductUrl;
import com.sysazo.contents.url.builder.MemberPageUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.widget.webview.WebViewLayout;

public class MileagePromotionDialog extends BaseDialogFragment implements WebViewLayout.WebViewLayoutListener {

    private static final String TAG = "MileagePromotionDialog";
    /**
     * Set in onViewCreated and set back to null after release in dismiss or onCancel, so a null
     * value means the web view has already been released.
     */
    private WebViewLayout mWebviewLayout;
    private Toolbar mToolbar;

    public static MileagePromotionDialog newInstance() {
        return new MileagePromotionDialog();
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mileage_promotion_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.dialog_promote_mileage_title);
        mToolbar.setNavigationIcon(R.drawable.toolbar_ic_close);
        // The close icon goes through the overridden dismiss, so the web view is released before
        // the dialog closes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MileagePromotionDialog.this.dismiss();
            }
        });

        mWebviewLayout = view.findViewById(R.id.mileage_promotion_webview_layout);
        // Initialised with the host activity before this dialog registers as listener and before
        // any URL is loaded.
        mWebviewLayout.init(getActivity());
        mWebviewLayout.setWebViewEventListener(this);

        // The toolbar has not been laid out yet here, so its height reads 0 and the WebView first
        // gets the full display height; the listener below sizes it again once the toolbar has
        // its height.
        updateLayoutHeight();
        mToolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reacts only when the toolbar height changes, not when it merely moves; for
                // example, a first layout from 0 to 168 px on a 1920 px display resizes the
                // WebView to 1752 px. The null checks skip layouts arriving after release or after
                // the fragment leaves its activity.
                if (null != mWebviewLayout && getActivity() != null && bottom - top != oldBottom - oldTop) {
                    updateLayoutHeight();
                    // updateLayoutHeight only writes LayoutParams fields in place, which does not
                    // by itself schedule a new layout pass.
                    mWebviewLayout.getWebView().requestLayout();
                }
            }
        });

        if (null == mWebviewLayout) {
            return;
        }

        // The page address is resolved from ProductUrl using the activity as context.
        mWebviewLayout.loadUrl(ProductUrl.MILEAGE_INFO.getUrl(getActivity()));
    }

    @Deprecated
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so the window is
        // set up here before the fragment attaches its view.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent background removes the default dialog frame, letting the layout fill the
        // full-screen window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the display size, so the WebView size is recomputed from the new
        // display.
        updateLayoutHeight();
    }

    /**
     * Sizes the WebView to the full display width and the display height minus the current toolbar
     * height; a 1080x1920 display with a 168 px toolbar gives 1080x1752. Needs an attached
     * activity and an unreleased web view layout.
     */
    private void updateLayoutHeight() {
        Display display = (getActivity()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        mWebviewLayout.getWebView().getLayoutParams().height = height - mToolbar.getHeight();
        mWebviewLayout.getWebView().getLayoutParams().width = width;
    }

    @Override
    public void dismiss() {
        // Releasing before super.dismiss and nulling the field makes a second dismiss, or a later
        // cancel, skip the release.
        if (null != mWebviewLayout) {
            mWebviewLayout.release();
            mWebviewLayout = null;
        }
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel (back press or touch outside) releases the web view the same way dismiss does.
        if (null != mWebviewLayout) {
            mWebviewLayout.release();
            mWebviewLayout = null;
        }
        super.onCancel(dialog);
    }

    /**
     * The title, load errors and page completion are not used; the toolbar keeps its fixed title.
     */
    @Override
    public void onReceiveTitle(String title) {

    }

    @Override
    public void onDeviceAction(Context context, String jsData) {
        // Ignores empty script data and calls made when isInvalidityFragment reports the fragment
        // unusable; in every other case the dialog closes at the end.
        if (isInvalidityFragment() || TextUtils.isEmpty(jsData)) {
            return;
        }

        if (getActivity() instanceof IMapActivity) {
            // Opens the member page on its mileage tab only when the host is an IMapActivity and
            // the script data contains the mileage-promotion flow code; any other data just closes
            // the dialog.
            if (jsData.contains(MemberPageUrlBuilder.MemberPageFlow.MILEAGE_PROMOTION.getCode())) {
                ((IMapActivity) getActivity()).getOptionActionHandler().showMemberpage(
                        MemberPageUrlBuilder.MemberPageTab.MILEAGE, MemberPageUrlBuilder.MemberPageFlow.MILEAGE_PROMOTION);
            }
        }
        dismiss();
    }

    @Override
    public void onReceivedError() {

    }

    @Override
    public void onPageFinished(WebView view, String url, String title) {

    }
}
