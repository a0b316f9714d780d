package tv.zalvatec.android.global.star;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.ActivityHelper;

/**
 * Star purchase page opened from the list's star button. Without extras it loads the purchase
 * page for the signed-in user (the player's star page, outside a broadcast).
 */
public class StarGiftActivity extends SettingMyStarWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (!intent.hasExtra("EXTRA_WEBVIEW_URL")) {
			String userId = PreferenceUtil.getString(this, getString(R.string.pref_key_user_id));
			intent.putExtra("EXTRA_WEBVIEW_URL", "https://point.videohost.example/view/mobile/purchase/starpurchaseagree.aspx");
			intent.putExtra("EXTRA_GET_PARAMS", "lc=" + ActivityHelper.getLocaleCode(this) + "&dt=2&uid=" + userId);
		}
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.setting_toolbar_title)).setText(getString(R.string.title_star_gift));
	}
}
