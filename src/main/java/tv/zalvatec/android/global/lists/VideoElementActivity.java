/*
 * Shows a list of video elements passed in through the starting intent, and opens the VOD player
 * when a row is tapped. createContentView inflates the layout, finds the list and count label, and
 * creates the image loader. refreshContent uses those fields, so it must run after
 * createContentView; it sets the toolbar title, reads the element list, shows its size and binds a
 * VideoListAdapter. A row click reads the ArchiveInfo at that position and hands its fields to
 * VODPlayerActivity as extras.
 */
package tv.zalvatec.android.global.lists;

import android.content.Intent;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.zalvatec.android.global.BaseActivity;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.model.ArchiveInfo;
import tv.zalvatec.android.global.player.VODPlayerActivity;

public class VideoElementActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView toolbarTitle = null;
    private TextView countText = null;
    private ListView elementList = null;
    private VideoListAdapter adapter = null;
    private AsyncImageLoader imageLoader = null;

	@Override
	protected View createContentView() {
		LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.video_element, null);
		elementList = (ListView) contentView.findViewById(R.id.list_video_element);
		countText = (TextView) contentView.findViewById(R.id.list_bar_title);

		// 컨텐츠 이미지 로딩 관리자 생성
        imageLoader = new AsyncImageLoader(this);

		return contentView;
	}

	@Override
	protected void refreshContent() {

        toolbarTitle = (TextView) findViewById(R.id.base_toolbar_title);
        // Both toolbar buttons are hidden here, which leaves only the title in the toolbar.
        menuButton.setVisibility(View.GONE);
        final ImageView image = (ImageView) findViewById(R.id.base_toolbar_rightbutton);
        image.setVisibility(View.GONE);

		Intent intent = getIntent();

		String categoryName = intent.getStringExtra("EXTRA_CATEGORY_NAME");
		if (TextUtils.isEmpty(categoryName)) {
            // A single space is set so that the ImageSpan has a character range to cover. The logo
            // then shows in place of a title.
            toolbarTitle.setText(" ");
            Spannable span = (Spannable)toolbarTitle.getText();
            ImageSpan logoSpan = new ImageSpan(this, R.drawable.logo_list);
            span.setSpan(logoSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else {
			toolbarTitle.setText(categoryName);
		}

        // The intent must carry this extra, because size() is called on it directly with no null
        // check.
        ArrayList elements = (ArrayList) intent.getSerializableExtra("EXTRA_VIDEO_ELEMENT");
        countText.setText(getString(R.string.video_element_count_summary,
        						String.valueOf(elements.size())));

        adapter = new VideoListAdapter(this, elements, imageLoader);
        elementList.setAdapter(adapter);
        elementList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		// The position is used directly as the adapter index, because this list adds no header
		// views.
		ArchiveInfo archive = (ArchiveInfo) adapter.getItemAt(position);

		// 컨텐트 플레이어 생성
		Intent intent = new Intent(this, VODPlayerActivity.class);
		intent.putExtra("EXTRA_BJ_ID", archive.broadcasterId);
		intent.putExtra("EXTRA_BJ_NICKNAME", archive.nickname);
		intent.putExtra("EXTRA_VIDEO_COUNT", archive.viewerCount);
		intent.putExtra("EXTRA_VIDEO_TITLE", archive.title);
		// The stream URL travels under the EXTRA_VIDEO_ELEMENT key.
		intent.putExtra("EXTRA_VIDEO_ELEMENT", archive.streamUrl);
        startActivity(intent);
	}

}
