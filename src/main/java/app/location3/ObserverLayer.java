/*
 * Base for sensor notifiers that keep a list of FixListeners and a polling interval inherited from
 * PollingTask. addListener and removeListener change the list through modifyListeners and, on
 * success, call the subclass hooks in a fixed order: canRun then isRunning after an add,
 * shouldStop then onStart after a removal.
 */
package app.location3;

import android.content.Context;

import app.sensor.Listener;
import app.sensor.OrientationSensor;
import app.sensor.PollingTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ObserverLayer extends PollingTask {

    /** 通知リスナセット. */
    protected List<FixListener> listeners = new CopyOnWriteArrayList<>();


    public ObserverLayer(Context context) {
        super(context);
    }


    /**
     * A null listener discards the whole list and unregisters type 8, after which every call
     * returns false because listeners is null. A non-positive interval removes the listener.
     * Otherwise the interval replaces intervalMs for all listeners and the listener is appended,
     * so adding with 500 then 1000 leaves 1000, and adding one listener twice notifies it twice.
     */
    private boolean modifyListeners(FixListener listener, int interval) {
        OrientationSensor manager = OrientationSensor.getInstance(context);
        if (this.listeners != null) {
            if (listener == null) {
                this.listeners = null;
                return manager.removeSensorType(8);
            } else if (interval <= 0) {
                return this.listeners.remove(listener);
            } else {
                this.intervalMs = interval;
                return this.listeners.add(listener);
            }
        }
        return false;
    }


    /**
     * リスナ解除.
     *
     * @param listener リスナ
     *
     */
    protected boolean removeListenerInternal(Listener listener) {
        // The cast requires a FixListener; any other Listener type throws ClassCastException.
        boolean removed = modifyListeners((FixListener) listener, -1);
        if (removed) {
            shouldStop();
            onStart();
        }
        return removed;
    }

    /**
     * リスナ追加.
     *
     * @param listener リスナ
     *
     */
    protected boolean addListenerInternal(Listener listener, int interval) {
        // A non-positive interval is treated as a removal.
        if (interval <= 0) {
            return removeListenerInternal(listener);
        }
        boolean added = modifyListeners((FixListener) listener, interval);
        if (added) {
            // 非同期処理のリスタート
            canRun();
            isRunning();
        }
        return added;
    }

    /**
     * リスナ登録.
     *
     * @param listener リスナ
     *
     */
    public boolean addListener(FixListener listener, int interval) {
        return addListenerInternal(listener, interval);
    }

    /**
     * リスナ解除.
     *
     * @param listener リスナ
     *
     */
    public boolean removeListener(FixListener listener) {
        return removeListenerInternal(listener);
    }

}
