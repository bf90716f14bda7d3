/*
 * Shows a progress dialog either as a spinner or as a horizontal bar. Each factory serializes a
 * BundleValue holding the message, style, bar maximum and indeterminate flag into the fragment
 * arguments. onSetView reads that value back, picks the layout by style and keeps references to
 * the bar and the message view. setProgress, setProgressMax and getProgressMax act only after
 * onSetView has run and only for the horizontal style; before that, or for the spinner, they do
 * nothing or return -1.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

import java.io.Serializable;

public class ProgressDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ProgressDialogFragment";
    /** Dialog が保持している情報用キー */
    private static final String BUNDLE_KEY_VALUE = TAG + ".BUNDLE_KEY_VALUE";

    private static final int STYLE_SPINNER = 0;
    private static final int STYLE_HORIZONTAL = 1;

    /**
     * Serializable so the whole configuration fits in one Bundle entry and is restored along with
     * the arguments.
     */
    private final static class BundleValue implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Message */
        String mMessage;
        /** スタイル */
        int mStyle = STYLE_SPINNER;
        /** プログレスの表示最大値 */
        int mProgressMax = 0;
        /** ⇒ true: 表示最大値が無限大 false: 有限様(mProgressMax の値がプログレスの表示最大値) */
        boolean mIndeterminate = false;
    }

    /**
     * Null until onSetView runs; the public progress methods use this as their check that the view
     * exists.
     */
    private ProgressBar mProgressBar;
    private TextView mMessageView;
    /**
     * Lazily filled cache of the BundleValue held in the arguments; see getBundleValue.
     */
    private BundleValue mBundleValue;

    /**
     * プログレスダイアログを生成.
     *
     * @param message
     * @return
     */
    public static ProgressDialogFragment newInstance(final String message) {
        final ProgressDialogFragment dialogFragment = (ProgressDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ProgressDialogFragment();
            }
        }
                .setCancelable(true)
                .create();

        final BundleValue value = new BundleValue();
        // The style stays at the spinner default, so the max and indeterminate fields keep their
        // defaults and are ignored.
        value.mMessage = message;

        // 保持
        Bundle bundle = dialogFragment.getArguments();
        bundle.putSerializable(BUNDLE_KEY_VALUE, value);
        return dialogFragment;
    }

    /**
     * Progress の表示スタイルで、プログレスダイアログを生成
     *
     * @param message
     * @param progressMax
     * @param indeterminate
     * @return
     */
    public static ProgressDialogFragment newInstanceStyleHorizontal(final String message, int progressMax, boolean indeterminate) {
        final ProgressDialogFragment dialogFragment = (ProgressDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ProgressDialogFragment();
            }
        }
                .setCancelable(true)
                .create();

        final BundleValue value = new BundleValue();
        value.mMessage = message;
        // スタイルを設定
        value.mStyle = STYLE_HORIZONTAL;
        value.mProgressMax = progressMax;
        value.mIndeterminate = indeterminate;

        // 保持
        Bundle bundle = dialogFragment.getArguments();
        bundle.putSerializable(BUNDLE_KEY_VALUE, value);
        return dialogFragment;
    }

    /**
     * @return Progress がパーセントで表示されている場合、その Progress の表示最大値を取得.<br>
     * Progress がスピナーで表示されている場合、「-1」を返す.
     */
    public int getProgressMax() {
        // Returns the bar's current max, which reflects later setProgressMax calls and not only
        // the value given at creation.
        if (mProgressBar == null) {
            // 初期化前.
            return -1;
        }

        final BundleValue value = getBundleValue();
        if (value.mStyle == STYLE_HORIZONTAL) {
            return mProgressBar.getMax();
        }

        return -1;
    }

    private BundleValue getBundleValue() {
        // Deserializes once and then reuses the result; the arguments must contain the value,
        // which both factories always store.
        if (mBundleValue == null) {
            mBundleValue = ((BundleValue) getArguments().getSerializable(BUNDLE_KEY_VALUE));
        }
        return mBundleValue;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final BundleValue value = getBundleValue();

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout;
        // Any style other than STYLE_HORIZONTAL falls back to the spinner layout.
        if (value.mStyle == STYLE_HORIZONTAL) {
            layout = inflater.inflate(R.layout.dialog_progress_horizontal_layout, null);
        } else {
            layout = inflater.inflate(R.layout.dialog_progress_spinner_layout, null);
        }
        mProgressBar = (ProgressBar) layout.findViewById(R.id.dialog_progress_bar);
        mMessageView = (TextView) layout.findViewById(R.id.dialog_progress_message);

        // 表示
        if (value.mMessage != null) {
            // A null message leaves whatever text the layout itself defines.
            mMessageView.setText(value.mMessage);
        }
        if (value.mStyle == STYLE_HORIZONTAL) {
            // Uses the max and indeterminate values from creation; later setProgressMax calls
            // change only the bar, so a rebuilt view starts again from these stored values.
            mProgressBar.setMax(value.mProgressMax);
            mProgressBar.setIndeterminate(value.mIndeterminate);
        }
        builder.setView(layout);
    }

    /**
     * プログレスを設定.<br>
     * {@code Progress} が パーセント の場合に有効。 スピナー 表示の場合は、無視.
     *
     * @param progress
     */
    public void setProgress(int progress) {
        if (mProgressBar == null) {
            // 初期化前.
            return;
        }
        final BundleValue value = getBundleValue();
        if (value.mStyle == STYLE_HORIZONTAL) {
            // Setting a value also clears indeterminate mode, so a bar created as indeterminate
            // switches to showing progress after the first update, for example 30 of a max of 100.
            mProgressBar.setProgress(progress);
            mProgressBar.setIndeterminate(false);
        }
    }

    /**
     * プログレスの表示最大値。<br>
     * {@code Progress} が パーセント の場合に有効。 スピナー 表示の場合は、無視.
     *
     * @param max
     */
    public void setProgressMax(int max) {
        if (mProgressBar == null) {
            // 初期化前.
            return;
        }
        final BundleValue value = getBundleValue();
        if (value.mStyle == STYLE_HORIZONTAL) {
            // Only the live bar changes; the stored BundleValue keeps the original max.
            mProgressBar.setMax(max);
        }
    }

}
