/*
 * Maps category code strings to display resources by walking a tree of nested maps one segment at
 * a time, with segment widths taken from CategoryLevel (2, 2, 3, 3 digits). Each map level may
 * hold a "default" resource that is used when the walk stops inside it, and a leaf resource ends
 * the walk. Separate helpers test a resolved resource against the highway group, and the Code enum
 * lists fixed codes used for main and around searches.
 */
package com.sysazo.consts;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryCode {

    /**
     * Checked by isRoadType; it holds the same four resources that isHighwayRelated compares
     * against.
     */
    private static List<CategoryResource> roadTypes = new ArrayList<CategoryResource>() {
        {
            add(CategoryResource.HIGHWAY);
            add(CategoryResource.SAPA);
            add(CategoryResource.SA);
            add(CategoryResource.PA);
        }
    };

    public static enum Level {
        /**
         * Total code lengths per level: each is the running sum of the CategoryLevel widths 2, 2,
         * 3 and 3.
         */
        LARGE(2),
        MIDDLE(4),
        SMALL(7),
        DETAIL(10);

        private int digit;

        private Level(int digit) {
            this.digit = digit;
        }
    }

    /**
     * Keys at each depth are code segments of that level's width. A value is either a
     * CategoryResource leaf or another map, and "default" gives the resource for a code that ends
     * or stops at that map.
     */
    private static final Map<String, Object> categoryTree = new HashMap<String, Object>() {
        {
            put("default", CategoryResource.UNKNOWN);
            put("01", CategoryResource.PLAY);
            put("02", new HashMap<String, Object>() {
                {
                    put("default", CategoryResource.SHOPPING);
                    put("01", new HashMap<String, Object>() {
                        {
                            put("001", CategoryResource.CONVENI);
                        }
                    });
                }
            });
            put("03", CategoryResource.GOURMET);
            put("04", CategoryResource.FASHION);
            put("05", CategoryResource.LIFE);
            put("06", new HashMap<String, Object>() {
                {
                    put("default", CategoryResource.STAY);
                    put("04", CategoryResource.SPA);
                    put("06", CategoryResource.SPA);
                }
            });
            put("07", new HashMap<String, Object>() {
                {
                    put("default", CategoryResource.TRIP);
                    put("06", CategoryResource.NATURE);
                }
            });
            put("08", new HashMap<String, Object>() {
                {
                    put("default", CategoryResource.TRAFFIC);
                    put("01", new HashMap<String, Object>() {
                        {
                            put("001", CategoryResource.GASSTATION);
                        }
                    });
                    put("02", new HashMap<String, Object>() {
                        {
                            put("001", CategoryResource.STATION);
                        }
                    });
                    put("03", CategoryResource.HIGHWAY);
                    put("04", new HashMap<String, Object>() {
                        {
                            put("001", CategoryResource.SAPA);
                            put("002", CategoryResource.SA);
                            put("003", CategoryResource.PA);
                            put("005", CategoryResource.ROADSTATION);
                        }
                    });
                    put("05", new HashMap<String, Object>() {
                        {
                            put("001", CategoryResource.PARKING);
                        }
                    });
                }
            });
        }
    };

    /**
     * カテゴリコードを解析しリソースを取得.
     *
     * @param codeStr 解析するカテゴリコード
     * @return カテゴリリソース
     */
    public static CategoryResource resolveResource(String codeStr) {
        if (TextUtils.isEmpty(codeStr)) {
            return CategoryResource.UNKNOWN;
        }

        Object target;
        CategoryResource res = CategoryResource.UNKNOWN;
        target = categoryTree;

        for (CategoryLevel level : CategoryLevel.values()) {
            // A code that runs out before a level keeps the last default found. For example,
            // "0201" stops after two levels as SHOPPING, while a single character returns UNKNOWN.
            if (codeStr.length() < level.codeDigit) {
                break;
            }

            String code = codeStr.substring(0, level.codeDigit);
            // Only the next segment is looked up, because codeStr has already been cut past the
            // segments matched so far. An unknown segment yields null, which falls to the final
            // branch and keeps the last default.
            target = ((Map<String, Object>) target).get(code);

            if (target instanceof CategoryResource) {
                res = (CategoryResource) target;
                break;
            } else if (target instanceof HashMap) {
                if (((Map<String, Object>) target).containsKey("default")) {
                    res = (CategoryResource) ((Map<String, Object>) target).get("default");
                }
                codeStr = codeStr.substring(level.codeDigit);
            } else {
                break;
            }
        }

        return res == null ? CategoryResource.UNKNOWN : res;
    }

    public static boolean isRoadType(CategoryResource resource) {
        return roadTypes.contains(resource);
    }

    public static boolean isHighwayRelated(CategoryResource resource) {
        return resource == CategoryResource.SAPA
                || resource == CategoryResource.SA
                || resource == CategoryResource.PA
                || resource == CategoryResource.HIGHWAY;
    }

    /**
     * カテゴリコード定義
     */
    public static enum Code {
        PARKING("0805001", "0805001"),
        GASSTATION("0801001", "0801001"),
        /**
         * The around-search code is the full seven-digit form, which resolveResource maps to
         * CONVENI, whereas the main code "0201" resolves only to SHOPPING.
         */
        CONVENIENCE("0201", "0201001"),
        ROADSTATION("0804005", "0804005"),
        GOURMET("03", "03"),
        STAY("06", "06"),
        SHOPPING("02", "02"),
        FASHION("04", "04"),
        LIFE("05", "05"),
        TRIP("07", "07"),
        TRAFFIC("08", "08"),
        PLAY("01", "01"),
        EVENT("0101017001", "0101017001");

        private final String mMainCode;

        private final String mAroundSearchCode;

        Code(final String mainCode, final String aroundSearchCode) {
            mMainCode = mainCode;
            mAroundSearchCode = aroundSearchCode;
        }

        public String getAroundSearchCode() {
            return mAroundSearchCode;
        }

        public String getMainCode() {
            return mMainCode;
        }
    }
}
