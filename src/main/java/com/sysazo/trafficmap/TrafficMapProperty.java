/*
 * Holds the traffic map's fixed settings in static fields: feature flags, file and directory
 * names, the storage location chosen for each kind of data, default map values, and the endpoint
 * behind each UrlType. When the class is initialised, the storage types are combined with the top
 * directory into StoragePathBuilder and TrafficMapDataPathSelector instances. Changing a storage
 * type constant therefore moves every path built through those instances.
 */
package com.sysazo.trafficmap;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.trafficmap.util.StoragePathBuilder;
import com.sysazo.trafficmap.util.StoragePathBuilder.StorageType;
import com.sysazo.trafficmap.util.TrafficMapDataPathSelector;

public class TrafficMapProperty {

    /** デバッグ出力（何も出力しない） */
    public static void debugLog(String message) {
    }

    // Flag
    public static final boolean PATH_TEST_EXTERNAL_STORAGE_MODE = false;

    public static final boolean SERIAL_UPDATE_ENABLE = true;

    public static final boolean DELETE_ARCHIVE_INITIALIZED = true;

    // Config
    public static final String LOG_TAG = "TrafficMap";
    public static final String DIRECTORY_TOP = "trafficmap";
    public static final String FILE_CONFIG = "config.json";
    public static final String FILE_CONFIG_COLOR = "color.json";
    public static final String FILE_VERSION = "VERSION";
    public static final String FILE_ARCHIVE = "deformation_arc";
    public static final String PATH_TEST_EXTERNAL_STORAGE = System.getenv("EXTERNAL_STORAGE") + "/NTHybrid";
    /**
     * Map, state and download data are kept in application storage, while the sample data is read
     * from assets.
     */
    private static final StorageType STORAGE_TYPE = StorageType.APPLICATION;
    private static final StorageType STATE_DATA_STORAGE_TYPE = StorageType.APPLICATION;
    private static final StorageType SAMPLE_DATA_STORAGE_TYPE = StorageType.ASSETS;
    private static final StorageType DL_STORAGE_TYPE = StorageType.APPLICATION;
    public static final String DEFAULT_SERIAL = "20120101";
    public static final String DEFAULT_MAP_AREA_CODE = "shutokosoku";

    // Define
    public static final TrafficMapDataPathSelector MAP_DATA_PATH_BASE = new TrafficMapDataPathSelector(new StoragePathBuilder(DIRECTORY_TOP, STORAGE_TYPE), new StoragePathBuilder(DIRECTORY_TOP, STATE_DATA_STORAGE_TYPE), new StoragePathBuilder(DIRECTORY_TOP, STATE_DATA_STORAGE_TYPE));
    /**
     * Sample data uses ASSETS storage, so JsonConverter opens it through ResourceUtils rather than
     * as a file.
     */
    public static final TrafficMapDataPathSelector MAP_DATA_PATH_SAMPLE = new TrafficMapDataPathSelector(new StoragePathBuilder(DIRECTORY_TOP, SAMPLE_DATA_STORAGE_TYPE));
    public static final StoragePathBuilder DATA_PATH_DL = new StoragePathBuilder("", DL_STORAGE_TYPE);

    // Format
    public static final float MAP_STANDARD_DENSITY = 1.5f;
    public static final int MAP_SCALE_DEFAULT = 0;
    public static final int MAP_ZOOM_MIN = 50;
    public static final int MAP_ZOOM_DEFAULT = 50;
    public static final boolean MAP_DOUBLE_TAP_ZOOM_ENABLE = true;

    /**
     * Takes one date/time argument, which every conversion refers to as 1$. It renders
     * year-month-dayThour:minute, with the month, day, 24-hour hour and minute each zero-padded to
     * two digits.
     */
    public static final String FORMAT_VICS_SEARCH_PREDICT_TIME = "%1$tY-%1$tm-%1$tdT%1$tH:%1$tM";

    /**
     * Ties each kind of server request to one ContentsUrl constant. The constant is private, so
     * callers reach it only through getUriBuilder.
     */
    public enum UrlType {
        STATE(ContentsUrl.MAP_DEFORMATION_TRAFFIC_STATE),
        DATA_DL(ContentsUrl.MAP_DEFORMATION_IMAGE),
        SAPA_INFO(ContentsUrl.SAPA),;

        private final ContentsUrl url;

        private UrlType(ContentsUrl url) {
            this.url = url;
        }

        /**
         * Passes the context through to the ContentsUrl's own builder and returns what that
         * builder gives.
         */
        public Uri.Builder getUriBuilder(Context context) {
            return url.getUriBuilder(context);
        }
    }
}
