/*
 * Stand-in for GPUImage 2.1.0's GPUImageContrastFilter: scales each channel's distance from mid
 * grey by the contrast (0..4, 1 = none).
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        float c = contrast;
        float t = (1 - c) * 127.5f;
        return new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0});
    }
}
