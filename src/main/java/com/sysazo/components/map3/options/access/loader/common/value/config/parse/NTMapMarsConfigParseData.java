package com.sysazo.components.map3.options.access.loader.common.value.config.parse;

/**
 * 地図サーバー(Mars)の設定 JSON を読んだもの. 今の地図は設定の項目を読まないので, 項目は持たない
 * (JSON の項目は読み飛ばす).
 */
public class NTMapMarsConfigParseData {
}
