package heading;

/**
 * HeadingSample
 */
public class HeadingSample implements Cloneable {
	/**
	 * These fields are primitives, so a clone shares no state with the original.
	 */
	private final float accuracy;
	private final float speed;
	private final float bearing;
	private final int level;
	private long timestamp;

	/**
	 * コンストラクタ
	 * 
	 * @param bearing
	 * @param speed
	 * @param accuracy
	 * @param level
	 * @param timestamp
	 */
	public HeadingSample(float bearing, float speed, float accuracy, int level, long timestamp) {
		this.accuracy = accuracy;
		this.speed = speed;
		this.bearing = bearing;
		this.level = level;
		this.timestamp = timestamp;
	}

	/**
	 * オブジェクトのクローンを生成
	 */
	@Override
	public HeadingSample clone() {
		// A null result is returned only if super.clone throws. That cannot happen here because
		// the class implements Cloneable.
		HeadingSample obj = null;

		try {
			obj = (HeadingSample) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * @return level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @return bearing
	 */
	public float getBearing() {
		return bearing;
	}

	/**
	 * @return speed
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * @return accuracy
	 */
	public float getAccuracy() {
		return accuracy;
	}

	/**
	 * @return timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 *            セットする timestamp
	 */
	public void setTimestamp(long timestamp) {
		// Only the timestamp can change after construction.
		this.timestamp = timestamp;
	}
}
