package com.sysazo.contents.data.internal.spot;

/**
 * カテゴリツリーの1行(カテゴリと、その親カテゴリ・兄弟内の並び順).
 */
public class CategoryTreeData {

    /** カテゴリコード */
    private String code;
    /** カテゴリ名 */
    private String name;
    /** 読み */
    private String ruby;
    /** 階層 */
    private String level;
    /** 兄弟内の並び順 */
    private int index;
    /** 親カテゴリコード. 最上位は null */
    private String parentCode;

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

    public String getRuby() {
        return ruby;
    }

    public void setRuby(String ruby) {
        this.ruby = ruby;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
