package com.sysazo.components.map3.options.access.loader;

/**
 * カスタマイズルート形状のローダー.
 */
public interface INTCustomizedRouteShapeLoader {

    /**
     * キャッシュクリア.
     */
    void clearCache();
}
