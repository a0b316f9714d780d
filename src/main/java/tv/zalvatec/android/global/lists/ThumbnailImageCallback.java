package tv.zalvatec.android.global.lists;

import android.graphics.drawable.Drawable;

import tv.zalvatec.android.global.image.AsyncImageLoader;

/**
 *　 썸네일 이미지 비동기 로딩을 위한 콜백처리
 */
class ThumbnailImageCallback implements AsyncImageLoader.OnImageLoadedListener {

    /** 어댑터 */
    final ThumbnailListAdapter adapter;

    /** 현재 요청된 이미지 insert를 위한 holder */
    private final ThumbnailListAdapter.ThumbnailViewHolder holder;

    /**
     * 생성자
     * @param adapter 어댑터
     * @param holder 홀더객체
     */
    ThumbnailImageCallback(ThumbnailListAdapter adapter, ThumbnailListAdapter.ThumbnailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Drawable image, String id) {
        // Views are not touched here. The image is posted to adapter.handler so the update runs on
        // that handler's thread, with the address it was loaded from.
        adapter.handler.post(new ThumbnailImageTask(this, this.holder, image, id));
    }
}
