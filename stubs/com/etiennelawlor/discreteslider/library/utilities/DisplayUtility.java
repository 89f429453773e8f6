// Stand-in for the display helper of the discrete-slider library (com.etiennelawlor), which no
// registry serves.
package com.etiennelawlor.discreteslider.library.utilities;

import android.content.Context;

public class DisplayUtility {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
