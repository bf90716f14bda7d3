/*
 * Standard main-menu row: binds title and icon from the entry's MainMenuItemType, shows a lock
 * icon for member-only entries when the user is not a member, and toggles top and bottom
 * separators from the section position. GarvaToViewHolder extends it and restyles mTitle
 * afterwards.
 */
package com.sysazo.local.navitimedrive.ui.drawer.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;
import com.sysazo.local.navitimedrive.ui.drawer.data.MainMenuItemData;
import com.sysazo.local.navitimedrive.ui.drawer.menutype.MainMenuItemType;
import com.sysazo.util.member.MemberStateManager;

public class MainMenuViewHolder extends DrawerViewHolder {

    private ImageView mLockIcon;
    /**
     * Protected so subclasses can restyle the title after onUpdate; GarvaToViewHolder changes its
     * color and leaves the text set here.
     */
    protected TextView mTitle;
    private ImageView mIcon;
    protected TextView mDescription;
    private View mTopSection, mBottomSection;

    public MainMenuViewHolder(View itemView) {
        super(itemView);

        mTitle = (TextView) itemView.findViewById(R.id.drawer_main_menu_title);
        mDescription = (TextView) itemView.findViewById(R.id.drawer_main_menu_description);
        mIcon = (ImageView) itemView.findViewById(R.id.drawer_main_menu_icon);
        mLockIcon = (ImageView) itemView.findViewById(R.id.drawer_main_menu_lock_icon);
        mTopSection = itemView.findViewById(R.id.drawer_main_menu_top_section);
        mBottomSection = itemView.findViewById(R.id.drawer_main_menu_bottom_section);
    }

    @Override
    public void onUpdate(DrawerItemData itemData) {
        // Non-main-menu data leaves the row exactly as it was.
        if (!(itemData instanceof MainMenuItemData)) {
            return;
        }

        MainMenuItemData data = (MainMenuItemData) itemData;
        MainMenuItemType menuItemType = data.getMenuType();

        mTitle.setText(menuItemType.getTitleResId());
        mIcon.setImageResource(menuItemType.getIconResId());
        // Hidden first because a recycled row may still show the lock from an earlier entry; it
        // reappears only when the entry is member-locked and MemberStateManager reports no
        // membership. Example: isMemberLock true for a non-member shows the lock; a member never
        // sees it.
        mLockIcon.setVisibility(View.GONE);

        if (!MemberStateManager.isMember(itemView.getContext()) && data.isMemberLock()) {
            mLockIcon.setVisibility(View.VISIBLE);
        }

        // Each branch sets both separators, so a recycled row never keeps the previous entry's
        // lines.
        switch (data.getSectionPos()) {
            default:
            case NONE:
                mTopSection.setVisibility(View.GONE);
                mBottomSection.setVisibility(View.GONE);
                break;
            case TOP:
                mTopSection.setVisibility(View.VISIBLE);
                mBottomSection.setVisibility(View.GONE);
                break;
            case BOTTOM:
                mTopSection.setVisibility(View.GONE);
                mBottomSection.setVisibility(View.VISIBLE);
                break;
            case BOTH:
                mTopSection.setVisibility(View.VISIBLE);
                mBottomSection.setVisibility(View.VISIBLE);
                break;
        }
    }

}
