/*
 * Shows a URL inside an AlertDialog-based dialog through WebViewLayout, sized either to a fixed
 * height from the arguments or to the display height minus one eighth of the display's longer
 * side. The many newInstance overloads all reach createDialogFragment, which sets the close
 * button, cancelability and touch-outside behavior, and then write title, URL, induction type and
 * height into the arguments. onSetView reads the title and height, builds the layout and sizes it,
 * and onShow loads the URL once the dialog is visible. A load error makes the dialog cancelable by
 * touching outside it, and the FIRST_STARTUP induction type logs both display and back events.
 */
package com.sysazo.local.navitimedrive.ui.fragment.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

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
 * WebViewをダイアログにするのフラグメントクラス
 */
public class WebViewDialogFragment extends BaseDialogFragment implements WebViewLayout.WebViewLayoutListener, DialogInterface.OnKeyListener {

    /**
     * Returned from getDialogFragmentTag.
     */
    public static final String TAG = "WebViewDialogFragment";

    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    private static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";

    private static final String BUNDLE_KEY_INDUCTION_TYPE = "BUNDLE_KEY_INDUCTION_TYPE";

    /**
     * The stored value -1 means the height is computed from the display size instead of fixed.
     */
    private static final String BUNDLE_KEY_DIALOG_HEIGHT = "BUNDLE_KEY_DIALOG_HEIGHT";

    private WebViewLayout mWebviewLayout;

    /**
     * -1 marks "no fixed height"; onSetView replaces it only when the argument holds another
     * value.
     */
    private int mDialogHeight = -1;

    /**
     * Defaults cancelable to true, and the three-argument overload then adds the close button.
     */
    private static WebViewDialogFragment createDialogFragment(final boolean canceledOnTouchOutside) {
        return createDialogFragment(canceledOnTouchOutside, true);
    }

    /**
     * Returns null when there are no arguments or no type was put; null never equals
     * FIRST_STARTUP, so no analytics are sent.
     */
    private InductionType getInductionType() {
        if (getArguments() == null || !getArguments().containsKey(BUNDLE_KEY_INDUCTION_TYPE)) {
            return null;
        }
        return (InductionType) getArguments().getSerializable(BUNDLE_KEY_INDUCTION_TYPE);
    }

    /**
     * Webview画面ダイアログインスタンス
     *
     * @param url URL文字列
     * @return インスタンス
     */
    public static WebViewDialogFragment newInstance(final String url) {
        // Touch outside cancels by default; the chain continues with a null title.
        return newInstance(url, true);
    }

    private void updateLayoutHeight() {
        // Needs mWebviewLayout set, so it runs only after onSetView has found the layout.
        if (mDialogHeight != -1) {
            //固定値が設定されている場合はその値を使用する
            mWebviewLayout.getWebView().getLayoutParams().height = mDialogHeight;
        } else {
            //固定値が設定されていなければディスプレイ縦横サイズ比で調整する
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            //ディスプレイサイズに対して1/8を縮める
            final int maxSize = Math.max(size.x, size.y);
            // Example: a 1080x1920 portrait display gives maxSize 1920, margin 240 and height
            // 1680; after rotation to 1920x1080 the margin is still 240 and the height is 840.
            final int margin = maxSize * 1 / 8;
            mWebviewLayout.getWebView().getLayoutParams().height = size.y - margin;
        }
    }

    @Override
    public void dismiss() {
        // The null check makes a repeated dismiss skip release.
        if (mWebviewLayout != null) {
            mWebviewLayout.release();
            mWebviewLayout = null;
        }
        super.dismiss();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // Only FIRST_STARTUP logs the back transition, the counterpart of the display event logged
        // in onSetView.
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
        // Recomputes the height so the computed value follows the new orientation; a fixed height
        // stays the same.
        updateLayoutHeight();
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
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Returning false leaves every key to default handling, so back cancels only when the
        // dialog is cancelable.
        return false;
    }

    @Override
    public void onPageFinished(final WebView view, final String url, final String title) {
    }

    @Override
    public void onReceivedError() {
        // ダイアログの外タッチにより解除(エラー時)
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onReceiveTitle(final String title) {
    }

    @Override
    protected void onSetView(final AlertDialog.Builder builder) {
        super.onSetView(builder);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the builder takes the view as dialog content.
        final View rootView = inflater.inflate(R.layout.dialog_webview, null);

        final String title = getArguments() != null ? getArguments().getString(BUNDLE_KEY_TITLE) : null;
        if (!TextUtils.isEmpty(title)) { // タイトルがあれば設定
            builder.setTitle(title);
        }

        // Bundle.getInt gives 0 when the key is missing, but every factory puts a height entry, -1
        // or a caller's value.
        final int dialogHeight = getArguments() != null ? getArguments().getInt(BUNDLE_KEY_DIALOG_HEIGHT) : -1;
        if (dialogHeight != -1) {
            mDialogHeight = dialogHeight;
        }

        // WebViewレイアウト初期化
        mWebviewLayout = (WebViewLayout) rootView.findViewById(R.id.fragment_webview_webviewlayout);
        // The layout is set up here, while the dialog is being built, so that onShow can load into
        // it.
        mWebviewLayout.init(getActivity());
        mWebviewLayout.setWebViewEventListener(this); // イベント用リスナー

        // Sizing happens before setView so the dialog is measured with the chosen WebView height.
        updateLayoutHeight();

        // The key listener is this fragment's onKey.
        builder.setOnKeyListener(this);
        builder.setView(rootView);

        // The display event is logged while the dialog view is built, not when it becomes visible.
        if (getInductionType() == InductionType.FIRST_STARTUP) {
            AnalyticsHub.trackEvents(getActivity(), new ActionLogEvent.ActionLogEventBuilder("初回起動時非会員向け画面")
                    .setAction("画面表示")
                    .setVersion(AppInfoUtil.getVersionName(getActivity()))
                    .setValue(0L)
                    .build());
        }
    }

    @Override
    protected void onShow(final DialogInterface dialog) {
        super.onShow(dialog);
        // WebViewレイアウトが生成されている場合
        if (mWebviewLayout == null) {
            return;
        }

        // 設定URLをロード
        final String url = getArguments() != null ? getArguments().getString(BUNDLE_KEY_URL) : null;
        if (!TextUtils.isEmpty(url)) {
            // A null or empty URL loads nothing and leaves an empty dialog with only the close
            // button.
            mWebviewLayout.loadUrl(url);
        }

        // Padding is applied after the load is started.
        ViewPaddingUtil.applyPagePadding(mWebviewLayout);
    }

    private static WebViewDialogFragment createDialogFragment(final boolean canceledOnTouchOutside, final boolean cancelable) {
        // Defaults to showing the close button.
        return createDialogFragment(canceledOnTouchOutside, cancelable, true);
    }

    /**
     * WebViewダイアログインスタンス
     *
     * @param url                   URL文字列
     * @param cancelable            ダイアログ外タッチ設定
     * @return インスタンス
     */
    public static WebViewDialogFragment newInstance(final String url, final boolean cancelable) {
        // The flag reaches createDialogFragment as canceledOnTouchOutside; along this path
        // cancelable itself is set to true.
        return newInstance(null, url, cancelable);
    }

    private static WebViewDialogFragment createDialogFragment(final boolean canceledOnTouchOutside, final boolean cancelable, final boolean showNegativeButton) {
        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new WebViewDialogFragment();
            }
        };
        if (showNegativeButton) {
            // The close label is added as the negative button only when requested; without it
            // there is no built-in close button.
            builder.setNegativeResId(R.string.common_text_close);
        }
        builder.setCancelable(cancelable);
        builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return (WebViewDialogFragment) builder.create();
    }

    /**
     * Webview画面ダイアログインスタンス
     *
     * @param title  タイトル文字列
     * @param url    URL文字列
     * @return インスタンス
     */
    public static WebViewDialogFragment newInstance(final String title, final String url) {
        return newInstance(title, url, true);
    }

    /**
     * WebViewダイアログインスタンス(閉じるボタン制御付き)
     *
     * @param title                 タイトル文字列
     * @param url                   URL文字列
     * @param canceledOnTouchOutside ダイアログ外タッチ設定
     * @param cancelable            キャンセル設定
     * @param showNegativeButton    閉じるボタン表示設定
     * @return インスタンス
     */
    public static WebViewDialogFragment newInstance(final String title, final String url, final boolean canceledOnTouchOutside, final boolean cancelable, final boolean showNegativeButton) {
        // The only overload that passes all three dialog flags through unchanged.
        final WebViewDialogFragment fragment = createDialogFragment(canceledOnTouchOutside, cancelable, showNegativeButton);
        if (title != null) {
            fragment.getArguments().putString(BUNDLE_KEY_TITLE, title);
        }
        fragment.getArguments().putString(BUNDLE_KEY_URL, url);
        // -1 selects the display-based height.
        fragment.getArguments().putInt(BUNDLE_KEY_DIALOG_HEIGHT, -1);
        return fragment;
    }

    /**
     * WebViewダイアログインスタンス
     *
     * @param title                 タイトル文字列
     * @param url                   URL文字列
     * @param canceledOnTouchOutside ダイアログ外タッチ設定
     * @return インスタンス
     */
    public static WebViewDialogFragment newInstance(final String title, final String url, final boolean canceledOnTouchOutside) {
        // Goes through the two-flag path, so the dialog is cancelable and shows the close button.
        final WebViewDialogFragment fragment = createDialogFragment(canceledOnTouchOutside);
        if (title != null) {
            fragment.getArguments().putString(BUNDLE_KEY_TITLE, title);
        }
        fragment.getArguments().putString(BUNDLE_KEY_URL, url);
        fragment.getArguments().putInt(BUNDLE_KEY_DIALOG_HEIGHT, -1);
        return fragment;
    }

    public static WebViewDialogFragment newInstance(final String url, final InductionType type) {
        // -1 selects the display-based height computed in updateLayoutHeight.
        return newInstance(url, type, -1);
    }

    /**
     * WebViewダイアログインスタンス
     *
     * @param url        URL文字列
     * @param type       WebViewの表示理由
     * @param dialogHeight 高さ.デフォルト値の場合は縦横比で高さを算出
     * @return インスタンス
     */
    public static WebViewDialogFragment newInstance(final String url, final InductionType type, final int dialogHeight) {
        // type must be non-null because equals is called on it. FIRST_STARTUP turns off
        // touch-outside cancel, while every other type keeps it on; the back key cancels in both
        // cases.
        final WebViewDialogFragment fragment = newInstance(url, !type.equals(InductionType.FIRST_STARTUP));
        fragment.getArguments().putSerializable(BUNDLE_KEY_INDUCTION_TYPE, type);
        // Replaces the -1 written by the shorter overload with the caller's height.
        fragment.getArguments().putInt(BUNDLE_KEY_DIALOG_HEIGHT, dialogHeight);
        return fragment;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
