/*
 * Replaces the WebView's own JavaScript alert, confirm and prompt dialogs with DialogFragments
 * shown through a FragmentManager that the subclass supplies. Each handler returns true, so the
 * page's script waits until the fragment completes its JsResult on OK, cancel or release of the
 * Back key. Each dialog kind has its own tag, and WebViewUtils.showDialog removes an earlier
 * fragment with the same tag before showing the new one. Fragments that the framework recreates
 * through the no-argument constructors carry no result and dismiss themselves in onResume.
 */
package com.sysazo.lib.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * {@link WebChromeClient}の実装
 */
public abstract class NTWebChromeClient extends WebChromeClient {

    /**
     * Only CONFIRM adds a cancel button in JsDialogFragment; prompts are handled by
     * PromptDialogFragment instead.
     */
    private static enum JsDialogType {
        /** alert */
        ALERT,
        /** confirm */
        CONFIRM,
        /** prompt */
        PROMPT,
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true tells WebView the alert is handled here, and the script stays blocked
        // until the fragment calls confirm or cancel on result.
        JsDialogFragment fragment = new JsDialogFragment(JsDialogType.ALERT, message, result);
        // All alerts share this tag, so a still-attached earlier alert fragment is removed before
        // this one is added.
        WebViewUtils.showDialog(onGetFragmentManager(), fragment, "webview_js_alert");
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK calls result.confirm, which gives the script true; the cancel button and Back call
        // result.cancel, which gives false.
        JsDialogFragment fragment = new JsDialogFragment(JsDialogType.CONFIRM, message, result);
        WebViewUtils.showDialog(onGetFragmentManager(), fragment, "webview_js_confirm");
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // defaultValue pre-fills the input; OK hands the typed text to result.confirm(String), and
        // cancel gives the script null.
        PromptDialogFragment fragment = new PromptDialogFragment(message, defaultValue, result);
        WebViewUtils.showDialog(onGetFragmentManager(), fragment, "webview_js_prompt");
        return true;
    }

    /**
     * {@link FragmentManager}を取得します。
     *
     * @return {@link FragmentManager}
     */
    protected abstract FragmentManager onGetFragmentManager();

    /**
     * JavaScriptからのダイアログを表示するダイアログクラス
     */
    public static class JsDialogFragment extends DialogFragment {

        /** ダイアログの種類 */
        private final JsDialogType type;
        /** メッセージ */
        private final String message;
        /** 処理結果を返却するオブジェクト */
        private final JsResult result;

        /**
         * コンストラクタ
         *
         * @param type    ダイアログの種類
         * @param message メッセージ
         * @param result  処理結果を返却するオブジェクト
         */
        private JsDialogFragment(JsDialogType type, String message, JsResult result) {
            // result is the only link back to the waiting script, so every path that closes this
            // dialog must complete it.
            this.type = type;
            this.message = message;
            this.result = result;
        }

        /**
         * インスタンス再生成用のデフォルトコンストラクタ。
         * 処理結果を返却するオブジェクトを持たないため、{@link #onResume()}でダイアログを閉じる。
         */
        @Deprecated
        @SuppressWarnings("unused")
        public JsDialogFragment() {
            // Used when the framework restores the fragment; with every field null, onCreateDialog
            // builds an empty dialog and onResume dismisses it.
            message = null;
            type = null;
            result = null;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(null);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // AlertDialog buttons close the dialog themselves, so only the result needs
                    // completing here.
                    JsDialogFragment.this.result.confirm();
                }
            });
            // An alert gets only OK; a confirm also gets a cancel button that reports false.
            if (JsDialogType.CONFIRM.equals(type)) {
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        JsDialogFragment.this.result.cancel();
                    }
                });
            }
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Menu and Search are consumed so they don't reach anything behind the dialog.
                    if (WebViewUtils.isMenuOrSearchKey(keyCode)) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Acts only on key release, but the key-down is also consumed by returning
                        // true, so Back cannot close the dialog without cancelling the result.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            JsDialogFragment.this.result.cancel();
                            dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });

            AlertDialog dialog = builder.create();
            // Closing on an outside touch would end the dialog without completing result, so it is
            // turned off.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public void onResume() {
            super.onResume();
            // A restored instance has no result to answer, so it closes as soon as it is visible.
            if (result == null) {
                dismiss();
            }
        }
    }

    /**
     * JavaScriptからのプロンプトを表示するダイアログクラス
     */
    public static class PromptDialogFragment extends DialogFragment {

        /** メッセージ */
        private final String message;
        /** デフォルト値 */
        private final String defaultValue;
        /** 処理結果を返却するオブジェクト */
        private final JsPromptResult result;

        /**
         * コンストラクタ
         *
         * @param message      メッセージ
         * @param defaultValue デフォルト値
         * @param result       処理結果を返却するオブジェクト
         */
        private PromptDialogFragment(String message, String defaultValue, JsPromptResult result) {
            // As in JsDialogFragment, result must be confirmed or cancelled on every closing path,
            // or the prompt call in the page never returns.
            this.message = message;
            this.defaultValue = defaultValue;
            this.result = result;
        }

        /**
         * インスタンス再生成用のデフォルトコンストラクタ。
         * 処理結果を返却するオブジェクトを持たないため、{@link #onResume()}でダイアログを閉じる。
         */
        @Deprecated
        @SuppressWarnings("unused")
        public PromptDialogFragment() {
            // Framework restore path; all fields null, so onResume dismisses the dialog.
            message = null;
            defaultValue = null;
            result = null;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A vertical LinearLayout holding the message and the input sits inside a ScrollView,
            // so a long message can scroll instead of pushing the input off screen.
            ScrollView scrollView = new ScrollView(getActivity());
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // 12dp converted to pixels; for example, at density 1.5, dpToPx gives (int)(12 * 1.5 +
            // 0.5) = (int)18.5 = 18.
            int padding = WebViewUtils.dpToPx(getActivity(), 12);
            linearLayout.setPadding(padding, padding, padding, padding);
            scrollView.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView textView = new TextView(getActivity());
            textView.setTextColor(Color.BLACK);
            textView.setText(message);
            // Bottom padding only, giving the same gap between the message and the input as the
            // outer padding.
            textView.setPadding(0, 0, 0, padding);
            linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final EditText input = new EditText(getActivity());
            input.setText(defaultValue);
            // Puts the caret after the default text; "abc" puts it at 3, and a null default at 0.
            input.setSelection(defaultValue != null ? defaultValue.length() : 0);
            linearLayout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(null);
            builder.setView(scrollView);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the field when OK is tapped; an empty field returns "" to the script,
                    // not null.
                    result.confirm(input.getText().toString());
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel makes the page's prompt call return null.
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (WebViewUtils.isMenuOrSearchKey(keyCode)) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back acts on release and consumes both events, so the dialog never
                        // closes without result.cancel being called.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            result.cancel();
                            dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // The keyboard is requested only once the dialog is showing, because the input must be
            // attached to a window first.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    Activity activity = getActivity();
                    // getActivity is null once the fragment is detached, in which case no keyboard
                    // is requested.
                    if (null != activity) {
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(input, 0);
                    }
                }
            });
            return dialog;
        }

        @Override
        public void onResume() {
            super.onResume();
            // A restored instance has no JsPromptResult, so it closes at once.
            if (result == null) {
                dismiss();
            }
        }
    }

}
