/*
 * Stand-in for GPUImage 2.1.0's GPUImageFilter: the plain filter, which leaves colours as they
 * are. Subclasses give the colour matrix the CPU stand-in applies.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

    /**
     * Only this stub has getColorMatrix; the library's filters are shaders.
     */
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
