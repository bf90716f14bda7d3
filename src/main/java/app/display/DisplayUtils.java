package app.display;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class DisplayUtils {
    
    // Returns the screen size in pixels as integer display size [x, y].
    public static int[] getScreenSize(@NonNull Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            // Returns {0, 0} when no window service is available.
            return new int[]{0, 0};
        }
        final Display display = windowManager.getDefaultDisplay();
        final Point screenSize = new Point();
        display.getSize(screenSize);
        return new int[]{screenSize.x, screenSize.y};
    }
    
    // Scales the image height only, such that the new integer dimensions have the same ratio with the original.
    // Parameters: originalWidth, originalHeight, newWidth.
    public static int[] keepAspectRatio(int originalW, int originalH, int newW) {
        // Multiplies before dividing so the ratio is not cut to an integer, e.g. 1920x1080 to
        // width 640 gives 640 * 1080 / 1920 = 360; fractions are dropped.
        int reverseRatioH = (int) ((float) newW * originalH / originalW);
        return new int[]{newW, reverseRatioH};
    }
}
