package screen;

/**
 * The screen class that the request headers report, from the screen size in pixels.
 */
public final class ScreenTypeUtils {

    private ScreenTypeUtils() {
    }

    /**
     * The display resolution name for the longer and shorter side, whichever way the screen is
     * held: "WQHD" from 2560x1440, "FHD" from 1920x1080, "HD" from 1280x720, "QHD" from 960x540,
     * "WVGA" from 800x480, else "VGA".
     */
    public static String getScreenType(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        if (longSide >= 2560 && shortSide >= 1440) {
            return "WQHD";
        } else if (longSide >= 1920 && shortSide >= 1080) {
            return "FHD";
        } else if (longSide >= 1280 && shortSide >= 720) {
            return "HD";
        } else if (longSide >= 960 && shortSide >= 540) {
            return "QHD";
        } else if (longSide >= 800 && shortSide >= 480) {
            return "WVGA";
        }
        return "VGA";
    }
}
