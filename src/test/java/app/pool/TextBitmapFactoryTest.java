package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Map labels (scale bar, distance) are drawn into bitmaps just large enough for their text, with
 * room for the outline when one is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class TextBitmapFactoryTest {

    @Test
    public void labelBitmapFitsTheTextAndItsOutline() {
        Paint fill = new Paint();
        fill.setTextSize(30f);
        Paint outline = new Paint(fill);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(6f);

        Bitmap shortLabel = TextBitmapFactory.createTextBitmap("1km", fill, null);
        Bitmap longLabel = TextBitmapFactory.createTextBitmap("1000km", fill, null);
        Bitmap outlined = TextBitmapFactory.createBitmap("1km", fill, outline);

        assertEquals(TextBitmapFactory.BITMAP_CONFIG, shortLabel.getConfig());
        assertTrue(shortLabel.getWidth() >= fill.measureText("1km"));
        assertTrue(longLabel.getWidth() > shortLabel.getWidth());
        assertTrue(outlined.getWidth() >= fill.measureText("1km") + 6f);
        assertTrue(outlined.getHeight() > shortLabel.getHeight());
    }
}
