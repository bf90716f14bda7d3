package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.render.mapIcon.NTMapSpotList;
import com.sysazo.components.map3.render.mapIcon.MapIconManager2;

import java.util.List;
import java.util.Map;

/**
 * マップアイコンのローダー.
 */
public interface INTMapIconLoader {

    /**
     * マップアイコンリクエスト送信.
     *
     * @param idList    マップアイコンID
     * @param entryMap  マップアイコンエントリ
     * @param zoomLevel ズームレベル
     * @return セット時にキューに追加されたらtrue
     */
    boolean postMapIcon(final List<String> idList, final Map<String, MapIconManager2.MapIconEntry> entryMap, final float zoomLevel);

    /**
     * マップアイコンリクエストリスナ設定.
     *
     * @param listener リスナ
     */
    void setMapIconRequestListener(final NTMapIconRequestListener listener);

    /**
     * アイコン取得結果イベントリスナ
     */
    public interface NTMapIconRequestListener {

        /**
         * 成功.
         *
         * @param tileIdList    タイルID一覧
         * @param mapIconSpots  アイコン情報
         * @param otherMeshList 他のメッシュ一覧
         */
        void onSuccess(List<String> tileIdList, NTMapSpotList mapIconSpots, List<String> otherMeshList);

        /**
         * 失敗.
         *
         * @param tileIdList タイルID一覧
         */
        void onFailure(List<String> tileIdList);

        /**
         * キャンセル.
         *
         * @param tileIdList 対象リスト
         */
        void onCancel(List<String> tileIdList);
    }

    /**
     * 一時停止.
     */
    void onPause();

    /**
     * 破棄.
     */
    void onDestroy();
}
