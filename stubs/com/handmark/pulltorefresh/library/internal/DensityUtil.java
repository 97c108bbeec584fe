// Stand-in for the handmark PullToRefresh library (the app's own fork): its dp-to-px helper.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;

public class DensityUtil {

    /** dp to px at the display's density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
