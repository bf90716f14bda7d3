/*
 * Polling task that passes the orientation sensor's light level to a list of TrackItems. addItem
 * and deleteItem edit the list through applyItem, then start or stop sensor type 64 and the
 * schedule. run reads getLightLevel once, hands it to every item's applyZoom and reschedules
 * itself only while the list is non-empty. The list is copy-on-write, so each pass iterates a
 * snapshot and items added or removed mid-pass take effect on the next one.
 */
package app.track;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sensor.Listener;
import app.sensor.OrientationSensor;
import app.sensor.PollingTask;

public class TrackOverlay extends PollingTask {
    private List<TrackItem> items = null;

    public TrackOverlay(Context context) {
        super(context);
        items = new CopyOnWriteArrayList<TrackItem>();
    }

    /**
     * An interval of zero or less removes one occurrence of item, and a positive one appends it
     * (duplicates allowed) and overwrites the single shared intervalMs. A null item sets the list
     * to null and removes the sensor type, after which every later call returns false and passes
     * do nothing.
     */
    private boolean applyItem(TrackItem item, int interval) {
        boolean result = false;
        OrientationSensor sensor = OrientationSensor.getInstance(context);
        if (items != null) {
            if (item == null) {
                items = null;
                result = sensor.removeSensorType(64);
            } else {
                if (interval <= 0) {
                    result = items.remove(item);
                } else {
                    result = true;
                    intervalMs = interval;
                    items.add(item);
                }
            }
        }

        return result;
    }

    @Override
    protected void onStart() {
        OrientationSensor.getInstance(context).stopSensor(64);
    }

    @Override
    protected boolean canRun() {
        return OrientationSensor.getInstance(context).startSensor(64);
    }

    @Override
    protected boolean isRunning() {
        boolean result = OrientationSensor.getInstance(context).addSensorType(64);
        // Only the addition that brings the list to one item starts the schedule; after that, run
        // keeps rescheduling itself.
        if (result && items != null && items.size() == 1) {
            super.schedule();
        }

        return result;
    }

    @Override
    protected boolean shouldStop() {
        boolean result = OrientationSensor.getInstance(context).removeSensorType(64);
        // The schedule is cancelled only once no items remain, or after the list was nulled.
        if (result && (items == null || items.size() == 0)) {
            super.cancel();
        }

        return result;
    }

    protected boolean updateItems() {
        if (items != null) {
            float touch = OrientationSensor.getInstance(context).getLightLevel();
            Iterator<TrackItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                TrackItem item = iterator.next();
                item.applyZoom(touch);
            }
        }

        return true;
    }

    protected boolean removeItem(Listener listener) {
        // listener must be a TrackItem, or the cast throws ClassCastException.
        boolean result = applyItem((TrackItem) listener, -1);
        if (result) {
            shouldStop();
            onStart();
        }

        return result;
    }

    protected boolean insertItem(Listener listener, int interval) {
        boolean result = applyItem((TrackItem) listener, interval);
        if (result) {
            canRun();
            isRunning();
        }

        return result;
    }

    public boolean addItem(TrackItem listItem, int interval) {
        return insertItem(listItem, interval);
    }

    public boolean deleteItem(TrackItem listItem) {
        return removeItem(listItem);
    }

    @Override
    public void run() {
        updateItems();
        if (items != null && items.size() != 0) {
            super.schedule();
        }
    }
}
