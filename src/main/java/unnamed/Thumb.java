/*
 * Two constants that let a RangeSeekBar say which of its handles is meant.
 */
package unnamed;

/**
 * The two handles of a RangeSeekBar.
 */
public enum Thumb {
	MIN, MAX
}
