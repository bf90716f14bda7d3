/*
 * Checks the local user database for a saved spot that matches the shown spot's name and
 * coordinates and, if one is found, for the folder it belongs to, then fills the my-spot slot. The
 * lookup runs at most once per manager inside an AsyncTaskLoader: the query runs in
 * loadInBackground, and deliverResult writes the slot and notifies the listener.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;

import java.util.ArrayList;

public class MySpotManager extends AbsSpotDetailManager {

    /**
     * One-shot guard set before the loader starts, so repeated start calls never run a second
     * lookup, even while the first is unfinished.
     */
    boolean mIsCheck;

    public MySpotManager(Context context, IAdditionalData data, UpdateManagerListener listener) {
        super(context, data, listener);
    }

    @Override
    public void start() {
        if (mIsCheck)
            return;

        mIsCheck = true;

        AsyncTaskLoader<MyData> loader = new AsyncTaskLoader<MySpotManager.MyData>(mContext) {
            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                // forceLoad is needed because AsyncTaskLoader does not begin loading on
                // startLoading by itself.
                forceLoad();
            }

            @Override
            public MyData loadInBackground() {
                UserDataDBAccessor dbAccessor = UserDataDBAccessor.getInstance(getContext());
                MySpot mySpotRecord = dbAccessor.findMySpot(
                        mAddData.getName()
                        , String.valueOf(mAddData.getLongitude())
                        , String.valueOf(mAddData.getLatitude()));
                if (mySpotRecord == null)
                    return null;

                MyData result = new MyData();
                result.spot = mySpotRecord;
                ArrayList<MyFolder> foldersList = dbAccessor.getFolders(true);
                // The folder is searched only when a folder list exists and the record has a
                // folder id; the first folder with an equal id wins, otherwise folder stays null.
                if(foldersList != null && !foldersList.isEmpty() && !TextUtils.isEmpty(mySpotRecord.folderId)) {
                    for (MyFolder folder : foldersList) {
                        if (TextUtils.equals(mySpotRecord.folderId, folder.folderId)) {
                            result.folder = folder;
                            break;
                        }
                    }
                }
                return result;
            }

            @Override
            public void deliverResult(MyData data) {
                super.deliverResult(data);
                mAddData.getMySpot().setData(data != null ? data.spot : null);
                mAddData.getMySpot().setMyFolder(data != null ? data.folder : null);
                // The state becomes SUCCESS even when no record matched; in that case spot and
                // folder are both stored as null.
                mAddData.getMySpot().setState(AdditionalDataState.SUCCESS);
                mListener.onUpdate();
            }
        };
        loader.startLoading();
    }

    /**
     * Nothing to cancel: the loader lives only in a local variable and is not kept.
     */
    @Override
    public void cancel() {
    }

    private class MyData {
        MySpot spot;
        MyFolder folder;
    }
}
