/*
 * Holds a day/night mode and a SizeCache palette, and turns them into the RGB colour used both to
 * clear the GL background and to colour the fog. Either setter may be called first: applyPalette
 * does nothing until both values are non-null. After that, every call to either setter recomputes
 * clearColor and notifies the listener. Until then clearColor stays at zeros, so clearBackground
 * paints black and applyFog uses black fog.
 */
package app.map2;

import android.graphics.Color;

import app.render.sky.SizeCache;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLFog;

import javax.microedition.khronos.opengles.GL11;

/**
 * 昼夜モードを適用したマップ背景を表す。
 * */
public class DayNightBackground {

    /**
     * Null until setDayNightMode is called; while null, applyPalette returns early and clearColor
     * is not updated.
     */
    private NTMapDataType.NTDayNightMode dayNightMode = null;
    /**
     * Red, green and blue in the range 0 to 1, filled by applyPalette and read by applyFog and
     * clearBackground.
     */
    private float[] clearColor = new float[3];
    private PaletteListener listener;

    public interface PaletteListener {
        void onPaletteChanged(SizeCache.Size2 palette);
    }

    private SizeCache palette;
    
    public DayNightBackground(PaletteListener listener) {
        this.listener = listener;
    }

    /**
     * DAY takes getSize() and NIGHT takes getScaledSize(). Any other mode value returns the
     * freshly constructed Size2.
     */
    private SizeCache.Size2 currentPalette() {
        SizeCache.Size2 p = new SizeCache.Size2();
        if (dayNightMode == NTMapDataType.NTDayNightMode.DAY) {
            p = palette.getSize();
        } else if (dayNightMode == NTMapDataType.NTDayNightMode.NIGHT) {
            p = palette.getScaledSize();
        }

        return p;
    }
    
    private void applyPalette() {
        if (palette == null)
            return;
        if (dayNightMode == null)
            return;

        SizeCache.Size2 p = currentPalette();
        
        // getHeight() is read as a packed colour int and each channel is scaled from 0–255 to 0–1.
        // For example, 0xFF8040 gives red 1.0, green 128/255 ≈ 0.502 and blue 64/255 ≈ 0.251.
        clearColor[0] = Color.red(p.getHeight()) / 255f;
        clearColor[1] = Color.green(p.getHeight()) / 255f;
        clearColor[2] = Color.blue(p.getHeight()) / 255f;

        // The listener receives the same Size2 the clear colour was taken from.
        listener.onPaletteChanged(p);
    }
    
    /**
     * 現在のモードに合わせてフォグを適用する。
     * @param camera カメラ。
     * */
    public void applyFog(NTNvGLCamera camera) {
        // Uses the same three values as clearBackground, so the fog colour always matches the
        // cleared background colour.
        NTNvGLFog.SetColor(clearColor[0], clearColor[1], clearColor[2]);
        NTNvGLFog.Enable(camera);
        NTNvGLFog.Update(camera);
    }
    
    /**
     * 昼夜モードを設定する。
     * @param mode 昼夜モード。
     * */
    public void setDayNightMode(NTMapDataType.NTDayNightMode mode) {
        // Recomputes right away; nothing changes until a palette has also been set.
        dayNightMode = mode;
        applyPalette();
    }
    
    /**
     * マップ背景パレットを設定する。
     * @param palette マップ背景パレット。
     * */
    public void setPalette(SizeCache palette) {
        // Same as setDayNightMode: the colour is only applied once a mode is present too.
        this.palette = palette;
        applyPalette();
    }
    
    /**
     * マップ背景をクリアする。
     * @param gl GL。
     * */
    public void clearBackground(GL11 gl) {
        // Alpha is fixed at 1, so the background is always cleared fully opaque.
        gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1f);
    }
}
