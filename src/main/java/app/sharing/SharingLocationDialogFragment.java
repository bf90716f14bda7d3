/*
 * Builds a dialog with a title and OK and Cancel buttons through DialogFragmentBuilder, and on the
 * positive button makes the group icons visible through the map activity's GarvaToManager. The
 * click handler does its own work first and then hands every button, positive or not, to the base
 * class.
 */
package app.sharing;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

import app.garvato.GarvaToManager;

/**
 * グループドライブの目的地へ案内を始める前に、位置情報の共有を促すダイアログ.
 * OK で共有を有効にし(地図上のメンバーアイコンも表示される)、どちらのボタンも呼び出し元へ通知する.
 */
public class SharingLocationDialogFragment extends BaseDialogFragment {

    private static final String TAG = "SharingLocationDialogFragment";

    public static SharingLocationDialogFragment newInstance() {
        return (SharingLocationDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SharingLocationDialogFragment();
            }
        }.setTitleResId(R.string.map_layout_group_share_location)
                .setPositiveResId(R.string.common_text_ok)
                .setNegativeResId(R.string.common_text_cancel)
                .create();
    }

    @Override
    protected void clickDialogFragment(int which) {
        if (which == BUTTON_POSITIVE) {
            final FragmentActivity activity = getActivity();
            // Yields null when the fragment is detached or its activity is not an IMapActivity; in
            // either case the positive click changes nothing here but is still passed on below.
            final GarvaToManager manager = activity instanceof IMapActivity
                    ? ((IMapActivity) activity).getGarvaToManager() : null;
            if (manager != null) {
                manager.setGroupIconVisible(true);
            }
        }
        // Runs for every button after the local handling, so the base class sees the click even
        // when no manager was found.
        super.clickDialogFragment(which);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
