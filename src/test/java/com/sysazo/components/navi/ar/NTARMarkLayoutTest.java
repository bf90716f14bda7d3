package com.sysazo.components.navi.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The AR mark layout hands each direction update to its mark view and clears it on refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class NTARMarkLayoutTest {

    private static class MarkView extends View implements ARUpdatableView {
        final List<ARDisplayInfo> updates = new ArrayList<>();

        MarkView(Context context) {
            super(context);
        }

        @Override
        public void update(ARDisplayInfo displayInfo) {
            updates.add(displayInfo);
        }

        @Override
        public void clear() {
            updates.clear();
        }
    }

    @Test
    public void directionInfoReachesTheMarkViewAndRefreshClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        NTARMarkLayout layout = new NTARMarkLayout(context);
        MarkView view = new MarkView(context);
        layout.addView(view);

        ARDisplayInfo info = new ARDisplayInfo();
        layout.setDirectionInfo(info);
        assertSame(info, view.updates.get(0));

        layout.refresh();
        assertEquals(0, view.updates.size());
    }
}
