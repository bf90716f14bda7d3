/*
 * Holds the version strings of the map format, the route engine and the guidance engine behind a
 * search result. Instances come either from route and guidance results through create, or from
 * JSON through fromJson. toJson writes them back with the same SerializedName keys, so renaming a
 * key affects both directions. The getters turn null or empty values into an empty string, which
 * toString relies on.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.GeoJsonRouteResult;
import com.sysazo.components.routesearch.route.NTNvRouteResult;

import org.json.JSONException;

/** @hide */
public class SearchVersionInfo {

    /** M-Format version. */
    @SerializedName("M-Format_Version")
    private String mformatVersion;

    /** Route engine version. */
    @SerializedName("RS6_Version")
    private String routeEngineVersion;

    /** Guide engine version. */
    @SerializedName("GPE_Version")
    private String guideEngineVersion;

    private SearchVersionInfo(@Nullable String mformatVersion, @Nullable String routeEngineVersion, @Nullable String guideEngineVersion) {
        this.mformatVersion = mformatVersion;
        this.routeEngineVersion = routeEngineVersion;
        this.guideEngineVersion = guideEngineVersion;
    }

    @Nullable
    public static SearchVersionInfo create(@NonNull NTNvRouteResult route, @Nullable NTNvGuidanceResult guidance) {
        if (route instanceof GeoJsonRouteResult) {
           // GeoJSON route results yield no version info at all, so callers must handle null.
           return null;
        }
        final String m_version = route.getMformatVersion();
        final String r_version = route.getEngineVersion();
        // Guidance is optional; without it the guide engine version stays null and reads back as
        // an empty string.
        final String g_version = guidance != null ? guidance.getEngineVersion() : null;
        return new SearchVersionInfo(m_version, r_version, g_version);
    }

    @NonNull
    public static SearchVersionInfo fromJson(@NonNull JsonElement root) throws JSONException {
        try {
            // Gson fills the private fields by their SerializedName keys, and any key missing from
            // the JSON leaves its field null.
            return new Gson().fromJson(root, SearchVersionInfo.class);
        } catch (JsonSyntaxException e) {
            // Gson's parse error is rethrown as the checked org.json exception, keeping only the
            // message.
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * バージョン情報を文字列で返します。
     *
     * @return バージョン
     */
    @Override
    public String toString() {
        // For example, versions 1.0 and 2.0 with no guidance give NTSearchVersion[M-Format:1.0
        // Route Engine:2.0 Guide Engine:].
        StringBuilder builder = new StringBuilder();
        builder.append("NTSearchVersion");
        builder.append("[");
        builder.append("M-Format:").append(getMformatVersion()).append(" ");
        builder.append("Route Engine:").append(getRouteEngineVersion()).append(" ");
        builder.append("Guide Engine:").append(getGuideEngineVersion());
        builder.append("]");
        return builder.toString();
    }

    /**
     * 誘導エンジンのバージョン情報を取得する。
     *
     * @return 誘導エンジンのバージョン。取得失敗時は空文字を返します。
     */
    @NonNull
    public String getGuideEngineVersion() {
        return TextUtils.isEmpty(guideEngineVersion) ? "" : guideEngineVersion;
    }

    /**
     * M_Formatのバージョン情報を取得する。
     *
     * @return M_Formatのバージョン
     */
    @NonNull
    public String getMformatVersion() {
        return TextUtils.isEmpty(mformatVersion) ? "" : mformatVersion;
    }

    /**
     * 探索エンジンのバージョン情報を取得する。
     *
     * @return 経路探索エンジンのバージョン情報を表す文字列
     */
    @NonNull
    public String getRouteEngineVersion() {
        return TextUtils.isEmpty(routeEngineVersion) ? "" : routeEngineVersion;
    }

    public String toJson() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        // Serializes the raw fields rather than the getters, and Gson skips null fields by
        // default. An absent version is therefore left out of the JSON instead of being written as
        // an empty string.
        return gson.toJson(this);
    }
}
