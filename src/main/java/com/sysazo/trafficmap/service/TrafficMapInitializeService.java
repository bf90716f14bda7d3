/*
 * Runs on the IntentService worker thread to expand the downloaded archive and load its area
 * shapes into the database. onHandleIntent marks the stored status INITIALIZING and then calls
 * startInitializeData. That calls inflateData, which unpacks the files and asks
 * getSpecifyInflateDirectory where each tagged file goes, and then registData, which reads the
 * unpacked config back through TrafficMapParamManager and writes shapes through DatabaseAccessor.
 * The result is broadcast through TrafficMapInitializeReceiver, and the static LOADING flag, read
 * by isLoading, marks a run in progress.
 */
package com.sysazo.trafficmap.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.sysazo.trafficmap.TrafficMapProperty;
import com.sysazo.trafficmap.data.TrafficMapShape;
import com.sysazo.trafficmap.data.json.ConfigJson;
import com.sysazo.trafficmap.database.DatabaseAccessor;
import com.sysazo.trafficmap.param.TrafficMapParamManager;
import com.sysazo.trafficmap.param.TrafficMapParameter;
import com.sysazo.trafficmap.util.SortDataInflater;
import com.sysazo.trafficmap.util.StorageUtils;
import com.sysazo.trafficmap.util.TrafficMapShapeUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 渋滞地図データ展開を行う<br>
 *
 */
public class TrafficMapInitializeService extends IntentService implements SortDataInflater.SpecifyInflateListener {

	/** broadcast完了処理成功 */
	public static final int ERROR_CODE_NONE = 0;
	/** 展開処理失敗 */
	public static final int ERROR_CODE_ZIP_INFLATE = -1;
	/** データのインポート失敗 */
	public static final int ERROR_CODE_DATA_FAILURE = -2;
	/** 予期しないエラー */
	public static final int ERROR_CODE_UNKNOWN = -10;

	/**
	 * Tags that group matched file names; getSpecifyInflateDirectory maps each tag to the config,
	 * image or drawing directory of MAP_DATA_PATH_BASE.
	 */
	static final int SPECIFY_INF_FILE_TAG_CONFIG_DATA = 1;
	static final int SPECIFY_INF_FILE_TAG_IMAGE_DATA = 2;
	static final int SPECIFY_INF_FILE_TAG_DRAW_DATA = 3;

	/** サービスが展開処理中であるかの判定フラグ<br> */
	static boolean LOADING = false;

	/** broadcastで利用するキー<br> */
	static final String ACTION_ERROR = "TrafficMapDataService.ACTION_ERROR";

	/** broadcastアクション<br> */
	static final String BROADCAST_ACTION_DATA_LOAD = "TrafficMapDataService.BROADCAST_DATA_LOAD";

	/** 異常終了時にすべてのデータを削除するフラグのIntentキー<br> */
	public static final String INTENT_EXTRA_BOOLEAN_ALL_DELETE_WHEN_ERROR = "ALL_DELETE_WHEN_ERROR";

	public TrafficMapInitializeService() {
		this("TrafficMapDataService");
	}

	public TrafficMapInitializeService(final String name) {
		super(name);
	}

	/**
	 * ddsファイル展開
	 * @param context コンテキスト
	 * @return true:展開成功 false:展開失敗
	 */
	private boolean inflateData(final Context context) {
		// Any exception from path building or inflation is printed and reported as false, which
		// the caller turns into ERROR_CODE_ZIP_INFLATE.
		try {
			final String srcPath = TrafficMapProperty.DATA_PATH_DL.buildPath(context,
					"deformation_arc");
			final File destDir = new File(TrafficMapProperty.DATA_PATH_DL.buildPath(context, "trafficmap"));
			final SortDataInflater inflater = new SortDataInflater(srcPath, destDir,
					"ntjno1atw");
			// The listener is set before inflate so that each matched file is sent to the
			// directory that getSpecifyInflateDirectory chooses for its tag.
			inflater.setSpecifyInflateListener(this);
			// 設定データ
			inflater.setSpecifyInflateFile("config.json", true,
					SPECIFY_INF_FILE_TAG_CONFIG_DATA);
			inflater.setSpecifyInflateFile("color.json", true,
					SPECIFY_INF_FILE_TAG_CONFIG_DATA);
			// These three files go to the config directory, the same place where registData's
			// TrafficMapParamManager reads them, so inflation must finish before registration.
			inflater.setSpecifyInflateFile("VERSION", true,
					SPECIFY_INF_FILE_TAG_CONFIG_DATA);
			// 画像データ
			inflater.setSpecifyInflateFile("_s0", true,
					SPECIFY_INF_FILE_TAG_IMAGE_DATA);
			inflater.setSpecifyInflateFile("_s1", true,
					SPECIFY_INF_FILE_TAG_IMAGE_DATA);
			inflater.setSpecifyInflateFile("_s2", true,
					SPECIFY_INF_FILE_TAG_IMAGE_DATA);
			inflater.setSpecifyInflateFile(".png", true,
					SPECIFY_INF_FILE_TAG_IMAGE_DATA);
			// ポリゴンパラメータ
			inflater.setSpecifyInflateFile(".json", true,
					SPECIFY_INF_FILE_TAG_DRAW_DATA);
			inflater.inflate();
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * データ登録
	 * @param context コンテキスト
	 * @return true:登録成功 false:登録失敗
	 */
	private boolean registData(final Context context) {
		// Built after inflation so that it reads the freshly unpacked files. isEnable also
		// requires cached tiles for every area, so missing images make registration fail too.
		final TrafficMapParamManager manager = new TrafficMapParamManager(
				context, TrafficMapProperty.MAP_DATA_PATH_BASE);
		if (!manager.isEnable()) {
			return false;
		}

        boolean result = false;
		final ArrayList<TrafficMapParameter> paramList = manager.getParameters();
		try {
		    // registedDataList skips any area whose data path was already processed.
		    // deletedTagList makes the database delete run once per area tag, before that tag's
		    // first insert, so areas that share a tag but have different data paths add up instead
		    // of erasing each other. Example: the areas (A, p1), (A, p2), (B, p1) give delete A,
		    // insert p1, insert p2, and the last area is skipped.
		    final ArrayList<String> registedDataList = new ArrayList<>();
		    final ArrayList<String> deletedTagList = new ArrayList<>();
            for (final TrafficMapParameter param : paramList) {
                final ConfigJson.AreaConfig areaConfig = param.getAreaConfig();
                final String areaTag = areaConfig.getAreaTag();
                final String dataPath = areaConfig.getDataPath();
                // 重複確認
                if (registedDataList.contains(dataPath)) {
                    continue;
                }
                registedDataList.add(dataPath);

                // 図形データファイル読み込み
                final ArrayList<TrafficMapShape> shapeList = TrafficMapShapeUtils.loadShapeFile(context,
                        areaConfig, TrafficMapProperty.MAP_DATA_PATH_BASE.getDrawPathBuilder().createBuilderAddPath(areaTag));
                // An area whose shape file yields nothing is skipped before the delete, so the
                // existing rows for its tag are left alone.
                if ((shapeList == null) || (shapeList.size() == 0)) {
                    continue;
                }

                if (!deletedTagList.contains(areaTag)) {
                    deletedTagList.add(areaTag);
                    // 削除
                    DatabaseAccessor.delete(context, areaTag);
                }
                // 登録
                DatabaseAccessor.insert(context, shapeList, 5000, true);
            }
            // Reached only when every area has been processed. On an exception the method returns
            // false, and the deletes and inserts already done are not undone here.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}

	/**
	 * データ読み込み開始
	 */
	private int startInitializeData() {
		final Context context = getApplicationContext();
		// Registration runs only after a successful inflation.
		if (!inflateData(context)) {
			return ERROR_CODE_ZIP_INFLATE;
		}

		if (!registData(context)) {
			// データ登録失敗
			return ERROR_CODE_DATA_FAILURE;
		}
		return ERROR_CODE_NONE;
	}

    @Override
    public String getSpecifyInflateDirectory(final SortDataInflater inflater, final String tmpDirPath, final String zipFileName, final SortDataInflater.SpecifyInflateFile specifyFile) {
        final int tag = specifyFile.getTag();
        // Any tag other than the three known ones gets a null directory.
        String path = null;
        switch (tag) {
            case SPECIFY_INF_FILE_TAG_CONFIG_DATA:
                path = TrafficMapProperty.MAP_DATA_PATH_BASE.getConfigPathBuilder().buildPath(getApplicationContext());
                break;
            case SPECIFY_INF_FILE_TAG_IMAGE_DATA:
                path = TrafficMapProperty.MAP_DATA_PATH_BASE.getImagePathBuilder().buildPath(getApplicationContext());
                break;
            case SPECIFY_INF_FILE_TAG_DRAW_DATA:
                path = TrafficMapProperty.MAP_DATA_PATH_BASE.getDrawPathBuilder().buildPath(getApplicationContext());
                break;
            default:
                break;
        }

        return path;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // While LOADING is set, the intent is dropped without a broadcast, so a caller waiting on
        // the receiver gets no result for it.
        if (LOADING) {
            TrafficMapProperty.debugLog("Service#onHandleIntent:not work. (Loading)");
            return;
        }
        TrafficMapProperty.debugLog("Service#onHandleIntent:Loading start");

        LOADING = true;
        final Context context = getApplicationContext();
        // The status is written before the work starts. A failure leaves it at INITIALIZING, and
        // only success moves it to INITIALIZED.
        InitializeStateManager.setStatus(context, InitializeStateManager.DataCompositionStatus.INITIALIZING);
        final int errorCode = startInitializeData();
        if (errorCode != ERROR_CODE_NONE) {
            TrafficMapProperty.debugLog("Service#onHandleIntent:errorCode=" + errorCode);
            // All data is removed on failure only when the caller set this extra to true;
            // otherwise nothing is deleted here.
            final boolean deleteData = intent.getBooleanExtra(INTENT_EXTRA_BOOLEAN_ALL_DELETE_WHEN_ERROR, false);

            if (deleteData) {
                StorageUtils.disableAllData(context);
            }
            // LOADING is cleared before the broadcast, so a receiver reacting to the result sees
            // isLoading return false.
            LOADING = false;
            TrafficMapInitializeReceiver.processFailed(context, errorCode);
            return;
        }

        // ダウンロードデータ無効
        StorageUtils.disableDownloadedData(context);

        // The status becomes INITIALIZED only after the downloaded data has been disabled, and
        // before LOADING is cleared and the success broadcast is sent.
        InitializeStateManager.setStatus(context, InitializeStateManager.DataCompositionStatus.INITIALIZED);
        LOADING = false;
        TrafficMapProperty.debugLog("Service#onHandleIntent:Loading end");
        TrafficMapInitializeReceiver.processSucceeded(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the static flag, which is set from the start of a run until just before its result
     * is broadcast.
     */
    public static boolean isLoading() {
        return LOADING;
    }

}
