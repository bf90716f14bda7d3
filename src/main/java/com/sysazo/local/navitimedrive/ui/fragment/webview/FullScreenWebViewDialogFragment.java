/*
 * Shows a URL in a dialog whose window fills the screen, with no title bar and the status bar
 * hidden, through a WebViewLayout that reports back through the listener callbacks. A caller
 * builds it with newInstance, which stores the URL and an induction type in the arguments bundle.
 * onViewCreated reads the URL, loads it, wires the close button and sizes the WebView to the
 * display, and onConfigurationChanged resizes it after rotation. The close button is made visible
 * after five seconds or as soon as the page reports an error. dismiss releases the layout before
 * the base dismissal, and a cancel while the type is FIRST_STARTUP logs a back-navigation
 * analytics event.
 */
package com.sysazo.local.navitimedrive.ui.fragment.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import analytics.AnalyticsHub;

import com.sysazo.consts.app.InductionType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.widget.webview.WebViewLayout;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.ViewPaddingUtil;

import analytics.event.ActionLogEvent;

/**
 * フルスクリーンのWebviewを開く拡張ダイアログ
 */
public class FullScreenWebViewDialogFragment extends BaseDialogFragment implements WebViewLayout.WebViewLayoutListener {

    /**
     * Returned from getDialogFragmentTag.
     */
    private static final String TAG = "FullScreenWebViewDialogFragment";

    private static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";

    private static final String BUNDLE_KEY_INDUCTION_TYPE = "BUNDLE_KEY_INDUCTION_TYPE";

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; used only for the delayed close-button reveal.
     */
    private final Handler mHandler = new Handler();

    /**
     * Set in onViewCreated and cleared to null in dismiss, so code running after dismiss sees null
     * here.
     */
    private WebViewLayout mWebviewLayout;

    private View mCloseButton;

    /**
     * Cancelable is set true so the back key cancels the dialog and reaches onCancel. newInstance
     * writes into getArguments() without a null check, so the fragment returned from create() must
     * already carry a bundle.
     */
    private static FullScreenWebViewDialogFragment createDialogFragment() {
        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new FullScreenWebViewDialogFragment();
            }
        };
        builder.setCancelable(true);
        return (FullScreenWebViewDialogFragment) builder.create();
    }

    /**
     * Returns null when there are no arguments or the key was never put; a null result never
     * equals FIRST_STARTUP, so no analytics event is sent.
     */
    private InductionType getInductionType() {
        if (getArguments() == null || !getArguments().containsKey(BUNDLE_KEY_INDUCTION_TYPE)) {
            return null;
        }
        return (InductionType) getArguments().getSerializable(BUNDLE_KEY_INDUCTION_TYPE);
    }

    /**
     * WebViewの縦横いっぱいのWebviewダイアログインスタンス(ほぼ全画面を取る)
     * @param url 読み込むURL
     * @return インスタンス
     */
    public static FullScreenWebViewDialogFragment newInstance(String url, InductionType type) {
        final FullScreenWebViewDialogFragment fragment = createDialogFragment();
        fragment.getArguments().putString(BUNDLE_KEY_URL, url);
        fragment.getArguments().putSerializable(BUNDLE_KEY_INDUCTION_TYPE, type);
        return fragment;
    }

    /**
     * Copies the display size in pixels into the WebView's layout params, e.g. 1080x1920 in
     * portrait and 1920x1080 after rotation. mWebviewLayout must already be set, so this only
     * works after onViewCreated.
     */
    private void updateLayoutHeight() {
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        mWebviewLayout.getWebView().getLayoutParams().height = size.y;
        mWebviewLayout.getWebView().getLayoutParams().width = size.x;
    }

    @Override
    public void dismiss() {
        // The null check makes a second dismiss call skip release instead of touching a released
        // layout.
        if (mWebviewLayout != null) {
            mWebviewLayout.release();
            mWebviewLayout = null;
        }
        super.dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reapplies MATCH_PARENT to the live window attributes once the activity is created; a
        // dialog without a window has nothing to size.
        final Dialog dialog = getDialog();

        if (dialog.getWindow() == null) {
            return;
        }

        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // Only the FIRST_STARTUP type is logged, as a back transition with value 0 and the app
        // version name.
        if (getInductionType() == InductionType.FIRST_STARTUP) {
            AnalyticsHub.trackEvents(getActivity(), new ActionLogEvent.ActionLogEventBuilder("初回起動時非会員向け画面")
                    .setAction("戻る遷移")
                    .setVersion(AppInfoUtil.getVersionName(getActivity()))
                    .setValue(0L)
                    .build());
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutHeight();
    }

    @Override
    @Deprecated
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // The dialog is built directly with the fragment's theme rather than through
        // DialogFragmentBuilder, so the window flags below can be set before any content exists.
        final Dialog dialog = new Dialog(getActivity(), getTheme());
        if (dialog.getWindow() == null) {
            return dialog;
        }

        // requestFeature must run before content is attached to the window, which is why it sits
        // here and not in onViewCreated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // ステータスバー非表示
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A transparent background keeps the default dialog frame and background from showing
        // around the web content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onDeviceAction(Context context, String action) {
        // When isInvalidityFragment reports true the action is ignored; otherwise any device
        // action closes the dialog.
        if (isInvalidityFragment()) {
            return;
        }
        dismiss();
    }

    @Override
    public void onPageFinished(final WebView view, final String url, final String title) {
    }

    @Override
    public void onReceivedError() {
        // On an error the close button appears at once rather than after the five-second delay.
        showCloseButton();
    }

    @Override
    public void onReceiveTitle(final String title) {
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebviewLayout = view.findViewById(R.id.fragment_webview_fullscreen_webviewlayout);
        mWebviewLayout.init(getActivity());
        mWebviewLayout.setWebViewEventListener(this);

        // A null or empty URL loads nothing and leaves the WebView blank, but the close button
        // still appears after the delay.
        final String url = getArguments() != null ? getArguments().getString(BUNDLE_KEY_URL) : null;
        if (!TextUtils.isEmpty(url)) {
            mWebviewLayout.loadUrl(url);
        }

        // Page padding is applied after loadUrl is started and before the layout is sized.
        ViewPaddingUtil.applyPagePadding(mWebviewLayout);

        mCloseButton = view.findViewById(R.id.fragment_webview_fullscreen_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        // The listener is set before the delayed reveal so the button works from the moment it
        // becomes visible.
        showCloseButtonDelayed();
        updateLayoutHeight();
    }

    private void showCloseButton() {
        mCloseButton.setVisibility(View.VISIBLE);
    }

    private void showCloseButtonDelayed() {
        // The runnable runs on mHandler's looper after 5000 ms and makes the close button visible.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCloseButton();
            }
        }, 5000L);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment installs the returned view as the dialog's
        // content itself.
        return inflater.inflate(R.layout.dialog_webview_fullscreen, container, false);
    }

}
