package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The traffic and regulation managers ask for the meshes on screen cut to the data scale: one
 * request per data mesh, in screen order, and nothing for a scale without data.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshCodeUtilsTest {

    private static final String[] ON_SCREEN = {"1701405566", "1701405567", "1701415566", "17014", ""};

    @Test
    public void meshesAreCutToTheScaleAndRequestedOnce() {
        assertEquals(Arrays.asList("170140", "170141"), MeshCodeUtils.truncateMeshCodes(ON_SCREEN, 1));
        assertEquals(Arrays.asList("1701405566", "1701405567", "1701415566"),
                MeshCodeUtils.truncateMeshCodes(ON_SCREEN, 4));
        assertTrue(MeshCodeUtils.truncateMeshCodes(ON_SCREEN, 5).isEmpty());
        // The clamped form takes the two coarser scales as scale 0.
        assertEquals(Arrays.asList("170140", "170141"), MeshCodeUtils.truncateMeshCodesClamped(ON_SCREEN, -2));
        assertTrue(MeshCodeUtils.truncateMeshCodesClamped(ON_SCREEN, -3).isEmpty());
    }

    @Test
    public void meshCodesOutsideJapanAreDroppedWhenConverted() {
        String[] codes = {"1701405566", "1201405566", "170abc5566"};
        assertEquals(Arrays.asList("35405566"), MeshCodeUtils.parseMeshCodes(codes, 3));
    }
}
