/*
 * Groups four congestion line colour parameter sets, one for each pairing of day or night mode
 * with ordinary or express road, and hands out the set that matches a mode and road class. The
 * one-argument and two-argument constructors both delegate to the four-argument one. The
 * one-argument form puts a single object in all four slots, and the two-argument form reuses the
 * ordinary and express sets for both day and night. createDefaultLineColor builds four separate
 * sets from fixed hex literals. Lookups by mode treat only DAY specially.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import com.sysazo.components.map3.config.NTMapDataType;

/**
 * 渋滞ラインの色定義を扱うクラスです.<br>
 */
public class NTTrafficCongestionLineColor {

    /**
     * Only the constructors assign these fields, and nothing replaces them afterwards. When a
     * shorter constructor was used, one slot can hold the same instance as another.
     */
    private NTTrafficCongestionLineColorParam mDayOrdinaryLineColorParam;
    private NTTrafficCongestionLineColorParam mDayExpressLineColorParam;
    private NTTrafficCongestionLineColorParam mNightOrdinaryLineColorParam;
    private NTTrafficCongestionLineColorParam mNightExpressLineColorParam;

    /**
     * 同じパラメータを設定します.<br>
     *
     * @param expressLineColor 全状態共通の幅、色を保持するパラメータ
     */
    public NTTrafficCongestionLineColor(NTTrafficCongestionLineColorParam expressLineColor) {
        // After this, all four getters and both mode lookups return this one instance, whatever
        // the mode or road class.
        this(expressLineColor, expressLineColor, expressLineColor, expressLineColor);
    }

    /**
     * デフォルトの渋滞ライン色を生成します.<br>
     *
     * @return デフォルトの渋滞ライン色
     */
    public static NTTrafficCongestionLineColor createDefaultLineColor() {
        // Each set passes five six-digit hex values in the order that
        // NTTrafficCongestionLineColorParam's constructor defines. Both day sets end with
        // 0xE3E3E3, and both night sets end with 0.
        NTTrafficCongestionLineColorParam dayOrdinaryLineColorParam = new NTTrafficCongestionLineColorParam(
                0x961400,
                0xD22D2D,
                0xD77D41,
                0x419141,
                0xE3E3E3
        );
        NTTrafficCongestionLineColorParam dayExpressLineColorParam = new NTTrafficCongestionLineColorParam(
                0xA5230F,
                0xE13C3C,
                0xE68C50,
                0x4B9B4B,
                0xE3E3E3
        );
        // The two night sets share their first two values and their last value, 0. They differ
        // only in the third and fourth values.
        NTTrafficCongestionLineColorParam nightOrdinaryLineColorParam = new NTTrafficCongestionLineColorParam(
                0x960000,
                0xFF4646,
                0xFA9619,
                0x28733C,
                0
        );
        NTTrafficCongestionLineColorParam nightExpressLineColorParam = new NTTrafficCongestionLineColorParam(
                0x960000,
                0xFF4646,
                0xFF9B1E,
                0x37824B,
                0
        );
        return new NTTrafficCongestionLineColor(dayOrdinaryLineColorParam, dayExpressLineColorParam,
                nightOrdinaryLineColorParam, nightExpressLineColorParam);
    }

    /**
     * 高速道路線のカラーパラメータを取得します.
     *
     * @param mode 昼夜モード
     * @return 高速道路線のカラーパラメータ
     */
    public NTTrafficCongestionLineColorParam getExpressLineColorParam(NTMapDataType.NTDayNightMode mode) {
        // Only DAY selects the day set. NIGHT, any other constant and null all fall through to the
        // night set.
        if (mode == NTMapDataType.NTDayNightMode.DAY) {
            return mDayExpressLineColorParam;
        }
        return mNightExpressLineColorParam;
    }

    /**
     * 一般道路線のカラーパラメータを取得します.
     *
     * @param mode 昼夜モード
     * @return 一般道路線のカラーパラメータ
     */
    public NTTrafficCongestionLineColorParam getOrdinaryLineColorParam(NTMapDataType.NTDayNightMode mode) {
        // Uses the same rule as the express lookup: anything other than DAY, including null,
        // returns the night ordinary set.
        if (mode == NTMapDataType.NTDayNightMode.DAY) {
            return mDayOrdinaryLineColorParam;
        }
        return mNightOrdinaryLineColorParam;
    }

    /**
     * 道路種別毎のパラメータカテゴリ用コンストラクタです.<br>
     * 昼ルート用と夜ルート用に同じパラメータを設定します.<br>
     *
     * @param ordinaryLineColorParam 一般道の設定
     * @param expressLineColorParam  高速道路の設定
     */
    public NTTrafficCongestionLineColor(NTTrafficCongestionLineColorParam ordinaryLineColorParam, NTTrafficCongestionLineColorParam expressLineColorParam) {
        // Day and night slots receive the same two objects, so here only the road class changes
        // which set a lookup returns.
        this(ordinaryLineColorParam, expressLineColorParam, ordinaryLineColorParam, expressLineColorParam);
    }

    /**
     * パラメータカテゴリ用のコンストラクタ.<br>
     *
     * @param dayOrdinaryLineColorParam   昼ルートの一般道用のパラメータ
     * @param dayExpressLineColorParam    昼ルートの高速道路用のパラメータ
     * @param nightOrdinaryLineColorParam 夜ルートの一般道用のパラメータ
     * @param nightExpressLineColorParam  夜ルートの高速道路用のパラメータ
     */
    public NTTrafficCongestionLineColor(NTTrafficCongestionLineColorParam dayOrdinaryLineColorParam,
                                        NTTrafficCongestionLineColorParam dayExpressLineColorParam,
                                        NTTrafficCongestionLineColorParam nightOrdinaryLineColorParam,
                                        NTTrafficCongestionLineColorParam nightExpressLineColorParam) {
        // No argument is checked for null. A null slot is returned as it is by the getters and by
        // the mode lookups.
        mDayOrdinaryLineColorParam = dayOrdinaryLineColorParam;
        mDayExpressLineColorParam = dayExpressLineColorParam;
        mNightOrdinaryLineColorParam = nightOrdinaryLineColorParam;
        mNightExpressLineColorParam = nightExpressLineColorParam;
    }

    /**
     * 昼ルートの高速道路用のラインカラーパラメータを取得します.<br>
     *
     * @return 昼ルートの高速道路用のラインカラーパラメータ
     */
    public NTTrafficCongestionLineColorParam getDayExpressLineColorParam() {
        return mDayExpressLineColorParam;
    }

    /**
     * 昼ルートの一般道路用のラインカラーパラメータを取得します.<br>
     *
     * @return 昼ルートの一般道用のラインカラーパラメータ
     */
    public NTTrafficCongestionLineColorParam getDayOrdinaryLineColorParam() {
        return mDayOrdinaryLineColorParam;
    }

    /**
     * 夜ルートの高速道路用のラインカラーパラメータを取得します.<br>
     *
     * @return 夜ルートの高速道路用のラインカラーパラメータ
     */
    public NTTrafficCongestionLineColorParam getNightExpressLineColorParam() {
        return mNightExpressLineColorParam;
    }

    /**
     * 夜ルートの一般道路用のラインカラーパラメータを取得します.<br>
     *
     * @return 夜ルートの一般道用のラインカラーパラメータ
     */
    public NTTrafficCongestionLineColorParam getNightOrdinaryLineColorParam() {
        return mNightOrdinaryLineColorParam;
    }

}
