/*
 * Turns successive heading samples into one bearing; reset clears filter state.
 */
package heading;

/**
 * HeadingFilter
 *
 */
public interface HeadingFilter {

	public void reset();

	public float filter(HeadingSample currentValue);
}
