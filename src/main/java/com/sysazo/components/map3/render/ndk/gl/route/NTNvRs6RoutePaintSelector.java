/*
 * Parameterizes the generic RS6 paint selector with the nested four-value road category enum and
 * passes that enum's class to the base constructor; the subclass remains abstract.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

/**
 * RS6 ルートの道路の種類ごとのペインタのセレクタ.
 */
public abstract class NTNvRs6RoutePaintSelector extends NTNvRs6AbstractPaintSelector<NTNvRs6RoutePaintSelector.NTRs6RouteCategory> {

    /** 道路の種類. 順序はネイティブのカテゴリ番号. */
    public enum NTRs6RouteCategory {
        /** 一般道 */
        NORMAL,
        /** 有料道路 */
        TOLL,
        /** 細街路(案内対象外) */
        UNWARRANTED,
        /** 規制区間 */
        RESTRICTED
    }

    public NTNvRs6RoutePaintSelector() {
        super(NTRs6RouteCategory.class);
    }
}
