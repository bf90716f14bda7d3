/*
 * Checks that NTServiceManager binds the GPS log service by its type number and hands it out only
 * while bound. The first test wires the shadow application so that a bind for the service's intent
 * returns the service's own binder. It then follows the connect, get and unbind steps, with
 * listener events recorded in a list. The second test unbinds before any answer and checks that
 * the connection is still released. assertNotBound expects NTServiceNotBindedException from
 * getService.
 */
package com.sysazo.components.navilog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sysazo.components.navilog.NTGPSLogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import services.GpsLogService;

/**
 * The GPS log service is bound by type and handed out only while bound.
 */
@RunWith(RobolectricTestRunner.class)
public class NTServiceManagerTest {

    /**
     * The type number under which the manager reports and hands out the GPS log service, as seen
     * in the "bound 4" event.
     */
    private static final int GPS_LOG = 4;

    @Test
    public void theGpsLogServiceIsHandedOutOnlyWhileBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NTGPSLogService service = Robolectric.buildService(NTGPSLogService.class).create().get();
        // The action is the GpsLogService class name; the binder is registered only for an intent
        // with this action.
        Intent intent = new Intent(app, NTGPSLogService.class).setAction(GpsLogService.class.getName());
        // What the system hands back for this intent: the service's own answer to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, NTGPSLogService.class), service.onBind(intent));
        // A bind under any other action gets no binder from the service.
        assertNull(service.onBind(new Intent(app, NTGPSLogService.class)));

        List<String> events = new ArrayList<>();
        NTServiceManager manager = new NTServiceManager(app, new NTServiceManager.ServiceListener() {
            @Override
            public void onServiceBound(int type) {
                events.add("bound " + type);
            }

            @Override
            public void onServiceUnbound(int type) {
                events.add("unbound " + type);
            }
        });
        // Before connect, asking for the service throws rather than returning null.
        assertNotBound(manager);

        manager.connect();
        // The bind answer is delivered on the main looper, so idling it is what triggers
        // onServiceBound.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("bound 4"), events);
        // The binder from the service gives back the service object itself.
        assertSame(service, manager.getService(GPS_LOG));

        try {
            // An unknown type fails with IllegalArgumentException, not with the not-bound
            // exception.
            manager.getService(1);
            fail("unknown service type");
        } catch (IllegalArgumentException expected) {
        }

        manager.unbindServices(GPS_LOG);
        assertNotBound(manager);
    }

    @Test
    public void aBindStillConnectingIsReleasedOnUnbind() {
        Application app = RuntimeEnvironment.getApplication();
        // A null listener is accepted.
        NTServiceManager manager = new NTServiceManager(app, null);

        manager.connect();
        // Released before the service answered.
        manager.unbindServices(GPS_LOG);

        // The shadow records the connection as unbound even though it never connected.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    private static void assertNotBound(NTServiceManager manager) {
        try {
            manager.getService(GPS_LOG);
            fail("handed out while not bound");
        } catch (NTServiceNotBindedException expected) {
        }
    }
}
