/*
 * Holds one category's code, name and numeric ID, and works out the category's level in the
 * hierarchy from the length of the code when the object is built. The nested level enum maps code
 * lengths 2, 4, 7 and 10 to four levels, and moves up or down by its integer value; moving past
 * either end gives null. hasChildren uses the stored level, so a code with an unmatched length
 * gets no level and reports no children.
 */
package com.sysazo.components.spotsearch.poi;

/**
 * スポットのカテゴリクラス.
 */
public class NTSpotCategory {

    /** カテゴリIDなし */
    public static final int CATEGORY_ID_NONE = 0;

    private String mCode;
    private String mName;
    private int mCategoryId;

    private CategoryLevel mLevel = null;

    /**
     * カテゴリレベル
     */
    public enum CategoryLevel {
        /**
         * The constructor argument is the level's depth; valueOf(int) compares against it, and
         * getChildLevel and getParentLevel add or subtract one from it.
         */
        LARGE(0),
        MIDDLE(1),
        SMALL(2),
        DETAIL(3);
        private final int mValue;

        private CategoryLevel(int value) {
            mValue = value;
        }

        /**
         * カテゴリコードに対応したカテゴリレベルを取得します.
         * 
         * @param code カテゴリコード
         * @return カテゴリレベル
         */
        public static CategoryLevel getLevel(String code) {
            if (code == null) {
                return null;
            }

            // The length alone picks the level, e.g. "0101" has 4 characters and gives MIDDLE; any
            // other length, including an empty string, gives null.
            switch (code.length()) {
            case 2:
                return CategoryLevel.LARGE;
            case 4:
                return CategoryLevel.MIDDLE;
            case 7:
                return CategoryLevel.SMALL;
            case 10:
                return CategoryLevel.DETAIL;
            default:
                return null;
            }
        }

        /**
         * 特定の値に対応したカテゴリレベルを取得します.
         * 
         * @param level 値
         * @return カテゴリレベル
         */
        public static CategoryLevel valueOf(int level) {
            // Scans all four constants in turn; any value outside 0 to 3 matches none and returns
            // null.
            CategoryLevel[] levels = values();
            for (CategoryLevel l : levels) {
                if (level == l.mValue) {
                    return l;
                }
            }
            return null;
        }

        /**
         * 子カテゴリレベルを表すカテゴリレベルを取得します.
         * 
         * @return 子カテゴリレベル
         */
        public CategoryLevel getChildLevel() {
            // DETAIL has value 3, so its child lookup of 4 returns null; in the same way LARGE's
            // parent lookup of -1 returns null.
            return CategoryLevel.valueOf(mValue + 1);
        }

        /**
         * 親カテゴリレベルを表すカテゴリレベルを取得します.
         * 
         * @return 親カテゴリレベル
         */
        public CategoryLevel getParentLevel() {
            return CategoryLevel.valueOf(mValue - 1);
        }

        /**
         * 値を取得します.
         * 
         * @return 値
         */
        public int getValue() {
            return mValue;
        }
    }

    /**
     * コンストラクタ
     */
    protected NTSpotCategory(String code, String name, int categoryId) {
        mCode = code;
        mName = name;
        mCategoryId = categoryId;

        // The level is worked out once here and stored; it is null when the code is null or its
        // length matches no level.
        mLevel = CategoryLevel.getLevel(code);
    }

    /**
     * カテゴリIDを取得します.
     * 
     * @return カテゴリID
     */
    public int getCategoryId() {
        return mCategoryId;
    }

    /**
     * カテゴリコードを取得します.
     * 
     * @return カテゴリコード
     */
    public String getCode() {
        return mCode;
    }

    /**
     * カテゴリレベルを取得します.
     * 
     * @return カテゴリレベル
     */
    public CategoryLevel getLevel() {
        return mLevel;
    }

    /**
     * カテゴリ名を取得します.
     * 
     * @return カテゴリ名
     */
    public String getName() {
        return mName;
    }

    public boolean hasChildren() {
        // A null level counts as having no children, and so does DETAIL, the deepest level.
        if (mLevel != null && mLevel != CategoryLevel.DETAIL) {
            return true;
        }
        return false;
    }
}
