package com.sysazo.components.map3.render.handler;

/**
 * ハンドラーからマネージャーへ配信するイベントの種別.
 */
public enum NTGLHandlerType {
    /** パレットの変更 */
    PALETTE,
    /** ルートの変更 */
    ROUTE
}
