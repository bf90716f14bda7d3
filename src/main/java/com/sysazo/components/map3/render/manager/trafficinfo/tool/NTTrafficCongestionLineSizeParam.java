/*
 * A mutable field bag with package access and no logic. Each float starts at 0, and dashIntervals
 * is null until assigned.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.tool;

/**
 * あるズームレベルでの渋滞ラインの大きさ(ピクセル). 幅、道路中心からのずらし量と次のズームレベルまでの変化量、破線の間隔.
 */
class NTTrafficCongestionLineSizeParam {
    float ordinaryInWidth;
    float ordinaryOutWidth;
    float expressInWidth;
    float expressOutWidth;
    float ordinaryOffset;
    float ordinaryVariation;
    float expressOffset;
    float expressVariation;
    float[] dashIntervals;
}
