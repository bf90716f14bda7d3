/*
 * Exercises DatabaseAccessor against TrafficMapProvider, which Robolectric attaches under its
 * authority before each test. Test data comes from the shape and line helpers, which give every
 * shape a numeric string id, a red stroke and an area tag. One test inserts three shapes across
 * two areas. It reads them back by count, by area and by id, and checks that the line and circle
 * subtypes keep their fields. The other test deletes one area and checks that only the other area
 * remains.
 */
package com.sysazo.trafficmap.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sysazo.provider.TrafficMapProvider;
import com.sysazo.trafficmap.data.TrafficMapShape;
import com.sysazo.trafficmap.data.shape.Shape;
import com.sysazo.trafficmap.data.shape.ShapeCircle;
import com.sysazo.trafficmap.data.shape.ShapeLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The traffic map keeps its downloaded shapes in the app's own provider, one table per shape
 * kind, and reads them back per area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrafficMapDatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // DatabaseAccessor goes through the content provider, so the provider must be attached to
        // this authority before any accessor call is made.
        Robolectric.setupContentProvider(TrafficMapProvider.class, "com.sysazo.local.audrive.gl.trafficmap");
    }

    /**
     * Sets the id and stroke on the given subtype itself and wraps it with its area tag. The int
     * id becomes a string here, and getShapeById later looks it up by int.
     */
    private static TrafficMapShape shape(int id, String area, Shape detail) {
        detail.setId(String.valueOf(id));
        detail.setStroke("#ff0000");
        TrafficMapShape shape = new TrafficMapShape();
        shape.setAreaTag(area);
        shape.setShape(detail);
        return shape;
    }

    /**
     * Only the second end's x varies, so lines can be told apart after reading back, for example
     * "10" for the kanto line and "20" for the kinki one.
     */
    private static ShapeLine line(String x2) {
        ShapeLine line = new ShapeLine();
        line.setX1("0");
        line.setY1("0");
        line.setX2(x2);
        line.setY2("5");
        return line;
    }

    @Test
    public void shapesAreStoredAndReadBackPerArea() {
        ShapeCircle circle = new ShapeCircle();
        circle.setCx("3");
        circle.setCy("4");
        circle.setR("2");
        ArrayList<TrafficMapShape> shapes = new ArrayList<>(Arrays.asList(
                shape(1, "kanto", line("10")), shape(2, "kanto", circle), shape(3, "kinki", line("20"))));

        // insert reports failure through isIsError on its result rather than by throwing.
        assertFalse(DatabaseAccessor.insert(context, shapes).isIsError());
        assertEquals(3, DatabaseAccessor.getShapeCount(context));

        List<TrafficMapShape> kanto = DatabaseAccessor.getShapesByAreaTag(context, "kanto");
        assertEquals(2, kanto.size());
        // The test expects the kanto results in insertion order: the line inserted first comes
        // back at index 0 with its x2 and stroke intact.
        assertEquals("10", ((ShapeLine) kanto.get(0).getShape()).getX2());
        assertEquals("#ff0000", kanto.get(0).getShape().getStroke());

        // Id 2 is the circle. Its subtype and radius come back intact, so the stored row keeps
        // which shape kind it was.
        TrafficMapShape stored = DatabaseAccessor.getShapeById(context, 2);
        assertTrue(stored.getShape() instanceof ShapeCircle);
        assertEquals("2", ((ShapeCircle) stored.getShape()).getR());
        assertEquals("kanto", stored.getAreaTag());
    }

    @Test
    public void deletingAnAreaLeavesTheOthers() {
        DatabaseAccessor.insert(context, new ArrayList<>(Arrays.asList(
                shape(1, "kanto", line("10")), shape(3, "kinki", line("20")))));

        // delete returns a count of removed rows, and the expected value is 2 for the area that
        // holds one line shape.
        assertEquals(2, DatabaseAccessor.delete(context, "kanto"));

        // An area with no shapes left yields null rather than an empty list, and its shape id no
        // longer resolves.
        assertNull(DatabaseAccessor.getShapesByAreaTag(context, "kanto"));
        assertNull(DatabaseAccessor.getShapeById(context, 1));
        assertEquals(1, DatabaseAccessor.getShapeCount(context));
    }
}
