/*
 * Runs the traffic map screen while no usable map data is stored. When the layout is ready, it
 * either downloads the data archive with FileDownloader or, if downloaded data is already on disk,
 * goes straight to initializing it. A finished download leads into startDataInitialize, which
 * starts TrafficMapInitializeService and listens for its result through
 * DataInitializeServiceReceiver; on success the fragment is asked to restructure its strategy.
 * Failures show error dialogs, and their request codes decide in the dialog callbacks whether to
 * retry through startProcess or close the page. onDetach cancels the download and stops listening.
 */
package com.sysazo.trafficmap.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ProgressDialogFragment;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpError;
import com.sysazo.trafficmap.TrafficMapProperty;
import com.sysazo.trafficmap.net.TrafficMapSearchUrlBuilder;
import com.sysazo.trafficmap.param.TrafficMapParamManager;
import com.sysazo.trafficmap.service.TrafficMapInitializeReceiver;
import com.sysazo.trafficmap.service.TrafficMapInitializeService;
import com.sysazo.trafficmap.util.StorageUtils;

import app.contents.FileDownloader;

import java.io.File;

public class TrafficMapFragmentStrategyDownload extends TrafficMapFragmentStrategy {

    /**
     * A single receiver instance, so registering in startDataInitialize and unregistering in
     * endDataInitialize act on the same object.
     */
    private final DataInitializeServiceReceiver mLoadReceiver
            = new DataInitializeServiceReceiver();

    TrafficMapFragmentStrategyDownload(TrafficMapFragment fragment, TrafficMapParamManager mapManager) {
        super(fragment, mapManager);
    }

    /**
     * Cancelling any error dialog closes the page; cancelling the progress dialog closes it only
     * when cancelDataDownload returns true, so a false result, as when no downloader exists,
     * leaves the page open.
     */
    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode) {
        switch (requestCode) {
            case REQCODE_ERROR_DL_CONTENTS:
            case REQCODE_ERROR_DL_CONNECT:
            case REQCODE_ERROR_INITIALIZING:
                finishPage();
                break;
            case REQCODE_DOWNLOADING:
                if (cancelDataDownload()) {
                    finishPage();
                }
                break;
        }
    }

    /**
     * A contents error closes the page whichever button was pressed; connection and initialization
     * errors retry from startProcess on the positive button and close on the negative one.
     */
    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
        switch (requestCode) {
            case REQCODE_ERROR_DL_CONTENTS:
                finishPage();
                break;
            case REQCODE_ERROR_DL_CONNECT:
            case REQCODE_ERROR_INITIALIZING:
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        startProcess();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finishPage();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onEndConstructLayout() {
        // 処理開始
        startProcess();
    }

    /**
     * Chooses the step by what is on disk: without downloaded data the download runs first and
     * leads into initialization, and with it only the initialization runs.
     */
    private void startProcess() {
        if(!StorageUtils.hasDownloadedData(mApplicationContext)) {
            TrafficMapProperty.debugLog("StrategyDownload:startDataDownload");
            startDataDownload();
        } else {
            TrafficMapProperty.debugLog("StrategyDownload:startDataInitialize");
            startDataInitialize();
        }
    }

    @Override
    protected void onUpdatePartsLayout(LayoutInflater inflater, PartViews previewParts, boolean isRestructure) {
    }

    /**
     * Does nothing when the fragment reports itself invalid; otherwise finishes the hosting
     * activity.
     */
    public void finishPage() {
        if(mFragment.isInvalidityFragment()) return;
        mFragment.getActivity().finish();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        cancelDataDownload();
        endDataInitialize();
    }

    /**
     * Both error dialogs have retry and close buttons and can be cancelled; this one takes its
     * message from the contents error.
     */
    static BaseDialogFragment createContentsErrorDialog(ContentsErrorValue error) {
        DialogFragmentBuilder builder = AlertDialogFragment.createBuilder()
                .setTitleResId(R.string.trafficmap_common_error)
                .setMessage(error.getMessage())
                .setPositiveResId(R.string.trafficmap_common_retry)
                .setNegativeResId(R.string.trafficmap_common_close)
                .setCancelable(true);
        return builder.create();
    }

    static BaseDialogFragment createDownLoadErrorDialog(int messageId) {
        DialogFragmentBuilder builder = AlertDialogFragment.createBuilder()
                .setTitleResId(R.string.trafficmap_common_error)
                .setMessageResId(messageId)
                .setPositiveResId(R.string.trafficmap_common_retry)
                .setNegativeResId(R.string.trafficmap_common_close)
                .setCancelable(true);
        return builder.create();
    }

    // ------------------------------------------------------
    // 地図データをダウンロード
    // ------------------------------------------------------

    private FileDownloader mDownloader = null;

    /**
     * The progress dialog is built before the listener so every callback shows, updates or
     * dismisses the same instance; each finishing callback dismisses it.
     */
    private void startDataDownload() {
        final File downloadPath = new File(TrafficMapProperty.DATA_PATH_DL
                .buildPath(mApplicationContext, "deformation_arc"));
        final ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstanceStyleHorizontal(
                mApplicationContext.getString(R.string.trafficmap_data_downloading), 0, true);

        mDownloader = new FileDownloader();
        mDownloader.setListener(new FileDownloader.DownloadListener() {
            @Override
            public void onDownloadContentsError(ContentsErrorValue error) {
                progressDialog.dismiss();
                mFragment.showDialog(createContentsErrorDialog(error), REQCODE_ERROR_DL_CONTENTS);
            }

            @Override
            public void onDownloadFailure(HttpError error) {
                progressDialog.dismiss();
                mFragment.showDialog(createDownLoadErrorDialog(R.string.trafficmap_fail_to_download_and_retry), REQCODE_ERROR_DL_CONNECT);
            }

            @Override
            public void onDownloadFinish(File outFile) {
                progressDialog.dismiss();
                endDataDownload();
            }

            @Override
            public void onDownloadCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onDownloadProgress(final int current, final long size) {
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.getProgressMax() != size) {
                            progressDialog.setProgressMax((int)size);
                        }
                        progressDialog.setProgress(current);
                    }
                });
            }

            @Override
            public void onDownloadStart() {
                mFragment.showDialog(progressDialog, REQCODE_DOWNLOADING);
            }
        });

        // ダウンロード開始
        String versionDate = "20120101";
        if(mMapParamManager.isEnable()) {
            versionDate = mMapParamManager.getVersion();
        }
        // Any exception from building the URL or starting the download shows the connection error
        // dialog, whose retry runs startProcess again.
        try {
            String downloadUrl = TrafficMapSearchUrlBuilder.buildDataDownloadUrl(mApplicationContext, versionDate);
            TrafficMapProperty.debugLog("startDataDownload:" + downloadUrl);
            mDownloader.start(mApplicationContext, downloadUrl, downloadPath);
        } catch (Exception e) {
            mFragment.showDialog(createDownLoadErrorDialog(R.string.trafficmap_fail_to_download_and_retry), REQCODE_ERROR_DL_CONNECT);
        }
    }

    /**
     * ダウンロードを完了
     */
    private void endDataDownload() {
        startDataInitialize();
    }

    /**
     * データダウンロードキャンセル
     */
    boolean cancelDataDownload() {
        if (mDownloader != null) {
            return mDownloader.cancel();
        }
        return false;
    }

    // ------------------------------------------------------
    // ダウンロードした地図データを初期化
    // ------------------------------------------------------

    private void startDataInitialize() {
        setMessageProgress(true, R.string.trafficmap_please_wait_for_initializing_data);

        TrafficMapInitializeReceiver.registerReceiver(mApplicationContext, mLoadReceiver);

        if(TrafficMapInitializeService.isLoading()) return;

        final Intent intent = new Intent(mApplicationContext, TrafficMapInitializeService.class);
        intent.putExtra("ALL_DELETE_WHEN_ERROR", true);
        mApplicationContext.startService(intent);
    }

    /**
     * Hides the message overlay and unregisters the receiver; called on either service result and
     * on detach.
     */
    private void endDataInitialize() {
        setMessageProgress(false);
        TrafficMapInitializeReceiver.unregisterReceiver(mApplicationContext, mLoadReceiver);
    }

    /**
     * Results are ignored once the fragment reports itself invalid; otherwise the work moves to
     * the UI thread before touching views and dialogs.
     */
    class DataInitializeServiceReceiver extends TrafficMapInitializeReceiver {

        @Override
        protected void onProcessFailed(final int errorCode) {
            TrafficMapProperty.debugLog("DataInitializeServiceReceiver#onProcessFailed:" + errorCode);
            if(mFragment.isInvalidityFragment()) return;
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Listening stops before the error dialog is shown; a retry goes through
                    // startProcess, which registers the receiver again once initialization
                    // restarts.
                    endDataInitialize();
                    mFragment.showDialog(createDownLoadErrorDialog(R.string.trafficmap_fail_to_initialise_because_data_broken_and_retry), REQCODE_ERROR_INITIALIZING);
                }
            });
        }

        @Override
        protected void onProcessSucceeded() {
            TrafficMapProperty.debugLog("DataInitializeServiceReceiver#onProcessSucceeded");
            if(mFragment.isInvalidityFragment()) return;
            mFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After cleanup the fragment is asked to restructure its strategy, since
                    // initialization has succeeded.
                    endDataInitialize();
                    mFragment.restructureStrategy();
                }
            });
        }
    }
}
