/*
 * Holds the bearing until a sample differs by more than 5 degrees around the circle; 358 to 2 is 4
 * apart and ignored.
 */
package heading;

/**
 * LowPassHeadingFilter
 *
 */
public class LowPassHeadingFilter implements HeadingFilter {

	private float last = 0.0f;
	
	/* (非 Javadoc)
	 * @see heading.HeadingFilter#filter(heading.HeadingSample)
	 */
	@Override
	public float filter(HeadingSample currentValue) {
		float diff = Math.abs(currentValue.getBearing() - last) % 360.0f;
		if (Math.min(diff, 360.0f - diff) > 5.0f) {
			last = currentValue.getBearing();
		}

		return last;
	}

	@Override
	public void reset() {
		last = 0.0f;
	}


}
