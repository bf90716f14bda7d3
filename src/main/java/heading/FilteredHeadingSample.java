package heading;

/**
 * FilteredHeadingSample
 *
 */
public class FilteredHeadingSample extends HeadingSample {

	private final float filteredBearing;

	/**
	 * 生データ付きのセンサー情報サンプル
	 * 
	 * @param bearing
	 * @param speed
	 * @param accuracy
	 * @param level
	 * @param timestamp
	 * @param filteredBearing
	 */
	public FilteredHeadingSample(final float bearing, final float speed, final float accuracy,
			final int level, final long timestamp, final float filteredBearing) {
		super(bearing, speed, accuracy ,level ,timestamp);
		this.filteredBearing = filteredBearing;
	}

	/**
	 * 計算後のセンサー向き値
	 */
	@Override
	public float getBearing() {
		// This returns the filtered value. The raw bearing given to the constructor is not
		// reachable through getBearing.
		return filteredBearing;
	}

	/**
	 * 計算後のセンサー向き値
	 * 
	 * @return
	 */
	@Deprecated
	public float getFilteredBearing() {
		return filteredBearing;
	}
}
