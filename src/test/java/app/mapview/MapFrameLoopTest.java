package app.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.options.access.NTOnlineDomesticMapAccess;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.map3.view.NTMapFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The map view's frame loop as the map layout builds it (renderer, engine and controller): a frame
 * is drawn only when something changed, and each changed frame reports the camera position.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFrameLoopTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private NTMapFrameLayout createMapFrame() {
        // The access the map layout gets from the app: online map, palette and annotation data.
        NTOnlineDomesticMapAccess.Builder access = NTOnlineDomesticMapAccess.builder(context,
                HashMap::new, HashMap::new);
        access.cacheDirectory(context.getFilesDir().toString());
        access.palette("http://127.0.0.1/palette");
        access.map("http://127.0.0.1/meta", "http://127.0.0.1/map");
        access.annotation("http://127.0.0.1/annotation/meta", "http://127.0.0.1/annotation");
        return new NTMapFrameLayout(context, new NTMapOptions(access.build()), new FrameLayout(context));
    }

    @Test
    public void frameIsDrawnOnlyAfterAChangeAndReportsThePosition() {
        MapController2 map = createMapFrame().getMapController();
        final List<MapCameraState> positions = new ArrayList<>();
        map.setMapPositionListener(positions::add);

        // The first frame after creation draws; a frame without changes does not.
        assertTrue(map.updateFrame(1000));
        assertFalse(map.updateFrame(1016));

        map.lock();
        map.setZoom(12f, null, false, null);
        map.unlock();
        assertTrue(map.updateFrame(1032));
        assertFalse(map.updateFrame(1048));

        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // One report per drawn frame: the first one and the zoom change.
        assertEquals(2, positions.size());
        assertNotNull(positions.get(0).getLocation());
    }
}
