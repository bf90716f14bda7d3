package com.sysazo.contents.data.internal.spot;

import java.io.Serializable;

/**
 * 検索条件のカテゴリ格納クラス
 */
public class ConditionCategoryData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** カテゴリコード */
    String code;
    /** カテゴリ名称 */
    String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
