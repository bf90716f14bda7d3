/*
 * Manages bound connections to local services, keyed by integer type codes that are also used as
 * bit flags; the constructor registers only type 4, the GPS log service. connect binds every
 * registered type whose bit is set in the constructor mask, each ServiceBinding tracks its state
 * through the ServiceConnection callbacks, and the shared ServiceListener is told of each bind and
 * unbind. getService hands out a service object only once its binding has reached BIND, and
 * unbindServices releases the bindings selected by a mask.
 */
package com.sysazo.components.navilog.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sysazo.components.navilog.NTGPSLogService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import services.GpsLogService;
import services.NTService;

public class NTServiceManager {

    public interface ServiceListener {
        void onServiceBound(int type);

        void onServiceUnbound(int type);
    }

    public enum ServiceStates {
        BIND, CONNECT, UNBIND
    }

    /**
     * Keeps one service connection and its state. The state goes from UNBIND to CONNECT when
     * bindService is called, and to BIND once a usable binder arrives. Unbind returns it to
     * UNBIND; disconnect returns it to CONNECT, as the platform keeps the binding.
     */
    private abstract class ServiceBinding<T extends NTService, S>
            implements ServiceConnection {

        /**
         * Type code of this binding; it is both the map key and the value reported to the
         * listener.
         */
        final int serviceType;
        ServiceStates state = ServiceStates.UNBIND;
        final List<S> callbacks = new CopyOnWriteArrayList<>();
        /**
         * Set by onServiceConnected and cleared on disconnect or unbind; it stays null when the
         * binder cannot be converted.
         */
        T service;

        ServiceBinding(final int serviceType) {
            super();
            this.serviceType = serviceType;
        }

        /**
         * Returns true only when a bind was started from UNBIND. If bindService returns false, the
         * state goes back to UNBIND so a later call can try again. In CONNECT or BIND it does
         * nothing and returns false.
         */
        boolean connect() {
            if (state == ServiceStates.UNBIND) {
                state = ServiceStates.CONNECT;
                final Intent intent = createIntent(context);
                if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                    return true;
                } else {
                    state = ServiceStates.UNBIND;
                }
            }
            return false;
        }

        void unbind() {
            // unbindService is called from CONNECT or BIND. In UNBIND only the fields are
            // reset.
            if (state != ServiceStates.UNBIND) {
                context.unbindService(this);
            }
            state = ServiceStates.UNBIND;
            service = null;
        }

        abstract Intent createIntent(final Context context);

        abstract T toService(final IBinder service);

        abstract void onServiceBound(final T service);

        abstract void onServiceUnbound(final T service);

        @Override
        public void onServiceConnected(
                final ComponentName name, final IBinder service) {
            // toService returns null for a binder of an unexpected type; the state then stays
            // CONNECT and the listener is not told.
            final T s = toService(service);
            this.service = s;
            if (s != null) {
                onServiceBound(s);
                // BIND is set before the listener runs, so a listener that calls getService from
                // onServiceBound already gets the service.
                state = ServiceStates.BIND;
                if (NTServiceManager.this.listener != null) {
                    NTServiceManager.this.listener.onServiceBound(serviceType);
                }
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // The listener is told even if no service object was ever obtained.
            final T s = this.service;
            if (s != null) {
                onServiceUnbound(s);
            }
            this.service = null;
            state = ServiceStates.CONNECT;
            if (NTServiceManager.this.listener != null) {
                NTServiceManager.this.listener.onServiceUnbound(serviceType);
            }
        }

    }

    private class GpsLogServiceBinding
            extends ServiceBinding<GpsLogService, INTGPSLogCallback>
            implements INTGPSLogCallback {

        GpsLogServiceBinding() {
            // Type 4 must match the key the constructor uses in the bindings map.
            super(4);
        }

        @Override
        Intent createIntent(Context context) {
            // Explicit intent to NTGPSLogService, with the GpsLogService class name set as the
            // action.
            final Intent intent = new Intent(context, NTGPSLogService.class);
            intent.setAction(GpsLogService.class.getName());
            return intent;
        }

        @Override
        GpsLogService toService(IBinder service) {
            // Only a NTGPSLogService.LocalBinder yields a service; any other binder gives null,
            // which leaves the binding in CONNECT.
            if (service instanceof NTGPSLogService.LocalBinder) {
                return ((NTGPSLogService.LocalBinder) service).getService();
            }
            return null;
        }

        @Override
        void onServiceBound(GpsLogService service) {
        }

        @Override
        void onServiceUnbound(GpsLogService service) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(Cause result) {
        }

    }

    private final Context context;
    private final ServiceListener listener;
    /**
     * Type code to binding; filled only in the constructor, so its key set is fixed after
     * construction.
     */
    private final HashMap<Integer, ServiceBinding<?, ?>> bindings = new HashMap<>();
    /**
     * Bit mask used by connect; each registered type whose bit is set here is bound.
     */
    private final int serviceTypes;

    public NTServiceManager(final Context context,
                            final ServiceListener listener
    ) {
        // ~0 has every bit set, so connect selects every registered type.
        this(context, listener, ~0);
    }

    public NTServiceManager(final Context context,
                            final ServiceListener listener,
                            final int serviceTypes
    ) {
        this.context = context;
        this.listener = listener;
        this.serviceTypes = serviceTypes;
        this.bindings.put(Integer.valueOf(4),
                new GpsLogServiceBinding());
    }

    public void connect() {
        connectServices(this.serviceTypes);
    }

    @SuppressWarnings("unchecked")
    private void connectServices(final int serviceTypes) {
        for (final Integer i : this.bindings.keySet()) {
            // A type is chosen when its bit overlaps the mask: for mask 4 or ~0, 4 & mask is
            // nonzero and the GPS log binding connects; for mask 1, 1 & 4 is 0 and it is skipped.
            if ((serviceTypes & i.intValue()) != 0) {
                ((ServiceBinding<?, Object>) this.bindings.get(i)).connect();
            }
        }
    }

    public NTService getService(final int serviceType)
            throws NTServiceNotBindedException {
        final ServiceBinding<?, ?> binding = this.bindings.get(Integer.valueOf(serviceType));
        // Any type not registered, that is anything other than 4, is rejected with an unchecked
        // exception.
        if (binding == null) {
            throw new IllegalArgumentException("Service type is illegal.");
        }

        final NTService service = binding.service;
        // Both a non-null object and the BIND state are required; a binding still in CONNECT
        // throws even while a bind is pending.
        if ((service == null) || (binding.state != ServiceStates.BIND)) {
            throw new NTServiceNotBindedException(
                    "Service object is null, " + "This service is not in the state of Bind.");
        }
        return service;
    }

    /**
     * Uses the same bit test as connectServices, so unbindServices(~0) releases every binding and
     * unbindServices(4) releases the GPS log binding.
     */
    public void unbindServices(final int serviceTypes) {
        for (final Integer i : this.bindings.keySet()) {
            if ((serviceTypes & i) != 0) {
                this.bindings.get(i).unbind();
            }
        }
    }
}
