/*
 * Polls a shared orientation sensor and hands each reading, with a filtered bearing added, to
 * registered listeners. register stores the listener and interval, starts the sensor and schedules
 * polling for the first listener. unregister resets the filter, removes the listener, cancels
 * polling once none remain and calls onStart, which stops the sensor. Each run dispatches one
 * sample and reschedules while listeners exist; the copy-on-write list lets dispatch iterate while
 * listeners change.
 */
package heading;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sensor.Listener;
import app.sensor.OrientationSensor;
import app.sensor.PollingTask;

/**
 * 
 * スマートフォンをコンパスとして利用する機能のうち、向きの取得を行います。
 * 
 */
public class HeadingTracker extends PollingTask {
	private List<HeadingListener> listeners = null;
	
	private HeadingFilter filter = null;

	public HeadingTracker(Context context) {
		super(context);
		listeners = new CopyOnWriteArrayList<HeadingListener>();
		
		filter = new HeadingSmoother();
	}
	
	/**
	 * Null clears all listeners and removes the sensor type, a negative interval means removal,
	 * otherwise the listener is added. intervalMs is a single field, so each registration
	 * overwrites earlier values.
	 */
	private boolean updateListener(HeadingListener listener, int inMs) {
		OrientationSensor sm = OrientationSensor.getInstance(context);
		boolean ret = false;
		
		if (listeners != null) {
			if (listener == null) {
				listeners.clear();
				ret = sm.removeSensorType(4);
			} else if (inMs < 0) {
				ret = listeners.remove(listener);
			} else {
				intervalMs = inMs;
				ret = listeners.add(listener);
			}
		}
		
		return ret;
	}
	
	@Override
	protected void onStart() {
		OrientationSensor sm = OrientationSensor.getInstance(context);
		sm.stopSensor(4);
	}

	@Override
	protected boolean canRun() {
		OrientationSensor sm = OrientationSensor.getInstance(context);
		return sm.startSensor(4);
	}

	@Override
	protected boolean isRunning() {
		OrientationSensor sm = OrientationSensor.getInstance(context);
		boolean ret = sm.addSensorType(4);
		
		// センサー、1つ目のリスナーの場合だけ処理を開始するフラグを立てる
		if (ret) {
			// Only the first registration schedules polling.
			if (listeners.size() == 1) super.schedule();
		}
		return ret;
	}

	@Override
	protected boolean shouldStop() {
		OrientationSensor sm = OrientationSensor.getInstance(context);
		// リスナーがなくなった場合だけ処理を終了する
		boolean ret = sm.removeSensorType(4);
		
		if (ret) {
			// Polling is cancelled only once the last listener is gone.
			if (listeners.size() == 0) super.cancel();
		}
		return ret;
	}
	
	protected boolean dispatchSample() {
		boolean ret = false;
		if (listeners != null) {
			OrientationSensor sm = OrientationSensor.getInstance(context);
			HeadingSample sam = sm.getOrientation();
			if (sam != null) {
				float fil = filter.filter(sam);
				
				// Raw fields are copied and the filtered bearing attached; getBearing on the
				// result returns the filtered value.
				FilteredHeadingSample filteredSample = new FilteredHeadingSample(sam.getBearing(), sam.getSpeed(), sam.getAccuracy(), sam.getLevel(), sam.getTimestamp(), fil);
				for (HeadingListener listener : listeners) {
					listener.onSample(filteredSample);
				}
				ret = true;
			}
		}
		return ret;
	}
	
	protected boolean removeAndRefresh(Listener l) {
		// -1 selects removal in updateListener; the sensor calls run only if a listener was
		// actually removed.
		boolean ret = updateListener((HeadingListener) l, -1);
		if (ret) {
			this.shouldStop();
			this.onStart();
		}
		return ret;
	}
	
	protected boolean addAndRefresh(Listener l, int inMs) {
		boolean ret = updateListener((HeadingListener) l, inMs);
		
		if (ret) {
			this.canRun();
			this.isRunning();
		}
		return ret;
	}

	public boolean unregister(HeadingListener listener) {
		// The filter is reset on every unregister, even if other listeners remain.
		filter.reset();
		return removeAndRefresh(listener);
	}

	@Override
	public void run() {
		dispatchSample();
		
		if (listeners.size() != 0) {
			super.schedule();
		}
	}

	public void setFilter(HeadingFilter filter) {
		this.filter = filter;
	}

	public boolean register(HeadingListener listener, int inMs) {
		return addAndRefresh(listener, inMs);
	}
}
