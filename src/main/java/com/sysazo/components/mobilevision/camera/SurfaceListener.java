package com.sysazo.components.mobilevision.camera;

import android.view.Surface;

/**
 * Surface変更時に呼び出されるリスナー.
 */
public interface SurfaceListener {

    /**
     * Surface作成時または変更時にコールされます.
     *
     * @param surface 変更後のSurface
     * @param width   変更後のsurfaceの幅
     * @param height  変更後のsurfaceの縦幅
     */
    void onSurfaceChanged(Surface surface, int width, int height);

    /**
     * Surface破棄時にコールされます.
     */
    void onSurfaceDestroyed();

}
