package tv.zalvatec.android.global.lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.nowcom.libs.zalvatec.NdkWordSearch;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kr.co.nowcom.core.log.Logger;
import tv.zalvatec.android.global.BaseActivity2;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.feed.FeedBinder;
import tv.zalvatec.android.global.feed.FeedType;
import tv.zalvatec.android.global.model.StreamInfo;

/**
 * Search screen with a live tab and a video tab. The tab whose button is disabled is the selected
 * one, and the rest of this class reads that state from liveButton.
 */
public class SearchActivity extends BaseActivity2 implements View.OnClickListener, View.OnKeyListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "SearchActivity";

    public static final int INVALID_POSITION    = -1;
    public static final int TYPE_NONE           = 0;
    public static final int TYPE_KEYWORD        = 1;

    private EditText searchBox              = null;
    private ImageButton clearButton         = null;
    private TextView emptyText              = null;
    private LinearLayout progressLayout     = null;
    private Button liveButton               = null;
    private Button videoButton              = null;

    // Current query string
    private String keyword = "";
	// Provides automatic content loading for search results
    FeedBinder resultLoader;
    // Provides input method to search activity
    private InputMethodManager inputMethodManager = null;
    // Indicates whether additional search results are either being fetched or not
    private boolean loadingMore = false;
    // Count of Live search results
    private int liveCount = 0;
    // Count of Video search results
    private int videoCount = 0;

    /**
     * Receives the results of resultLoader's requests. It is created with the activity, so it is
     * tied to the thread that creates the activity.
     */
    Handler handler = new SearchHandler(this); // Handler for processing results

    /**
     * Called when the activity is first created
     * Initializes the search results screen with appropriate search results
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        resultLoader = new FeedBinder();
        initSearchBox();
        initEmptyView();
        initButtons();
        // This only looks up the progress view. It must run before any search, because
        // showProgress uses progressLayout without a null check.
        initProgressView();
    }

	@Override
	protected void onDestroy() {
		// Release the loader before the base class tears the activity down.
		resultLoader.release();
		super.onDestroy();
	}

    private void initProgressView() {
        // 검색결과 로딩표시
        progressLayout = (LinearLayout) findViewById(R.id.progress);
    }

    private void initButtons() {
        // 라이브/비디오 버튼 리스너 정의.
        liveButton = (Button) findViewById(R.id.button_live);
        liveButton.setOnClickListener(this);
        videoButton = (Button) findViewById(R.id.button_video);
        videoButton.setOnClickListener(this);

        resultLoader.setup(this,
        		findResultList(this, R.id.list_live_search_result),
        		findResultList(this, R.id.list_video_search_result),
        		this, new ResultScrollListener());

        // Start on the live tab, so liveButton is disabled from the first frame.
        selectLive();
    }

    private PullToRefreshListView findResultList(Activity activity, int id)
    {
    	PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(id);
    	view.setShowIndicator(false);

    	// Labels shown while pulling, releasing and refreshing
    	view.setPullLabel(getString(R.string.pull_down_to_refresh), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
    	view.setReleaseLabel(getString(R.string.release_to_refresh), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
    	view.setRefreshingLabel(getString(R.string.ptr_loading));

    	return view;
    }

    private void initEmptyView() {
        // 검색결과 없음 문자열을 표시할 뷰 상태 인식하기.
        emptyText = (TextView) findViewById(R.id.text_empty);
    }

    private void showKeyboard() {
        // 소프트 키보드 표시
        inputMethodManager = (InputMethodManager) getSystemService(SearchActivity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
    }

    private void initSearchBox() {
        // 검색어 입력 텍스트 상자
        searchBox = (EditText)findViewById(R.id.edit_searchbox);
        searchBox.setOnKeyListener(this);

        // clear 버튼 생성
        clearButton = (ImageButton) findViewById(R.id.button_clear);
        clearButton.setOnClickListener(this);

        // This is the only place inputMethodManager is assigned. search() calls it without a null
        // check, so initSearchBox must run before any key event can reach onKey.
        showKeyboard();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        // Only dialog id 1002 builds the search-failed notice. Every other id is left to the base
        // class.
        if (id == 1002) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.alert_title_notice);
            builder.setMessage(R.string.alert_search_failed);
            builder.setPositiveButton(R.string.button_confirm, new DialogClickListener(this));
            dialog = builder.create();
        }
        else {
            dialog = super.onCreateDialog(id, args);
        }
        return dialog;
    }

    /**
     * Called when the clear, live or video button is clicked
     */
    @Override
    public void onClick(View view) {
        if (view == clearButton) {
            clearSearch();
        }
        else if (view == liveButton) {
            searchLive();
        }
        else if (view == videoButton) {
            searchVideo();
        }
    }

    /**
     * Called when an item in the ListView is clicked
     */
    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
    	// List positions are one ahead of the loader's index, so row 1 maps to item 0.
    	StreamInfo item = resultLoader.getItem(position-1);

        // A disabled live button means the live tab is showing, so the row opens the broadcast
        // player. Otherwise it opens the VOD player, with itemNo passed as text.
        if (!liveButton.isEnabled()) {
        	startBroadcastPlayer(item.itemNo, item.broadcasterId, item.serviceType);
        }
        else {
        	startVodPlayer(String.valueOf(item.itemNo), item.broadcasterId);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKey : "+keyCode);
        // Reacting only to ACTION_DOWN runs one search per Enter press. Returning false still lets
        // the EditText handle the key.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            search(searchBox.getText().toString());
        }
        return false;
    }

    /**
     * Clears the current search filter, or if the filter is empty, returns to the previous activity
     */
    private void clearSearch() {
        // With an empty box, the clear button leaves the screen. With text, it clears the query
        // and zeroes both tab counts.
        if (searchBox.getText().toString().isEmpty()) {
            finish();
        }
        else {
            // 검색어 초기화
            searchBox.setText("");
            keyword = "";
            resetResults();
        }
    }

    /**
     * 라이브 검색
     */
    private void searchLive() {
        clearEmptyText();
        selectLive();

        // Switching tabs re-checks the stored keyword, not the box text. A banned keyword clears
        // results and shows the banned message instead of fetching.
        if (isAllowedWord(keyword)) {
	        // 검색 결과 새로 고침
	        resultLoader.refresh(this, handler);
        }
        else {
        	resetResults();
        	hideProgress();
        	showBannedMessage(keyword);
        }
    }

    private void selectLive()
    {

    	resultLoader.showSource(FeedType.LIVE);

    	// 라이브 버튼 비활성화, 비디오 버튼 활성화
        liveButton.setEnabled(false);
        videoButton.setEnabled(true);
    }

    /**
     * 비디오 검색
     */
    private void searchVideo() {
        clearEmptyText();
        selectVideo();

        if (isAllowedWord(keyword)) {
	        // 비디오 검색 실행
	        resultLoader.refresh(this, handler);
        }
        else {
        	resetResults();
        	hideProgress();
        	showBannedMessage(keyword);
        }
    }

    private void selectVideo()
    {
        resultLoader.showSource(FeedType.VIDEO);

        // 라이브 버튼 활성화, 비디오 버튼 비활성화
        liveButton.setEnabled(true);
        videoButton.setEnabled(false);
    }

    /**
     * 검색 후 결과를 나타낸다.
     * @param query 검색어
     */
    private void search(String query) {
        showProgress();

        // The keyboard is hidden even when the query turns out empty.
        inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

        // An empty query keeps the previous keyword and does not load anything.
        if (TextUtils.isEmpty(query)) {
        	hideProgress();
            return;
        }

        keyword = query;
        // The keyword is stored before the check, so a banned query still becomes the current
        // keyword for later tab switches.
        if (isAllowedWord(query)) {
        	loadSearchResults();
        } else {
        	resetResults();
        	hideProgress();
        	showBannedMessage(query);
        }
    }

    private boolean isAllowedWord(String word)
    {
    	// Only a return value of exactly 1 blocks the word. Every other value counts as allowed.
    	return searchBannedWord(word) != 1;
    }

    private int searchBannedWord(String word)
    {
    	// The word list is read from the app's private files directory, and a new native searcher
    	// is created on every call.
    	String dir = getFilesDir().getPath();
    	NdkWordSearch wordSearch = new NdkWordSearch();
    	return wordSearch.Search(dir + "/" + "sbword.txt", word);
    }



    private void loadSearchResults() {

        // 컨텐트 로딩
        resultLoader.requestFeed(this, keyword, handler, TYPE_KEYWORD);
    }

    private void showProgress() {
        // 프로그레스 표시
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This is null-checked and only hides the bar when it is shown, so it is harmless to call
     * repeatedly.
     */
    final void hideProgress() {
        // on verifie affiche  la progresse bar
        if ( progressLayout != null && progressLayout.isShown() )
            progressLayout.setVisibility(View.GONE);
    }

    final void showEmptyResult() {
        emptyText.setText(R.string.search_result_empty);
        emptyText.setVisibility(View.VISIBLE);
    }

    final void clearEmptyText() {
        emptyText.setText("");
        emptyText.setVisibility(View.GONE);
    }

    private void showBannedMessage(String word) {
    	emptyText.setText(getString(R.string.search_banned_word, word));
    	emptyText.setVisibility(View.VISIBLE);
    }

    private void startLoadingMore() {
        // While this is true, onScroll will not request another page. It is cleared by
        // stopLoadingMore.
        loadingMore = true;
    }

    final void stopLoadingMore() {
        loadingMore = false;
    }

    private void resetResults() {
        resultLoader.resetCaches();
        updateLiveLabel(0);
        updateVideoLabel(0);
    }

    /**
     * A nonzero count is appended in parentheses, so 12 gives the label followed by "(12)". Zero
     * shows the bare label.
     */
    void updateLiveLabel(int totalCount) {
        String label = getString(R.string.content_live);
        liveCount = totalCount;

        if (totalCount != 0) {
            label = new StringBuilder(label).append("(").append(totalCount).append(")").toString();
        }

        liveButton.setText(label);
    }

    void updateVideoLabel(int totalCount) {
        String label = getString(R.string.content_video);
        videoCount = totalCount;

        if (totalCount != 0) {
            label = new StringBuilder(label).append("(").append(totalCount).append(")").toString();
        }

        videoButton.setText(label);
    }

    public class ResultScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view,
				int firstVisiblePosition, int visibleItemCount, int totalItemCount) {

			// An enabled live button means the video tab is showing, so the video count applies.
			// The reported total plus 2 is the row count at which paging stops.
			int itemCount = liveButton.isEnabled() ? videoCount : liveCount;
			itemCount += 2;

			// Position from which the next page is requested (two screens, or one, before the end)
			int threshold = totalItemCount
					- (totalItemCount > visibleItemCount * 2 ? visibleItemCount * 2 : visibleItemCount);

	        // Check if we need to fetch another page of search results
	        if (!loadingMore && resultLoader.getPage() > 0 &&
	        	firstVisiblePosition >= threshold &&
	            totalItemCount != 0 && totalItemCount < itemCount) {

	            if (resultLoader.hasMore())
	            {
	                // Start fetching the next page of results
	                startLoadingMore();

	            	resultLoader.nextPage();
	            	resultLoader.fetch(getApplicationContext(), keyword, handler);
	            }
	        }
		}
    }

}
