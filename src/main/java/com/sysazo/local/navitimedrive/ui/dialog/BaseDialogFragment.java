/*
 * Base for the app's alert dialogs: onCreateDialog builds an AlertDialog from a
 * DialogFragmentParam that DialogFragmentBuilder.create stores in the arguments. Show,
 * button-click, cancel and destroy events go to up to two DialogFragmentCallback receivers, each
 * with the target request code. The first is the target fragment while it still qualifies; the
 * second is the host activity when it implements the interface. show(FragmentActivity) is the
 * entry point; it refuses to add a second dialog under a tag already in use and reports that
 * through getShowsDialog. Subclasses supply the tag and may add a custom view.
 */
package com.sysazo.local.navitimedrive.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment implements DialogFragmentCallback {

    /**
     * Aliases so callers and receivers can compare the which value without importing
     * DialogInterface.
     */
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    public static final int BUTTON_NEUTRAL = DialogInterface.BUTTON_NEUTRAL;

    /**
     * Created lazily on the main looper by getUiHandler and reused by every post call.
     */
    private Handler mUiHander;

    /**
     * ダイアログフラグメントが表示されているかを返す。
     *
     * @param manager 検索対象マネージャ
     * @param tag     検索するタグ
     */
    public static boolean isShownDialogFragment(FragmentManager manager, String tag) {
        // A null tag never matches, so it is reported as not shown.
        if (tag == null) {
            return false;
        }
        return isShownDialogFragment((DialogFragment) manager.findFragmentByTag(tag));
    }

    /**
     * ダイアログフラグメントが表示されているかを返す。
     *
     * @param dialogFragment 対象ダイアログフラグメント
     */
    private static boolean isShownDialogFragment(DialogFragment dialogFragment) {
        // Counts only a dialog that exists and is showing. A fragment that is added but not yet
        // shown returns false, which is why show also checks for an added fragment with the same
        // tag.
        return dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing();
    }

    /**
     * ダイアログフラグメントを取得し削除する。
     *
     * @param manager 検索対象マネージャ
     * @param tag     検索するタグ
     */
    public static void removeDialogFragment(FragmentManager manager, String tag) {
        // With a null tag there is nothing to look up, so nothing is dismissed.
        if (tag == null) {
            return;
        }
        final DialogFragment dialogFragment = (DialogFragment) manager.findFragmentByTag(tag);
        if (dialogFragment != null) {
            // For a BaseDialogFragment this calls the guarded dismiss override below.
            dialogFragment.dismiss();
        }
    }

    /**
     * クリック時のコールバック。
     *
     * @param which どのボタンが押されたかを示します。(BUTTON_POSITIVE(Positiveボタン),BUTTON_NEGATIVE(Negativeボタン),BUTTON_NEUTRAL(Neutralボタン)
     */
    protected void clickDialogFragment(int which) {
        // Receivers run in list order, target fragment first and then the activity; with neither
        // present, the click is dropped.
        final List<DialogFragmentCallback> callbackFragments = getCallbackFragments();
        if (callbackFragments == null || callbackFragments.size() <= 0) {
            return;
        }
        for (DialogFragmentCallback callback : callbackFragments) {
            callback.onClickDialogFragment(this, getTargetRequestCode(), which);
        }
    }

    @Override
    public void dismiss() {
        // Each guard returns without dismissing: when there is no fragment manager, no activity or
        // a finishing one, or a destroyed manager.
        if (getFragmentManager() == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getFragmentManager().isDestroyed()) {
            return;
        }
        super.onDismiss(getDialog());
    }

    /**
     * コールバックActivityを返す。
     */
    protected DialogFragmentCallback getCallbackActivity() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // Only an activity that implements DialogFragmentCallback receives events; any other host
        // gives null.
        if (activity instanceof DialogFragmentCallback) {
            return (DialogFragmentCallback) activity;
        } else {
            return null;
        }
    }

    /**
     * コールバックFragmentを返す。
     */
    protected DialogFragmentCallback getCallbackFragment() {
        // The target is returned only when isExistTargetFragment accepts it, so a detached or
        // hidden target gets no callbacks.
        if (!isExistTargetFragment()) {
            return null;
        }
        return (DialogFragmentCallback) getTargetFragment();
    }

    /**
     * コールバックFragmentを返す。存在しなければnull。
     */
    protected List<DialogFragmentCallback> getCallbackFragments() {
        final DialogFragmentCallback callbackFragment = getCallbackFragment();
        final DialogFragmentCallback callbackActivity = getCallbackActivity();
        // Returns null rather than an empty list when neither receiver exists, so every caller
        // checks for both.
        if (callbackFragment == null && callbackActivity == null) {
            return null;
        }
        final List<DialogFragmentCallback> callbacks = new ArrayList<>();
        if (callbackFragment != null) {
            callbacks.add(callbackFragment);
        }
        if (callbackActivity != null) {
            callbacks.add(callbackActivity);
        }
        return callbacks;
    }

    protected Handler getUiHandler() {
        if (mUiHander == null) {
            mUiHander = new Handler(Looper.getMainLooper());
        }
        return mUiHander;
    }

    /**
     * ターゲットFragmentが取得できるかを返す。
     */
    protected boolean isExistTargetFragment() {
        // All four checks must pass: a target is set, it implements DialogFragmentCallback, it is
        // attached to an activity and it is visible. For example, a target hidden behind another
        // page fails the last check.
        final Fragment targetFragment = getTargetFragment();
        return targetFragment != null
                && targetFragment instanceof DialogFragmentCallback
                && targetFragment.getActivity() != null
                && targetFragment.isVisible();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The superclass handles the cancel first; then each receiver gets onCancelDialogFragment
        // with the target request code.
        super.onCancel(dialog);
        final List<DialogFragmentCallback> callbackFragments = getCallbackFragments();
        if (callbackFragments == null || callbackFragments.size() <= 0) {
            return;
        }
        for (DialogFragmentCallback callback : callbackFragments) {
            callback.onCancelDialogFragment(this, getTargetRequestCode());
        }
    }

    @Override
    @Deprecated
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Precondition: the arguments must come from DialogFragmentBuilder.create, which stores
        // the param under this key.
        final DialogFragmentParam param = (DialogFragmentParam) getArguments().getSerializable(DialogFragmentBuilder.BUNDLE_DIALOG_FRAGMENT_PARAM);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // -1 marks an unset resource id, and a set resource id always wins over the matching
        // string field.
        if (param.iconResId != -1) {
            builder.setIcon(param.iconResId);
        }
        if (param.titleResId != -1) {
            builder.setTitle(param.titleResId);
        } else {
            builder.setTitle(param.title);
        }

        if (param.messageResId != -1) {
            builder.setMessage(param.messageResId);
        } else {
            builder.setMessage(param.message);
        }

        // Called after the title and message and before the buttons, so subclasses can add a
        // custom view.
        onSetView(builder);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each of the three button kinds is forwarded with its own constant; any other
                // which value is ignored.
                switch (which) {
                    case BUTTON_POSITIVE:
                        clickDialogFragment(BUTTON_POSITIVE);
                        break;
                    case BUTTON_NEGATIVE:
                        clickDialogFragment(BUTTON_NEGATIVE);
                        break;
                    case BUTTON_NEUTRAL:
                        clickDialogFragment(BUTTON_NEUTRAL);
                        break;
                }
            }
        };
        // Each button uses its resource id when set, otherwise its text when not empty; with
        // neither, the button is left out.
        if (param.positiveResId != -1) {
            builder.setPositiveButton(param.positiveResId, listener);
        } else if (!TextUtils.isEmpty(param.positive)) {
            builder.setPositiveButton(param.positive, listener);
        }
        if (param.neutralResId != -1) {
            builder.setNeutralButton(param.neutralResId, listener);
        } else if (!TextUtils.isEmpty(param.neutral)) {
            builder.setNeutralButton(param.neutral, listener);
        }
        if (param.negativeResId != -1) {
            builder.setNegativeButton(param.negativeResId, listener);
        } else if (!TextUtils.isEmpty(param.negative)) {
            builder.setNegativeButton(param.negative, listener);
        }

        final Dialog dialog = builder.create();
        // Routes the AlertDialog's show event to onShow, which notifies the receivers.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BaseDialogFragment.this.onShow(dialog);
            }
        });
        // DialogFragment applies its own cancelable flag to its dialog, so the flag is set on both
        // to keep them the same.
        dialog.setCancelable(param.cancelable);
        this.setCancelable(param.cancelable);
        // Cancelling by touching outside is set only on the dialog.
        dialog.setCanceledOnTouchOutside(param.canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers get onDismissDialogFragment when the fragment is destroyed, not when the
        // dialog closes, so it also fires when the fragment is destroyed along with its activity.
        final List<DialogFragmentCallback> callbackFragments = getCallbackFragments();
        if (callbackFragments == null || callbackFragments.size() <= 0) {
            return;
        }
        for (DialogFragmentCallback callback : callbackFragments) {
            callback.onDismissDialogFragment(this, getTargetRequestCode());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // getTargetFragment is checked first, so a dialog with no target, which reports only to
        // the activity, is never closed here.
        if (getTargetFragment() != null && !isExistTargetFragment()) {
            /**
             * onPause時にターゲットフラグメントが取得できないのであれば閉じる。
             */
            dismiss();
        }
    }

    /**
     * ダイアログが表示された時のコールバック。
     */
    protected void onShow(DialogInterface dialog) {
        // Uses the same receivers and order as button clicks.
        final List<DialogFragmentCallback> callbackFragments = getCallbackFragments();
        if (callbackFragments == null || callbackFragments.size() <= 0) {
            return;
        }
        for (DialogFragmentCallback callback : callbackFragments) {
            callback.onShowDialogFragment(this, getTargetRequestCode());
        }
    }

    /**
     * UIスレッドで関数を実行する。
     * 引数immediateがtrueの場合は、即時実行。falseの場合はポスト実行。
     *
     * @param runnable 実行関数
     * @param immediate 即時実行
     */
    public void post(Runnable runnable, boolean immediate) {
        final Handler handler = getUiHandler();
        // Runs at once only when immediate is true and the caller is already on the main thread.
        // For example, immediate true from a worker thread still posts.
        if (immediate && Thread.currentThread() == handler.getLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * FragmentActivityからダイアログフラグメントの表示。
     *
     * @return {@link BaseDialogFragment#getShowsDialog()}でダイアログとして生成状態を返す。
     */
    public boolean show(FragmentActivity fragmentActivity) {
        // With no activity, nothing is shown and false is returned.
        if (fragmentActivity == null) {
            return false;
        }
        final FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        // Any exception from adding the fragment is swallowed and reported as false.
        try {
            show(manager, getDialogFragmentTag());
        } catch (Exception e) {
            return false;
        }
        // Also false when a dialog with the same tag was found, because show(FragmentManager,
        // String) then clears the showsDialog flag without adding this instance.
        return getShowsDialog();
    }

    @Override
    @Deprecated
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 without adding anything, so only the FragmentManager and FragmentActivity
        // variants show the dialog.
        return -1;
    }

    @Override
    @Deprecated
    public void show(FragmentManager manager, String tag) {
        // If a dialog with the same tag is already added or showing, this instance is not added
        // and getShowsDialog() becomes false. A pending show is run first so that it is found;
        // while the manager is already running transactions (e.g. a page's onResume) it can't be.
        try {
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Already running transactions: the check below sees only what they have added.
        }
        final Fragment existing = tag == null ? null : manager.findFragmentByTag(tag);
        if (isShownDialogFragment(manager, tag)
                || (existing != null && existing.isAdded() && !existing.isRemoving())) {
            setShowsDialog(false);
        } else {
            setShowsDialog(true);
            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added after the activity has saved its
            // state without throwing, though such an addition can be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * ダイアログビルダーにビューを設定する。
     */
    protected void onSetView(AlertDialog.Builder builder) {
    }

    /**
     * ダイアログ生成時に設定するタグを返す。
     */
    public abstract String getDialogFragmentTag();

    /**
     * 自身のフラグメントが適切な状態かを返す。
     * trueはもう無効。
     */
    public boolean isInvalidityFragment() {
        // True when detached from its activity or being removed; callers can use it to skip work
        // on a stale dialog.
        return getActivity() == null || isRemoving();
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    /**
     * コールバックFragmentと、そのリクエストコードを登録する。
     */
    public <T extends Fragment & DialogFragmentCallback> BaseDialogFragment setCallbackFragment(T fragment, int targetRequestCode) {
        // The type bound makes the compiler require a target that is both a Fragment and a
        // DialogFragmentCallback; the method returns this so it can be chained after create.
        setTargetFragment(fragment, targetRequestCode);
        return this;
    }

    /**
     * リクエストコードのみを登録する。
     */
    public BaseDialogFragment setRequestCode(int targetRequestCode) {
        // Keeps the current target, possibly null, and changes only the code, so an activity-only
        // receiver can still tell dialogs apart.
        setTargetFragment(getTargetFragment(), targetRequestCode);
        return this;
    }

    /**
     * Empty by default; a subclass overrides the events it needs.
     */
    @Override
    public void onShowDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, int which) {
    }
}
