/*
 * Converts density-independent sizes to pixels and reads the screen width and status-bar height
 * from the given context's resources.
 */
package tv.zalvatec.android.global.image;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class DisplayUtils {

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
