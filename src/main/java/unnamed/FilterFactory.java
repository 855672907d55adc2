/*
 * Maps a filter name to a new gpuimage filter group built from two or three stock filters. Any
 * other name, including null, gives null, because each comparison calls equals on the constant
 * rather than on the name.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Builds the comic preview's filters by the names on the filter buttons (Hefe, Hudson, Sutro,
 * Sierra) from the filters of the gpuimage package, each name its own class (the preview ignores
 * a filter of the class it already shows). Any other name gives null, the unfiltered image.
 */
public class FilterFactory {

	/**
	 * The screen that last asked for filters, told nothing yet; null clears it.
	 */
	private static Object filterListener = null;

	/**
	 * Keeps the listener in a static field, which outlives the caller; each call replaces the
	 * previous one, and the context is not used.
	 */
	public static void registerFilterListener(Context context, Object listener) {
		filterListener = listener;
	}

	public static GPUImageFilter createFilter(Context context, String name) {
		// A fresh list and group are built on every call, so two callers never share a filter
		// instance.
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		if ("Hefe".equals(name)) {
			// A group applies its filters in list order, each reading the previous one's output,
			// so reordering these adds changes the look.
			filters.add(new GPUImageContrastFilter(1.3f));
			filters.add(new GPUImageSaturationFilter(1.3f));
			filters.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filters) { };
		} else if ("Hudson".equals(name)) {
			filters.add(new GPUImageBrightnessFilter(0.05f));
			// The RGB filter takes red, green and blue multipliers: red is scaled by 0.9, green is
			// unchanged and blue by 1.15, tilting the image toward blue.
			filters.add(new GPUImageRGBFilter(0.9f, 1.0f, 1.15f));
			return new GPUImageFilterGroup(filters) { };
		} else if ("Sutro".equals(name)) {
			filters.add(new GPUImageSepiaToneFilter(0.6f));
			filters.add(new GPUImageVignetteFilter());
			return new GPUImageFilterGroup(filters) { };
		} else if ("Sierra".equals(name)) {
			filters.add(new GPUImageSaturationFilter(0.8f));
			// Here red is scaled by 1.1 and blue by 0.9, the opposite tilt to Hudson, after
			// saturation 0.8 has weakened the colours.
			filters.add(new GPUImageRGBFilter(1.1f, 1.0f, 0.9f));
			return new GPUImageFilterGroup(filters) { };
		}
		// Null stands for no filter at all.
		return null;
	}
}
