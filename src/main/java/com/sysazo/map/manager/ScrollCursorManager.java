/*
 * Shows a distance cursor on the map only while the map is scrolled and only when both the cursor
 * and its draw mode are on. init creates the cursor, hands it to the map manager and turns both
 * switches on. After that, each setter stores its flag and recomputes visibility, so init must
 * come first.
 */
package com.sysazo.map.manager;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;

import app.distance.DistanceButton;

/**
 * スクロールカーソル管理クラス.
 */
public class ScrollCursorManager extends AbstractManager {

    private MapManager mMapManager;
    private DistanceButton mScrollCursor;

    /**
     * The fields start false and only become usable once init sets the draw mode and enabled flag
     * to true.
     */
    private boolean mIsScroll = false;
    private boolean mIsDrawScrollCursorMode = false;
    private boolean mScrollCursorEnabled = false;

    public ScrollCursorManager(MapContext mapContext) {
        super(mapContext);
    }

    @Override
    public void init() {
        mIsScroll = false;
        mIsDrawScrollCursorMode = true;
        mScrollCursorEnabled = true;

        mMapManager = mMapContext.getMapManager();
        mScrollCursor = createScrollCursor();
        mMapManager.setScrollCursor(mScrollCursor);
    }

    /**
     * スクロールカーソルの表示モードに変更.
     *
     * @param enabled 表示モード
     */
    public void setIsDrawScrollCursorMode(boolean enabled) {
        mIsDrawScrollCursorMode = enabled;
        updateScrollCursorVisibility();
    }

    /**
     * スクロールカーソルの表示状態を変更.
     *
     * @param enabled 表示状態
     */
    public void setScrollCursorEnabled(boolean enabled) {
        mScrollCursorEnabled = enabled;
        updateScrollCursorVisibility();
    }

    /**
     * マップのスクロール状態を変更.
     *
     * @param isScroll スクロール状態
     */
    public void setScrollStatus(boolean isScroll) {
        mIsScroll = isScroll;
        updateScrollCursorVisibility();
    }

    /**
     * スクロールカーソルの表示を更新.
     */
    public void updateScrollCursorVisibility() {
        // Checks run in order: enabled flag, then draw mode, then scroll state. For example,
        // enabled true, mode true and scroll false leaves the cursor disabled.
        if (!mScrollCursorEnabled) {
            mScrollCursor.setEnabled(false);
            return;
        }
        if (!mIsDrawScrollCursorMode) {
            mScrollCursor.setEnabled(false);
            return;
        }
        if (mIsScroll) {
            mScrollCursor.setEnabled(true);
            // Distance and direction display are switched on here but never switched off by this
            // class.
            mScrollCursor.setShowDistance(true);
            mScrollCursor.setShowDirection(true);
        } else {
            mScrollCursor.setEnabled(false);
        }
    }

    private DistanceButton createScrollCursor() {
        DistanceButton scrollCursor = new DistanceButton(mMapContext);
        scrollCursor.setNormalImage(R.drawable.map_scroll_cursor);
        return scrollCursor;
    }
}
