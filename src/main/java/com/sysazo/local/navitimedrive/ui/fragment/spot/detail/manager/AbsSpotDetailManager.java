/*
 * Base for the spot-detail loaders. It holds the context, the shared additional-data object that
 * each subclass fills, and the listener it notifies; start and cancel do nothing by default.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager;

import android.content.Context;

import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;

public abstract class AbsSpotDetailManager {

    protected final IAdditionalData mAddData;
    protected final Context mContext;
    protected final UpdateManagerListener mListener;

    public AbsSpotDetailManager(Context context, IAdditionalData data, UpdateManagerListener listener) {
        mContext = context;
        mAddData = data;
        mListener = listener;
    }

    public void start() {

    }

    public void cancel() {

    }

}
