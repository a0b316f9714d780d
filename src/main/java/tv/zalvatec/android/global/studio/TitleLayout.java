/*
 * Provides the broadcast title editor. Whenever it is shown it reloads the saved title and a hint
 * built from the nickname or user id; on OK it decides whether a new title needs registering.
 * Registration runs on a new thread through TitleRegisterTask while the popup is hidden at once,
 * and the result toasts arrive later on the UI thread. The title field tracks the last loaded or
 * submitted title, which is what OK compares against.
 */
package tv.zalvatec.android.global.studio;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.KoreanInputFilter;

public class TitleLayout extends LinearLayout implements View.OnClickListener {
    private final String tag;
    EditText titleText;
    private Button cancelButton;
    private Button okButton;
    /**
     * Last loaded or submitted title, possibly HTML from preferences; compared with the field text
     * to skip registering an unchanged title.
     */
    private String title;

    public TitleLayout(Context context) {
        super(context);
        tag = "TitleLayout";
        titleText = null;
        cancelButton = null;
        okButton = null;
        title = null;
        initViews();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tag = "TitleLayout";
        titleText = null;
        cancelButton = null;
        okButton = null;
        title = null;
        initViews();
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tag = "TitleLayout";
        titleText = null;
        cancelButton = null;
        okButton = null;
        title = null;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_layout, this, true);
        titleText = (EditText) findViewById(R.id.title_text);
        loadPreferences();
        // Input passes the KoreanInputFilter first, then a 40-character length cap.
        InputFilter[] filters = {new KoreanInputFilter(getContext()), new InputFilter.LengthFilter(40)};
        titleText.setFilters(filters);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The context is cast to StudioActivity, so this layout works only inside that activity.
        StudioActivity activity = (StudioActivity) getContext();

        switch (v.getId()) {
            case R.id.ok_button:
                String newTitle = titleText.getText().toString();
                // Empty input registers the hint text, the default title built from the nickname
                // or user id.
                if (TextUtils.isEmpty(newTitle)) {
                    Logger.d("TitleLayout", "title is empty.");
                    title = titleText.getHint().toString();
                    registerTitle(title);
                } else if (!TextUtils.isEmpty(title) && newTitle.equals(title)) {
                    Logger.d("TitleLayout", "New title is same with previous title.");
                    activity.hideTitlePopup();
                } else {
                    title = newTitle;
                    Logger.d("TitleLayout", "New title.");
                    registerTitle(newTitle);
                }
                break;

            case R.id.cancel_button:
                activity.hideTitlePopup();
                break;
        }
    }

    /**
     * Empties both title and field, so the next OK with any text is treated as new and registered.
     */
    protected void clearTitle() {
        title = "";
        titleText.setText("");
    }

    /**
     * The request is started on a new thread and the popup hides without waiting, so success or
     * failure shows only as a toast later.
     */
    protected void registerTitle(String newTitle) {
        StudioActivity activity = (StudioActivity) getContext();
        new Thread(new TitleRegisterTask(this, activity, newTitle)).start();
        activity.hideTitlePopup();
    }

    protected void showTitle() {
        titleText.setText(Html.fromHtml(title));
    }

    /**
     * Each time the layout is made visible the field is refreshed from preferences, replacing any
     * unsent edit.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            loadPreferences();
        }
        super.setVisibility(visibility);
    }

    private void loadPreferences() {
        Context context = getContext();
        String nickname = PreferenceUtil.getString(context, context.getString(R.string.pref_key_nickname));
        String userId = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
        title = PreferenceUtil.getString(context, context.getString(R.string.pref_key_broadcast_title));
        // The hint names the nickname when present, else the user id.
        if (!TextUtils.isEmpty(nickname)) {
            titleText.setHint(context.getString(R.string.hint_title, nickname));
        } else {
            titleText.setHint(context.getString(R.string.hint_title, userId));
        }
        // An empty saved title leaves the field as it is, so any text already there stays.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(Html.fromHtml(title));
        }
    }
}
