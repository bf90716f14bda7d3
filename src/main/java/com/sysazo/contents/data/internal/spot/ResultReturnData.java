/*
 * Carries a screen type with a serializable payload for returning search results. copy builds a
 * new instance that shares the same type value and passes data through SerializableUtil.deepCopy
 * instead of assigning the reference.
 */
package com.sysazo.contents.data.internal.spot;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.util.SerializableUtil;

import java.io.Serializable;

/**
 * 検索結果を返すデータ格納クラス
 */
public class ResultReturnData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * この戻り値を扱う画面タイプ
     */
    public ResultReturnType type;

    /**
     * 引継ぎデータ
     */
    public Serializable data;

    /**
     * 検索結果を返すデータをコピーします。
     *
     * @return コピーされた {@link ResultReturnData}
     */
    public ResultReturnData copy() {
        final ResultReturnData copied = new ResultReturnData();
        copied.type = this.type;
        // Unlike type, the payload is not assigned directly; it goes through
        // SerializableUtil.deepCopy.
        copied.data = SerializableUtil.deepCopy(this.data);
        return copied;
    }

}
