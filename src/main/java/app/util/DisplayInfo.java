/*
 * Caches display metrics in static fields that hold fixed defaults (density 1.0, 240 by 320
 * pixels, dpi values -1) until refresh copies the real values from the default display. The
 * getters only read these cached values and never query the system.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

//手机屏幕信息
public class DisplayInfo {
    private static final String TAG=UrlBuilder.class.getSimpleName();

    private static float density = 1.0f;
    private static int densityDpi = -1;
    private static double ydpi = -1;
    private static int screenWidth = 240;
    private static int screenHeight = 320;

    public static double getYdpi(boolean useDensityDpi) {
        // 与ydpi相差超过40时改用densityDpi
        boolean ydpiValid = Math.abs(densityDpi - ydpi) <= 40;
        // With useDensityDpi set, ydpi is kept only when it lies within 40 of densityDpi. For
        // densityDpi 480 and ydpi 403.4 the difference is 76.6, so 480 is returned; before refresh
        // both are -1, so -1 is returned.
        return !useDensityDpi || ydpiValid ? ydpi : densityDpi;
    }

    public static void refresh(Context context) {
        // A null context or a missing WindowManager leaves the previous values in place.
        if (context == null) {
            return;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null) {
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        DisplayInfo.density = displayMetrics.density;
        DisplayInfo.densityDpi = displayMetrics.densityDpi;
        DisplayInfo.ydpi = displayMetrics.ydpi;
        DisplayInfo.screenWidth = displayMetrics.widthPixels;
        DisplayInfo.screenHeight = displayMetrics.heightPixels;
    }

    public static float getDensity() {
        return density;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

}
