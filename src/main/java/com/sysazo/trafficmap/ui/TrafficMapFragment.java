/*
 * Forwards its lifecycle, configuration and dialog callbacks to a TrafficMapFragmentStrategy. The
 * strategy is created lazily on first use and can be replaced through restructureStrategy(). Each
 * instance starts its own background HandlerThread in the constructor and offers helpers to post
 * work to it or to the main thread. runOnUiThread and postBackgroundThread drop work once the
 * fragment has no activity or is being removed. Dialogs shown through showDialog() are tracked so
 * onDetach can dismiss them; onDetach then quits the background thread. The area code comes from
 * the arguments set by newInstance() and falls back to a default.
 */
package com.sysazo.trafficmap.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sysazo.consts.traffic.MapAreaCodeV3;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentCallback;

import java.util.ArrayList;

public class TrafficMapFragment extends Fragment
        implements DialogFragmentCallback {
    private TrafficMapFragmentStrategy mStrategy = null;
    /**
     * Holds only dialogs that show as dialogs; each is removed when its dismiss callback arrives.
     */
    private final ArrayList<BaseDialogFragment> mDialogList = new ArrayList<>();

    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Started in the constructor, so every instance owns a running thread from creation until
     * onDetach quits it.
     */
    private final HandlerThread mBgThreadHandlerThread = new HandlerThread(TrafficMapFragment.class.getName());
    private final Handler mBgThreadHandler;

    private static String BUNDLE_KEY_AREA_CODE = "bundle_key_area_code";
    private static MapAreaCodeV3 DEFAULT_AREA = MapAreaCodeV3.SHUTO_HIGHWAY;

    public static TrafficMapFragment newInstance(@NonNull String areaCode){
        TrafficMapFragment fragment = new TrafficMapFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_AREA_CODE, areaCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instance) {
        // This is usually where getStrategy() first creates the strategy.
        return getStrategy().onCreateView(inflater, container, instance);
    }

    @Override
    public void onResume() {
        super.onResume();
        getStrategy().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getStrategy().onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getStrategy().onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Order: the strategy is detached first, then tracked dialogs are dismissed, then the
        // looper is quit. After that, Handler.post on the background handler returns false.
        getStrategy().onDetach();
        removeDialog();
        mBgThreadHandlerThread.quit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getStrategy().onConfigurationChanged(newConfig);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int optionId, int requestCode) {
        getStrategy().onClickDialogFragment(dialog, optionId, requestCode);
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode) {
        getStrategy().onCancelDialogFragment(dialog, requestCode);
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialog, int requestCode) {
        getStrategy().onDismissDialogFragment(dialog, requestCode);
        mDialogList.remove(dialog);
    }

    @Override
    public void onShowDialogFragment(BaseDialogFragment dialog, int requestCode) {
        getStrategy().onShowDialogFragment(dialog, requestCode);
    }

    /**
     * True when the fragment has no activity or is being removed; the posting helpers check this.
     */
    public boolean isInvalidityFragment() {
        return getActivity() == null || isRemoving();
    }

    /**
     * Creates the strategy lazily on first call, so any lifecycle or dialog callback can trigger
     * it.
     */
    TrafficMapFragmentStrategy getStrategy() {
        if (mStrategy == null) {
            mStrategy = TrafficMapFragmentStrategy.createStrategy(this);
        }
        return mStrategy;
    }

    public TrafficMapFragment() {
        mBgThreadHandlerThread.start();
        mBgThreadHandler = new Handler(mBgThreadHandlerThread.getLooper());
    }

    void runOnUiThread(Runnable action) {
        if (isInvalidityFragment()) {
            return;
        }

        // Runs the action inline on the main thread and posts it otherwise. Unlike postUiThread,
        // it skips the action entirely when the fragment is invalid.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            action.run();
        } else {
            mUiThreadHandler.post(action);
        }
    }

    boolean postUiThread(Runnable action) {
        // Always posts, with no validity check, and returns the Handler result.
        return mUiThreadHandler.post(action);
    }

    boolean postBackgroundThread(Runnable action) {
        if (isInvalidityFragment()) {
            return false;
        }
        // Returns false when the fragment is invalid or the background looper has already quit.
        return mBgThreadHandler.post(action);
    }

    /**
     * Registers this fragment as the callback under requestCode. Only dialogs whose
     * getShowsDialog() is true are tracked for dismissal on detach.
     */
    void showDialog(BaseDialogFragment dialog, int requestCode) {
        dialog.setCallbackFragment(this, requestCode).show(getActivity());
        if (dialog.getShowsDialog()) {
            mDialogList.add(dialog);
        }
    }

    /**
     * Runs only when a strategy already exists. The old strategy is torn down before its
     * replacement is created and notified.
     */
    void restructureStrategy() {
        if (isInvalidityFragment()) {
            return;
        }

        TrafficMapFragmentStrategy lastStrategy = mStrategy;
        if (lastStrategy != null) {
            lastStrategy.onRestructureDestroy();
            mStrategy = TrafficMapFragmentStrategy.createStrategy(this);
            mStrategy.onRestructureCreate();
        }
    }

    public TrafficMapActivity getRootActivity(){
        return (TrafficMapActivity) getActivity();
    }

    private void removeDialog() {
        if (mDialogList.size() > 0) {
            for (BaseDialogFragment dialog : mDialogList) {
                dialog.dismiss();
            }
        }
        mDialogList.clear();
    }

    /**
     * Falls back to the default area when there are no arguments or the stored code is null or
     * empty; e.g. newInstance("") shows the default area.
     */
    public String getAreaCode(){
        if(getArguments()==null){
            return DEFAULT_AREA.getAreaCode();
        }

        String areaCode = getArguments().getString(BUNDLE_KEY_AREA_CODE);

        if(TextUtils.isEmpty(areaCode)){
            return DEFAULT_AREA.getAreaCode();
        }

        return areaCode;
    }
}
