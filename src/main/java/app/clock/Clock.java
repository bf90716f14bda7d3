package app.clock;

/**
 * A source of the current time, so that time can be supplied from elsewhere than the system.
 */
public interface Clock {
	long currentTimeMillis();
}
