/*
 * Generic callback that receives the bar and its new minimum and maximum, typed as T.
 */
package unnamed;

import com.welvatix.qugo.widget.RangeSeekBar;

/**
 * Told of the selected range of a RangeSeekBar when a handle moves.
 */
public interface OnRangeSeekBarChangeListener<T> {
	void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
}
