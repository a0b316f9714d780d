/*
 * Writes the time since broadInfo.startTime into the playTime label, and skips the update when
 * broadInfo is missing or startTime is -1.
 */
package tv.zalvatec.android.global.player;

class ElapsedTimeUpdater implements Runnable {
    final ElapsedTimeTask task;

    ElapsedTimeUpdater(ElapsedTimeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.activity.broadInfo != null && this.task.activity.broadInfo.startTime != -1) {
            // startTime is in seconds, hence the multiplication by 1000. Example: 3725 s gives 62
            // min and 5 s, then 1 h 2 min, shown as "01:02:05"; 125 s shows "02:05".
            int duration = (int) ((System.currentTimeMillis() - (this.task.activity.broadInfo.startTime * 1000)) / 1000);
            int minutes = duration / 60;
            int seconds = duration % 60;
            int hours = minutes / 60;
            minutes %= 60;
            String timeline = hours < 1 ? String.format("%s:%02d", new Object[]{minutes < 10 ? "0" + minutes : Integer.valueOf(minutes), Integer.valueOf(seconds)}) : String.format("%s:%s:%02d", new Object[]{hours < 10 ? "0" + hours : Integer.valueOf(hours), minutes < 10 ? "0" + minutes : Integer.valueOf(minutes), Integer.valueOf(seconds)});
            this.task.activity.playTime.setText(timeline);
        }
    }
}
