package tv.zalvatec.android.global.lists;

import android.content.DialogInterface;

/**
 * SearchActivity에서 띄우는 Dialog의 클릭 리스너.
 */
class DialogClickListener implements DialogInterface.OnClickListener {

    /** 상위 액티비티 */
    final SearchActivity activity;

    /**
     * 클릭 리스너 생성자
     * @param listActivity
     *            검색 액티비티
     */
    DialogClickListener(SearchActivity listActivity) {
        // The listener holds a strong reference to the activity for as long as the listener itself
        // lives.
        this.activity = listActivity;
    }

    /** 버튼을 눌러도 별도 동작 없이 다이얼로그만 닫힌다. */
    @Override
    public void onClick(DialogInterface dlog, int buttonId) {
    }
}
