/*
 * Stand-in for GPUImage 2.1.0's GPUImageFilterGroup: its filters applied one after another.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        for (GPUImageFilter filter : filters) {
            // Unlike the library's separate passes, one folded matrix never clamps colours between
            // filters.
            matrix.postConcat(filter.getColorMatrix());
        }
        return matrix;
    }
}
