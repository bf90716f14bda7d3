package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;

/**
 * 住所検索結果の件数
 */
public class Count implements Serializable {

    private static final long serialVersionUID = 1L;

    int total; // 全件数
    int limit; // 取得件数
    int offset; // 取得開始位置

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
