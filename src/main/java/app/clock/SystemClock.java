/*
 * Supplies the Clock interface with wall-clock time from the system through one lazily created
 * shared instance.
 */
package app.clock;

public class SystemClock implements Clock {
	private static SystemClock instance = null;

	public static SystemClock getInstance () {
		if (instance == null) {
			instance = new SystemClock();
		}
		return instance;
	}

	private SystemClock() {}

	@Override
	public long currentTimeMillis() {
		return java.lang.System.currentTimeMillis();
	}
}
