/*
 * Wraps the map screen's navigation drawer. It finds the DrawerLayout, attaches an
 * ActionBarDrawerToggle subclass that tracks the open state, and creates a DrawerManager for the
 * drawer's content. MapActivity forwards its lifecycle, configuration, menu, activity-result and
 * permission callbacks here, and they are passed on to the toggle and the DrawerManager. Open and
 * close events update the tracked flag and notify both the DrawerManager and the activity's action
 * handler.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.DrawerManager;

public class MapActivityDrawer {

    private final MapActivity mMapActivity;
    private final DrawerLayout mDrawerLayout;
    private final DrawerToggle mDrawerToggle;
    private final DrawerManager mDrawerManager;
    /**
     * Bound to the thread that creates this object. It carries the delayed open and is cleared in
     * onDestroy.
     */
    private final Handler mHandler = new Handler();

    MapActivityDrawer(MapActivity mapActivity) {
        mMapActivity = mapActivity;

        // The activity's content view must already be set, since drawer_layout is looked up here.
        mDrawerLayout = mMapActivity.findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mDrawerToggle = new DrawerToggle(mMapActivity, mDrawerLayout);
        // The toggle doubles as the drawer listener, which is how mIsOpened and the open and close
        // notifications stay current.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerManager = new DrawerManager(this, mMapActivity, mDrawerLayout);
    }

    public void close() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        mDrawerToggle.onConfigurationChanged(newConfig);
        mDrawerManager.onConfigurationChanged(newConfig);
    }

    protected void onCreate(final Bundle savedInstanceState) {
    }

    protected void onDestroy() {
        // Drops any pending delayed open, so it cannot fire after the drawer is torn down.
        mHandler.removeCallbacksAndMessages(null);
        mDrawerManager.onDestroy();
    }

    protected boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only when the toggle consumed the item, so the activity can go on to handle
        // other items.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    protected void onPause() {
        mDrawerManager.onPause();
    }

    protected void onPostCreate(final Bundle savedInstanceState) {
        // Syncing after creation makes the toggle indicator match the drawer's restored open or
        // closed state.
        mDrawerToggle.syncState();
    }

    protected void onResume() {
        mDrawerManager.onResume();
    }

    protected void onSaveInstanceState(final Bundle outState) {
    }

    protected void onStart() {
        mDrawerManager.onStart();
    }

    protected void onStop() {
        mDrawerManager.onStop();
    }

    public void toggle() {
        // mIsOpened changes only when an open or close fully completes, so during a slide this
        // acts on the last settled state.
        if (mDrawerToggle.mIsOpened) {
            close();
        } else {
            open();
        }
    }

    public boolean isOpen() {
        return mDrawerToggle.mIsOpened;
    }

    public void lockClose() {
        // Blocks swipe-opening until unlock is called.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    void onActivityResult(final int requestCode, final Intent data) {
        mDrawerManager.onActivityResult(requestCode, data);
    }

    public void open() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void openDelayed() {
        // Opens the drawer 500 ms later on the handler's thread. onDestroy cancels it if it is
        // still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                open();
            }
        }, 500);
    }

    public void unlock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void updateItems() {
        mDrawerManager.updateItems();
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mDrawerManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private class DrawerToggle extends ActionBarDrawerToggle {

        /**
         * Starts false and is set only by the callbacks below.
         */
        boolean mIsOpened;

        public DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
            super(activity, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            mIsOpened = false;
            mDrawerManager.onClosed();
            mMapActivity.getActionHandler().onDrawerClosed();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            mIsOpened = true;
            mDrawerManager.onOpened();
            mMapActivity.getActionHandler().onDrawerOpened();
            // The drawer's items are refreshed each time it finishes opening.
            updateItems();
        }
    }
}
