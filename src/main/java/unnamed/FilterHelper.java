/*
 * Holds one GPU filter, fixed at construction because the field is final.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Keeps the filter that is applied to the comic preview.
 */
public class FilterHelper {

	private final GPUImageFilter filter;

	public FilterHelper(GPUImageFilter filter) {
		this.filter = filter;
	}
}
