package com.sysazo.components.map3.options.access.loader;

/**
 * 地図キャプチャのローダー.
 */
public interface INTMapCaptureLoader {
}
