/*
 * Stand-in for GPUImage 2.1.0's GPUImageBrightnessFilter: adds brightness (-1..1, 0 = none) to
 * each colour channel.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

/**
 * Fixed at construction, unlike the library's filter, which also offers setBrightness.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        float b = brightness * 255f;
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, b,
                0, 1, 0, 0, b,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0});
    }
}
