/*
 * Parses a "w:h" ratio string, decides from it whether the player keeps its aspect ratio, copies
 * that choice into keepRatioApplied and lays the player out again. It runs as a posted Runnable.
 */
package tv.zalvatec.android.global.player;

class AspectRatioUpdater implements Runnable {
    final PlayerActivity activity;
    private final String ratio;

    AspectRatioUpdater(PlayerActivity activity, String ratio) {
        this.activity = activity;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        // The ratio string must be two numbers joined by a colon. Otherwise split, the indexing or
        // Float.valueOf throws.
        String[] size = this.ratio.split(":");
        float width = Float.valueOf(size[0]);
        float ratio = width / Float.valueOf(size[1]);
        // ratios closer to 4:3 than to 16:9 count as narrow
        if (ratio == 1.3333334f) {
            this.activity.keepRatio = false;
        } else if (1.3333334f < ratio && ratio < 1.7777778f) {
            // The midpoint is 1.5555556, so 3:2 (1.5) turns keepRatio off and 16:10 (1.6) turns it
            // on. Ratios below 4:3 match no branch and keep the previous value.
            if (ratio <= (1.3333334f + 1.7777778f) / 2.0f) {
                this.activity.keepRatio = false;
            } else {
                this.activity.keepRatio = true;
            }
        } else if (1.7777778f <= ratio) {
            this.activity.keepRatio = true;
        }
        this.activity.keepRatioApplied = this.activity.keepRatio;
        this.activity.updatePlayerLayout();
    }
}
