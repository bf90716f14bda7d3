/*
 * Binds the generic RS6 paint selector to road alert types by passing NTRs6RoadAlertType.class to
 * the base constructor.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.map3.render.layer.route.NTRs6Route.NTRs6RoadAlertType;

/**
 * RS6 ルートの道路詳細アラートの種類ごとのペインタのセレクタ.
 */
public abstract class NTNvRs6RoadAlertPaintSelector extends NTNvRs6AbstractPaintSelector<NTRs6RoadAlertType> {

    public NTNvRs6RoadAlertPaintSelector() {
        super(NTRs6RoadAlertType.class);
    }
}
