/*
 * Loads the map configuration for one data location chosen by a TrafficMapDataPathSelector.
 * config.json becomes one TrafficMapParameter per area entry, color.json becomes the state color
 * settings, and the VERSION file becomes a version string, all read through the selector's config
 * path builder. Each of the three is read on its own, so a failure in one leaves that field null
 * while the others still load. The fields are final and the query methods only read them; each
 * lookup goes through getParameterCount, which treats a null list as zero entries. isEnable
 * combines all three with a cached-tile check to decide whether the data can be used.
 */
package com.sysazo.trafficmap.param;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.sysazo.tileimagemap.TileLoadTask;
import com.sysazo.trafficmap.data.json.ConfigJson;
import com.sysazo.trafficmap.data.json.JsonConverter;
import com.sysazo.trafficmap.data.json.StateColorConfigJson;
import com.sysazo.trafficmap.util.StoragePathBuilder;
import com.sysazo.trafficmap.util.StorageUtils;
import com.sysazo.trafficmap.util.TrafficMapDataPathSelector;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 渋滞状況地図の設定情報を管理するクラス。
 */
public class TrafficMapParamManager implements Serializable {

	private static final long serialVersionUID = 1L;

    private final TrafficMapDataPathSelector mDataPathSelector;

	/** 地図パラメータリスト */
	private final ArrayList<TrafficMapParameter> mParameterList;

	/** 渋滞状況色情報 */
	private final StateColorConfigJson mStateColorConfig;

	/** バージョン */
	private final String mVersion;

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
     * @param selector データの情報
	 */
    public TrafficMapParamManager(final Context context, final TrafficMapDataPathSelector selector) {
        // Null when config.json fails to load or has no area entries; an exception in the very
        // first area conversion instead leaves an empty, non-null list. Both cases give a
        // parameter count of zero.
        ArrayList<TrafficMapParameter> list;
		try {
		    // 地図パラメータ
		    final ConfigJson json = JsonConverter.convert(context, "config.json", selector.getConfigPathBuilder(), ConfigJson.class);
            if (json != null && json.getAreaConfigList() != null && json.getAreaConfigList().size() > 0) {
                list = new ArrayList<>();
                // Areas are converted in file order and the loop stops at the first exception, so
                // earlier areas are kept and the failing one and all later ones are dropped.
                // Example: with areas A, B, C and B throwing, the list holds only A.
                try {
                    for (final ConfigJson.AreaConfig areaConfig : json.getAreaConfigList()) {
                        list.add(convert(context, selector, areaConfig));
                    }
                } catch (Exception e) {
                    // 変換済みのパラメータはそのまま保持する
                }
            } else {
                list = null;
            }
        } catch (Exception e) {
            list = null;
        }

		// Read in its own try block so that a missing color.json does not stop the version from
		// loading; null here makes isEnable return false.
		StateColorConfigJson stateColorConfig;
        try {
            // 地図の色情報
            stateColorConfig = JsonConverter.convert(context, "color.json", selector.getConfigPathBuilder(), StateColorConfigJson.class);
        } catch (Exception e) {
            stateColorConfig = null;
        }

        // Kept as raw text; equalVersion later parses it as an integer.
        String version;
        try {
            // バージョン
            version = StorageUtils.readFileText(context, "VERSION", selector.getConfigPathBuilder());
        } catch (Exception e) {
            version = null;
        }

        // 内部変数へ展開
        mDataPathSelector = selector;
        mParameterList = list;
        mStateColorConfig = stateColorConfig;
        mVersion = version;
	}

	/**
	 * AreaConfigをTrafficMapParameterへ変換します。
	 * @param context {@link Context}
     * @param selector 地図データの情報
     * @param config {@link ConfigJson.AreaConfig}
     * @return {@link TrafficMapParameter}
	 */
	private static TrafficMapParameter convert(final Context context, final TrafficMapDataPathSelector selector, final ConfigJson.AreaConfig config) {
        // Each area's images are looked up in a subdirectory named by its area tag under the
        // selector's image path.
        final StoragePathBuilder imagePathBuilder = selector.getImagePathBuilder().createBuilderAddPath(config.getAreaTag());
        final TrafficMapParameter param = new TrafficMapParameter(context, imagePathBuilder, config);

        // The colors the new parameter already holds serve as fallbacks, so an absent or malformed
        // color string in the config leaves them unchanged.
        param.setBgColor(parseColor(config.getBgColor(), param.getBgColor()));
        param.setEmptyTileColor(parseColor(config.getEmptyImageColor(), param.getEmptyTileColor()));
        param.setEmptyTileImageName(config.getEmptyImagePath());
        param.setTileImageZipFileName(config.getImageZipPath());
        param.setAssets(imagePathBuilder.isAssets());
        param.setUseLastState(false);

        return param;
	}

	/**
	 * バージョンチェック<br>
	 * @param version 比較対象とするバージョン名
	 * @return true:保持しているバージョンが比較対象以上である false:それ以外
	 */
	public boolean equalVersion(final String version) {
		// A null or empty argument is rejected before any parsing.
		if (TextUtils.isEmpty(version)) {
			throw new IllegalArgumentException("Version is illegal.");
		}
		// Compares numbers, not text: a stored "12" against "9" returns true, and against "13"
		// returns false. Non-numeric text on either side makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(mVersion) >= Integer.parseInt(version);
	}

    /**
     * データパスの選択情報を取得する<br>
     * @return データパスの選択情報
     */
    public TrafficMapDataPathSelector getDataPathSelector() {
        return mDataPathSelector;
    }

	/**
	 * 地域名リストを取得する<br>
	 * @return 地域名リスト
	 */
	public ArrayList<String> getAreaNames() {
		// Returns null rather than an empty list when there are no parameters; names follow config
		// order and may repeat.
		final int count = getParameterCount();
		if (count == 0) {
			return null;
		}

		final ArrayList<String> areaNames = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			areaNames.add(mParameterList.get(i).getAreaName());
		}
		return areaNames;
	}

	/**
	 * 地域タグリストを取得する<br>
	 * @return 地域タグリスト
	 */
	public ArrayList<String> getAreaTags() {
		final int count = getParameterCount();
		if (count == 0) {
			return null;
		}

		// Tags are deduplicated in first-seen order because several areas may share one tag: the
		// tags A, B, A give [A, B].
		final ArrayList<String> areaTags = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			final String areaTag = mParameterList.get(i).getAreaConfig().getAreaTag();
			if (!areaTags.contains(areaTag)) {
				areaTags.add(areaTag);
			}
		}
		return areaTags;
	}

	/**
	 * 地図の生成パラメータを取得します。
	 *
	 * @param index インデックス
	 * @return 地図の生成パラメータ
	 */
	public TrafficMapParameter getParameter(final int index) {
		// Only the empty case is handled here; an index outside 0..count-1 reaches ArrayList.get,
		// which throws IndexOutOfBoundsException.
		if (!hasParameter()) {
			return null;
		}

		return mParameterList.get(index);
	}

    /**
     * エリアタグに一致する地図の生成パラメータリストを取得します。
     * 該当するパラメータがない場合はnullを返します。
     * @param areaTag エリアタグ
     * @return 地図の生成パラメータリスト
     * */
    public ArrayList<TrafficMapParameter> getParameterList(final String areaTag) {
        if (!hasParameter() || TextUtils.isEmpty(areaTag)) {
            return null;
        }
        // Created lazily, so a tag with no matching area gives null rather than an empty list;
        // matches keep config order.
        ArrayList<TrafficMapParameter> result = null;
        for (TrafficMapParameter p : mParameterList) {
            final String tag = p.getAreaConfig().getAreaTag();
            if (!TextUtils.isEmpty(tag) && tag.equals(areaTag)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(p);
            }
        }
        return result;
    }

	/**
	 * 利用可能かチェックします。
	 * @return true:利用可能である false:利用可能ではない
	 */
    public boolean isEnable() {
        // A version, the color settings and at least one parameter are all required before the
        // tile check runs.
        if (TextUtils.isEmpty(mVersion) || (mStateColorConfig == null) || (getParameterCount() == 0)) {
			return false;
		}

		// 地図パラメータのキャッシュタイルのカウントチェックを行う。
		for (final TrafficMapParameter param : mParameterList) {
			// A single area with no cached tiles makes the whole configuration unusable.
			final int count = TileLoadTask.countCachedTiles(param);
			if (count == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 地域ｺｰﾄﾞから地図の生成パラメータを取得します。
	 *
	 * @param areaCode 地域ｺｰﾄﾞ
	 * @return 地図の生成パラメータ
	 */
	public TrafficMapParameter getParameter(final String areaCode) {
		if (!hasParameter() || TextUtils.isEmpty(areaCode)) {
			return null;
		}

		// Returns the first area whose code equals areaCode; a later area with the same code is
		// never returned.
		for (final TrafficMapParameter param : mParameterList) {
			final String code = param.getAreaConfig().getAreaCode();
			if (!TextUtils.isEmpty(code) && code.equals(areaCode)) {
				return param;
			}
		}
		return null;
	}

	/**
	 * カラー文字列パース
	 * @param colorStr カラー文字列
	 * @param def デフォルト値
	 * @return 変換した {@link Color} 値
	 */
	private static int parseColor(final String colorStr, final int def) {
		try {
			// Any parse failure, such as an unrecognised format or a null string, returns def;
			// "#FF0000" gives opaque red.
			return Color.parseColor(colorStr);
		} catch (final Exception e) {
			return def;
		}
	}

    public int getParameterCount() {
        return mParameterList == null ? 0 : mParameterList.size();
    }

	public ArrayList<TrafficMapParameter> getParameters() {
		return mParameterList;
	}
	public StateColorConfigJson getStateColorConfig() {
		return mStateColorConfig;
	}
	public String getVersion() {
		return mVersion;
	}

    public boolean hasParameter() {
        return getParameterCount() > 0;
    }
}
