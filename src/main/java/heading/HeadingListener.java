package heading;

import app.sensor.Listener;

/**
 * HeadingListener
 *
 */
public interface HeadingListener extends Listener{

	/**
	 * センサーに反応があった
	 * @param s
	 */
	public void onSample(HeadingSample s);
}
