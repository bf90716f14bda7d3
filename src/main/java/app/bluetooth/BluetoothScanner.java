package app.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.List;

/**
 * Scans for near bluetooth devices and delivers all the results to a listener.
 *
 * While running, the scan is restarted every 30 seconds.
 */
@TargetApi(18)
public class BluetoothScanner implements BluetoothAdapter.LeScanCallback {
	/**
	 * Bluetooth adapter
	 */
	private BluetoothAdapter adapter;

	/**
	 * Instance of bluetooth manager
	 */
	private BluetoothManager manager;

	/**
	 * Handler running on a background thread, used to schedule scan restarts
	 */
	private Handler handler;

	/**
	 * Bluetooth addresses to keep track of. If null or empty, all devices are kept.
	 */
	private List<String> allowedAddresses;

	/**
	 * Set while a scan restart is scheduled, so that it is not scheduled twice
	 */
	private boolean scanning = false;

	/**
	 * Listener which keeps being notified about relevant events regarding bluetooth activity
	 */
	public static interface ScanListener {
		void onBluetoothScan(BluetoothDevice device, int rssi, byte[] scanRecord);
	}

	private ScanListener listener;

	/**
	 * Verify if an address is allowed for this scanner
	 *
	 * @param address address to test
	 * @return true if the address is allowed
	 */
	private boolean isAddressAllowed(String address) {
		// If no allowed addresses, all are permitted
		if (allowedAddresses == null || allowedAddresses.size() == 0) {
			// An empty or missing list disables filtering.
			return true;
		}

		// Otherwise, only allowed
		for (String allowed : this.allowedAddresses) {
			// A null address never matches a non-empty list.
			if (address != null && address.equals(allowed)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Schedule a scan restart in 30 seconds
	 */
	private synchronized void scheduleRescan() {
		// Only schedule if no restart is pending yet
		if (scanning) {
			return;
		}

		// Schedule to restart scan in 30 seconds
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stop and start scan again
				scanning = false;
				// Clearing the flag first lets restartScan schedule the next restart, which keeps
				// the 30-second cycle going.
				restartScan();
			}
		}, 30000);

		scanning = true;
	}

	/**
	 * Restarts bluetooth scan
	 */
	private synchronized void restartScan() {
		try {
			if (adapter != null) {
				// Make sure we have scheduled our restart
				scheduleRescan();

				// Restart bluetooth scan itself
				adapter.stopLeScan(this);
				adapter.startLeScan(this);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Stops bluetooth scan
	 */
	private synchronized void stopScan() {
		try {
			if (adapter != null) {
				// Stop our rescheduling
				handler.removeCallbacksAndMessages(null);
				scanning = false;

				// Stop bluetooth scan itself
				adapter.stopLeScan(this);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Initializes bluetooth scanner
	 */
	public void initialize(Context context) {
		// Initialize bluetooth itself
		this.manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// The adapter may be null on devices without bluetooth; every scan method checks for that.
		this.adapter = manager.getAdapter();

		// Initialize handler
		HandlerThread bluetoothHandlerThread = new HandlerThread("com.sysazo.bluetooth.BluetoothControllerHandler");
		bluetoothHandlerThread.start();
		// Only delayed runnables are posted here, so restarts run on this background thread rather
		// than the caller's.
		this.handler = new Handler(bluetoothHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Ignore not allowed scans
		if (!this.isAddressAllowed(device.toString())) {
			return;
		}

		// Deliver scan to listener
		ScanListener currentListener = this.listener;
		if (currentListener != null) {
			currentListener.onBluetoothScan(device, rssi, scanRecord);
		}
	}

	/**
	 * Releases all scanner resources
	 */
	public void release() {
		stopScan();
		if (handler != null) {
			handler.getLooper().quit();
		}
	}

	/**
	 * Stops scanner
	 */
	public void stop() {
		stopScan();
	}

	/**
	 * Starts up the scanner
	 */
	public void start() {
		// While a restart is already pending, calling start again restarts the scan but schedules
		// no second restart.
		restartScan();
	}

	/**
	 * Set scan listener
	 *
	 * @param listener The listener to notify on new scans
	 */
	public void setListener(final ScanListener listener) {
		this.listener = listener;
	}
}
