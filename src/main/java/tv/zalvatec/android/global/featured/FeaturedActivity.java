/*
 * Shows a list of featured streams: one large header entry followed by rows of up to three smaller
 * entries, with buttons to reload or jump to the broadcast list. refreshContent starts a
 * FeaturedLoader on a new thread, which fetches the list, stores its first entry in featuredItem
 * and posts the rest to handler2. The FeaturedHandler then calls bindFeaturedItem and
 * groupIntoRows on the handler's thread and tells the adapter to redraw. The header views must
 * exist before that message arrives, so createContentView (through setFeaturedContentsLayout)
 * needs to run before refreshContent. Pausing, hiding a dialog, or pressing back with no dialog
 * showing all finish the activity.
 */
package tv.zalvatec.android.global.featured;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.nowcom.core.util.DateUtil;
import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.BaseActivity;
import tv.zalvatec.android.global.GlobalZalvatecApplication;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.CategoryManager;
import tv.zalvatec.android.global.custom.EventPopupDialog;
import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.model.ArchiveInfo;
import tv.zalvatec.android.global.model.LiveInfo;
import tv.zalvatec.android.global.model.StreamInfo;

/**
 * FeaturedActivity : 추천 방송 리스트 화면
 */
public class FeaturedActivity extends BaseActivity {

    private static final String TAG4 = "FeaturedActivity";

    /**
     * Same value as the what code that FeaturedLoader sends and FeaturedHandler acts on.
     */
    private static final int LOAD_MESSAGE = 0;

    /**
     * Built while the activity object is constructed, so its messages are handled on that thread's
     * looper; FeaturedLoader posts through it to get back from its worker thread.
     */
    Handler handler2 = new FeaturedHandler(this);
    // contents view
    private View contentView = null;

    private ListView featuredList = null;
    // list
    FeaturedListAdapter adapter = null;
    /**
     * Rows of up to three StreamInfo entries each, built by groupIntoRows; this list object is
     * handed to the adapter in setFeaturedContentsLayout and is cleared and refilled in place on
     * each load.
     */
    ArrayList rows = new ArrayList();
    // contents data
    StreamInfo featuredItem = null;
    private ImageView bigThumbnail = null;
    private ImageView liveImage = null;
    private TextView playTimeView = null;
    private TextView titleView = null;
    private TextView usernameView2 = null;
    private TextView categoryView = null;
    private TextView viewerCountView = null;
    /**
     * Header height in pixels; -1 until computeBigImageHeight runs during layout setup.
     */
    protected int bigImageHeight = -1;
    protected int selectedPosition = -1;
    /**
     * Most recent dialog returned by onCreateDialog; onBackPressed checks whether it is showing.
     */
    private Dialog dialog = null;
    // category id map
    private HashMap categoryNames = null;

    /**
     * Inflates the featured layout, builds the list header and adapter through
     * setFeaturedContentsLayout, and routes both buttons to onClick. The title view is looked up
     * through the activity, not contentView, so the base toolbar must already be in the activity's
     * view tree.
     */
    @Override
    protected View createContentView() {

        Logger.d(TAG4, "inflateContent");
        contentView = inflater.inflate(R.layout.featured, null);
        setFeaturedContentsLayout();
        ImageButton button = (ImageButton) contentView.findViewById(R.id.button_refresh);
        button.setOnClickListener(this);

        button = (ImageButton) contentView.findViewById(R.id.button_show_list);
        button.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.base_toolbar_title);
        textView.setText(getString(R.string.title_featured));

        return contentView;
    }

    /**
     * Each call starts a new loader thread without stopping earlier ones, so repeated refreshes
     * can overlap.
     */
    @Override
    protected void refreshContent() {
        Logger.d(TAG4, "initContent");

        // feature items 가져오기
        Thread thread = new Thread(new FeaturedLoader(this));
        thread.start();

        GlobalZalvatecApplication app = (GlobalZalvatecApplication) getApplicationContext();
        // The popup is requested only when the application holds an event banner and
        // shouldShowEventPopup agrees; id 4 is the one onCreateDialog turns into an
        // EventPopupDialog.
        if (app.eventBanner != null) {
            if (shouldShowEventPopup(app.eventBanner)) {
                // event popup dialog
                showDialog(4);
            }
        }
    }

    /**
     * Id 4 creates the event popup; other ids go to the base class. Either way the result is kept
     * in dialog so the back key can tell whether it is open.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case 4:
                dialog = new EventPopupDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }

    /**
     * Refresh reloads; the list button opens BroadListActivity with CLEAR_TOP, so an existing
     * instance is brought forward and the activities above it are closed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_refresh: {
                refreshContent();
                break;
            }

            case R.id.button_show_list: {
                Intent intent = new Intent(this, BroadListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            // Both checks matter: openItem reads categoryNames, which stays null until
            // bindFeaturedItem has run for the first handled message.
            case R.id.layout_featured_big: {
                if (featuredItem != null && categoryNames != null) {
                    openItem(featuredItem);
                }
                break;
            }

            default:
                super.onClick(v);
                break;
        }

    }

    /**
     * Finishing on every pause means this screen is not kept once another activity comes to the
     * front; returning to it creates it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * With a dialog open, the default back handling applies to it; otherwise back goes to
     * BroadListActivity with CLEAR_TOP and EXTRA_FINISH set to true, and this activity finishes.
     */
    @Override
    public void onBackPressed() {

        if (dialog != null && dialog.isShowing()) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, BroadListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXTRA_FINISH", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fills in categoryName from the map by categoryNo (null if the number is missing) and records
     * in the application whether an archived (2) or live (1) item was opened. It then starts the
     * matching player: archives by item number as text, live items by number and service type.
     * Requires categoryNames to be loaded.
     */
    protected void openItem(StreamInfo item) {
        item.categoryName = (String) categoryNames.get(item.categoryNo);
        GlobalZalvatecApplication app = (GlobalZalvatecApplication) getApplication();
        if (item instanceof ArchiveInfo) {
            app.openedItemType = 2; // archived item

            startVodPlayer(String.valueOf(item.itemNo), item.broadcasterId);
        } else {
            app.openedItemType = 1; // live item

            startBroadcastPlayer(item.itemNo, item.broadcasterId, item.serviceType);
        }
    }

    /**
     * Needs contentView already inflated. The big entry is attached as a list header rather than
     * as an adapter row, so it scrolls with the rows; its box and thumbnail both take
     * bigImageHeight.
     */
    private void setFeaturedContentsLayout() {

        Logger.d(TAG4, "setFeaturedContentsLayout");

        computeBigImageHeight();

        featuredList = (ListView) contentView.findViewById(R.id.featured_scroll);
        adapter = new FeaturedListAdapter(this, rows);

        View headerView = inflater.inflate(R.layout.item_featured_big, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, bigImageHeight);
        LinearLayout boxView = (LinearLayout) headerView.findViewById(R.id.layout_featured_big);
        boxView.setOnClickListener(this);
        boxView.setLayoutParams(params);
        bigThumbnail = (ImageView) headerView.findViewById(R.id.thumbnail_featured_big);
        bigThumbnail.setMinimumHeight(bigImageHeight);
        liveImage = (ImageView) headerView.findViewById(R.id.live_image);
        playTimeView = (TextView) headerView.findViewById(R.id.video_play_time);
        titleView = (TextView) headerView.findViewById(R.id.title);
        usernameView2 = (TextView) headerView.findViewById(R.id.username);
        categoryView = (TextView) headerView.findViewById(R.id.category);
        viewerCountView = (TextView) headerView.findViewById(R.id.viewer_count);

        featuredList.addHeaderView(headerView);
        featuredList.setAdapter(adapter);
    }

    /**
     * Height is 0.55 × 0.78 = 0.429 of the screen width, truncated: a 1080-pixel-wide screen gives
     * 1080 × 0.55 = 594, × 0.78 = 463.32, so 463 pixels.
     */
    private void computeBigImageHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        double ratio = 0.55;
        bigImageHeight = (int) (displayMetrics.widthPixels * ratio * 0.78);
    }

    /**
     * Clears rows, then closes a row after every third item (i = 2, 5, 8, …). Seven items give
     * rows of 3, 3 and 1; an empty list leaves rows empty because an empty trailing row is not
     * added. The parameter shadows the featuredList view field.
     */
    void groupIntoRows(ArrayList featuredList) {
        rows.clear();
        ArrayList row = new ArrayList();
        int i = 0;
        for (Iterator it = featuredList.iterator(); it.hasNext(); ) {
            StreamInfo item = (StreamInfo) it.next();
            row.add(item);
            if (i % 3 == 2) { // row의 끝 (3개 단위로 행이 구성됨 -> 값 변경 가능)
                rows.add(row);
                row = new ArrayList();
            }
            i++;
        }

        if (!row.isEmpty()) {
            rows.add(row);
        }
    }

    /**
     * Needs featuredItem set, which FeaturedLoader does before posting. Reloads categoryNames
     * first, because the header click, openItem and the category text below all read it.
     */
    final void bindFeaturedItem() {

        categoryNames = CategoryManager.getInstance().getCategoryMap(this);

        // 큰 썸네일 이미지 설정
        if (featuredItem instanceof ArchiveInfo) {
            // Archived items show a play time and hide the live badge; every other StreamInfo is
            // treated as live.
            liveImage.setVisibility(View.GONE);
            playTimeView.setVisibility(View.VISIBLE);
            ArchiveInfo info = (ArchiveInfo) featuredItem;
            playTimeView.setText(info.playTime);
        } else {
            liveImage.setVisibility(View.VISIBLE);
            playTimeView.setVisibility(View.GONE);
        }

        // A hasPassword of zero loads the real thumbnail through Glide; any other value shows the
        // bundled password image instead.
        if (featuredItem.hasPassword == 0) {
            // 이미지 표시
            Glide.with(this).load(featuredItem.thumbnail).into(bigThumbnail);
        } else {
            bigThumbnail.setImageResource(R.drawable.thumb_big_pw);
        }

        titleView.setText(featuredItem.title);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The nickname, held in category, is shown in the nickname colour when non-empty;
        // otherwise the broadcaster id is shown in the id colour.
        String category = featuredItem.nickname;
        if (!TextUtils.isEmpty(category)) {
            SpannableString cat = new SpannableString(category);
            cat.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.player_bj_nickname)), 0, category.length(), 0);
            ssb.append(cat);

        } else {
            SpannableString id = new SpannableString(featuredItem.broadcasterId);
            id.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.player_bj_id)), 0, id.length(), 0);
            ssb.append(id);
        }

        usernameView2.setText(ssb);
        // Null when categoryNo is not in the map, which leaves the view empty.
        categoryView.setText((CharSequence) categoryNames.get(featuredItem.categoryNo));
        viewerCountView.setText(String.valueOf(featuredItem.viewerCount));

    }

    /**
     * Both the stored day and the current day go through the yyMMdd pattern, so time of day is
     * dropped and only whole days compare. The popup is allowed only when the stored day is
     * strictly earlier than today and the banner has a non-empty web address.
     */
    private boolean shouldShowEventPopup(LiveInfo liveInfo) {

        String todayStr = DateUtil.format("yyMMdd", System.currentTimeMillis());
        long pref = DateUtil.parse("yyMMdd", PreferenceUtil.getString(this, getString(R.string.pref_key_featured_event_view_today_once)));
        long today = DateUtil.parse("yyMMdd", todayStr);
        return pref < today && !TextUtils.isEmpty(liveInfo.webUrl);
    }

    /**
     * Closing a dialog through this path also ends the activity.
     */
    @Override
    protected void hideDialog(int status) {
        super.hideDialog(status);

        finish();
    }
}
