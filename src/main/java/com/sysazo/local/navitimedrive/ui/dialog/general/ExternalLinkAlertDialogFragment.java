/*
 * Asks the user to confirm before a URL is opened. showDialog builds the dialog with fixed message
 * and button strings and stores the URL and a WebView flag in its arguments. When the positive
 * button is pressed, clickDialogFragment either sends the URL to the MapActivity's in-app web view
 * or starts an ACTION_VIEW intent for the system to handle.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

/**
 * 「外部ブラウザが開きます」のダイアログ
 */
public class ExternalLinkAlertDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ExternalLinkAlertDialogFragment";

    private static final String BUNDLE_URL = "BUNDLE_URL";
    private static final String BUNDLE_WEBVIEW = "BUNDLE_WEBVIEW";

    /**
     * 指定されたURLを開く {@link BaseDialogFragment}.
     *
     * @param activity 呼び出し元
     * @param url      開く対象のURL
     * @param isWebView 判定取得用のFlag
     */
    public static void showDialog(FragmentActivity activity, String url, boolean isWebView) {
        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ExternalLinkAlertDialogFragment();
            }
        };
        builder.setMessageResId(R.string.external_link_alert);
        builder.setPositiveResId(R.string.common_browser_open);
        builder.setNegativeResId(R.string.common_text_cancel);
        builder.setCanceledOnTouchOutside(true);
        final BaseDialogFragment dialog = builder.create();
        // Storing these values in the arguments keeps them available when the click arrives, even
        // after the fragment has been recreated.
        dialog.getArguments().putString(BUNDLE_URL, url);
        dialog.getArguments().putBoolean(BUNDLE_WEBVIEW, isWebView);

        dialog.show(activity);
    }

    @Override
    protected void clickDialogFragment(int which) {
        // The base handling runs for every button; only the positive button goes on to open the
        // URL.
        super.clickDialogFragment(which);
        if (DialogInterface.BUTTON_POSITIVE == which) {
            final String url = getArguments().getString(BUNDLE_URL);
            final FragmentActivity activity = getActivity();
            // WebViewでクリックされた判定が来た場合
            if (getArguments().getBoolean(BUNDLE_WEBVIEW, false) && activity instanceof MapActivity) {
                MapActivity.class.cast(activity).getActionHandler().showWebViewPage(url);
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK starts the viewer in a task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

}
