/*
 * Abstract base screen that wraps a subclass's content in a common shell: a toolbar, a content
 * frame and a slide-out side menu with sign-in controls, a category list and footer items.
 * onCreate builds the shell in a fixed order, then setupSideMenu and setupMenuListeners wire the
 * menu. Token loading, profile image saving and sign-out each run on a new thread, and
 * BaseActivityHandler, created in onCreate, runs profile and sign-in UI updates by message code.
 * Opening the menu pushes hostLayout right by the menu width and lays an overlay on the content.
 * Footer items that need an account record a pending action, show the sign-in dialog and retry
 * that action from the dialog callbacks.
 */
package tv.zalvatec.android.global;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.custom.AllCategoryInfo;
import tv.zalvatec.android.global.custom.SideMenuItem;
import tv.zalvatec.android.global.custom.SignInDialog;
import tv.zalvatec.android.global.custom.SnsSignDialog;
import tv.zalvatec.android.global.following.FollowingActivity;
import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.lists.SearchActivity;
import tv.zalvatec.android.global.model.CategoryInfo;
import tv.zalvatec.android.global.model.MenuEvent;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.notice.NoticeActivity;
import tv.zalvatec.android.global.page.MyPageActivity;
import tv.zalvatec.android.global.setting.SettingAccountInfoActivity;
import tv.zalvatec.android.global.setting.SettingActivity;
import tv.zalvatec.android.global.setting.SettingItemActivity;
import tv.zalvatec.android.global.star.StarGiftActivity;
import tv.zalvatec.android.global.studio.StudioActivity;

/**
 * The activity is its own click, touch and SNS sign-in listener, so every wired view and the
 * sign-in dialog route back into onClick, onTouch and the callbacks below.
 */
public abstract class BaseActivity extends BaseActivity2 implements View.OnClickListener, View.OnTouchListener, SnsSignDialog.SnsLoginCallback {

    private final String TAG = "BaseActivity";
    /**
     * Values for pendingDialogAction, naming the footer action refreshAfterDialog retries;
     * ACTION_NONE and the -1 set by openSignIn retry nothing.
     */
    private static final int ACTION_FOLLOWING = 1;
    private static final int ACTION_SETTING_ITEM = 2;
    private static final int ACTION_NONE = 0;

    protected LayoutInflater inflater = null;
    protected FrameLayout rootFrame = null;


    protected LinearLayout sideMenuView = null;

    private static final int DEFAULT_ACTION = ACTION_NONE;
    protected LinearLayout mainMenuLayout = null;
    protected ExpandableListView categoryList = null;
    protected SideMenuAdapter menuAdapter = null;

    protected LinearLayout hostLayout = null;

    protected LinearLayout toolbarLayout = null;


    protected FrameLayout contentFrame = null;
    protected View overlayView = null;


    protected ImageView menuButton = null;


    private LinearLayout signedLayout = null;
    protected ImageView profileIcon = null;
    protected TextView usernameView = null;

    private LinearLayout notSignedLayout = null;

    private Button signInButton = null;

    protected boolean isTablet = false;
    private float density = -1.0f;

    /**
     * -1 means the panel is hidden and must be rebuilt on the next open; it starts there and
     * hideSideMenu resets it. openSideMenu sets DEFAULT_MODE after a rebuild, and only
     * MENU_STATE_OPEN counts as open in onTouch, onClick and onRequestError.
     */
    protected int menuState = -1;
    private static final int MENU_STATE_OPEN = 1;
    protected static final int MODE_VISIBLE = 1;
    private static final int MENU_STATE_CLOSED = 2;

    // sidemenu
    protected static final int DEFAULT_MODE = 0;
    /**
     * -1 until getMenuWidth computes and caches it; openSideMenu reads the field directly for the
     * slide distance.
     */
    protected int menuWidth = -1;
    /**
     * Must be set before the first open, since updateCategoryList reads its broadCount and
     * subCategories.
     */
    protected CategoryInfo sideMenuModel = null;

    // side menu footer
    protected SideMenuItem followingItem = null;
    protected SideMenuItem infoItem = null;
    protected SideMenuItem settingItem = null;
    SideMenuItem signOutItem = null;

    Handler handler = null;

    private int pendingDialogAction = -1;
    protected static final long CACHE_TIMEOUT_MS = 300000L;

    /**
     * Called once from onCreate; the view becomes contentFrame's only child until the overlay is
     * stacked above it.
     */
    protected abstract View createContentView();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = ActivityHelper.isTablet(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        density = metrics.density;

        inflater = getLayoutInflater();
        // Must come first so the findViewById calls below resolve.
        setContentView(R.layout.phone_base_layout);
        hostLayout = (LinearLayout) findViewById(R.id.base_host);
        hostLayout.setOnTouchListener(this);

        rootFrame = (FrameLayout) hostLayout.getParent();

        //
        // toolbar
        //
        toolbarLayout = (LinearLayout) findViewById(R.id.base_toolbar);
        // Layout children are dropped and replaced with createToolbar's result, so a subclass can
        // supply its own toolbar.
        toolbarLayout.removeAllViews();
        toolbarLayout.addView(createToolbar());

        // Looked up only after the toolbar is added; a toolbar without these buttons leaves them
        // null and their listeners unset.
        menuButton = (ImageView) findViewById(R.id.base_toolbar_menubutton);
        if (menuButton != null) {
            menuButton.setOnClickListener(this);
        }

        ImageView rightButton = (ImageView) findViewById(R.id.base_toolbar_rightbutton);
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }


        //
        // center content
        //
        contentFrame = (FrameLayout) findViewById(R.id.base_content);
        contentFrame.removeAllViews();
        contentFrame.addView(createContentView());

        // side menu panel
        overlayView = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(params);
        // Not attached yet; openSideMenu adds it over the content while the menu is open.
        overlayView.setOnTouchListener(this);

        // Must run before setupMenuListeners, which uses the categoryList assigned here.
        setupSideMenu();

        setupMenuListeners();

        startPreload();

        handler = new BaseActivityHandler(this);
    }


    /**
     * set up listeners for the menu items
     */
    private void setupMenuListeners() {

        // The locale code is read once and handed to both listeners, which pick the localized
        // category name from it.
        String lang = ActivityHelper.getLocaleCode(getApplicationContext());

        categoryList.setOnGroupClickListener(new SideMenuGroupClickListener(this, lang));

        categoryList.setOnChildClickListener(new SideMenuChildClickListener(this, lang));

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRequestError(Exception ex) {
        super.onRequestError(ex);

        // Redrawn only while open; a closed panel is hidden, and the next rebuild in openSideMenu
        // redraws it anyway.
        if (menuState == MENU_STATE_OPEN) {
            updateSignInState();
        }

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            // Id 1 is the sign-in dialog shown by requestLoginDialog; other ids go to the parent
            // class.
            case 1:
                dialog = new SignInDialog(this, this);
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {

            // With the menu visible, Back only closes it. Otherwise there is no break, so control
            // falls into default and the parent class handles the key.
            case KeyEvent.KEYCODE_BACK: {
                if (sideMenuView != null && sideMenuView.getVisibility() == View.VISIBLE) {
                    closeSideMenu();
                    handled = true;
                    break;
                }
            }

            default: {
                handled = super.onKeyDown(keyCode, event);
                break;
            }

        }
        return handled;
    }

    @Override
	public boolean onTouch(View v, MotionEvent e) {
		// with slide menu opened, close it if user touches outside
		if (menuState == MENU_STATE_OPEN) {
			// Set on hostLayout and the overlay. While open, every event reaching it is consumed
			// and only ACTION_DOWN closes the menu; when closed, false leaves the touch to normal
			// handling.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				closeSideMenu();
			}
			return true;
		}
		return false;
	}



    @Override
    public void onClick(View v) {


        int id = v.getId();
        switch (id) {

            case R.id.base_toolbar_rightbutton: {
                openStudio();
                break;
            }

            case R.id.base_toolbar_menubutton: {
                if (menuState == MENU_STATE_OPEN) {
                    closeSideMenu();
                } else {
                    openSideMenu();
                }
                break;
            }

            case R.id.edit_searchbox: {
                openSearch();
                break;
            }

            case R.id.btn_sign_in: {
                openSignIn();
                break;
            }

            case R.id.layout_signed: {
                openAccountInfo();
                break;
            }

            case R.id.menu_following: {
                openFollowing();
                break;
            }

            case R.id.menu_item_info: {
                openSettingItem();
                break;
            }

            case R.id.menu_setting: {
                openSettings();
                break;
            }

            case R.id.menu_notice: {
                openNotice();
                break;
            }

            case R.id.menu_signout: {
                signOut();
                break;
            }

            default:
                break;
        }

    }

    /**
     * Inflated without a parent, so the layout root's own layout attributes are dropped and
     * addView in onCreate gives it default params.
     */
    protected LinearLayout createToolbar() {
        return (LinearLayout) inflater.inflate(R.layout.toolbar, null);
    }

    public int getMenuWidth() {
        // Computed once, then cached. On phones it is the host width minus the menu button, e.g.
        // 1080 - 144 = 936 px, which needs both views already measured. On tablets it is 300 dp
        // rounded to pixels, e.g. density 2.0 gives (int)(600.0 + 0.5) = 600.
        if (menuWidth == -1) {
            if (isTablet == false) {
                menuWidth = hostLayout.getMeasuredWidth() - menuButton.getMeasuredWidth();
            } else {
                menuWidth = (int) (300.0f * density + 0.5f);
            }
        }

        return menuWidth;
	}

    private void setupSideMenu() {
        // slide menu
        sideMenuView = (LinearLayout) inflater.inflate(R.layout.phone_base_menu, null);
        sideMenuView.setVisibility(View.GONE);

        rootFrame.addView(sideMenuView, 0);

        rootFrame.getViewTreeObserver().addOnGlobalLayoutListener(new MyGlobalLayoutListener(this));


        // main menu container
        mainMenuLayout = (LinearLayout) sideMenuView.findViewById(R.id.main_menu);

        // The Activity-wide lookups from here on can reach views inside sideMenuView because it
        // was attached to rootFrame above.
        TextView searchBox = (TextView) findViewById(R.id.edit_searchbox);
        searchBox.setOnClickListener(this);

        categoryList = (ExpandableListView) sideMenuView.findViewById(R.id.category_list);
        LinearLayout menuTitleLayout = (LinearLayout) inflater.inflate(R.layout.side_menu, null);
        // Headers go in before any adapter is set, which updateCategoryList does later; older
        // ListView versions reject addHeaderView after setAdapter.
        categoryList.addHeaderView(menuTitleLayout);

        LinearLayout liveTitleBar = (LinearLayout) inflater.inflate(R.layout.list_bar, null);
        liveTitleBar.setBackgroundResource(R.drawable.bg_bar_category);
        TextView txtSideMenuBar = (TextView) liveTitleBar.findViewById(R.id.list_bar_title);
        txtSideMenuBar.setTextColor(getResources().getColor(R.color.category_bar));
        txtSideMenuBar.setText(R.string.menu_live);

        categoryList.addHeaderView(liveTitleBar);

        notSignedLayout = (LinearLayout) findViewById(R.id.layout_not_signed_yet);


        signInButton = (Button) findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(this);

        signedLayout = (LinearLayout) findViewById(R.id.layout_signed);
        signedLayout.setOnClickListener(this);

        profileIcon = (ImageView) findViewById(R.id.profile_icon);

        usernameView = (TextView) findViewById(R.id.my_username);

        followingItem = (SideMenuItem) findViewById(R.id.menu_following);
        followingItem.setOnClickListener(this);

        infoItem = (SideMenuItem) findViewById(R.id.menu_item_info);
        infoItem.setOnClickListener(this);

        settingItem = (SideMenuItem) findViewById(R.id.menu_setting);
        settingItem.setOnClickListener(this);

        findViewById(R.id.menu_notice).setOnClickListener(this);



        signOutItem = (SideMenuItem) findViewById(R.id.menu_signout);
        signOutItem.setOnClickListener(this);
    }


    /**
     * hasLoginCookie picks one panel state: signed in shows the name and the sign-out item; signed
     * out re-enables the sign-in button, shows the sign-in area and hides sign-out.
     */
    protected void updateSignInState() {

        // sign in or sign out
        if (hasLoginCookie()) {
            fillUserInfo();
            signOutItem.setVisibility(View.VISIBLE);
        } else {
            signInButton.setEnabled(true);
            notSignedLayout.setVisibility(View.VISIBLE);
            signedLayout.setVisibility(View.GONE);
            // 로그 아웃 버튼도 gone
            signOutItem.setVisibility(View.GONE);
        }
    }

    /**
     * Also run by BaseActivityHandler message 1. With no stored nickname the saved user id is
     * shown instead.
     */
    void fillUserInfo() {

        // 버튼 비활성화
        if (signInButton != null) {
            signInButton.setEnabled(false);
        }

        // NICK NAME
        String nickName = PreferenceUtil.getString(this, getString(R.string.pref_key_nickname));

        if (TextUtils.isEmpty(nickName)) {
            nickName = PreferenceUtil.getString(this, getString(R.string.pref_key_user_id));
        }

        usernameView.setText(nickName);

        showSignedInLayout();
    }




    /**
     * Run by BaseActivityHandler message 0; the saving happens on a new thread.
     */
    void saveProfileImage(String url) {
        ProfileImageSaver task = new ProfileImageSaver(this, url);

        new Thread(task).start();
    }

    /**
     * Called from onCreate and again on every menu rebuild.
     */
    private void startPreload() {
        TokenLoader tLoader = new TokenLoader(this);
        Thread t = new Thread(tLoader);
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    /**
     * On the first open after a hide, the panel is rebuilt, including sign-in state, width and
     * categories. Then hostLayout is pushed right by menuWidth and animated from its old spot.
     * overlayView is added only when not already attached; closeSideMenu removes it.
     */
    protected void openSideMenu() {

        // Because menuState starts at -1, the very first open also rebuilds.
        if (menuState == -1) {
            // 매번 업데이트
            updateSignInState();
            startPreload();
            sideMenuView.setVisibility(View.VISIBLE);

            showMenuContainer();
            // 매번 업데이트
            ViewGroup.LayoutParams layoutParams = sideMenuView.getLayoutParams();
            // getMenuWidth also fills the menuWidth field that the slide distance below reads.
            layoutParams.width = getMenuWidth();
            sideMenuView.setLayoutParams(layoutParams);
            sideMenuView.requestLayout();

            updateCategoryList();
            menuState = DEFAULT_MODE;
        }

        FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) hostLayout.getLayoutParams();


        mainLayoutParams.gravity = Gravity.LEFT;
        // Pinning the width to rootFrame's keeps hostLayout from shrinking when the left margin is
        // added, so it slides past the right edge instead of being squeezed.
        mainLayoutParams.width = rootFrame.getMeasuredWidth();

        // With menuWidth 600 and margin 0 this is 600: the animation starts 600 px left of the new
        // spot, where the host was, and lasts (int)(0.6 * 600) = 360 ms. Opening while already
        // pushed gives 0, so no movement and no duration.
        float movingDistance = (menuWidth - mainLayoutParams.leftMargin);

        mainLayoutParams.setMargins(menuWidth, 0, 0, 0);

        hostLayout.setLayoutParams(mainLayoutParams);

        TextView dummyView = (TextView) sideMenuView.findViewById(R.id.dummy);
        dummyView.requestFocus();

        TranslateAnimation openMenuAni = new TranslateAnimation(-movingDistance, 0, 0, 0);
        openMenuAni.setDuration((int) (0.6 * movingDistance));
        openMenuAni.setAnimationListener(new MenuOpenAnimationListener(this));

        hostLayout.startAnimation(openMenuAni);
        // overlay

        if (overlayView.getParent() == null) {
            // The check matters because ViewGroup.addView throws when the view already has a
            // parent.
            contentFrame.addView(overlayView);
        }
    }

    protected void showMenuContainer() {
        mainMenuLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Reverses openSideMenu: full width, zero margin, then an animation in from the old offset,
     * e.g. margin 600 starts at +600 px for 360 ms. The panel stays VISIBLE and menuState is
     * unchanged here; removeView does nothing if the overlay isn't attached.
     */
    protected void closeSideMenu() {

        // main
        FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) hostLayout.getLayoutParams();

        mainLayoutParams.gravity = Gravity.LEFT;
        // Undoes the fixed width set on open.
        mainLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        float movingDistance = mainLayoutParams.leftMargin;
        mainLayoutParams.setMargins(0, 0, 0, 0);

        hostLayout.setLayoutParams(mainLayoutParams);

        TranslateAnimation closeMenuAni = new TranslateAnimation(movingDistance, 0, 0, 0);
        closeMenuAni.setDuration((int) (0.6 * movingDistance));
        closeMenuAni.setAnimationListener(new MenuCloseAnimationListener(this));

        hostLayout.startAnimation(closeMenuAni);
        contentFrame.removeView(overlayView);

        if (menuAdapter != null) {
            menuAdapter.clearSelectedPosition();
        }

    }

    /**
     * Resets menuState to -1 so the next openSideMenu rebuilds the panel.
     */
    protected void hideSideMenu() {
        if (sideMenuView != null) {
            sideMenuView.setVisibility(View.GONE);
            menuState = -1;
        }
    }


    /**
     * The list is an AllCategoryInfo head with the model's total broadCount, then every
     * subcategory, so three subcategories give four groups. The adapter is built once and
     * afterwards refilled with setItems and notifyDataSetChanged.
     */
    protected void updateCategoryList() {
        ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();
        CategoryInfo head = new AllCategoryInfo(getApplicationContext());

        head.broadCount = sideMenuModel.broadCount;
        list.add(head);

        list.addAll(sideMenuModel.subCategories);

        if (menuAdapter == null) {
            menuAdapter = new SideMenuAdapter(this, categoryList, list);
            categoryList.setAdapter(menuAdapter);
        } else {
            menuAdapter.setItems(list);
            menuAdapter.notifyDataSetChanged();
        }

    }

    void showSignedInLayout() {
        signedLayout.setVisibility(View.VISIBLE);
        notSignedLayout.setVisibility(View.GONE);
    }

    private void openStudio() {
        Intent intent = new Intent(this, StudioActivity.class);

        startActivity(intent);

        // Also runs when the menu is closed; the margin is then 0 and the close animation has no
        // distance or duration.
        closeSideMenu();
    }

    protected void openStarGift() {

        Intent intent = new Intent(this, StarGiftActivity.class);

        startActivity(intent);
    }



    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);

        startActivity(intent);

    }

    protected void openSignIn() {
        // -1 matches no retry case, so after the dialog only the sign-in state is redrawn.
        requestLoginDialog(-1);
    }

    /**
     * The action must be stored before showDialog, because the dialog callbacks read it through
     * refreshAfterDialog.
     */
    private void requestLoginDialog(int action) {
        pendingDialogAction = action;
        showDialog(1);
    }

    private void openMyPage() {
        Intent intent = new Intent(this, MyPageActivity.class);

        String userId = PreferenceUtil.getString(this, getString(R.string.pref_key_user_id));
        intent.putExtra("EXTRA_BJ_ID", userId);
        startActivity(intent);

        closeSideMenu();

    }

    private void openAccountInfo() {
        Intent intent = new Intent(this, SettingAccountInfoActivity.class);

        startActivity(intent);

        closeSideMenu();
    }

    /**
     * Called by both side-menu click listeners; childPosition -1 marks a group opened directly.
     */
    final void openCategoryList(String categoryId, String categoryName, int videoCount, int groupPosition, int childPosition) {
        deselectMenuItems();
        Intent intent = new Intent(this, BroadListActivity.class);

        intent.putExtra("EXTRA_CATEGORY_NO", categoryId);
        intent.putExtra("EXTRA_CATEGORY_NAME", categoryName);
        intent.putExtra("EXTRA_VIDEO_COUNT", videoCount);
        intent.putExtra("EXTRA_CATEGORY_GROUP_POSITION", groupPosition);
        intent.putExtra("EXTRA_CATEGORY_CHILD_POSITION", childPosition);
        startActivity(intent);

        closeSideMenu();

    }

    /**
     * Without a login cookie the sign-in dialog is shown with ACTION_FOLLOWING pending, and
     * refreshAfterDialog calls back here, re-checking the cookie.
     */
    private void openFollowing() {

        if (hasLoginCookie() == false) {
            requestLoginDialog(ACTION_FOLLOWING);
        } else {
            deselectMenuItems();
            Intent intent = new Intent(this, FollowingActivity.class);
            startActivity(intent);

            closeSideMenu();
        }
    }

    /**
     * Same gate as openFollowing, with ACTION_SETTING_ITEM pending.
     */
    private void openSettingItem() {

        if (hasLoginCookie() == false) {
            requestLoginDialog(ACTION_SETTING_ITEM);
        } else {
            deselectMenuItems();
            Intent intent = new Intent(this, SettingItemActivity.class);
            startActivity(intent);

            closeSideMenu();
        }
    }

    private void openNotice() {
        deselectMenuItems();
        Intent intent = new Intent(this, NoticeActivity.class);
        startActivity(intent);

        closeSideMenu();

    }

    private void openSettings() {
        deselectMenuItems();
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);

        closeSideMenu();
    }

    /**
     * Sign-up, SNS success and SNS failure all take the same path.
     */
    @Override
    public void onSignUpRequested() {
        refreshAfterDialog();
    }

    @Override
    public void onSnsLoginSuccess(MenuEvent menuEvent) {
        refreshAfterDialog();
    }


    @Override
    public void onSnsLoginFailure(MenuEvent menuEvent) {
        refreshAfterDialog();
    }



    /**
     * Sign-in state is redrawn before the retry so the retried action sees it; a retried action
     * that still finds no cookie shows the dialog again.
     */
    private void refreshAfterDialog() {
        updateSignInState();
        switch (pendingDialogAction) {
            case ACTION_NONE: {
                break;
            }
            case ACTION_FOLLOWING: {
                openFollowing();
                break;
            }
            case ACTION_SETTING_ITEM: {
                openSettingItem();
                break;
            }

            default: {
                break;
            }
        }
    }


    /**
     * The item is disabled and shows progress so it takes no more clicks while
     * ProfileImageRefresher runs on a new thread.
     */
    private void signOut() {
        signOutItem.setEnabled(false);
        signOutItem.showTransparentProgress();

        ProfileImageRefresher task = new ProfileImageRefresher(this);
        new Thread(task).start();
    }


    private void deselectMenuItems() {
        followingItem.setSelected(false);
        settingItem.setSelected(false);
    }

    /**
     * Called on every onResume, including the one right after onCreate.
     */
    protected abstract void refreshContent();

}
