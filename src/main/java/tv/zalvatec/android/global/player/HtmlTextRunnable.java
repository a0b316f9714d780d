/*
 * Runnable that puts HTML-formatted text into the activity's buffering text view; the markup is
 * parsed with Html.fromHtml only when the runnable runs.
 */
package tv.zalvatec.android.global.player;

import android.text.Html;

class HtmlTextRunnable implements Runnable {
    private final String html;
    final PlayerActivity activity;

    HtmlTextRunnable(PlayerActivity activity, String html) {
        this.activity = activity;
        this.html = html;
    }

    @Override
    public void run() {
        activity.bufferingText.setText(Html.fromHtml(html));
    }
}
