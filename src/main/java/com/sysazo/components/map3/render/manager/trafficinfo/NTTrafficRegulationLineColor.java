/*
 * Holds a day and a night regulation line colour parameter set and returns one of them for a day
 * or night mode. The one-argument constructor puts the same object in both slots.
 * createDefaultLineColor builds two separate objects from identical arguments, so by default day
 * and night are distinct instances.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import com.sysazo.components.map3.config.NTMapDataType;

/**
 * 規制ラインの色定義を扱うクラスです.<br>
 */
public class NTTrafficRegulationLineColor {

    private NTTrafficRegulationLineColorParam mDayLineColorParam;
    private NTTrafficRegulationLineColorParam mNightLineColorParam;

    /**
     * 同じパラメータを設定します.<br>
     *
     * @param lineColorParam 全状態共通の幅、色を保持するパラメータ
     */
    public NTTrafficRegulationLineColor(NTTrafficRegulationLineColorParam lineColorParam) {
        // After this, both getters and every mode lookup return this one instance.
        this(lineColorParam, lineColorParam);
    }

    /**
     * デフォルトの規制ライン色を生成します.<br>
     * 昼ルート、夜ルートで同じ色を使用します.<br>
     *
     * @return デフォルトの規制ライン色
     */
    public static NTTrafficRegulationLineColor createDefaultLineColor() {
        NTTrafficRegulationLineColorParam dayLineColorParam = new NTTrafficRegulationLineColorParam(
                0x282828, 0xFFFFFF
        );

        NTTrafficRegulationLineColorParam nightLineColorParam = new NTTrafficRegulationLineColorParam(
                0x282828, 0xFFFFFF
        );
        return new NTTrafficRegulationLineColor(dayLineColorParam,  nightLineColorParam);
    }

    /**
     * Only DAY picks the day set. Any other mode, including null, gets the night set.
     */
    public NTTrafficRegulationLineColorParam getLineColorParam(NTMapDataType.NTDayNightMode mode) {
        if (mode == NTMapDataType.NTDayNightMode.DAY) {
            return mDayLineColorParam;
        }
        return mNightLineColorParam;
    }

    /**
     * 昼夜モードを指定したコンストラクタです.<br>
     * 昼ルート用と夜ルート用のパラメータ設定を行います.<br>
     *
     * @param dayLineColorParam   昼ルート用のラインカラーパラメータ
     * @param nightLineColorParam 夜ルート用のラインカラーパラメータ
     */
    public NTTrafficRegulationLineColor(NTTrafficRegulationLineColorParam dayLineColorParam,
                                        NTTrafficRegulationLineColorParam nightLineColorParam) {
        // Neither argument is checked. A null slot is returned as it is by the getters and by
        // getLineColorParam.
        mDayLineColorParam = dayLineColorParam;
        mNightLineColorParam = nightLineColorParam;
    }

    /**
     * 昼ルート用のラインカラーパラメータを取得します.<br>
     *
     * @return 昼ルート用のラインカラーパラメータ
     */
    public NTTrafficRegulationLineColorParam getDayLineColorParam() {
        return mDayLineColorParam;
    }

    /**
     * 夜ルート用のラインカラーパラメータを取得します.<br>
     *
     * @return 夜ルート用のラインカラーパラメータ
     */
    public NTTrafficRegulationLineColorParam getNightLineColorParam() {
        return mNightLineColorParam;
    }

}
