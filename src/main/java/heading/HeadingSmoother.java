/*
 * Smooths bearings over a ten-sample AngleHistory and holds the output until the smoothed average
 * moves at least 0.1 degrees from the last output. applyThreshold returns triggerValue
 * (Float.MAX_VALUE) to mean no change, and filter then keeps lastValue. reset forgets lastValue
 * and the history, which is rebuilt on the next sample.
 */
package heading;

/**
 * HeadingSmoother
 *
 */
public class HeadingSmoother implements HeadingFilter {

	private AngleHistory angleHistory = null;
	private float lastValue = 0.0f;
	private float triggerValue = Float.MAX_VALUE;
	
	/**
	 * スムージング
	 * @param currentValue
	 * @param length
	 * @param threshold
	 * @return
	 */
	private float smooth(float currentValue, int length, float threshold) {
		float ret = 0;
		if (angleHistory == null) {
			angleHistory = new AngleHistory(length);
		}
		
		angleHistory.add(currentValue);
		ret = applyThreshold(angleHistory.getAverage(), threshold);
		return ret;
	}
	
	/**
	 * しきい値を利用した角度取得
	 * @param currentValue
	 * @param threshold
	 * @return
	 */
	private float applyThreshold(float currentValue, float threshold) {
		float ret = 0;
		
		if (threshold <= angleDifference(currentValue, lastValue)) {
			ret = currentValue;
		} else {
			ret = triggerValue;
		}
		return ret;
	}

	/* (非 Javadoc)
	 * @see heading.HeadingFilter#reset()
	 */
	@Override
	public void reset() {
		lastValue = 0.0f;
		if (angleHistory != null) {
			angleHistory.clear();
			angleHistory = null;
		}
	}

	/* (非 Javadoc)
	 * @see heading.HeadingFilter#filter(heading.HeadingSample)
	 */
	@Override
	public float filter(HeadingSample currentValue) {
		// A null sample leaves the previous output unchanged.
		if (currentValue == null) {
			return lastValue;
		}
		float s = smooth(currentValue.getBearing(), 10, 0.1f);
		if (s != triggerValue) lastValue = s;
		return lastValue;
	}
	
	/**
	 * 角度差分を求める
	 * @param a1
	 * @param a2
	 * @return
	 */
	private float angleDifference(float a1, float a2) {
		// Shortest distance around the circle: 350 and 10 give 340, reported as 20.
		float diff = Math.abs(a1 - a2);
		// 180度以上の場合は360度から引いて返す。(同一視する)
		if (180 < diff) {
			float buf = diff;
								
			diff = 360 - buf;
		}
		return diff;
	}
}
