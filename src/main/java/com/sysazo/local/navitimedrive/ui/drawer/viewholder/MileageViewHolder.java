/*
 * Binds the drawer's mileage row from two sources: the app-wide membership check and the mileage
 * helper's own member status. Non-paying users see the sub-title and lock icon and no points.
 * Paying users get another background and title colour and no lock, then the point count if
 * registered, the sub-title if unregistered, or neither for any other status. Every path sets the
 * visibility of the sub-title and point views, so a reused holder never keeps the previous state.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.MainMenuItemData;
import com.sysazo.util.member.MemberStateManager;

public class MileageViewHolder extends DrawerViewHolder {

    private TextView mMileageTitleTextView;
    private TextView mMileageSubTitleTextView;
    private TextView mMileagePointTextView;
    private View mMileageLockImage;

    public MileageViewHolder(View itemView) {
        super(itemView);
        mMileageTitleTextView = (TextView) itemView.findViewById(R.id.drawer_item_mileage_title);
        mMileageSubTitleTextView = (TextView) itemView.findViewById(R.id.drawer_item_mileage_sub_title);
        mMileagePointTextView = (TextView) itemView.findViewById(R.id.drawer_item_mileage_point);
        mMileageLockImage = itemView.findViewById(R.id.drawer_item_mileage_lock_image);
    }

    @Override
    public void onUpdate(DrawerItemData drawerItemData) {
        // Any other data type returns at once, leaving the views as the last bind left them.
        if (!(drawerItemData instanceof MainMenuItemData)) {
            return;
        }

        if (!MemberStateManager.isMember(itemView.getContext())) {
            // 無料ユーザー
            itemView.setBackgroundResource(R.drawable.selector_transparent_bg);
            mMileageTitleTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.drawer_text));
            mMileageSubTitleTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.drawer_text));

            mMileageSubTitleTextView.setVisibility(View.VISIBLE);
            mMileageLockImage.setVisibility(View.VISIBLE);
            mMileagePointTextView.setVisibility(View.GONE);
        } else {
            // 課金ユーザー
            itemView.setBackgroundResource(R.drawable.selector_drawer_mileage_bg);
            mMileageTitleTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.drawer_title));
            mMileageSubTitleTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.drawer_title));

            mMileageLockImage.setVisibility(View.GONE);

            MileageInformationHelper mileageInfoHelper = MileageInformationHelper.getInstance();
            // The status is read from the shared helper singleton, not from drawerItemData, so the
            // row shows whatever the helper holds at bind time.
            switch (mileageInfoHelper.getMemberStatus()) {
                case MEMBER:
                    // 登録済
                    mMileageSubTitleTextView.setVisibility(View.GONE);
                    // The point count is shown as a plain decimal string, e.g. 1200 becomes
                    // "1200".
                    int mileagePoint = mileageInfoHelper.getMileagePoint();
                    mMileagePointTextView.setText(String.valueOf(mileagePoint));
                    mMileagePointTextView.setVisibility(View.VISIBLE);
                    break;
                case NONE_MEMBER:
                    // 未登録
                    mMileageSubTitleTextView.setVisibility(View.VISIBLE);
                    mMileagePointTextView.setVisibility(View.GONE);
                    break;
                // Any other status hides both the sub-title and the points, so only the title
                // remains; the lock was already hidden above.
                default:
                    mMileagePointTextView.setVisibility(View.GONE);
                    mMileageSubTitleTextView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
