/*
 * Main-menu entry that wraps a MainMenuItemType, whose view type becomes the entry's own, plus two
 * mutable display flags read by MainMenuViewHolder.
 */
package com.sysazo.local.navitimedrive.ui.drawer.data;

import com.sysazo.local.navitimedrive.ui.drawer.menutype.MainMenuItemType;

/**
 * メインメニュー項目のデータ
 */
public class MainMenuItemData extends DrawerItemData {

    /**
     * メインメニューのタイプ
     */
    private MainMenuItemType mMenuType;

    /**
     * 上下の Section の表示位置
     */
    private SectionPos mSectionPos = SectionPos.NONE;

    /**
     * 会員限定アイコンを表示するかどうか
     */
    private boolean mIsMemberLock = false;

    /**
     * Section position starts at NONE and the member lock at false until the setters change them.
     */
    public MainMenuItemData(MainMenuItemType menuType) {
        super(menuType.getViewHolderType());
        this.mMenuType = menuType;
    }

    public MainMenuItemType getMenuType() {
        return mMenuType;
    }

    public SectionPos getSectionPos() {
        return mSectionPos;
    }

    public boolean isMemberLock() {
        return mIsMemberLock;
    }

    public void setIsMemberLock(boolean isMemberLock) {
        this.mIsMemberLock = isMemberLock;
    }

    public void setSectionPos(SectionPos sectionPos) {
        this.mSectionPos = sectionPos;
    }

    /**
     * NONE hides both separators, TOP or BOTTOM shows one, BOTH shows both; MainMenuViewHolder
     * maps these to its top and bottom section views.
     */
    public enum SectionPos {
        NONE,
        TOP,
        BOTTOM,
        BOTH
    }

}
