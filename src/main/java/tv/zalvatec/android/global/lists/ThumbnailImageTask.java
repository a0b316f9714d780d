package tv.zalvatec.android.global.lists;

import android.graphics.drawable.Drawable;

/**
 * 썸네일 이미지 보여주는 UI Thread
 */
class ThumbnailImageTask implements Runnable {

    /** 콜백객체 */
    final ThumbnailImageCallback  callback;

    /** 홀더객체 */
    private final ThumbnailListAdapter.ThumbnailViewHolder holder;

    /** 이미지 */
    private final Drawable image;

    /** 이미지 주소 */
    private final String url;

    /**
     * 생성자
     * @param imgCallback 콜백객체
     * @param holder 홀더객체
     * @param image 이미지
     * @param url 이미지 주소
     */
    ThumbnailImageTask(ThumbnailImageCallback imgCallback, ThumbnailListAdapter.ThumbnailViewHolder holder, Drawable image, String url) {
        this.callback = imgCallback;
        this.holder = holder;
        this.image = image;
        this.url = url;
    }

    @Override
    public void run() {
        // Runs on the adapter handler's thread. The image goes to the holder that was captured
        // when the request was made, unless the holder has since been bound to another address.
        if (url.equals(holder.thumbnail.getTag())) {
            holder.thumbnail.setImageDrawable(image);
        }
    }
}
