/*
 * A full-screen dialog fragment with a transparent window that shows one string resource in the
 * dialog_stored_article layout. newInstance builds the fragment through the nested builder, which
 * makes it cancelable by the back key and by an outside touch. It then puts the string id into the
 * fragment's arguments, and onCreateDialog reads it back when the dialog is built.
 */
package app.curation.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

public final class ConfirmStoredDialogFragment extends BaseDialogFragment {

    private static final String KEY_DESCRIPTION = "description";

    /**
     * description must be a string resource id, because onCreateDialog passes it to
     * TextView.setText(int).
     */
    public static BaseDialogFragment newInstance(@StringRes int description) {
        BaseDialogFragment dialog =
                new StoredArticleDialogBuilder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .create();

        Bundle arguments = dialog.getArguments();
        arguments.putInt(KEY_DESCRIPTION, description);
        return dialog;
    }

    @Deprecated
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        if (window != null) {
            // Android rejects window features requested after content is set, so this must stay
            // ahead of setContentView below. The transparent background leaves only the inflated
            // layout visible.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (inflater != null) {
            ViewGroup view = (ViewGroup)inflater.inflate(R.layout
                    .dialog_stored_article, null);
            TextView description = (TextView)view.findViewById(R.id.description);
            description.setText(getArguments().getInt(KEY_DESCRIPTION));
            dialog.setContentView(view);
        }
        return dialog;
    }

    @Override
    public String getDialogFragmentTag() {
        return "ConfirmStoredDialogFragment";
    }

    /**
     * Lets the shared DialogFragmentBuilder produce this fragment type while it applies the cancel
     * options set in newInstance.
     */
    private static class StoredArticleDialogBuilder extends DialogFragmentBuilder {

        @Override
        protected BaseDialogFragment createDialog() {
            return new ConfirmStoredDialogFragment();
        }
    }
}
