package com.sysazo.components.map3.options.access.loader.online.mapicon.value;

/**
 * 地図アイコンのエラー応答. code が空でない場合は要求が失敗している.
 */
public class NTMapIconContentsError {

    /** エラーコード */
    public String code;

    /** エラーの説明 */
    public String message;
}
