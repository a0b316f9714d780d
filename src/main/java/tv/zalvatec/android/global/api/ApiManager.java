/*
 * Collects the app's server calls as static methods. Each call builds form parameters, usually
 * starting from the locale and hashed device id that buildCommonParams adds, and posts them
 * through ApiClient, attaching the stored session cookie when a login is needed. It then turns the
 * JSON channel object of the reply into model objects or an int result code. Failures are thrown
 * as the unchecked ApiException, which carries the caller's API code, the server result code and
 * remsg; local faults use 500 for JSON, 501 encoding, 502 decrypt, 503 encrypt, 504 device id, 505
 * missing cookie and 506 missing user id. Most methods return null or a neutral value when no
 * reply arrives. Session state lives in preferences, and replay chat logs are read over a separate
 * raw HTTP client and indexed into 200 ms slots.
 */
package tv.zalvatec.android.global.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zalvatec.android.global.Constants;
import tv.zalvatec.android.global.GlobalZalvatecApplication;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.image.CryptoUtil;
import tv.zalvatec.android.global.image.DateUtil;
import tv.zalvatec.android.global.image.UserAgentBuilder;
import tv.zalvatec.android.global.model.ArchiveInfo;
import tv.zalvatec.android.global.model.BadgeInfo;
import tv.zalvatec.android.global.model.BroadInfo;
import tv.zalvatec.android.global.model.CacheMaps;
import tv.zalvatec.android.global.model.CategoryInfo;
import tv.zalvatec.android.global.model.ChannelInfo;
import tv.zalvatec.android.global.model.ChatMessage;
import tv.zalvatec.android.global.model.ChatRoomInfo;
import tv.zalvatec.android.global.model.CodeInfo;
import tv.zalvatec.android.global.model.InstantNotice;
import tv.zalvatec.android.global.model.JoinParams;
import tv.zalvatec.android.global.model.LiveInfo;
import tv.zalvatec.android.global.model.MessageHolder;
import tv.zalvatec.android.global.model.MessageList;
import tv.zalvatec.android.global.model.PagedList;
import tv.zalvatec.android.global.model.PlayerState;
import tv.zalvatec.android.global.model.ReplayInfo;
import tv.zalvatec.android.global.model.Size;
import tv.zalvatec.android.global.model.StreamInfo;
import tv.zalvatec.android.global.model.UserInfo;
import tv.zalvatec.android.global.model.UserInfo2;
import tv.zalvatec.android.global.model.UserProfile;
import tv.zalvatec.android.global.model.VideoInfo;
import tv.zalvatec.android.global.model.VideoNoteResult;
import tv.zalvatec.android.global.model.ViewportInfo;

/**
 * 서버 API 요청과 응답 파싱을 담당한다.
 */

public class ApiManager {

    /**
     * Root address for most endpoints: each method appends a script name to it, so every form
     * request of this class except the accounts, static data and Graph calls goes to this host.
     */
    public static final String BASE_URL = "https://gmobapi.zalvatec.tv/";

    /**
     * Values sent as the srt parameter. getVideoList sends SORT_ORDER when sort is zero or below,
     * SORT_CTIME for sort 2 and SORT_VIEW otherwise, while getBroadList sends SORT_VIEW for every
     * sort except 2.
     */
    public static final String SORT_ORDER = "order";
    public static final String SORT_CTIME = "ctime";
    public static final String SORT_VIEW  = "view";
    /**
     * postLoginRequest returns -11 to its caller without throwing, and on a login treats -50 and
     * -51 as partial outcomes that set loginStatus on the application instead of raising an error.
     */
    public static final int RESULT_CODE_MINUS_11 = -11;
    public static final int RESULT_CODE_MINUS_50 = -50;
    public static final int RESULT_CODE_MINUS_51 = -51;
    public static final int RESULT_CODE_MINUS_52 = -52;

    private static final String LOG_TAG = "ApiManager";

    private static final String BASE_URL_HTTPS = "https://gmobapi.zalvatec.tv/";

    /**
     * Static JSON files are read from this root instead of BASE_URL: the featured list, the live
     * categories and the mobile banner.
     */
    private static final String STATIC_DATA_URL = "http://gstatic.zalvatec.tv/data/";

    /**
     * Single endpoint for all account actions; the cmd parameter (login, join, logout, pwd_change,
     * pwd_send, EMAIL_CHANGE, add_account, email_auth and others) selects what the server does.
     */
    private static final String ACCOUNTS_URL = "https://accounts.zalvatec.tv/entry.php";

    // 응답 헤더에서 받은 쿠키를 잠시 보관한다.
    static String pendingCookie = null;

    /**
     * Asks the Facebook Graph API to scrape the shared page again by posting id and scrape=true;
     * the reply is ignored. If URL encoding fails, only a stack trace is printed and the request
     * goes out without the id parameter.
     */
    public static void clearFacebookCache(String shareUrl) {
        Logger.debug("Test", "[requestClearFacebookCache] shareUrl : " + shareUrl);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("id", URLEncoder.encode(shareUrl, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.add(new BasicNameValuePair("scrape", "true"));
        ApiClient.post(params, "https://graph.facebook.com");
    }

    /**
     * API 공통 파라메터를 생성한다.
     */

    private static ArrayList<NameValuePair> buildCommonParams(int apiCode, Context context) {
        // Side effect: the user agent is set on the shared ApiClient before any request built from
        // these parameters is posted, so calls that skip buildCommonParams rely on an earlier call
        // having set it.
        ApiClient.setUserAgent(UserAgentBuilder.getUserAgent(context));

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Every common request starts with the locale code (lc) and the hashed device id (di);
        // callers append their own fields after these two, and some callers append these two after
        // their own.
        params.add(new BasicNameValuePair(RequestParams.PARAM_LANG, ActivityHelper.getLocaleCode(context)));
        params.add(new BasicNameValuePair(RequestParams.PARAM_DEVICE_ID, getEncryptedDeviceId(apiCode, context)));
        return params;
    }

    /**
     * Wraps ActivityHelper.getHashedDeviceId so that any exception it raises becomes ApiException
     * with the caller's code and 504. Form requests and the multipart uploads both get the device
     * id through here.
     */
    private static String getEncryptedDeviceId(int apiCode, Context context) {
        try {
            return ActivityHelper.getHashedDeviceId(context);
        } catch (Exception e) {
            throw new ApiException(apiCode, 504, "encryptMD5 failed.");
        }
    }

    /**
     * 앱 실행하려 할 때의 정보를 서버에 요청하고 결과 데이터를 리턴한다.
     */

    public static InstantNotice startApp(Context context) throws ApiException {

        Logger.debug(LOG_TAG, "startApp");

        final String url = BASE_URL + "gmobile_starter.php";
        // Code 1001 tags every exception raised by this start-up call, including parse failures.
        JSONObject json = ApiClient.post(buildCommonParams(1001, context), url);
        // Unlike most calls in this class, a missing reply is an error here: it throws result -2
        // with the generic alert text instead of returning null.
        if (json == null) {
            throw new ApiException(1001, -2, context.getString(R.string.alert_error_occured));
        }
        try {
            JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
            int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
            InstantNotice instantNotice = new InstantNotice();
            instantNotice.code = resultCode;
            // The result code decides which fields are filled. -4 gives the login-reset notice
            // (avs, avm, avu and an optional lr), -3 a plain remsg message, -2 a maintenance
            // window with formatted and time-zone start and end times, memo and link, and 1 a
            // normal start with charset and optional web view url. Any other code throws with
            // remsg.
            switch (resultCode) {
                case -4:
                    instantNotice.authTitle = channel.getString("avs");
                    instantNotice.resetLoginMessage = channel.getString("avm");
                    instantNotice.resetLoginUrl = channel.getString("avu");
                    // optInt yields 0 when lr is absent, so only the three strings are required
                    // for the -4 notice.
                    instantNotice.resetLoginData = channel.optInt("lr");
                    break;
                case -3:
                    instantNotice.message = channel.getString("remsg");
                    break;
                case -2:
                    instantNotice.startTime = channel.getString("pmst_format");
                    instantNotice.endTime = channel.getString("pmed_format");
                    instantNotice.timeZone = channel.getString("pmtz");
                    instantNotice.timeZoneStartTime = channel.getString("pmst");
                    instantNotice.timeZoneEndTime = channel.getString("pmed");
                    instantNotice.message = channel.getString("pmmo");
                    instantNotice.url = channel.getString("pmul");
                    break;
                case 1:
                    instantNotice.characterSet = channel.getString("clg");
                    // The server spelling euckr is stored as euc-kr; any other value is stored as
                    // utf-8, so the preference only ever holds one of these two names.
                    if (TextUtils.equals("euckr", instantNotice.characterSet)) {
                        PreferenceUtil.putString(context, context.getString(R.string.pref_key_current_characterset),
                                "euc-kr");
                    } else {
                        PreferenceUtil.putString(context, context.getString(R.string.pref_key_current_characterset),
                                "utf-8");
                    }
                    // wurl is optional; without it webViewUrl stays as InstantNotice initialises
                    // it.
                    if (channel.has("wurl")) {
                        instantNotice.webViewUrl = channel.getString("wurl");
                    }
                    break;
                default:
                    final String errorMessage = channel.getString("remsg");
                    throw new ApiException(1001, resultCode, errorMessage);
            }

            // Runs for each accepted code (-4, -3, -2 and 1): utl equal to 1 turns the test-log
            // flag on, and any other value, including a missing utl, turns it off.
            if (channel.optInt("utl") == 1) {
                PreferenceUtil.putBoolean(context, "PREF_KEY_USE_TEST_LOG", true);
            } else {
                PreferenceUtil.putBoolean(context, "PREF_KEY_USE_TEST_LOG", false);
            }

            // Today's date as eight digits of year, month and day in the device time zone is
            // stored after every accepted start; a JSON error earlier skips both this and the
            // test-log flag.
            final String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            PreferenceUtil.putString(context, context.getString(R.string.pref_key_uv_date), today);
            return instantNotice;
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "start app parsing failed : ", e);
            // A missing required field in any branch, for example pmul in a -2 reply, surfaces as
            // code 500 carrying the JSON message.
            throw new ApiException(1001, 500, e.getMessage());
        }
    }

    /**
     * 생방송 리스트를 요청한다.
     */

    public static MessageList getBroadList(Context context, String cate, int sort, int pageNumber) {
        // Live list request under code 2001; the category is sent only when non-empty.
        ArrayList<NameValuePair> params = buildCommonParams(2001, context);

        if (!TextUtils.isEmpty(cate)) {
            params.add(new BasicNameValuePair(RequestParams.PARAM_CATEGORY, cate));
        }
        // sort 2 asks for btime ordering; every other value, including 0 and 1, sends SORT_VIEW.
        String srt = SORT_VIEW;
        if (sort == 2)
            srt = "btime";

        params.add(new BasicNameValuePair(RequestParams.PARAM_SORT_TYPE, srt));

        // Fixed page size of 30. The page number is sent only when above 0, so 0 or a negative
        // page leaves pg out of the request entirely.
        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, String.valueOf(30)));
        if (pageNumber > 0) {
            params.add(new BasicNameValuePair(RequestParams.PARAM_PAGE, String.valueOf(pageNumber)));
        }

        final String url = BASE_URL + "gmobile_broad_list.php";
        return parseBroadList(2001, params, url, 10000);
    }

    /**
     * Searches live broadcasts and VODs together (st=all), sorted by btime with 20 items per page,
     * under code 9006. The query sent is searchText, not inputWord.
     */
    public static MessageHolder searchAll(Context context, String inputWord,
                                          String searchText, int page) {
        ArrayList<NameValuePair> params = buildCommonParams(9006, context);
        params.add(new BasicNameValuePair("st", "all"));
        // The text is Base64 encoded from the platform default charset; with Base64.DEFAULT the
        // encoded value ends in a line break, which is sent as part of q.
        String query = Base64.encodeToString(searchText.getBytes(), Base64.DEFAULT);
        params.add(new BasicNameValuePair("q", query));
        params.add(new BasicNameValuePair(RequestParams.PARAM_SORT_TYPE, "btime"));
        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, String.valueOf(20)));
        params.add(new BasicNameValuePair(RequestParams.PARAM_PAGE, String.valueOf(page)));

        final String url = BASE_URL + "gmobile_search_list.php";
        return parseSearchResult(9006, params, url, page);
    }

    /**
     * Posts a search and fills a MessageHolder with both totals and whichever of live_list and
     * vod_list are present. A missing reply returns null, a negative result throws with remsg, and
     * a JSON error throws 500 under the caller's code.
     */
    private static MessageHolder parseSearchResult(int notifiedApiCode, ArrayList<NameValuePair> params, final String url, int page) {
        MessageHolder messageHolder;
        JSONObject json = ApiClient.post(params, url);
        if (json == null) {
            messageHolder = null;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                int result = channel.getInt(ResponseKeys.KEY_RESULT);
                if (result < 0) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(notifiedApiCode, result, errorMessage);
                }
                messageHolder = new MessageHolder();
                // Both totals are required fields; a reply lacking either becomes a 500 error even
                // when the lists themselves are present.
                messageHolder.liveTotalCount = channel.getInt("live_total_cnt");
                messageHolder.vodTotalCount = channel.getInt("vod_total_cnt");

                // himg and gimg are read only when a live list exists, because only live items
                // build their thumbnails from a prefix; a live_list without them fails with 500.
                if (channel.has("live_list")) {
                    JSONArray rlist = channel.getJSONArray("live_list");
                    final int listLength = rlist.length();
                    String hImagePrefix = channel.getString("himg");
                    String gImagePrefix = channel.getString("gimg");

                    // An empty live list leaves the holder's live items as MessageHolder sets
                    // them.
                    if (listLength > 0) {
                        messageHolder.liveList.items = parseBroadItems(rlist, listLength, hImagePrefix, gImagePrefix,
                                false);
                    }
                }

                if (channel.has("vod_list")) {
                    JSONArray vlist = channel.getJSONArray("vod_list");
                    final int listLength = vlist.length();

                    if (listLength > 0) {
                        // Search VOD items are not flagged featured and are read without fno,
                        // file_order and strm.
                        messageHolder.vodList.items = parseVideoItems(vlist, listLength, false, false);
                    }
                }

            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(notifiedApiCode, 500, e.getMessage());
            }
        }
        return messageHolder;
    }

    /**
     * Live-only search (st=live): unlike searchAll it sends no sort and encodes inputWord, with
     * the same 20 items per page.
     */
    public static MessageHolder searchLive(Context context, String inputWord, int page) {
        ArrayList<NameValuePair> params = buildCommonParams(9006, context);

        params.add(new BasicNameValuePair("st", "live"));
        String query = Base64.encodeToString(inputWord.getBytes(), Base64.DEFAULT);
        params.add(new BasicNameValuePair("q", query));
        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, String.valueOf(20)));
        params.add(new BasicNameValuePair(RequestParams.PARAM_PAGE, String.valueOf(page)));

        final String url = BASE_URL + "gmobile_search_list.php";
        return parseSearchResult(9006, params, url, page);
    }

    /**
     * VOD-only search (st=vod), otherwise identical to searchLive, including the Base64 encoding
     * of inputWord.
     */
    public static MessageHolder searchVod(Context context, String inputWord, int page) {
        ArrayList<NameValuePair> params = buildCommonParams(9006, context);

        params.add(new BasicNameValuePair("st", "vod"));
        String query = Base64.encodeToString(inputWord.getBytes(), Base64.DEFAULT);
        params.add(new BasicNameValuePair("q", query));
        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, String.valueOf(20)));
        params.add(new BasicNameValuePair(RequestParams.PARAM_PAGE, String.valueOf(page)));

        final String url = BASE_URL + "gmobile_search_list.php";
        return parseSearchResult(9006, params, url, page);
    }

    /**
     * Shared reader for live-list replies: the main rlist, optional featured groups in flist and
     * optional banners. A missing reply returns null, a negative result throws with the caller's
     * code, and a missing himg, gimg, total or rlist throws 500.
     */
    private static MessageList parseBroadList(int notifiedApiCode, ArrayList<NameValuePair> params,
                                              final String url, int timeout) {
        MessageList messageList;
        JSONObject json = ApiClient.post(params, url);
        if (json == null) {
            messageList = null;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode < 0) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(notifiedApiCode, resultCode, errorMessage);
                }
                messageList = new MessageList();
                // total stores the nonnegative result code itself, while totalCount comes from the
                // separate total field.
                messageList.total = resultCode;
                messageList.totalCount = channel.getInt(ResponseKeys.KEY_TOTAL);
                String hImagePrefix = channel.getString("himg");
                String gImagePrefix = channel.getString("gimg");
                JSONArray rlist = channel.getJSONArray("rlist");
                final int listLength = rlist.length();
                // An empty rlist leaves items as MessageList initialises them, so the main list
                // may have no items while featured groups or banners are still read.
                if (listLength > 0) {
                    messageList.items = parseBroadItems(rlist, listLength, hImagePrefix, gImagePrefix, false);
                }

                // Each flist entry becomes its own titled MessageList whose items are flagged
                // featured; an entry with an empty rlist is still added, with only its title set.
                // Each entry needs title and rlist.
                if (channel.has("flist")) {
                    JSONArray flist = channel.getJSONArray("flist");
                    final int totalLength = flist.length();

                    if (totalLength > 0) {
                        ArrayList<MessageList> tempLists = new ArrayList<>();
                        for (int i = 0; i < totalLength; i++) {
                            MessageList broadCategory = new MessageList();
                            JSONObject category = flist.getJSONObject(i);
                            broadCategory.title = category.getString("title");

                            JSONArray categoryData = category.getJSONArray("rlist");
                            final int categoryLength = categoryData.length();
                            if (categoryLength > 0) {
                                broadCategory.items = parseBroadItems(categoryData, categoryLength,
                                        hImagePrefix, gImagePrefix, true);
                            }
                            tempLists.add(broadCategory);
                        }
                        messageList.featuredLists = tempLists;
                    }
                }

                // parseBannerList returns null for an empty array, which leaves banners as
                // MessageList sets them.
                if (channel.has("bannerlist")) {
                    ArrayList<ChannelInfo> bannerList = parseBannerList(channel);
                    if (bannerList != null) {
                        messageList.banners = bannerList;
                    }
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(notifiedApiCode, 500, e.getMessage());
            }
        }
        return messageList;
    }

    /**
     * Turns bannerlist entries into ChannelInfo link, image url and background colour. scheme,
     * img_url and bg_color are all required, so one incomplete banner fails the whole reply with a
     * JSONException. Returns null rather than an empty list when there are no banners.
     */
    private static ArrayList<ChannelInfo> parseBannerList(JSONObject channel) throws JSONException {
        JSONArray vlist = channel.getJSONArray("bannerlist");
        final int totalLength = vlist.length();
        if (totalLength > 0) {
            ArrayList<ChannelInfo> ret = new ArrayList<>();
            for (int i = 0; i < totalLength; i++) {
                ChannelInfo banner = new ChannelInfo();
                JSONObject item = vlist.getJSONObject(i);
                banner.linkUrl = item.getString("scheme");
                banner.imageUrl = item.getString("img_url");
                banner.bgColor = item.getString("bg_color");
                ret.add(banner);
            }
            return ret;
        }
        return null;
    }

    /**
     * Builds one StreamInfo per live entry with opt getters, so missing fields become 0 or empty
     * strings instead of failing. Callers pass a listLength they already checked is positive. The
     * thumbnail comes from the broadcast number and the prefix chosen by service type.
     */
    private static ArrayList<StreamInfo> parseBroadItems(JSONArray list, final int listLength,
                                                         String hPrefix, String gPrefix, boolean isFeatured) throws JSONException {
        ArrayList<StreamInfo> streamInfos = new ArrayList<>();
        for (int i = 0; i < listLength; i++) {
            JSONObject broad = list.getJSONObject(i);
            StreamInfo streamInfo = new StreamInfo();
            // A missing bno gives 0, and the thumbnail then ends in /00/0.jpg under the chosen
            // prefix.
            final int broadNumber = broad.optInt("bno");
            streamInfo.itemNo = broadNumber;
            streamInfo.title = broad.optString("title");
            streamInfo.broadcasterId = broad.optString("bid");
            streamInfo.nickname = broad.optString("bnick");
            streamInfo.viewerCount = broad.optInt("view");
            streamInfo.categoryNo = broad.optString("cate");

            streamInfo.broadcastStartTime = broad.optString("btime");
            streamInfo.deviceType = broad.optInt("dtype");

            streamInfo.serviceType = broad.optInt("stype");

            // stype 10 미만이면 himg, 이상이면 gimg 경로를 사용한다.
            if (streamInfo.serviceType < 10) {
                // Example: stype 3 and bno 12345 give hPrefix + /05/12345.jpg; stype 12 with the
                // same number gives gPrefix + /05/12345.jpg.
                streamInfo.thumbnail = buildThumbUrl(hPrefix, broadNumber);
            } else {
                streamInfo.thumbnail = buildThumbUrl(gPrefix, broadNumber);
            }

            streamInfo.hasPassword = broad.optInt("pwd");
            streamInfo.adult = broad.optInt("adult");
            // isFeatured is the caller's flag, not a reply field: true for flist groups and for
            // the featured list, false for the main and search lists.
            streamInfo.isFeatured = isFeatured;

            streamInfos.add(streamInfo);
        }
        return streamInfos;
    }

    /**
     * VOD list under code 9001 with 30 items per page; category and page are sent only when set.
     */
    public static MessageList getVideoList(Context context, String category, int sort, int pageNumber) {
        ArrayList<NameValuePair> params = buildCommonParams(9001, context);
        if (!TextUtils.isEmpty(category)) {
            params.add(new BasicNameValuePair(RequestParams.PARAM_CATEGORY, category));
        }

        // sort above 0 sends view, or ctime for 2; sort 0 or below sends SORT_ORDER.
        if (sort > 0) {
            String srt = SORT_VIEW;
            if (sort == 2)
                srt = SORT_CTIME;

            params.add(new BasicNameValuePair(RequestParams.PARAM_SORT_TYPE, srt));
        } else {
            params.add(new BasicNameValuePair(RequestParams.PARAM_SORT_TYPE, SORT_ORDER));
        }

        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, String.valueOf(30)));
        if (pageNumber > 0) {
            params.add(new BasicNameValuePair(RequestParams.PARAM_PAGE, String.valueOf(pageNumber)));
        }

        final String url = BASE_URL + "gmobile_video_list.php";
        return parseVideoList(9001, params, url, -1);
    }

    /**
     * VOD counterpart of parseBroadList: main items come from vlist with file fields, featured
     * groups from flist each hold their own vlist, and banners are optional. total holds the
     * result code and totalCount the total field.
     */
    private static MessageList parseVideoList(int notifiedApiCode, ArrayList<NameValuePair> params,
                                              final String url, int timeout) {
        MessageList messageList;
        JSONObject json = ApiClient.post(params, url);
        if (json == null) {
            messageList = null;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode < 0) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(notifiedApiCode, resultCode, errorMessage);
                }
                messageList = new MessageList();
                messageList.total = resultCode;
                messageList.totalCount = channel.getInt(ResponseKeys.KEY_TOTAL);

                JSONArray videoList = channel.getJSONArray(ResponseKeys.KEY_VLIST);
                final int videoLength = videoList.length();
                if (videoLength > 0) {
                    // with each video's file (fno, file_order, strm): the element list plays it
                    messageList.items = parseVideoItems(videoList, videoLength, false, true);
                }
                if (channel.has("flist")) {
                    JSONArray flist = channel.getJSONArray("flist");
                    final int totalLength = flist.length();
                    if (totalLength > 0) {
                        ArrayList<MessageList> tempLists = new ArrayList<>();
                        for (int i = 0; i < totalLength; i++) {
                            MessageList broadCategory = new MessageList();
                            JSONObject category = flist.getJSONObject(i);
                            broadCategory.title = category.getString("title");

                            JSONArray categoryData = category.getJSONArray(ResponseKeys.KEY_VLIST);
                            final int categoryLength = categoryData.length();
                            if (categoryLength > 0) {
                                // Featured VOD items are flagged featured and read without file
                                // fields, unlike the main list.
                                broadCategory.items = parseVideoItems(categoryData, categoryLength, true, false);
                            }
                            tempLists.add(broadCategory);
                        }
                        messageList.featuredLists = tempLists;
                    }
                }
                if (channel.has("bannerlist")) {
                    ArrayList<ChannelInfo> bannerList = parseBannerList(channel);
                    if (bannerList != null) {
                        messageList.banners = bannerList;
                    }
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(notifiedApiCode, 500, e.getMessage());
            }
        }
        return messageList;
    }

    /**
     * Maps VOD entries to ArchiveInfo with opt getters, so absent keys give 0 or empty strings.
     * featured is copied onto every item, and hasFno adds fno, file_order and strm, which only the
     * main VOD list asks for.
     */
    private static ArrayList<ArchiveInfo> parseVideoItems(JSONArray videoList,
                                                          final int listLength,
                                                          boolean featured, boolean hasFno)
            throws JSONException {
        ArrayList<ArchiveInfo> archives = new ArrayList<>();
        for (int j = 0; j < listLength; j++) {
            JSONObject videoJson = videoList.getJSONObject(j);
            ArchiveInfo archive = new ArchiveInfo();
            archive.itemNo = videoJson.optInt("vno");
            archive.broadcasterId = videoJson.optString("bid");
            archive.nickname = videoJson.optString("bnick");
            archive.categoryNo = videoJson.optString("cate");
            archive.title = videoJson.optString("title");
            archive.viewerCount = videoJson.optInt("view");

            archive.playTime = videoJson.optString("dtime");
            archive.createdTime = videoJson.optString("ctime");

            // thumb is stored as sent, with no prefix, unlike live thumbnails which are built from
            // a prefix and the broadcast number.
            archive.thumbnail = videoJson.optString("thumb");
            archive.isFeatured = featured;

            if (hasFno) {
                archive.fileNo = videoJson.optInt("fno");
                archive.fileOrder = videoJson.optInt("file_order");
                archive.streamUrl = videoJson.optString("strm");
            }

            archives.add(archive);
        }
        return archives;
    }


    /**
     * Builds the VOD playlist: one UserInfo per flist entry with its stream url, chat log url and
     * highlight start and end positions; absent values become empty strings or 0, and the order
     * follows the reply.
     */
    private static ArrayList<UserInfo> parseStreamItems(JSONArray streamList, final int listLength) throws JSONException {
        ArrayList<UserInfo> userList = new ArrayList<>();
        for (int j = 0; j < listLength; j++) {
            JSONObject streamJson = streamList.getJSONObject(j);
            UserInfo playStreamInfo = new UserInfo();
            playStreamInfo.streamUrl = streamJson.optString("strm");
            playStreamInfo.chatUrl = streamJson.optString("chat_url");
            playStreamInfo.highlightStart = streamJson.optInt("pos_start");
            playStreamInfo.highlightEnd = streamJson.optInt("pos_end");
            userList.add(playStreamInfo);
        }
        return userList;
    }

    /**
     * 추천 생방송과 VOD 목록을 함께 돌려준다.
     */

    public static ArrayList<Object> getFeaturedList() throws ApiException {
        // Stays null unless the file parses with result 1; any other result returns null, and a
        // JSON error throws 2002 with 500.
        ArrayList<Object> featuredList = null;
        final String url = STATIC_DATA_URL + "gmobile_featured_data.js";
        // The static file is fetched through ApiClient.post with no parameters.
        JSONObject json = ApiClient.post(null, url);
        if (json != null) {
            // Mixed list: StreamInfo entries from rlist first, then ArchiveInfo entries from
            // vlist, all flagged featured; the element type tells them apart.
            ArrayList<Object> tempList = new ArrayList<>();
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                if (channel.getInt(ResponseKeys.KEY_RESULT) == 1) {
                    String hImgPrefix = channel.getString("himg");
                    String gImgPrefix = channel.getString("gimg");

                    // optJSONArray lets either list be absent; only himg and gimg are required,
                    // even when no live list follows.
                    JSONArray featuredBroadList = channel.optJSONArray("rlist");
                    if (featuredBroadList != null) {
                        final int listLength = featuredBroadList.length();
                        if (listLength > 0) {
                            tempList.addAll(parseBroadItems(featuredBroadList, listLength, hImgPrefix,
                                    gImgPrefix, true));
                        }
                    }
                    JSONArray featuredVideoList = channel.optJSONArray("vlist");
                    if (featuredVideoList != null) {
                        final int listLength = featuredVideoList.length();
                        if (listLength > 0) {
                            tempList.addAll(parseVideoItems(featuredVideoList, listLength, true, false));
                        }
                    }
                    featuredList = tempList;
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(2002, 500, e.getMessage());
            }
        }
        return featuredList;
    }

    /**
     * Builds prefix/0d/number.jpg, where d is the last decimal digit of the broadcast number,
     * spreading images over ten folders. Example: prefix P and number 4071 give P/01/4071.jpg. A
     * slash is always inserted after the prefix.
     */
    private static String buildThumbUrl(final String imagePrefix, final int broadNumber) {
        StringBuffer buffer = new StringBuffer();
        final int dirNum = broadNumber % 10;
        buffer.append(imagePrefix);
        buffer.append("/");
        buffer.append("0").append(String.valueOf(dirNum));
        buffer.append("/").append(String.valueOf(broadNumber));
        buffer.append(".jpg");
        return buffer.toString();
    }

    /**
     * Builds prefix + first two characters of the id + /id/id.jpg, or _bg.jpg for a background.
     * Example: prefix P/ and id abc99 give P/ab/abc99/abc99.jpg. No slash is added after the
     * prefix, and an id shorter than two characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static String buildImageUrl(final String imagePrefix, final String bid, boolean useBgImage) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(imagePrefix);
        buffer.append(bid.substring(0, 2));
        buffer.append("/").append(bid);
        buffer.append("/").append(bid);
        if (useBgImage) {
            buffer.append("_bg.jpg");
        } else {
            buffer.append(".jpg");
        }
        return buffer.toString();
    }

    /**
     * 방송 카테고리를 요청하고 받은 데이터를 리턴한다.
     */

    public static CategoryInfo getLiveCategories() throws ApiException {
        CategoryInfo info;
        final String url = STATIC_DATA_URL + "afreecatv_live_category.js";
        // Read with getObject rather than post; a reply that is not a JSONObject makes the cast
        // throw ClassCastException.
        JSONObject json = (JSONObject) ApiClient.getObject(url, 0);
        if (json == null) {
            info = null;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode < 0) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(2003, resultCode, errorMessage);
                }
                info = new CategoryInfo();
                // broadCount reuses the nonnegative result code of the file.
                info.broadCount = resultCode;
                JSONArray jArray = channel.getJSONArray("clist");
                if (jArray != null) {
                    // Two levels are built: each clist entry must carry a sub array, whose entries
                    // are not searched further.
                    info.subCategories = parseCategories(jArray, "clist");
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(2003, 500, e.getMessage());
            }
        }
        return info;
    }

    /**
     * Converts an array of categories to CategoryInfo, copying cname into name, displayName, label
     * and title. With fieldType clist it recurses once into each entry's required sub array,
     * passing sub so the second level stops there. Returns null, not an empty list, for an empty
     * array; any bad entry aborts the whole parse with 2003 and 500.
     */
    private static ArrayList<CategoryInfo> parseCategories(JSONArray jArray, String fieldType)
            throws ApiException {
        ArrayList<CategoryInfo> cateList = null;
        final int listLength = jArray.length();
        if (listLength > 0) {
            cateList = new ArrayList<CategoryInfo>();
            for (int i = 0; i < listLength; i++) {
                try {
                    JSONObject jObject = jArray.getJSONObject(i);
                    CategoryInfo info = new CategoryInfo();
                    info.categoryNo = jObject.getString("cno");
                    info.name = jObject.getString("cname");

                    info.displayName = info.name;
                    info.label = info.name;
                    info.title = info.name;

                    info.isCast = jObject.getInt("iscast");
                    // bcnt and vcnt default to 0 when absent, while cno, cname and iscast are
                    // required.
                    info.broadCount = jObject.optInt("bcnt", 0);
                    info.videoCount = jObject.optInt("vcnt", 0);
                    if ("clist".equals(fieldType)) {
                        // retrieve sub categories
                        JSONArray subArray = jObject.getJSONArray("sub");
                        if (subArray != null) {
                            info.subCategories = parseCategories(subArray, "sub");
                        }
                    }
                    cateList.add(info);
                } catch (JSONException e) {
                    Logger.error(LOG_TAG, "", e);
                    throw new ApiException(2003, 500, e.getMessage());
                }
            }
        }
        return cateList;
    }

    /**
     * 생방송 금지어 목록을 받아 파일로 저장한다.
     * tp 1은 두 파일 모두, 2는 tbword.txt, 3은 sbword.txt에 기록한다.
     */

    public static boolean updateLiveBannedWords(Context context) {
        // Banned-word sync shares code 1002 with the chat version; pt=live selects the live list.
        ArrayList<NameValuePair> params = buildCommonParams(1002, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "live"));

        String bannedVer = PreferenceUtil.getStringOrDefault(context,
                context.getString(R.string.pref_key_st_bword_ver), "1.0.0.0");

        // The stored version is sent Base64 encoded; the server's ver is compared with the plain
        // stored value, not with the encoded one.
        String encodedBw = Base64.encodeToString(bannedVer.getBytes(), Base64.DEFAULT);

        params.add(new BasicNameValuePair(RequestParams.PARAM_BANNED_VERSION, encodedBw));

        final String url = BASE_URL + "gmobile_bannedword.php";

        JSONObject json = ApiClient.post(params, url);
        if (json != null) {
            FileOutputStream tbWordStream = null;
            FileOutputStream sbWordStream = null;
            try {
                String newVer = json.getString("ver");
                // Files are rewritten only when the versions differ; an equal version leaves both
                // files and the preference untouched and still returns true.
                if (!bannedVer.equals(newVer)) {
                    JSONArray array = json.getJSONArray("wlist");
                    final int count = array.length();
                    // MODE_PRIVATE truncates the old contents, and both files are opened before
                    // any word is read, so each ends up holding only the new list.
                    tbWordStream = context.openFileOutput("tbword.txt", Context.MODE_PRIVATE);
                    sbWordStream = context.openFileOutput("sbword.txt", Context.MODE_PRIVATE);
                    if (count > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < count; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // The buffer is filled and then cleared for each entry, so word is
                            // always one bw value followed by a newline.
                            String word = sb.append(obj.getString("bw"))
                                    .append("\n").toString();
                            sb.delete(0, sb.length());
                            int type = obj.getInt("tp");
                            byte[] bytes = word.getBytes();
                            switch (type) {
                                case 1:
                                    tbWordStream.write(bytes);
                                    sbWordStream.write(bytes);
                                    break;
                                case 2:
                                    tbWordStream.write(bytes);
                                    break;
                                case 3:
                                    sbWordStream.write(bytes);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // With an empty wlist both files are left empty after truncation.
                        tbWordStream.write("".getBytes());
                        sbWordStream.write("".getBytes());
                    }
                    tbWordStream.flush();
                    sbWordStream.flush();
                    // The new version is stored only after both streams flushed, so a write
                    // failure keeps the old version and the next call downloads the list again.
                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_st_bword_ver),
                            newVer);
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(1002, 500, e.getMessage());
            } catch (FileNotFoundException e) {
                Logger.error(LOG_TAG, "", e);
            } catch (IOException e) {
                Logger.error(LOG_TAG, "", e);
            } finally {
                // Each stream is closed in its own try, so a failure closing one still closes the
                // other.
                if (sbWordStream != null) {
                    try {
                        sbWordStream.close();
                    } catch (IOException e1) {
                        Logger.error(LOG_TAG, "", e1);
                    }
                }
                if (tbWordStream != null) {
                    try {
                        tbWordStream.close();
                    } catch (IOException e2) {
                        Logger.error(LOG_TAG, "", e2);
                    }
                }
            }
            return true;

        } else {
            // false means only that no reply came; it does not tell whether the files changed.
            return false;
        }
    }

    /**
     * Chat banned-word sync: the same version handshake as the live list with pt=chat and its own
     * version preference, but the words arrive as one comma-separated bword string and go to
     * cbword.txt. Returns true whenever a reply arrived, even when writing failed.
     */
    public static boolean updateChatBannedWords(Context context) {
        ArrayList<NameValuePair> params = buildCommonParams(1002, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "chat"));

        String bannedVer = PreferenceUtil.getStringOrDefault(context,
                context.getString(R.string.pref_key_ch_bword_ver), "1.0.0.0");

        String encodedBw = Base64.encodeToString(bannedVer.getBytes(), Base64.DEFAULT);

        params.add(new BasicNameValuePair(RequestParams.PARAM_BANNED_VERSION, encodedBw));
        final String url = BASE_URL + "gmobile_bannedword.php";
        JSONObject json = ApiClient.post(params, url);
        if (json != null) {
            FileOutputStream chWordStream = null;
            try {
                String newVer = json.getString("ver");
                if (!bannedVer.equals(newVer)) {
                    // Example: bword a,b,c writes three lines a, b and c; an empty bword splits
                    // into one empty entry and writes one blank line.
                    String[] tempData = json.getString("bword").split(",");
                    final int count = tempData.length;
                    chWordStream = context.openFileOutput("cbword.txt", Context.MODE_PRIVATE);

                    if (count > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < count; i++) {
                            String word = sb.append(tempData[i]).append("\n").toString();
                            chWordStream.write(word.getBytes());
                            sb.delete(0, sb.length());
                        }
                    } else {
                        chWordStream.write("".getBytes());
                    }
                    chWordStream.flush();
                    // As with the live list, the version advances only after the file was flushed.
                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_ch_bword_ver),
                            newVer);
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(1002, 500, e.getMessage());
            } catch (FileNotFoundException e) {
                Logger.error(LOG_TAG, "", e);
            } catch (IOException e) {
                Logger.error(LOG_TAG, "", e);
            } finally {
                if (chWordStream != null) {
                    try {
                        chWordStream.close();
                    } catch (IOException e) {
                        Logger.error(LOG_TAG, "", e);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 생방송 플레이를 시작할 때 필요한 정보를 요청하고 리턴한다.
     */

    public static BroadInfo getBroadInfo(Context context, String bjId, String broadNo
            , String password) {
        BroadInfo info;
        // Live play info under code 2005 with pt=rtmp; the room password is sent only when
        // non-empty.
        ArrayList<NameValuePair> params = buildCommonParams(2005, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "rtmp"));

        params.add(new BasicNameValuePair("bid", bjId));
        params.add(new BasicNameValuePair("bno", broadNo));
        if (!TextUtils.isEmpty(password)) {
            params.add(new BasicNameValuePair("bpw", password));
        }

        final String url = BASE_URL + "gmobile_liveshow.php";
        // The stored cookie is attached when present; without it a plain post is made.
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json;
        if (TextUtils.isEmpty(cookie)) {
            json = ApiClient.post(params, url);
        } else {
            json = ApiClient.postWithCookie(params, url, cookie);
        }
        Logger.error("Test", "[getBroadInfo] object received :" + (json != null));
        if (json == null) {
            info = null;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                // Negative codes: -1001 (notice from avm, avu and lr) and -1002 (remsg notice)
                // throw with a Bundle and a null message, -5 and -6 throw with remsg, and any
                // other code except -4 also throws with remsg.
                if (resultCode < 0) {
                    if (resultCode != -4) {
                        if (resultCode == -1001) {
                            Bundle bundleTemp = new Bundle();
                            bundleTemp.putString("instantNoticeMessage", channel.optString("avm"));
                            bundleTemp.putString("instantUrl", channel.optString("avu"));
                            bundleTemp.putInt("reset_login_data", channel.optInt("lr"));
                            throw new ApiException(2005, -1001, null, bundleTemp);
                        }
                        if (resultCode == -1002) {
                            Bundle bundleTemp = new Bundle();
                            bundleTemp.putString("instantNoticeMessage", channel.optString("remsg"));
                            throw new ApiException(2005, -1002, null, bundleTemp);
                        }
                        if (resultCode == -5) {
                            throw new ApiException(2005, -5, channel.getString("remsg"));
                        }
                        if (resultCode == -6) {
                            throw new ApiException(2005, -6, channel.getString("remsg"));
                        }
                        final String errorMessage = channel.getString("remsg");
                        Logger.error(LOG_TAG, errorMessage);
                        throw new ApiException(2005, resultCode, errorMessage);
                    }
                    // -4 throws a maintenance Bundle only when pmst, pmed and pmmo are all
                    // present; the formatted and time-zone fields are then required and pmul is
                    // optional. A -4 lacking any of the three falls through and is parsed like a
                    // success.
                    if (channel.has("pmst") && channel.has("pmed") && channel.has("pmmo")) {
                        Bundle bundleTemp = new Bundle();
                        bundleTemp.putString("instantNoticeMessage", channel.getString("pmmo"));
                        bundleTemp.putString("instantNoticeStartTime", channel.getString("pmst_format"));
                        bundleTemp.putString("instantNoticeEndTime", channel.getString("pmed_format"));
                        bundleTemp.putString("instantNoticeTimeZone", channel.getString("pmtz"));
                        bundleTemp.putString("instantNoticeTimeZoneStartTime", channel.getString("pmst"));
                        bundleTemp.putString("instantNoticeTimeZoneEndTime", channel.getString("pmed"));
                        if (channel.has("pmul")) {
                            bundleTemp.putString("instantUrl", channel.getString("pmul"));
                        }
                        throw new ApiException(2005, -4, null, bundleTemp);
                    }
                }
                info = new BroadInfo();
                // The chat charset is returned and also stored: euckr maps to euc-kr, anything
                // else to utf-8.
                if (TextUtils.equals("euckr", channel.getString("clg"))) {
                    info.charset = "euc-kr";
                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_current_characterset),
                            "euc-kr");
                } else {
                    info.charset = "utf-8";
                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_current_characterset),
                            "utf-8");
                }
                info.deviceType = channel.getInt("dtype");
                // The broadcaster id and broadcast number are copied from the arguments, not from
                // the reply.
                info.broadcasterId = bjId;
                info.broadNo = broadNo;
                info.category = channel.getString("cate");
                info.nickname = channel.optString("un");
                info.title = channel.getString("title");
                info.kday = channel.getInt("kday");
                info.ticket = channel.getString("tikt");
                info.centerAddress = channel.getString("ctip");
                info.centerPort = channel.getInt("ctpt");
                info.chatIp = channel.getString("chip");
                info.chatPort = channel.getInt("chpt");
                info.chatRoomNo = channel.getInt("chno");
                info.gatewayIp = channel.getString("gwip");
                info.gatewayPort = channel.getInt("gwpt");
                // A missing stype becomes -1, which takes the himg branch like other values below
                // 10.
                info.serviceType = channel.optInt("stype", -1);
                if (info.serviceType < 10) {
                    info.imagePrefix = channel.getString("himg");
                } else {
                    info.imagePrefix = channel.getString("gimg");
                }
                info.ntype = channel.getInt("ntype");
                info.watermark = channel.getInt("mark");
                // strm is either an array of quality variants or a single url string; any other
                // type leaves both streamUrl and the maps unset.
                Object strm = channel.get("strm");
                if (strm instanceof JSONArray) {
                    HashMap<Integer, String> streamMap = new HashMap<>();
                    HashMap<String, String> streamQualityMap = new HashMap<>();
                    ArrayList<String> labelList = new ArrayList<>();
                    final int listLength = ((JSONArray) strm).length();

                    // For each variant: bitrate to url when bps is non-zero and purl non-empty,
                    // label to url when purl is non-empty, and every label goes into the list in
                    // reply order. A repeated bitrate or label keeps the later url.
                    for (int i = 0; i < listLength; i++) {
                        JSONObject obj = ((JSONArray) strm).getJSONObject(i);
                        int bitrate = obj.optInt("bps");
                        String playUrl = obj.optString("purl").trim();
                        int defaultQuality = obj.optInt("dft");
                        if (bitrate != 0 && !TextUtils.isEmpty(playUrl)) {
                            streamMap.put(bitrate, playUrl);
                        }
                        String label = obj.optString("label").trim();
                        if (label != null && !TextUtils.isEmpty(playUrl)) {
                            streamQualityMap.put(label, playUrl);
                        }
                        if (label != null) {
                            labelList.add(label);
                        }
                        // The first variant flagged dft=1 becomes the stored initial quality, but
                        // only while that preference is empty, so an existing value is kept.
                        String initQuality = PreferenceUtil.getString(context,
                                context.getString(R.string.pref_key_live_init_quality));
                        if (defaultQuality == 1 && initQuality.equals("")) {
                            PreferenceUtil.putString(context,
                                    context.getString(R.string.pref_key_live_init_quality), label);
                        }
                    }
                    info.streamUrls = streamMap;
                    info.qualityUrls = streamQualityMap;
                    info.qualities = labelList;
                } else if (strm instanceof String) {
                    info.streamUrl = String.valueOf(strm).trim();
                }

                // optLong gives 0 when start_time is missing.
                info.startTime = channel.optLong("start_time");
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(2005, 500, e.getMessage());
            }
        }
        return info;
    }

    /**
     * VOD 플레이를 시작할 때 필요한 정보를 요청하고 리턴한다.
     */

    public static VideoInfo getVideoInfo(Context context, String vodNo, String bjId) {
        // Stays null when no reply arrives.
        VideoInfo info = null;
        // VOD play info under code 9005 with pt=view; the cookie is attached when one is stored.
        ArrayList<NameValuePair> params = buildCommonParams(9005, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "view"));
        params.add(new BasicNameValuePair("bid", bjId));
        params.add(new BasicNameValuePair("vno", vodNo));

        final String url = BASE_URL + "gmobile_videoshow.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json;
        if (TextUtils.isEmpty(cookie)) {
            json = ApiClient.post(params, url);
        } else {
            json = ApiClient.postWithCookie(params, url, cookie);
        }
        if (json != null) {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                // Same negative-code handling as getBroadInfo, except that -5 and -6 have no
                // special case and leave through the generic remsg branch.
                if (resultCode < 0) {
                    if (resultCode != -4) {
                        if (resultCode == -1001) {
                            Bundle bundleTemp = new Bundle();
                            bundleTemp.putString("instantNoticeMessage", channel.optString("avm"));
                            bundleTemp.putString("instantUrl", channel.optString("avu"));
                            bundleTemp.putInt("reset_login_data", channel.optInt("lr"));
                            throw new ApiException(9005, -1001, null, bundleTemp);
                        }
                        if (resultCode == -1002) {
                            Bundle bundleTemp = new Bundle();
                            bundleTemp.putString("instantNoticeMessage", channel.optString("remsg"));
                            throw new ApiException(9005, -1002, null, bundleTemp);
                        }
                        final String errorMessage = channel.getString("remsg");
                        Logger.error(LOG_TAG, errorMessage);
                        throw new ApiException(9005, resultCode, errorMessage);
                    }
                    if (channel.has("pmst") && channel.has("pmed") && channel.has("pmmo")) {
                        Bundle bundleTemp = new Bundle();
                        bundleTemp.putString("instantNoticeMessage", channel.getString("pmmo"));
                        bundleTemp.putString("instantNoticeStartTime", channel.getString("pmst_format"));
                        bundleTemp.putString("instantNoticeEndTime", channel.getString("pmed_format"));
                        bundleTemp.putString("instantNoticeTimeZone", channel.getString("pmtz"));
                        bundleTemp.putString("instantNoticeTimeZoneStartTime", channel.getString("pmst"));
                        bundleTemp.putString("instantNoticeTimeZoneEndTime", channel.getString("pmed"));
                        if (channel.has("pmul")) {
                            bundleTemp.putString("instantUrl", channel.getString("pmul"));
                        }
                        throw new ApiException(9005, -4, null, bundleTemp);
                    }
                }
                info = new VideoInfo();
                // Summary fields use opt getters and default to 0 or empty strings; of the reply's
                // fields only channel, result and flist are required on this path.
                info.total = channel.optInt("total");
                info.totalTime = channel.optInt("total_time");
                info.memoCount = channel.optInt("total_note");

                info.date = channel.optString("ctime");
                info.vodNumber = channel.optString("vno");
                info.broadcasterId = channel.optString("bid");
                info.nickname = channel.optString("bnick");
                info.category = channel.optString("cate");
                info.title = channel.optString("title");
                info.viewCount = channel.optInt("view");
                info.thumbnailUrl = channel.optString("thumb");
                info.resolution = channel.optString("resolution");

                info.deleteState = channel.optString("status");
                info.vodType = channel.optString("vtype");
                info.highlightStart = channel.optInt("ps");
                info.highlightEnd = channel.optInt("pe");

                info.watermark = channel.optInt("mark");
                JSONArray fileList = channel.getJSONArray("flist");
                // flist must exist; its files become the playlist through parseStreamItems, and an
                // empty flist gives an empty playlist.
                info.playlist = parseStreamItems(fileList, fileList.length());
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(9005, 500, e.getMessage());
            }
        }
        return info;
    }

    /**
     * 닉네임을 변경하고 변경 후의 닉네임값을 pref에 저장한다.
     */

    public static int updateNickname(Context context, String nickName) {
        // Nickname change under code 4003, sending the stored user id; the post goes through
        // postWithCookieHandler with MessageCallbackOne, and after success the code expects
        // pendingCookie to hold the new session cookie.
        ArrayList<NameValuePair> params = buildCommonParams(4003, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "upd_nick"));
        params.add(new BasicNameValuePair("uid",
                PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id))));
        params.add(new BasicNameValuePair("nickname", nickName));
        final String url = BASE_URL + "gmobile_set_channel.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json = ApiClient.postWithCookieHandler(params, url, cookie, new MessageCallbackOne());

        int resultCode;
        // Without a reply the method returns -1 instead of throwing.
        if (json == null) {
            resultCode = -1;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                // Only result 1 counts as success; every other code throws with remsg.
                if (resultCode != 1) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(4003, resultCode, errorMessage);
                }
                // A success without pendingCookie is reported as 505, and the stored cookie stays
                // as it was.
                if (TextUtils.isEmpty(pendingCookie)) {
                    throw new ApiException(4003, 505, "cookie receive failed.");
                }
                // The cookie and its save time are stored before pendingCookie is cleared, so a
                // later call cannot pick up the same value.
                PreferenceUtil.putString(context, context.getString(R.string.pref_key_cookie),
                        new String(pendingCookie));
                PreferenceUtil.putLong(context, context.getString(R.string.pref_key_cookie_saved_time),
                        System.currentTimeMillis());

                pendingCookie = null;
                String memberNickName = channel.getString("unick");
                if (!TextUtils.isEmpty(nickName)) {
                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_nickname), memberNickName);
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(4003, 500, e.getMessage());
            }
        }
        return resultCode;
    }

    /**
     * 저장된 아이디와 비밀번호로 로그인한다.
     */

    public static int loginWithSavedId(Context context) throws ApiException {
        // Reads the saved id and the encrypted password written by saveLoginCredentials.
        String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_inserted_id));
        String password = PreferenceUtil.getString(context, context.getString(R.string.pref_key_password));
        String decryptedPassword;
        try {
            // A decryption failure becomes ApiException(5001, 502) with an empty message, before
            // any request is made.
            decryptedPassword = CryptoUtil.decrypt("CRYPTO_KEY_PLACEHOLDER", password);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(5001, 502, "");
        }
        return loginWithId(context, id, decryptedPassword);
    }

    /**
     * 입력한 아이디를 사용할 때 쓰인다.
     */

    public static int loginWithId(Context context, String id, String password) {
        // Only the credentials are set here; requestLogin appends cmd and the common parameters
        // after them.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", id));
        params.add(new BasicNameValuePair("pwd", password));
        int retValue = requestLogin(5001, context, "login", params);
        // Credentials are saved only after success: the password is stored encrypted and the
        // sign-in status becomes 1.
        if (retValue == 1) {
            saveLoginCredentials(5001, context, password, id);
        }
        return retValue;
    }

    /**
     * 저장된 페이스북 키로 로그인한다.
     */
    public static int loginWithSavedFacebook(Context context) throws ApiException {
        // Reads the encrypted token saved by saveFacebookKey; a decrypt failure throws 5001 with
        // 502.
        String token = PreferenceUtil.getString(context, context.getString(R.string.pref_key_facebook_key));
        String decryptedToken;
        try {
            decryptedToken = CryptoUtil.decrypt("CRYPTO_KEY_PLACEHOLDER", token);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(5001, 502, "");
        }
        return loginWithFacebook(context, decryptedToken);
    }

    /**
     * Logs in with sns=1 and the token as sns_id; on success the token is saved encrypted with
     * sign-in status 2.
     */
    public static int loginWithFacebook(Context context, String token) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sns", "1"));
        params.add(new BasicNameValuePair("sns_id", token));
        int retValue = requestLogin(5001, context, "login", params);
        if (retValue == 1)
            saveFacebookKey(5001, context, token);
        return retValue;
    }

    /**
     * Twitter counterpart of loginWithSavedFacebook, reading the token saved by saveTwitterKey.
     */
    public static int loginWithSavedTwitter(Context context) throws ApiException {
        String token = PreferenceUtil.getString(context, context.getString(R.string.pref_key_twitter_key));
        String decryptedToken;
        try {
            decryptedToken = CryptoUtil.decrypt("CRYPTO_KEY_PLACEHOLDER", token);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(5001, 502, "");
        }
        return loginWithTwitter(context, decryptedToken);
    }

    /**
     * Logs in with sns=2 and the token as sns_id; on success the token is saved with sign-in
     * status 3.
     */
    public static int loginWithTwitter(Context context, String token) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sns", "2"));
        params.add(new BasicNameValuePair("sns_id", token));
        int retValue = requestLogin(5001, context, "login", params);
        if (retValue == 1)
            saveTwitterKey(5001, context, token);
        return retValue;
    }

    /**
     * Common path of the login variants: appends cmd and the common parameters after the caller's
     * credentials, posts to the accounts endpoint and, only on result 1, sends the push token. The
     * push update runs after postLoginRequest has stored the cookie, so an exception from it
     * leaves the session saved.
     */
    private static int requestLogin(int apiCode, Context context, String cmd,
                                    ArrayList<NameValuePair> params) {
        params.add(new BasicNameValuePair("cmd", cmd));
        params.addAll(buildCommonParams(apiCode, context));
        final String url = ACCOUNTS_URL;

        int retValue = postLoginRequest(apiCode, context, cmd, url, params);
        if (retValue == 1) {
            updatePushToken(context);
        }
        return retValue;
    }

    /**
     * Email sign-up under code 5002; on success the email is saved as the login id together with
     * the encrypted password.
     */
    public static int registerAccount(Context context, JoinParams params) {
        int retValue = postJoinRequest(5002, context, params);

        if (retValue == 1) {
            saveLoginCredentials(5002, context, params.password, params.email);
        }
        return retValue;
    }

    /**
     * Facebook sign-up: on result 1 the token is saved encrypted with sign-in status 2.
     */
    public static int registerWithFacebook(Context context, JoinParams params) {
        int retValue = postJoinRequest(5002, context, params);

        if (retValue == 1)
            saveFacebookKey(5002, context, params.token);
        return retValue;
    }

    /**
     * Twitter sign-up: on result 1 the token is saved encrypted with sign-in status 3.
     */
    public static int registerWithTwitter(Context context, JoinParams params) {
        int retValue = postJoinRequest(5002, context, params);

        if (retValue == 1)
            saveTwitterKey(5002, context, params.token);
        return retValue;
    }

    /**
     * Builds the join form: email, nickname and gender always, password and birth date parts only
     * when non-empty, and the SNS type and token only when a token is present. It reuses
     * postLoginRequest, so a successful join stores cookie, user id and nickname as a login does.
     */
    private static int postJoinRequest(int apiCode, Context context, JoinParams params) {
        ArrayList<NameValuePair> postParams = buildCommonParams(apiCode, context);
        postParams.add(new BasicNameValuePair("cmd", "join"));
        postParams.add(new BasicNameValuePair("email", params.email));
        postParams.add(new BasicNameValuePair("unick", params.nickname));
        postParams.add(new BasicNameValuePair("gender", String.valueOf(params.gender)));

        if (!TextUtils.isEmpty(params.password)) {
            postParams.add(new BasicNameValuePair("password", params.password));
        }
        if (!TextUtils.isEmpty(params.year)) {
            postParams.add(new BasicNameValuePair("year", params.year));
        }
        if (!TextUtils.isEmpty(params.month)) {
            postParams.add(new BasicNameValuePair("month", params.month));
        }
        if (!TextUtils.isEmpty(params.day)) {
            postParams.add(new BasicNameValuePair("day", params.day));
        }
        if (!TextUtils.isEmpty(params.token)) {
            postParams.add(new BasicNameValuePair("sns", String.valueOf(params.snsType)));
            postParams.add(new BasicNameValuePair("token", params.token));
            // 트위터(2)는 토큰 시크릿을 함께 보낸다.
            if (params.snsType == 2 && !TextUtils.isEmpty(params.tokenSecret)) {
                postParams.add(new BasicNameValuePair("token_secret", params.tokenSecret));
            }
        }
        final String url = ACCOUNTS_URL;
        return postLoginRequest(apiCode, context, "join", url, postParams);
    }

    /**
     * Posts an accounts request through postWithHandler with MessageCallbackTwo and the -1
     * argument, then interprets the result. Returns the result code, or 0 when no reply arrives,
     * and throws for the codes it does not accept.
     */
    private static int postLoginRequest(int apiCode, Context context, String cmd, final String url,
                                        ArrayList<NameValuePair> params) {
        int resultCode = 0;

        JSONObject json = ApiClient.postWithHandler(params, url, -1, new MessageCallbackTwo());
        if (json != null) {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                // Success requires pendingCookie to be filled by the time the reply is parsed;
                // otherwise the call fails with 505 and nothing is stored.
                if (resultCode == 1) {
                    if (TextUtils.isEmpty(pendingCookie)) {
                        throw new ApiException(apiCode, 505, "cookie receive failed.");
                    }

                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_cookie),
                            new String(pendingCookie));
                    PreferenceUtil.putLong(context, context.getString(R.string.pref_key_cookie_saved_time),
                            System.currentTimeMillis());

                    pendingCookie = null;
                    // uid is required and must be non-empty (506); the nickname is optional and
                    // replaces the stored one only when non-empty.
                    String userId = channel.getString("uid");
                    if (TextUtils.isEmpty(userId)) {
                        throw new ApiException(apiCode, 506, "user id receive failed");
                    }

                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_user_id), userId);

                    String nickName = channel.optString("unick");
                    if (!TextUtils.isEmpty(nickName)) {
                        PreferenceUtil.putString(context, context.getString(R.string.pref_key_nickname), nickName);
                    }
                    // real_name equal to 1 sets the flag; an absent field or any other value
                    // clears it.
                    if (channel.has("real_name") && channel.getInt("real_name") == 1) {
                        PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_has_real_name), true);
                    } else {
                        PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_has_real_name), false);
                    }
                } else if (resultCode != RESULT_CODE_MINUS_11) {
                    // -11 skips this whole block and is returned as is; for the other codes the
                    // two notice codes throw with a Bundle whatever the command.
                    if (resultCode == -1001) {
                        Bundle bundleTemp = new Bundle();
                        bundleTemp.putString("instantNoticeMessage", channel.optString("avm"));
                        bundleTemp.putString("instantUrl", channel.optString("avu"));
                        bundleTemp.putInt("reset_login_data", channel.optInt("lr"));
                        throw new ApiException(apiCode, -1001, null, bundleTemp);
                    }
                    if (resultCode == -1002) {
                        Bundle bundleTemp2 = new Bundle();
                        bundleTemp2.putString("instantNoticeMessage", channel.optString("remsg"));
                        throw new ApiException(apiCode, -1002, null, bundleTemp2);
                    }
                    // For a login, -50 stores the returned uid and sets loginStatus 2 on the
                    // application, and -51 sets loginStatus 1; both return their code normally.
                    if (TextUtils.equals("login", cmd) && resultCode == RESULT_CODE_MINUS_50) {
                        String userId2 = channel.getString("uid");
                        ((GlobalZalvatecApplication) context.getApplicationContext()).loginStatus = 2;
                        PreferenceUtil.putString(context, context.getString(R.string.pref_key_user_id), userId2);
                    } else if (TextUtils.equals("login", cmd) && resultCode == RESULT_CODE_MINUS_51) {
                        channel.getString("uid");
                        ((GlobalZalvatecApplication) context.getApplicationContext()).loginStatus = 1;
                    } else {
                        // Any other code throws with remsg, except -53 on a login: then uid and
                        // uid_type must be present (otherwise 506), uid_type goes to the
                        // application, the uid is stored only for type 1, and an optional site is
                        // copied.
                        if (!TextUtils.equals("login", cmd) || resultCode != -53) {
                            final String errorMessage = channel.getString("remsg");
                            Logger.error(LOG_TAG, errorMessage);
                            throw new ApiException(apiCode, resultCode, errorMessage);
                        }
                        String userId2 = channel.getString("uid");
                        if (TextUtils.isEmpty(userId2) || !channel.has("uid_type")) {
                            throw new ApiException(apiCode, 506, "user id receive failed");
                        }
                        GlobalZalvatecApplication applicationContext = (GlobalZalvatecApplication) context.getApplicationContext();
                        applicationContext.userIdType = channel.getInt("uid_type");
                        if (applicationContext.userIdType == 1) {
                            PreferenceUtil.putString(context, context.getString(R.string.pref_key_user_id), userId2);
                        }
                        if (channel.has("site")) {
                            ((GlobalZalvatecApplication) context.getApplicationContext()).site = channel.getString("site");
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(apiCode, 500, e.getMessage());
            }
        }
        return resultCode;
    }

    /**
     * Stores the password encrypted through CryptoUtil and marks sign-in status 1. A null or empty
     * id keeps the previously saved id, which changePassword relies on. Any failure throws
     * ApiException(apiCode, 503) after the server call itself has already succeeded.
     */
    private static void saveLoginCredentials(int apiCode, Context context, String password,
                                             String id) {
        try {
            String signedPassword = CryptoUtil.encrypt("CRYPTO_KEY_PLACEHOLDER", password);
            PreferenceUtil.putString(context, context.getString(R.string.pref_key_password), signedPassword);
            PreferenceUtil.putInt(context, context.getString(R.string.pref_key_sign_in_status), 1);
            if (!TextUtils.isEmpty(id)) {
                PreferenceUtil.putString(context, context.getString(R.string.pref_key_inserted_id), id);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(apiCode, 503, "");
        }
    }


    /**
     * Stores the Facebook token encrypted and sign-in status 2; an encryption failure throws 503.
     */
    private static void saveFacebookKey(int apiCode, Context context, String token) {
        try {
            String encryptedToken = CryptoUtil.encrypt("CRYPTO_KEY_PLACEHOLDER", token);
            PreferenceUtil.putString(context, context.getString(R.string.pref_key_facebook_key), encryptedToken);
            PreferenceUtil.putInt(context, context.getString(R.string.pref_key_sign_in_status), 2);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(apiCode, 503, "");
        }
    }

    /**
     * Stores the Twitter token encrypted and sign-in status 3; an encryption failure throws 503.
     */
    private static void saveTwitterKey(int apiCode, Context context, String token) {
        try {
            String encryptedToken = CryptoUtil.encrypt("CRYPTO_KEY_PLACEHOLDER", token);
            PreferenceUtil.putString(context, context.getString(R.string.pref_key_twitter_key), encryptedToken);
            PreferenceUtil.putInt(context, context.getString(R.string.pref_key_sign_in_status), 3);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(apiCode, 503, "");
        }
    }

    /**
     * cmd=logout 을 보내고 성공하면 푸시 토큰을 해제한다.
     */

    public static int logout(Context context) {
        // Logout uses the generic result check, so any result other than 1 throws with remsg and a
        // missing reply returns 0.
        ArrayList<NameValuePair> params = buildCommonParams(5008, context);
        params.add(new BasicNameValuePair("cmd", "logout"));
        final String url = ACCOUNTS_URL;
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        int retValue = postForResult(5008, url, params, cookie);

        if (retValue == 1) {
            // The push token is unset only after a confirmed logout; the stored cookie is not
            // cleared here.
            updatePushTokenWithState(context, "unset");
        }

        return retValue;
    }

    /**
     * Delete account
     */

    public static BadgeInfo deleteAccount(Context context, String password) {
        // Stays null when no reply arrives; after a success it holds code 1 and the server
        // message.
        BadgeInfo info = null;
        ArrayList<NameValuePair> params = buildCommonParams(5003, context);
        params.add(new BasicNameValuePair("cmd", "delete_account"));
        if (!TextUtils.isEmpty(password))
            params.add(new BasicNameValuePair("password", password));
        final String url = ACCOUNTS_URL;
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json = ApiClient.postWithCookie(params, url, cookie);
        if (json != null) {
            info = new BadgeInfo();
            try {
                JSONObject jObject = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                info.code = jObject.getInt(ResponseKeys.KEY_RESULT);
                // remsg is required even on success; a reply without it becomes 500.
                info.message = jObject.getString(ResponseKeys.KEY_REMSG);
                if (info.code != 1) {
                    throw new ApiException(5003, info.code, info.message);
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(5003, 500, e.getMessage());
            }
        }
        return info;
    }

    /**
     * Change password from input password
     */

    public static int changePassword(Context context, String oldPassword, String newPassword,
                                     String rNewPassword) {
        // Builds only the command fields; postAccountRequest appends the common parameters after
        // them.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "pwd_change"));
        params.add(new BasicNameValuePair("cpw", oldPassword));
        params.add(new BasicNameValuePair("npw", newPassword));
        params.add(new BasicNameValuePair("rnpw", rNewPassword));
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        int retValue = postAccountRequest(5004, context, params, cookie);
        if (retValue == 1) {
            // Saves the new password encrypted; the null id keeps the stored login id unchanged.
            saveLoginCredentials(5004, context, newPassword, null);
        }
        return retValue;
    }

    /**
     * Password reset mail request under code 5007, sent with a null cookie.
     */
    public static int requestPasswordReset(Context context, String id) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "pwd_send"));
        params.add(new BasicNameValuePair("uid", id));

        return postAccountRequest(5007, context, params, null);
    }

    /**
     * Email change under code 5010 with the old, new and repeated address. Like updateNickname it
     * posts through the handler variant (here MessageCallbackThree), returns -1 without a reply,
     * throws for any result other than 1, and requires pendingCookie after success (505).
     */
    public static int changeEmail(Context context, String oldEmail, String newEmail,
                                  String rNewEmail) {

        ArrayList<NameValuePair> params = buildCommonParams(5010, context);
        params.add(new BasicNameValuePair("cmd", "EMAIL_CHANGE"));
        params.add(new BasicNameValuePair("old_email", oldEmail));
        params.add(new BasicNameValuePair("new_email", newEmail));
        params.add(new BasicNameValuePair("retry_email", rNewEmail));

        final String url = ACCOUNTS_URL;
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json = ApiClient.postWithCookieHandler(params, url, cookie, new MessageCallbackThree());
        int resultCode;
        if (json == null) {
            resultCode = -1;
        } else {

            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode != 1) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(5010, resultCode, errorMessage);
                }
                if (TextUtils.isEmpty(pendingCookie)) {
                    throw new ApiException(5010, 505, "cookie receive failed.");
                }

                PreferenceUtil.putString(context, context.getString(R.string.pref_key_cookie),
                        new String(pendingCookie));
                PreferenceUtil.putLong(context, context.getString(R.string.pref_key_cookie_saved_time),
                        System.currentTimeMillis());
                pendingCookie = null;
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(5010, 500, e.getMessage());
            }
        }
        return resultCode;
    }

    /**
     * Appends the common parameters to the caller's list, changing it, then posts to the accounts
     * endpoint through postForResult.
     */
    private static int postAccountRequest(int apiCode, Context context,
                                          ArrayList<NameValuePair> params, String cookie) {
        params.addAll(buildCommonParams(apiCode, context));
        return postForResult(apiCode, ACCOUNTS_URL, params, cookie);
    }

    /**
     * cmd=add_account
     */

    public static int addAdditionalAccount(Context context, String type, String id,
                                           JoinParams params) {
        // Returns 0 when no reply arrives.
        int resultCode = 0;
        Logger.error(LOG_TAG, " >> requestAdditionalData : " + type);
        ArrayList<NameValuePair> postParams = buildCommonParams(5005, context);
        postParams.add(new BasicNameValuePair("cmd", "add_account"));
        postParams.add(new BasicNameValuePair("uid", id));
        // Every JoinParams field is sent even when empty or null, unlike postJoinRequest, which
        // skips empty ones.
        postParams.add(new BasicNameValuePair("pwd", params.password));
        postParams.add(new BasicNameValuePair("aid", type));
        postParams.add(new BasicNameValuePair("year", params.year));
        postParams.add(new BasicNameValuePair("month", params.month));
        postParams.add(new BasicNameValuePair("day", params.day));
        postParams.add(new BasicNameValuePair("gender", String.valueOf(params.gender)));

        final String url = ACCOUNTS_URL;
        // Posted without a cookie; the session cookie comes back in the reply body rather than
        // through pendingCookie.
        JSONObject json = ApiClient.post(postParams, url);
        if (json != null) {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                // Negative codes throw; zero or positive codes other than 1 are returned without
                // storing anything.
                if (resultCode < 0) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(5005, resultCode, errorMessage);
                }
                if (resultCode == 1) {
                    String postCookie = channel.getString("cookie");
                    if (TextUtils.isEmpty(postCookie)) {
                        throw new ApiException(5005, 505, "cookie receive failed.");
                    }
                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_cookie), postCookie);
                    PreferenceUtil.putLong(context, context.getString(R.string.pref_key_cookie_saved_time),
                            System.currentTimeMillis());

                    String uid = channel.getString("uid");
                    if (TextUtils.isEmpty(uid)) {
                        throw new ApiException(5005, 506, "user id receive failed");
                    }

                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_user_id), uid);

                    if (channel.has("real_name") && channel.getInt("real_name") == 1) {
                        PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_has_real_name), true);
                    } else {
                        PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_has_real_name), false);
                    }

                    // params.email is saved as the login id together with the encrypted password.
                    saveLoginCredentials(5005, context, params.password, params.email);
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(5005, 500, e.getMessage());
            }
        }
        return resultCode;
    }

    /**
     * Asks for a verification mail; returns 1, 0 without a reply, or throws.
     */
    public static int requestEmailAuth(Context context) {
        ArrayList<NameValuePair> params = buildCommonParams(5006, context);
        params.add(new BasicNameValuePair("cmd", "email_auth"));
        final String url = ACCOUNTS_URL;
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return postForResult(5006, url, params, cookie);
    }

    /**
     * Live broadcasts of followed channels, 30 per page. Returns null without a reply or when the
     * result is 0, and a negative result throws. A positive result is stored as totalCount, and
     * the page length as total.
     */
    public static MessageList getLiveFollowList(Context context, int pageNumber) throws ApiException {
        MessageList listLive = null;
        JSONObject object = requestFollowList(3001, context, "live", pageNumber);
        if (object != null) {
            try {
                JSONObject jObject = object.getJSONObject(ResponseKeys.KEY_CHANNEL);
                int result = jObject.getInt(ResponseKeys.KEY_RESULT);
                if (result < 0) {
                    final String errorMessage = jObject.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(3001, result, errorMessage);
                } else if (result != 0) {
                    listLive = new MessageList();
                    listLive.totalCount = result;
                    String gImgPrefix = jObject.getString("gimg");
                    String hImgPrefix = jObject.getString("himg");
                    JSONArray jArray = jObject.getJSONArray("rlist");
                    final int totalLength = jArray.length();
                    // An empty rlist skips the items and falls through to the final return with
                    // totalCount set but no items.
                    if (totalLength > 0) {
                        listLive.total = totalLength;
                        ArrayList<StreamInfo> tempList = new ArrayList<>();

                        for (int i = 0; i < totalLength; i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            StreamInfo part = new StreamInfo();

                            // Unlike parseBroadItems, these fields use strict getters, so a
                            // missing bno, title, bid, view, cate, btime or dtype fails the page
                            // with 500.
                            final int broadNumber = obj.getInt("bno");
                            part.itemNo = broadNumber;
                            part.title = obj.getString("title");
                            part.broadcasterId = obj.getString("bid");
                            part.nickname = obj.optString("bnick");
                            part.viewerCount = obj.getInt("view");
                            part.categoryNo = obj.getString("cate");
                            part.serviceType = obj.optInt("stype");
                            // stype 10 and above takes the gimg prefix and marks the item hidden;
                            // lower values use himg and stay visible.
                            if (part.serviceType < 10) {
                                part.thumbnail = buildThumbUrl(hImgPrefix, broadNumber);
                                part.isHidden = false;
                            } else {
                                part.thumbnail = buildThumbUrl(gImgPrefix, broadNumber);
                                part.isHidden = true;
                            }
                            part.broadcastStartTime = obj.getString("btime");
                            part.deviceType = obj.getInt("dtype");
                            part.adult = obj.optInt("adult");
                            part.hasPassword = obj.optInt("pwd");

                            tempList.add(part);
                        }
                        listLive.items = tempList;
                        return listLive;
                    }
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(3001, 500, e.getMessage());
            }

        }
        return listLive;
    }

    /**
     * All followed channels, live or not, read from flist. Same null, throw and count rules as
     * getLiveFollowList; the items carry only id, nickname, live flag, thumbnail, hidden flag and
     * push flag.
     */
    public static MessageList getAllFollowList(Context context, int pageNumber) throws ApiException {
        JSONObject json = requestFollowList(3001, context, "all", pageNumber);
        MessageList messageList = null;
        if (json != null) {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode < 0) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(3001, resultCode, errorMessage);
                } else if (resultCode != 0) {
                    messageList = new MessageList();
                    messageList.totalCount = resultCode;
                    String gImgPrefix = channel.getString("gimg");
                    String hImgPrefix = channel.getString("himg");
                    JSONArray jArray = channel.getJSONArray("flist");
                    final int totalLength = jArray.length();

                    if (totalLength > 0) {
                        messageList.total = totalLength;
                        ArrayList<StreamInfo> tempList = new ArrayList<>();
                        ArrayList<StreamInfo> tempOffList = new ArrayList<>();

                        // 방송 중인 항목을 먼저, 나머지를 뒤에 붙인다.
                        for (int i = 0; i < totalLength; i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            StreamInfo part = new StreamInfo();
                            part.broadcasterId = obj.getString("bid");
                            part.nickname = obj.optString("bnick");

                            // Each item is added to its list first and filled afterwards; the list
                            // holds the same object, so the later fields still apply.
                            if (obj.getInt("islive") == 1) {
                                part.isLive = true;
                                tempList.add(part);
                            } else {
                                part.isLive = false;
                                tempOffList.add(part);
                            }
                            // isfr 1 picks gimg and hides the item, otherwise himg. thum is
                            // appended to the prefix with no separator, and the thumbnail stays
                            // unset when thum is absent.
                            if (obj.getInt("isfr") == 1) {
                                if (obj.has("thum")) {
                                    part.thumbnail = gImgPrefix + obj.getString("thum");
                                }
                                part.isHidden = true;
                            } else {
                                if (obj.has("thum")) {
                                    part.thumbnail = hImgPrefix + obj.getString("thum");
                                }
                                part.isHidden = false;
                            }
                            // pa 1 sets the push flag; islive, isfr and pa are all required.
                            part.isPushEnabled = obj.getInt("pa") == 1;
                        }
                        // Live channels come first, then offline ones, each group in reply order.
                        // Example: A offline, B live, C offline become B, A, C.
                        tempList.addAll(tempOffList);
                        messageList.items = tempList;
                        return messageList;
                    }
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(3001, 500, e.getMessage());
            }
        }

        return messageList;
    }

    /**
     * Shared request for both follow lists: pt selects live or all, with a fixed 30 per page,
     * btime sort and the stored cookie. Returns the raw reply or null.
     */
    private static JSONObject requestFollowList(int apiCode, Context context, String listType,
                                                int pageNumber) {
        ArrayList<NameValuePair> params = buildCommonParams(apiCode, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, listType));
        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, String.valueOf(30)));
        params.add(new BasicNameValuePair(RequestParams.PARAM_PAGE, String.valueOf(pageNumber)));
        params.add(new BasicNameValuePair(RequestParams.PARAM_SORT_TYPE, "btime"));

        final String url = BASE_URL + "gmobile_follow_list.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return ApiClient.postWithCookie(params, url, cookie);
    }

    /**
     * Follow request with pt=fw; -1 keeps the pop_chk field out.
     */
    public static int followBroadcaster(Context context, String bjId) {
        return postFollowRequest(3002, context, bjId, "fw", -1);
    }

    /**
     * set true sends pt=fw, set false sends no pt at all; state 1 adds pop_chk=1, any other state
     * omits it.
     */
    public static int setFollowPush(Context context, String bjId, boolean set, int state) {
        return postFollowRequest(3002, context, bjId, set ? "fw" : null, state);
    }

    /**
     * Unfollow request with pt=unfw and no pop_chk.
     */
    public static int unfollowBroadcaster(Context context, String bjId) {
        return postFollowRequest(3002, context, bjId, "unfw", -1);
    }

    /**
     * Returns a Size whose following and popupChecked fields carry the follow and pop_chk values;
     * null without a reply and an exception for any result other than 1.
     */
    public static Size checkFollowState(Context context, String bjId) {
        Size followState;
        ArrayList<NameValuePair> params = buildCommonParams(3002, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "chk"));
        params.add(new BasicNameValuePair("bid", bjId));
        final String url = BASE_URL + "gmobile_set_follow.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json = ApiClient.postWithCookie(params, url, cookie);
        if (json == null) {
            followState = null;
        } else {
            followState = new Size();
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode != 1) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(3002, resultCode, errorMessage);
                }
                followState.following = channel.getInt("follow");
                followState.popupChecked = channel.getInt("pop_chk");
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(3002, 500, e.getMessage());
            }
        }
        return followState;
    }

    /**
     * Shared follow request under the caller's code: optional pt, pop_chk only for state 1, the
     * broadcaster id and the stored cookie; the result passes through checkResultCode.
     */
    private static int postFollowRequest(int apiCode, Context context, String bjId,
                                         String pt, int stateNumber) {

        ArrayList<NameValuePair> params = buildCommonParams(apiCode, context);

        if (!TextUtils.isEmpty(pt)) {
            params.add(new BasicNameValuePair(RequestParams.PARAM_PT, pt));
        }
        if (stateNumber == 1) {
            params.add(new BasicNameValuePair("pop_chk", "1"));
        }
        params.add(new BasicNameValuePair("bid", bjId));
        final String url = BASE_URL + "gmobile_set_follow.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return postForResult(apiCode, url, params, cookie);
    }

    /**
     * Channel page for any broadcaster id under code 6001. Parse and number errors both become 500
     * with the generic alert text instead of the raw message.
     */
    public static UserInfo2 getMyPageInfo(Context context, String bjId) {
        UserInfo2 info;
        ArrayList<NameValuePair> params = buildCommonParams(6001, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "info"));
        params.add(new BasicNameValuePair("bid", bjId));

        final String url = BASE_URL + "gmobile_mypage_info.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
        JSONObject json;
        // With a non-empty stored cookie the user id and cookie are sent too; otherwise a plain
        // post is made.
        if (!"".equals(cookie)) {
            params.add(new BasicNameValuePair("uid", id));
            json = ApiClient.postWithCookie(params, url, cookie);
        } else {
            json = ApiClient.post(params, url);
        }
        if (json == null) {
            info = null;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode < 0) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(6001, resultCode, errorMessage);
                }
                String hImagePrefix = channel.getString("himg");
                JSONObject channelInfo = channel.getJSONObject("bjinfo");
                info = new UserInfo2();

                info.broadcasterId = channelInfo.getString("bid");
                info.nickname = channelInfo.getString("bnick");

                // bno arrives as a string and may be empty; it is converted only when non-empty,
                // and a non-numeric value throws NumberFormatException, handled below.
                if (channelInfo.has("bno")) {
                    String broadNo = channelInfo.getString("bno");
                    if (!TextUtils.isEmpty(broadNo)) {
                        info.broadNo = Integer.valueOf(broadNo);
                    }
                }
                // Image urls are built only when the flag is exactly Y; otherwise those fields
                // stay unset.
                if ("Y".equals(channelInfo.getString("thumb"))) {
                    info.thumbnailUrl = buildImageUrl(hImagePrefix, info.broadcasterId, false);
                }
                if ("Y".equals(channelInfo.getString("bg_thumb"))) {
                    info.backgroundUrl = buildImageUrl(hImagePrefix, info.broadcasterId, true);
                }
                info.broadcastStartTime = channelInfo.getString("btime");
                if (channelInfo.has("fcnt")) {
                    info.followerCount = channelInfo.getInt("fcnt");
                }
                if (channelInfo.has("tview")) {
                    info.totalViewerCount = channelInfo.getLong("tview");
                }
                // 서버에서 치환해 보낸 특수문자를 되돌린다.
                info.description = channelInfo.getString("bjdesc").replace("&quot", "\"")
                        .replace("&acdih2c1", ",").replace("&e9fe9fao", "[")
                        .replace("&akd8dkjf", "]").replace("&afejifja13", "\\");
                // The description is cached only when the page belongs to the stored user id.
                if (TextUtils.equals(info.broadcasterId, id)) {
                    PreferenceUtil.putString(context, context.getString(R.string.pref_key_description), info.description);
                }
                // isfw 1 means following; isfr is copied as an int as sent.
                info.following = channelInfo.getInt("isfw") == 1;
                info.commentEnabled = channelInfo.getInt("isfr");
                // stype is optional and may be empty; it becomes an Integer only when present and
                // non-empty.
                if (channelInfo.has("stype")) {
                    String stype = channelInfo.getString("stype");
                    if (!TextUtils.isEmpty(stype)) {
                        info.serviceType = Integer.valueOf(stype);
                    }
                }

            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(6001, 500, context.getString(R.string.alert_error_occured));
            } catch (NumberFormatException nfe) {
                Logger.error(LOG_TAG, "", nfe);
                throw new ApiException(6001, 500, context.getString(R.string.alert_error_occured));
            }
        }
        return info;
    }

    /**
     * On result 1 the new text is cached in the same preference getMyPageInfo fills.
     */
    public static int updateDescription(Context context, String description) {
        ArrayList<NameValuePair> params = buildCommonParams(6003, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "upd_desc"));
        String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
        params.add(new BasicNameValuePair("uid", id));
        params.add(new BasicNameValuePair("udesc", description));

        final String url = BASE_URL + "gmobile_mypage_info.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        int retVal = postForResult(6003, url, params, cookie);
        if (retVal == 1) {
            PreferenceUtil.putString(context, context.getString(R.string.pref_key_description), description);
        }
        return retVal;
    }

    /**
     * Comment list read: 20 per page, uid only when a user id is stored, and no cookie.
     */
    public static PagedList getCommentList(Context context, String bjId, int pageNumber) {
        ArrayList<NameValuePair> params = buildCommonParams(6006, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "list"));
        params.add(new BasicNameValuePair("bid", bjId));
        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, String.valueOf(20)));
        params.add(new BasicNameValuePair(RequestParams.PARAM_PAGE, String.valueOf(pageNumber)));

        String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
        if (!"".equals(id)) {
            params.add(new BasicNameValuePair("uid", id));
        }
        // The null cookie makes parseCommentList use the plain post.
        return parseCommentList(6006, params, null);
    }

    /**
     * Inserts a comment (pt=cins) with the stored user id and cookie; the reply is parsed as a
     * comment list, so a successful write returns list data.
     */
    public static PagedList writeComment(Context context, String bjId, String comment) {
        ArrayList<NameValuePair> params = buildCommonParams(6007, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "cins"));
        params.add(new BasicNameValuePair("bid", bjId));
        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, String.valueOf(20)));
        params.add(new BasicNameValuePair("umemo", comment));
        String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
        params.add(new BasicNameValuePair("uid", id));
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return parseCommentList(6007, params, cookie);
    }

    /**
     * Deletes comment cno (pt=cdel) with the stored user id and cookie; the reply is parsed as a
     * comment list.
     */
    public static PagedList deleteComment(Context context, String bjId, int commentNo) {
        ArrayList<NameValuePair> params = buildCommonParams(6007, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "cdel"));
        params.add(new BasicNameValuePair("bid", bjId));
        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, String.valueOf(20)));
        String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
        params.add(new BasicNameValuePair("uid", id));
        params.add(new BasicNameValuePair("cno", String.valueOf(commentNo)));
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return parseCommentList(6007, params, cookie);
    }

    /**
     * Posts to the comment script, with the cookie when one is given, and reads the list. Any
     * result other than 1 throws; total is required; pageSize is the number of entries on this
     * page.
     */
    private static PagedList parseCommentList(int apiCode, ArrayList<NameValuePair> params,
                                              String cookie) {
        PagedList pagedList;
        final String url = BASE_URL + "gmobile_comment_list.php";
        JSONObject json;
        if (cookie != null) {
            json = ApiClient.postWithCookie(params, url, cookie);
        } else {
            json = ApiClient.post(params, url);
        }
        if (json == null) {
            pagedList = null;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode != 1) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(apiCode, resultCode, errorMessage);
                }
                pagedList = new PagedList();
                pagedList.total = channel.getInt(ResponseKeys.KEY_TOTAL);
                String hImgPrefix = channel.getString("himg");

                JSONArray jArray = channel.getJSONArray("clist");
                final int totalLength = jArray.length();
                // An empty clist returns a PagedList with total set but neither pageSize nor
                // items.
                if (totalLength > 0) {
                    pagedList.pageSize = totalLength;
                    ArrayList<ReplayInfo> tempList = new ArrayList<>();
                    for (int i = 0; i < totalLength; i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        ReplayInfo part = new ReplayInfo();
                        part.commentNo = obj.getInt("cno");
                        part.userId = obj.getString("uid");
                        part.nickname = obj.getString("unick");
                        part.comment = obj.getString("memo").replace("&quot", "\"")
                                .replace("&acdih2c1", ",").replace("&e9fe9fao", "[")
                                .replace("&akd8dkjf", "]").replace("&afejifja13", "\\");
                        // Each avatar url is built from the writer's uid, which therefore needs at
                        // least two characters.
                        part.thumbnail = buildImageUrl(hImgPrefix, part.userId, false);
                        part.writtenTime = obj.getString("wrtime");
                        tempList.add(part);
                    }
                    pagedList.items = tempList;
                    return pagedList;
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(apiCode, 500, e.getMessage());
            }
        }
        return pagedList;
    }

    /**
     * Posts with the cookie argument, even when null, and reduces the reply to a result code.
     */
    private static int postForResult(int apiCode, final String url, ArrayList<NameValuePair> params,
                                     String cookie) {

        return checkResultCode(apiCode, ApiClient.postWithCookie(params, url, cookie));

    }

    /**
     * Returns 1 on success, 0 when the reply is null, and throws ApiException with the caller's
     * code for any other result (remsg required) or 500 for unparsable JSON. Callers therefore
     * only ever see 0 or 1 as a return value.
     */
    private static int checkResultCode(int notifiedApiCode, JSONObject json) {
        int resultCode = 0;
        if (json != null) {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode != 1) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(notifiedApiCode, resultCode, errorMessage);
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(notifiedApiCode, 500, e.getMessage());
            }
        }
        return resultCode;
    }

    /**
     * 프로필 썸네일 이미지를 업로드한다.
     */

    public static int uploadThumbnail(Context context, Bitmap bitmap) throws ApiException {
        // Multipart upload instead of form parameters, so the common fields are added by hand as
        // text parts.
        MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        final String url = BASE_URL + "gmobile_file_upload.php";
        try {
            // Constants.defaultEncoding must name a supported charset; otherwise Charset.forName
            // throws an unchecked exception that is not caught here.
            Charset charset = Charset.forName(Constants.defaultEncoding);
            multipart.addPart(RequestParams.PARAM_LANG, new StringBody(
                    ActivityHelper.getLocaleCode(context), charset));
            multipart.addPart(RequestParams.PARAM_DEVICE_ID, new StringBody(getEncryptedDeviceId(6002, context)));
            multipart.addPart(RequestParams.PARAM_PT, new StringBody("thum", charset));
            String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
            multipart.addPart("uid", new StringBody(id, charset));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the whole encoded image is
            // held in memory as a byte array.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            multipart.addPart("img_file", new ByteArrayBody(byteArray, id + "_thumb.png"));
        } catch (UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, "", e);
            // 501 reports an encoding failure while building a text part.
            throw new ApiException(6002, 501, "");
        }
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        // Result rules are those of checkResultCode: 1, 0 without a reply, or an exception.
        return checkResultCode(6002, ApiClient.postMultipart(multipart, url, cookie));
    }

    /**
     * Sets the profile image from a url (pt=url) instead of uploading bytes.
     */
    public static int uploadImageUrl(Context context, String url) {
        ArrayList<NameValuePair> params = buildCommonParams(6002, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "url"));
        String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
        params.add(new BasicNameValuePair("uid", id));
        params.add(new BasicNameValuePair("img_url", url));
        final String requestUrl = BASE_URL + "gmobile_file_upload.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return postForResult(6002, requestUrl, params, cookie);
    }

    /**
     * 배경 이미지를 업로드한다.
     */

    public static int uploadBackground(Context context, Bitmap bitmap) throws ApiException {
        MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        final String url = BASE_URL + "gmobile_file_upload.php";
        try {
            Charset charset = Charset.forName(Constants.defaultEncoding);
            multipart.addPart(RequestParams.PARAM_LANG, new StringBody(
                    ActivityHelper.getLocaleCode(context), charset));
            multipart.addPart(RequestParams.PARAM_DEVICE_ID, new StringBody(getEncryptedDeviceId(6002, context)));
            // Same as uploadThumbnail except pt=bg and the _bg.png file name.
            multipart.addPart(RequestParams.PARAM_PT, new StringBody("bg", charset));
            String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
            multipart.addPart("uid", new StringBody(id, charset));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            multipart.addPart("img_file", new ByteArrayBody(byteArray, id + "_bg.png"));
        } catch (UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(6002, 501, "");
        }
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return checkResultCode(6002, ApiClient.postMultipart(multipart, url, cookie));
    }

    /**
     * 방송 송출에 필요한 정보를 요청한다.
     */

    public static ChatRoomInfo getCasterInfo(Context context) throws ApiException {
        ChatRoomInfo info;
        // pt=init under code 2006, posted with the stored cookie and the user's own id as bid.
        JSONObject json = requestCasterObject(2006, context, "init");
        if (json == null) {
            info = null;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                // info is returned for codes 1, -1000, -1001 and -1002 with code set so the caller
                // can branch; any other code throws with remsg.
                info = new ChatRoomInfo();
                info.code = resultCode;
                switch (resultCode) {
                    // Success needs clg, stype, strmkey, reip and rept; mcnt and gimg are
                    // optional.
                    case 1:
                        info.characterSet = channel.getString("clg");
                        info.serviceType = channel.getInt("stype");
                        info.streamKey = channel.getString("strmkey");
                        info.relayHost = channel.getString("reip");
                        info.relayPort = channel.getInt("rept");
                        info.memberCount = channel.optInt("mcnt");
                        info.imagePrefix = channel.optString("gimg");
                        break;
                    case -1000:
                        // Maintenance notice: every field including pmul is required here, unlike
                        // getBroadInfo, where pmul is optional.
                        info.startTime = channel.getString("pmst_format");
                        info.endTime = channel.getString("pmed_format");
                        info.timeZone = channel.getString("pmtz");
                        info.timeZoneStartTime = channel.getString("pmst");
                        info.timeZoneEndTime = channel.getString("pmed");
                        info.message = channel.getString("pmmo");
                        info.url = channel.getString("pmul");
                        break;
                    case -1001:
                        info.authTitle = channel.getString("avs");
                        info.resetLoginMessage = channel.getString("avm");
                        info.resetLoginUrl = channel.getString("avu");
                        info.resetLoginData = channel.optInt("lr");
                        break;
                    case -1002:
                        info.message = channel.getString("remsg");
                        break;
                    default:
                        final String errorMessage = channel.getString("remsg");
                        throw new ApiException(2006, resultCode, errorMessage);
                }

                // characterSet is set only for code 1, so the stored charset changes only after a
                // successful init.
                if (!TextUtils.isEmpty(info.characterSet)) {
                    if (TextUtils.equals("euckr", info.characterSet)) {
                        PreferenceUtil.putString(context, context.getString(R.string.pref_key_current_characterset),
                                "euc-kr");
                    } else {
                        PreferenceUtil.putString(context, context.getString(R.string.pref_key_current_characterset),
                                "utf-8");
                    }
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(2006, 500, e.getMessage());
            }
        }
        return info;
    }

    /**
     * pt=myset 으로 최대 채팅 인원(mcnt)을 받는다. 응답이 없으면 300을 돌려준다.
     */

    public static int getMyCount(Context context) throws ApiException {
        // pt=myset under code 8003, through the same caster request as getCasterInfo.
        JSONObject json = requestCasterObject(8003, context, "myset");
        int count;
        if (json == null) {
            count = 300;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                // Any result other than 1 throws, and mcnt is required when the result is 1.
                if (resultCode != 1) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(8003, resultCode, errorMessage);
                }
                count = channel.getInt("mcnt");
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(8003, 500, e.getMessage());
            }
        }
        return count;
    }

    /**
     * Builds a caster request with pt, the stored user id as bid and the cookie; returns the raw
     * reply or null.
     */
    private static JSONObject requestCasterObject(int notifiedApiCode, Context context,
                                                  String type) {
        ArrayList<NameValuePair> params = buildCommonParams(notifiedApiCode, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, type));
        String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
        params.add(new BasicNameValuePair("bid", id));
        final String url = BASE_URL + "gmobile_livecaster.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json = ApiClient.postWithCookie(params, url, cookie);
        if (json == null) {
            return null;
        } else {
            return json;
        }
    }

    /**
     * Posts pt=fb to the SNS script. A device-id failure is logged and the request is sent without
     * lang and device id; the returned int comes straight from ApiClient.postForStatus.
     */
    public static int getFacebookSnsStatic(Context context) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.addAll(buildCommonParams(6001, context));
        } catch (ApiException e) {
            Logger.error(LOG_TAG, "", e);
        }
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "fb"));
        final String url = BASE_URL + "gmobile_sns_static.php";
        return ApiClient.postForStatus(params, url);
    }

    /**
     * Same as getFacebookSnsStatic with pt=tt.
     */
    public static int getTwitterSnsStatic(Context context) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.addAll(buildCommonParams(6001, context));
        } catch (ApiException e) {
            Logger.error(LOG_TAG, "", e);
        }
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "tt"));
        final String url = BASE_URL + "gmobile_sns_static.php";
        return ApiClient.postForStatus(params, url);
    }

    /**
     * Sends the push token with wk=set; called after every successful login.
     */
    public static int updatePushToken(Context context) {
        return updatePushTokenWithState(context, "set");
    }

    /**
     * Sends the registration id as tk and the state as wk with the cookie. Returns -1 without any
     * request when the device has no registration id yet; otherwise checkResultCode rules apply.
     */
    public static int updatePushTokenWithState(Context context, String state) {

        String registrationId = GCMRegistrar.getRegistrationId(context);
        if (TextUtils.isEmpty(registrationId)) {
            return -1;
        }

        ArrayList<NameValuePair> params = buildCommonParams(2012, context);
        params.add(new BasicNameValuePair("tk", registrationId));
        params.add(new BasicNameValuePair("wk", state));

        final String url = BASE_URL + "gmobile_set_token.php";

        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return postForResult(2012, url, params, cookie);
    }

    /**
     * fn 1 or 0 switches featured notifications; the preference changes only on result 1. The
     * registration id is sent even when empty.
     */
    public static int setFeaturedPush(Context context, boolean enabled) {
        String registrationId = GCMRegistrar.getRegistrationId(context);
        ArrayList<NameValuePair> params = buildCommonParams(2008, context);
        params.add(new BasicNameValuePair("tk", registrationId));
        params.add(new BasicNameValuePair("fn", enabled ? "1" : "0"));
        final String url = BASE_URL + "gmobile_set_featured_notification.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));

        int retValue = postForResult(2008, url, params, cookie);

        if (retValue == 1) {
            PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_featured_push_notification),
                    enabled);
        }
        return retValue;
    }

    /**
     * Per-channel alarm: fid is the followed id and vl is 1 or 0; nothing is cached locally.
     */
    public static int setFollowingAlarm(Context context, String id, boolean enabled) {
        Logger.debug(LOG_TAG, " >> requestPushChanged : " + enabled);
        ArrayList<NameValuePair> params = buildCommonParams(2009, context);
        params.add(new BasicNameValuePair("fid", id));
        params.add(new BasicNameValuePair("vl", enabled ? "1" : "0"));
        final String url = BASE_URL + "gmobile_following_alarm.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return postForResult(2009, url, params, cookie);
    }

    /**
     * vl 1 or 0 switches note alarms; the comment notification preference changes only on result
     * 1.
     */
    public static int setVideoNoteAlarm(Context context, boolean enabled) {
        ArrayList<NameValuePair> params = buildCommonParams(2015, context);
        params.add(new BasicNameValuePair("vl", enabled ? "1" : "0"));
        final String url = BASE_URL + "gmobile_video_note_alarm.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));

        int retValue = postForResult(2015, url, params, cookie);

        if (retValue == 1) {
            PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_comment_notification),
                    enabled);
        }
        return retValue;
    }

    /**
     * Reads the notification settings for this registration id. Negative results throw; fn, st,
     * sttz, stst and stet are required while nt defaults to 0.
     */
    public static ViewportInfo getNotificationSettings(Context context) {
        ViewportInfo info;
        String registrationId = GCMRegistrar.getRegistrationId(context);
        ArrayList<NameValuePair> params = buildCommonParams(2010, context);
        params.add(new BasicNameValuePair("tk", registrationId));

        final String url = BASE_URL + "gmobile_get_notification.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json = ApiClient.postWithCookie(params, url, cookie);
        if (json == null) {
            info = null;
        } else {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                if (resultCode < 0) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(2010, resultCode, errorMessage);
                }
                info = new ViewportInfo();
                info.featuredPush = channel.getInt("fn");
                info.commentPush = channel.optInt("nt");
                info.silentMode = channel.getInt("st");
                info.silentTimeZone = channel.getInt("sttz");
                info.silentStart = channel.getString("stst");
                info.silentEnd = channel.getString("stet");
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(2010, 500, e.getMessage());
            }
        }
        return info;
    }

    /**
     * Each silent-mode setter sends the full state: mode, time-zone offset in minutes, start and
     * end, taking the values it does not change from preferences. Only the changed value is
     * written back, and only on result 1.
     */
    public static int setSilentMode(Context context, boolean silentMode) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("sm", silentMode ? "1" : "0"));
        params.add(new BasicNameValuePair("smz", String.valueOf(DateUtil.getTimeZoneOffsetMinutes())));

        String startTime = PreferenceUtil.getString(context,
                context.getString(R.string.pref_key_push_silent_start));
        // Stored times use the HH:mm pattern and are passed through DateUtil.reformatDate to the
        // HHmm pattern before sending.
        params.add(new BasicNameValuePair("sms", DateUtil.reformatDate(startTime, "HH:mm", "HHmm")));

        String endTime = PreferenceUtil.getString(context,
                context.getString(R.string.pref_key_push_silent_end));
        params.add(new BasicNameValuePair("sme", DateUtil.reformatDate(endTime, "HH:mm", "HHmm")));

        final int retValue = postSilentRequest(context, params);
        if (retValue == 1) {
            PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_push_silent_mode),
                    silentMode);
        }
        return retValue;
    }

    /**
     * Mode and end come from preferences; startTime is the HH:mm value to send and save.
     */
    public static int setSilentStart(Context context, String startTime) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        boolean mode = PreferenceUtil.getBoolean(context,
                context.getString(R.string.pref_key_push_silent_mode));
        params.add(new BasicNameValuePair("sm", mode ? "1" : "0"));
        params.add(new BasicNameValuePair("smz", String.valueOf(DateUtil.getTimeZoneOffsetMinutes())));

        params.add(new BasicNameValuePair("sms", DateUtil.reformatDate(startTime, "HH:mm", "HHmm")));
        String endTime = PreferenceUtil.getString(context,
                context.getString(R.string.pref_key_push_silent_end));
        params.add(new BasicNameValuePair("sme", DateUtil.reformatDate(endTime, "HH:mm", "HHmm")));

        final int retValue = postSilentRequest(context, params);
        if (retValue == 1) {
            PreferenceUtil.putString(context, context.getString(R.string.pref_key_push_silent_start),
                    startTime);
        }
        return retValue;
    }

    /**
     * Mode and start come from preferences; endTime is the HH:mm value to send and save.
     */
    public static int setSilentEnd(Context context, String endTime) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        boolean mode = PreferenceUtil.getBoolean(context,
                context.getString(R.string.pref_key_push_silent_mode));
        params.add(new BasicNameValuePair("sm", mode ? "1" : "0"));
        params.add(new BasicNameValuePair("smz", String.valueOf(DateUtil.getTimeZoneOffsetMinutes())));

        String startTime = PreferenceUtil.getString(context,
                context.getString(R.string.pref_key_push_silent_start));
        params.add(new BasicNameValuePair("sms", DateUtil.reformatDate(startTime, "HH:mm", "HHmm")));
        params.add(new BasicNameValuePair("sme", DateUtil.reformatDate(endTime, "HH:mm", "HHmm")));

        final int retValue = postSilentRequest(context, params);
        if (retValue == 1) {
            PreferenceUtil.putString(context, context.getString(R.string.pref_key_push_silent_end), endTime);
        }
        return retValue;
    }

    /**
     * Adds tk and then the common parameters after the caller's fields and posts with a null
     * cookie, so the request carries no session cookie.
     */
    private static int postSilentRequest(Context context, ArrayList<NameValuePair> params) {
        String registrationId = GCMRegistrar.getRegistrationId(context);
        params.add(new BasicNameValuePair("tk", registrationId));
        params.addAll(buildCommonParams(2011, context));
        final String url = BASE_URL + "gmobile_set_silent.php";
        return postForResult(2011, url, params, null);
    }

    /**
     * Title change (bti); cached locally only on result 1.
     */
    public static int setBroadcastTitle(Context context, String broadcastTitle) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bti", broadcastTitle));
        final int retValue = postBroadcastSettings(context, params);
        if (retValue == 1) {
            PreferenceUtil.putString(context, context.getString(R.string.pref_key_broadcast_title),
                    broadcastTitle);
        }
        return retValue;
    }

    /**
     * Category change (bc); cached locally only on result 1.
     */
    public static int setBroadcastCategory(Context context, String category) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bc", category));
        final int retValue = postBroadcastSettings(context, params);
        if (retValue == 1) {
            PreferenceUtil.putString(context, context.getString(R.string.pref_key_category), category);
        }
        return retValue;
    }

    /**
     * Tags are sent in btg and not cached.
     */
    public static int setBroadcastTag(Context context, String tags) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("btg", tags));
        return postBroadcastSettings(context, params);
    }

    /**
     * bg 19 marks an age-restricted broadcast and 0 clears it; loadBroadcastSettings reads the
     * same 19 back from broad_grade.
     */
    public static int setAgeRestricted(Context context, boolean ageRestricted) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bg", ageRestricted ? "19" : "0"));
        final int retValue = postBroadcastSettings(context, params);
        if (retValue == 1) {
            PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_age_restricted),
                    ageRestricted);
        }
        return retValue;
    }

    /**
     * bh 1 hides the broadcast from lists and 0 shows it; cached only on result 1.
     */
    public static int setHideFromList(Context context, boolean hideFromList) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bh", hideFromList ? "1" : "0"));
        final int retValue = postBroadcastSettings(context, params);
        if (retValue == 1) {
            PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_hide_from_list),
                    hideFromList);
        }
        return retValue;
    }

    /**
     * The broadcast password (bpd) is sent as given and not cached.
     */
    public static int setBroadcastPassword(Context context, String password) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bpd", password));
        return postBroadcastSettings(context, params);
    }

    /**
     * Sends a numeric tag id through the same btg field as setBroadcastTag.
     */
    public static int setBroadcastTagId(Context context, int tagId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("btg", String.valueOf(tagId)));
        return postBroadcastSettings(context, params);
    }

    /**
     * Appends the common parameters to the setting fields and posts with the cookie under code
     * 2007.
     */
    private static int postBroadcastSettings(Context context, ArrayList<NameValuePair> params) {
        params.addAll(buildCommonParams(2007, context));
        final String url = BASE_URL + "gmobile_set_broadcast.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        return postForResult(2007, url, params, cookie);
    }

    /**
     * 이메일 인증 여부를 확인한다.
     */

    public static CodeInfo checkEmailAuth(Context context) {
        ArrayList<NameValuePair> params = buildCommonParams(5009, context);
        params.add(new BasicNameValuePair("cmd", "email_auth_check"));
        final String url = ACCOUNTS_URL;
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        // There is no null check: a missing reply fails on the next line, and the catch-all below
        // turns it into -1 with the studio error text.
        JSONObject json = ApiClient.postWithCookie(params, url, cookie);
        try {
            JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
            final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
            if (resultCode != 1) {
                final String errorMessage = channel.getString("remsg");
                Logger.error(LOG_TAG, errorMessage);
                throw new ApiException(5009, resultCode, errorMessage);
            }
            // auth is required and email optional.
            CodeInfo info = new CodeInfo();
            info.emailAuthCode = channel.getInt("auth");
            info.email = channel.optString("email");
            return info;
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(5009, 500, e.getMessage());
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(5009, -1,
                    context.getString(R.string.alert_studio_error_occured));
        }
    }

    /**
     * Requests a chat server ticket for the user's own broadcast, sending the stream key and the
     * client's address, port and index. Returns the ticket on result 1; failures other than JSON
     * errors and result codes, including a missing reply, become -1 with the studio error text.
     */
    public static String requestChatTicket(Context context, String clientIP, int clientPort
            , int clientIndex, int broadNumber, String streamKey) {
        ArrayList<NameValuePair> params = buildCommonParams(2013, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, "tkt"));
        String id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
        params.add(new BasicNameValuePair("bid", id));
        params.add(new BasicNameValuePair("bno", String.valueOf(broadNumber)));
        params.add(new BasicNameValuePair("strmkey", streamKey));
        params.add(new BasicNameValuePair("cip", clientIP));
        params.add(new BasicNameValuePair("cpt", String.valueOf(clientPort)));
        params.add(new BasicNameValuePair("cno", String.valueOf(clientIndex)));
        final String url = BASE_URL + "gmobile_get_ticket.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json = ApiClient.postWithCookie(params, url, cookie);
        try {
            JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
            final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
            if (resultCode != 1) {
                final String errorMessage = channel.getString("remsg");
                Logger.error(LOG_TAG, errorMessage);
                throw new ApiException(2013, resultCode, errorMessage);
            }
            return channel.getString("ticket");
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(2013, 500, e.getMessage());
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "requestChattingServerTicket failed", e);
            throw new ApiException(2013, -1,
                    context.getString(R.string.alert_studio_error_occured));
        }
    }

    /**
     * 방송 설정값을 받아 pref에 저장한다.
     */

    public static int loadBroadcastSettings(Context context) {
        final String url = BASE_URL + "gmobile_get_broadcast.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        // Only the common parameters and the stored cookie are sent under code 2014; returns 1 or
        // throws.
        JSONObject json = ApiClient.postWithCookie(buildCommonParams(2014, context), url, cookie);
        try {
            JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
            final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
            if (resultCode != 1) {
                final String errorMessage = channel.getString("remsg");
                Logger.error(LOG_TAG, errorMessage);
                throw new ApiException(2014, resultCode, errorMessage);
            }
            // Html.fromHtml turns entities in the title into plain text; an empty result keeps the
            // cached title.
            String result = Html.fromHtml(channel.optString("broad_title")).toString();
            if (!TextUtils.isEmpty(result)) {
                PreferenceUtil.putString(context, context.getString(R.string.pref_key_broadcast_title), result);
            }
            // broad_category is required; an empty value keeps the cached category.
            String category = channel.getString("broad_category");
            if (!TextUtils.isEmpty(category)) {
                PreferenceUtil.putString(context, context.getString(R.string.pref_key_category), category);
            }
            // 19 sets the age flag and any other or missing grade clears it; broad_hidden 1 sets
            // the hide flag in the same way.
            if (channel.optInt("broad_grade") == 19) {
                PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_age_restricted), true);
            } else {
                PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_age_restricted), false);
            }
            if (channel.optInt("broad_hidden") == 1) {
                PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_hide_from_list), true);
            } else {
                PreferenceUtil.putBoolean(context, context.getString(R.string.pref_key_hide_from_list), false);
            }
            channel.optString("broad_tags");
            channel.optString("broad_pwd");
            channel.optInt("allowed_view_cnt");
            channel.optInt("max_view_cnt");

            return resultCode;
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "", e);
            throw new ApiException(2014, 500, e.getMessage());
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "requestBroadcastSettingData failed", e);
            throw new ApiException(2014, -1,
                    context.getString(R.string.alert_studio_error_occured));
        }

    }

    /**
     * Returns the account email for GET_EMAIL, null without a reply, and throws for any result
     * other than 1 or a missing email field.
     */
    public static String getAccountEmail(Context context) {
        ArrayList<NameValuePair> params = buildCommonParams(5013, context);
        final String url = ACCOUNTS_URL;
        params.add(new BasicNameValuePair("cmd", "GET_EMAIL"));
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json = ApiClient.postWithCookie(params, url, cookie);
        if (json == null) {
            return null;
        } else {
            String email;
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                final int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);

                if (resultCode != 1) {
                    final String errorMessage = channel.getString("remsg");
                    Logger.error(LOG_TAG, errorMessage);
                    throw new ApiException(5013, resultCode, errorMessage);
                }
                email = channel.getString("email");
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(5013, 500, e.getMessage());
            }
            return email;
        }
    }

    /**
     * 현재 시각에 노출할 모바일 배너 정보를 찾는다.
     */

    public static LiveInfo getMobileBanner(Context context) throws ApiException {

        // The static banner file is fetched by post without parameters.
        final String url = STATIC_DATA_URL + "mobile_banner.js";
        JSONObject json = ApiClient.post(null, url);
        if (json == null) {
            return null;
        } else {
            // A blank LiveInfo is returned when no entry qualifies, so callers get null only for
            // no reply or a result other than 1.
            LiveInfo info = new LiveInfo();
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                if (channel.getInt(ResponseKeys.KEY_RESULT) != 1) {
                    return null;
                }
                // Dates are parsed in the device's default time zone from fourteen digits: year,
                // month, day, hour, minute and second.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                long current = System.currentTimeMillis();
                JSONArray jArray = channel.getJSONArray("banner_info");
                final int listLength = jArray.length();
                for (int i = 0; i < listLength; i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    int display = obj.getInt("display");
                    String startDate = obj.getString("sdate");
                    String endDate = obj.getString("edate");
                    int displayType = obj.getInt("dtype");
                    try {
                        // A malformed date skips only that entry, while a missing required field
                        // aborts the whole file with 9008 and 500.
                        long startTime = format.parse(startDate).getTime();
                        long endTime = format.parse(endDate).getTime();
                        // The first entry in reply order wins when it is active now (start
                        // inclusive, end exclusive), has display 1 and dtype 0 or 2.
                        if (startTime <= current && current < endTime && display == 1
                                && (displayType == 0 || displayType == 2)) {

                            info.display = display;
                            // width, height and web_url are read only for the chosen entry, so a
                            // later entry may lack them without harm.
                            info.width = obj.getInt("width");
                            info.height = obj.getInt("height");
                            info.startDate = startDate;
                            info.endDate = endDate;
                            info.displayType = displayType;
                            info.webUrl = obj.getString("web_url");
                            return info;
                        }
                    } catch (ParseException e) {
                    }
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
                throw new ApiException(9008, 500, e.getMessage());
            }
            return info;
        }
    }

    /**
     * 다시보기 채팅 로그를 읽어 200ms 단위 구간별 채팅 목록과 시각별 메시지 맵을 만든다.
     *
     * @param chatMode       'VOD' or 'HIGHLIGHT'
     * @param highlightStart start time of highlight if chatMode is 'HIGHLIGHT'
     * @param highlightEnd   end time of highlight if chatMode is 'HIGHLIGHT'
     */

    public static CacheMaps loadArchiveChat(Context context, String fileURI, String chatMode,
                                            int highlightStart, int highlightEnd) {
        // A malformed fileURI only prints a stack trace, and the request object is left without a
        // URI.
        HttpPost postRequest = new HttpPost();
        try {
            postRequest.setURI(new URI(fileURI));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Highlight mode keeps only chats between highlightStart and highlightEnd seconds and
        // counts slots from the highlight start.
        boolean isHighlight = TextUtils.equals(chatMode, "HIGHLIGHT");
        // Seconds become milliseconds; for example highlightStart 90 gives hStart 90000.
        int hStart = highlightStart * 1000;
        int hEnd = highlightEnd * 1000;

        CacheMaps cacheMaps = new CacheMaps();
        // chatRanges maps a 200 ms slot index to the chat times in milliseconds that fall in it;
        // chatMessages maps each chat time to its message. Two messages in the same millisecond
        // share one map entry, the later replacing the earlier, while the slot list holds the time
        // twice.
        HashMap<Integer, ArrayList<Integer>> chatRanges = new HashMap<Integer, ArrayList<Integer>>();
        HashMap<Integer, ChatMessage> chatMessages = new HashMap<Integer, ChatMessage>();

        DefaultHttpClient httpClient = null;
        try {
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            // 20-second connect and read timeouts apply to this raw client, which does not go
            // through ApiClient.
            HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
            httpClient = new DefaultHttpClient(httpParams);

            HttpResponse response = httpClient.execute(postRequest);
            int statuscode = response.getStatusLine().getStatusCode();
            // A non-2xx status returns empty maps, not null.
            if (statuscode >= 200 && statuscode < 300) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                // prevIdx -1 means no chat has been placed yet; slotTimes collects the times for
                // slot prevIdx.
                int prevIdx = -1;
                ArrayList<Integer> slotTimes = new ArrayList<Integer>();
                // The offset comes from a highlight_start tag in the log and is subtracted, in
                // seconds, from each chat time by the message parsers, but not from balloon times.
                int highlightStartOffset = 0;

                String tempStr = "";

                while (true) {
                    String line = reader.readLine();

                    if (line == null)
                        break;
                    // Interruption is checked once per line; an interrupted thread gets null and
                    // the partly built maps are dropped.
                    if (Thread.currentThread().isInterrupted()) {
                        Logger.debug("archive", "interruped!!!!!!!!!!!!!!!!!!!!!!");
                        return null;
                    }
                    // XML prologue and wrapper lines carry no chat and are skipped.
                    if (line.contains("<hit>") || line.contains("<root>") || line.contains("<?xml")) {
                        continue;
                    }
                    if (line.contains("<highlight_start>")) {
                        // 17 is the length of the opening highlight_start tag; a non-numeric value
                        // keeps the offset at 0.
                        int valueStart = line.lastIndexOf("<highlight_start>") + 17;
                        int valueEnd = line.indexOf("</highlight_start>");

                        if (valueStart != -1 && valueEnd != -1) {
                            String tempData = line.substring(valueStart, valueEnd);
                            try {
                                highlightStartOffset = Integer.parseInt(tempData);
                            } catch (NumberFormatException e) {
                            }
                        }
                        continue;
                    }

                    // Lines without a chat tag are either balloon events or ignored; only chat
                    // lines go through the message parsers below.
                    if (!line.contains("<chat>") && !line.contains("</chat>")) {
                        if (line.contains("<balloon>")) {

                            ChatMessage msgBal = parseBalloonMessage(line);

                            // Balloon lines without a sender name are dropped.
                            if (!TextUtils.isEmpty(msgBal.getName())) {
                                // Example: t 12.3456 gives 12345 ms, since the float product is
                                // truncated, and slot 61 in VOD mode.
                                int chatTime = (int) (msgBal.getChatTime() * 1000.0F);

                                int curIdx;

                                if (isHighlight) {
                                    // In highlight mode chats before the window are skipped, and
                                    // the first chat past the window ends reading, so later lines
                                    // are never examined.
                                    if (chatTime < hStart) {
                                        continue;
                                    } else if (chatTime > hEnd) {
                                        break;
                                    }

                                    // Example: hStart 90000 and chatTime 91500 give slot 1500 /
                                    // 200 = 7.
                                    curIdx = (chatTime - hStart) / 200;
                                } else {
                                    curIdx = chatTime / 200;
                                }

                                // When the slot changes, the finished list is filed under the
                                // previous slot and a new one starts; chats in the same slot keep
                                // appending.
                                if (prevIdx != -1) {
                                    if (curIdx != prevIdx) {
                                        chatRanges.put(prevIdx, slotTimes);
                                        slotTimes = new ArrayList<Integer>();
                                    } else {
                                        curIdx = prevIdx;
                                    }
                                }

                                slotTimes.add(chatTime);
                                chatMessages.put(chatTime, msgBal);
                                prevIdx = curIdx;
                            }
                        }
                        continue;
                    }

                    if (!line.contains("<message>") && !line.contains("</message>")) {
                        // 짧은 태그(<m>) 형식
                        if (line.contains("<m>") && !line.contains("</m>")) {
                            // A short-format message split over lines is buffered from its opening
                            // m line until the line holding the closing tag arrives.
                            tempStr = line;
                            continue;
                        }
                        if (!line.contains("<m>") && line.contains("</m>")) {
                            // The pieces are joined with no separator, so the line break inside
                            // the message is lost.
                            tempStr += line;
                            // The joined text is parsed as one short-format message, with the same
                            // window and slot handling as single lines.
                            ChatMessage chatMsg = parseChatMessageXml(tempStr, highlightStartOffset);

                            int chatTime = (int) (chatMsg.getChatTime() * 1000.0F);

                            int curIdx;

                            if (isHighlight) {
                                if (chatTime < hStart) {
                                    continue;
                                } else if (chatTime > hEnd) {
                                    break;
                                }

                                curIdx = (chatTime - hStart) / 200;
                            } else {
                                curIdx = chatTime / 200;
                            }

                            // Same slot bookkeeping as for balloons: the first placed chat opens a
                            // slot, and a new index files the previous slot's list.
                            if (prevIdx == -1) {
                                prevIdx = curIdx;
                            } else if (curIdx != prevIdx) {
                                chatRanges.put(prevIdx, slotTimes);
                                slotTimes = new ArrayList<Integer>();
                                prevIdx = curIdx;
                            }

                            slotTimes.add(chatTime);
                            chatMessages.put(chatTime, chatMsg);
                            continue;
                        }
                        // A complete short-format message on one line.
                        ChatMessage chatMsg = parseChatMessageXml(line, highlightStartOffset);

                        int chatTime = (int) (chatMsg.getChatTime() * 1000.0F);

                        int curIdx;
                        if (isHighlight) {
                            if (chatTime < hStart) {
                                tempStr = line;
                                continue;
                            } else if (chatTime > hEnd) {
                                break;
                            }

                            curIdx = (chatTime - hStart) / 200;
                        } else {
                            curIdx = chatTime / 200;
                        }

                        if (prevIdx == -1) {
                            prevIdx = curIdx;
                        } else if (curIdx != prevIdx) {
                            chatRanges.put(prevIdx, slotTimes);
                            slotTimes = new ArrayList<Integer>();
                            prevIdx = curIdx;
                        }

                        slotTimes.add(chatTime);
                        chatMessages.put(chatTime, chatMsg);
                        tempStr = line;
                        continue;
                    }

                    // 긴 태그(<message>) 형식
                    if (line.contains("<message>") && !line.contains("</message>")) {
                        // Long-format messages spanning lines are buffered the same way, keyed on
                        // the message tags.
                        tempStr = line;
                        continue;
                    }
                    if (!line.contains("<message>") && line.contains("</message>")) {
                        tempStr += line;
                        // The buffered pieces are joined without a separator and parsed as one
                        // long-format message.
                        ChatMessage chatMsg = parseChatMessage(tempStr, highlightStartOffset);

                        int chatTime = (int) (chatMsg.getChatTime() * 1000.0F);

                        int curIdx;

                        if (isHighlight) {
                            if (chatTime < hStart) {
                                continue;
                            } else if (chatTime > hEnd) {
                                break;
                            }

                            curIdx = (chatTime - hStart) / 200;
                        } else {
                            curIdx = chatTime / 200;
                        }

                        if (prevIdx == -1) {
                            prevIdx = curIdx;
                        } else if (curIdx != prevIdx) {
                            chatRanges.put(prevIdx, slotTimes);
                            slotTimes = new ArrayList<Integer>();
                            prevIdx = curIdx;
                        }

                        slotTimes.add(chatTime);
                        chatMessages.put(chatTime, chatMsg);
                        continue;
                    }
                    // A complete long-format message on one line.
                    ChatMessage chatMsg = parseChatMessage(line, highlightStartOffset);

                    int chatTime = (int) (chatMsg.getChatTime() * 1000.0F);

                    int curIdx;
                    if (isHighlight) {
                        if (chatTime < hStart) {
                            tempStr = line;
                            continue;
                        } else if (chatTime > hEnd) {
                            break;
                        }

                        curIdx = (chatTime - hStart) / 200;
                    } else {
                        curIdx = chatTime / 200;
                    }

                    if (prevIdx == -1) {
                        prevIdx = curIdx;
                    } else if (curIdx != prevIdx) {
                        chatRanges.put(prevIdx, slotTimes);
                        slotTimes = new ArrayList<Integer>();
                        prevIdx = curIdx;
                    }

                    slotTimes.add(chatTime);
                    chatMessages.put(chatTime, chatMsg);
                    tempStr = line;
                }

                // The last open slot is stored after the loop; if no chat was ever placed, an
                // empty list is stored under key -1.
                if (slotTimes != null)
                    chatRanges.put(prevIdx, slotTimes);
            }

        } catch (ClientProtocolException e) {
            // Network and stream failures print a trace and return the maps filled so far, without
            // the slot that was still open.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                // Shutting down the connection manager releases the connection on every path,
                // including the interrupted return.
                httpClient.getConnectionManager().shutdown();
            }
        }

        cacheMaps.chatRanges = chatRanges;
        cacheMaps.chatMessages = chatMessages;

        return cacheMaps;
    }

    /**
     * Pulls permit, nick, user, message, color and time out of one long-format chat line by string
     * search, stripping CDATA markers from the text fields. A field whose closing tag is missing
     * keeps its default. Permit and color must be integers and time a float, or
     * NumberFormatException reaches loadArchiveChat's caller. The time is in seconds minus
     * highlightStart.
     */
    private static ChatMessage parseChatMessage(String line, int highlightStart) {
        Logger.debug("archive", "line : " + line);
        ChatMessage chatMessage = new ChatMessage();
        int keyPermit = 0;
        String keyNick = "";
        String keyUser = "";
        String keyMessage = "";
        int keyColor = 0;
        float keyTime = 0.0F;

        // 8 is the length of the opening permit tag; each field below skips its opening tag by its
        // length in the same way.
        int start = line.lastIndexOf("<permit>") + 8;
        int end = line.indexOf("</permit>");
        if (start != -1 && end != -1) {
            keyPermit = Integer.parseInt(line.substring(start, end));
        }

        start = line.lastIndexOf("<nick>") + 6;
        end = line.indexOf("</nick>");
        if (start != -1 && end != -1) {
            keyNick = line.substring(start, end).replace("<![CDATA[", "")
                    .replace("]]>", "");
        }

        start = line.lastIndexOf("<user>") + 6;
        end = line.indexOf("</user>");
        if (start != -1 && end != -1) {
            keyUser = line.substring(start, end).replace("<![CDATA[", "")
                    .replace("]]>", "");
        }

        start = line.lastIndexOf("<message>") + 9;
        end = line.indexOf("</message>");
        if (start != -1 && end != -1) {
            keyMessage = line.substring(start, end).replace("<![CDATA[", "")
                    .replace("]]>", "");
        }

        start = line.lastIndexOf("<color>") + 7;
        end = line.indexOf("</color>");
        if (start != -1 && end != -1) {
            keyColor = Integer.parseInt(line.substring(start, end));
        }
        start = line.lastIndexOf("<time>") + 6;
        end = line.indexOf("</time>");
        if (start != -1 && end != -1) {
            // Example: time 95.5 with a highlight offset of 90 gives 5.5 seconds.
            keyTime = Float.parseFloat(line.substring(start, end)) - highlightStart;
        }

        chatMessage.setType(keyPermit);
        chatMessage.setName(keyNick);
        chatMessage.setUserId(keyUser);
        chatMessage.setMessage(keyMessage);
        chatMessage.setColor(keyColor);
        chatMessage.setChatTime(keyTime);

        return chatMessage;

    }

    /**
     * Short-tag version of parseChatMessage using p, n, u, m, c and t. Unlike the long form, a bad
     * permit falls back to 0 instead of throwing, but color and time must still be numeric.
     */
    private static ChatMessage parseChatMessageXml(String line, int highlightStart) {
        Logger.debug("archive", "line : " + line);
        ChatMessage chatMessage = new ChatMessage();
        int keyPermit;
        String keyNick = "";
        String keyUser = "";
        String keyMessage = "";
        int keyColor = 0;
        float keyTime = 0.0F;

        int start = line.lastIndexOf("<p>") + 3;
        int end = line.indexOf("</p>");
        if (start != -1 && end != -1) {
            String tempData = line.substring(start, end);
            try {
                // A permit may carry extra data after //|; only the leading number counts, for
                // example 3//|x gives 3.
                if (tempData.contains("//|")) {
                    keyPermit = Integer.parseInt((tempData.split("//\\|"))[0]);
                } else {
                    keyPermit = Integer.parseInt(tempData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                keyPermit = 0;
            }
        } else {
            keyPermit = 0;
        }

        start = line.lastIndexOf("<n>") + 3;
        end = line.indexOf("</n>");
        if (start != -1 && end != -1) {
            keyNick = line.substring(start, end).replace("<![CDATA[", "")
                    .replace("]]>", "");
        }

        start = line.lastIndexOf("<u>") + 3;
        end = line.indexOf("</u>");
        if (start != -1 && end != -1) {
            keyUser = line.substring(start, end).replace("<![CDATA[", "")
                    .replace("]]>", "");
        }

        start = line.lastIndexOf("<m>") + 3;
        end = line.indexOf("</m>");
        if (start != -1 && end != -1) {
            keyMessage = line.substring(start, end).replace("<![CDATA[", "")
                    .replace("]]>", "");
        }

        start = line.lastIndexOf("<c>") + 3;
        end = line.indexOf("</c>");
        if (start != -1 && end != -1) {
            keyColor = Integer.parseInt(line.substring(start, end));
        }

        start = line.lastIndexOf("<t>") + 3;
        end = line.indexOf("</t>");
        if (start != -1 && end != -1) {
            keyTime = Float.parseFloat(line.substring(start, end)) - highlightStart;
        }

        chatMessage.setType(keyPermit);
        chatMessage.setName(keyNick);
        chatMessage.setUserId(keyUser);
        chatMessage.setMessage(keyMessage);
        chatMessage.setColor(keyColor);
        chatMessage.setChatTime(keyTime);

        return chatMessage;
    }

    /**
     * Reads a balloon event: sender name, count (c, truncated from a float), time (t, seconds,
     * with no highlight offset) and, for quickview entries, the sender nickname and quickview
     * type. User id and message are set empty; the gift type stays 0 unless a quickviewtype value
     * is present, and that value must be an integer.
     */
    private static ChatMessage parseBalloonMessage(String line) {

        Logger.debug("archive", "line : " + line);
        ChatMessage chatMessage = new ChatMessage();
        String keyName = "";
        String keyQuickViewNick = "";
        float keyTime = 0.0F;

        int start = line.lastIndexOf("<n>") + 3;
        int end = line.indexOf("</n>");
        if (start != -1 && end != -1) {
            keyName = line.substring(start, end).replace("<![CDATA[", "")
                    .replace("]]>", "");
        }

        start = line.lastIndexOf("<c>") + 3;
        end = line.indexOf("</c>");
        // Example: c holding 10 gives count 10; a missing closing tag gives 0.
        float keyCount = start != -1 && end != -1 ? Float.parseFloat(line.substring(start, end)) : 0.0F;

        start = line.lastIndexOf("<t>") + 3;
        end = line.indexOf("</t>");
        if (start != -1 && end != -1) {
            keyTime = Float.parseFloat(line.substring(start, end));
        }

        String keyGiftType;
        if (line.contains("<quickview>")) {
            start = line.lastIndexOf("<sendernick>") + 12;
            end = line.indexOf("</sendernick>");
            if (start != -1 && end != -1) {
                keyQuickViewNick = line.substring(start, end).replace("<![CDATA[", "")
                        .replace("]]>", "");
            }
            start = line.lastIndexOf("<quickviewtype>") + 15;
            end = line.indexOf("</quickviewtype>");
            if (start != -1 && end != -1) {
                keyGiftType = line.substring(start, end);
            } else {
                keyGiftType = "0";
            }
        } else {
            keyGiftType = "0";
        }
        // Balloon type 18 whenever the line has a balloon tag, which loadArchiveChat already
        // ensures; -1 otherwise.
        int keyType = line.contains("<balloon>") ? 18 : -1;

        chatMessage.setName(keyName);
        chatMessage.setBalloonType(keyType);
        chatMessage.setChatTime(keyTime);
        chatMessage.setUserId("");
        chatMessage.setMessage("");
        chatMessage.setSenderNick(keyQuickViewNick);
        chatMessage.setGiftType(Integer.parseInt(keyGiftType));
        chatMessage.setBalloonCount((int) keyCount);

        return chatMessage;
    }

    /**
     * Lists the notes of a VOD page; comment and note number are sent as null values.
     */
    public static VideoNoteResult getVideoNoteList(Context context, String vodNo, String bjId,
            String requestType, String count, int pageNumber) {

        return requestVideoNote(context, vodNo, bjId, requestType, count, pageNumber,
                null, null);
    }

    /**
     * Deletes a note by number; count is null and the page 0.
     */
    public static VideoNoteResult deleteVideoNote(Context context, String vodNo,
                                                  String bjId, String requestType, String noteNo) {

        return requestVideoNote(context, vodNo, bjId, requestType, null, 0,
                null, noteNo);
    }

    /**
     * Writes a note with the given text; count and note number are null and the page 0.
     */
    public static VideoNoteResult writeVideoNote(Context context, String vodNo, String bjId,
                                                 String requestType, String comment) {

        return requestVideoNote(context, vodNo, bjId, requestType, null, 0,
                comment, null);
    }

    /**
     * Shared request for VOD notes under code 9009. Every parameter is added even when null, uid
     * falls back to an empty string, and the cookie is attached when one is stored.
     */
    public static VideoNoteResult requestVideoNote(Context context, String vodNo,
                                                   String bjId, String requestType, String count, int pageNumber,
                                                   String comment, String noteNo) {
        VideoNoteResult noteResult = null;
        ArrayList<NameValuePair> params = buildCommonParams(9009, context);
        params.add(new BasicNameValuePair(RequestParams.PARAM_PT, requestType));
        params.add(new BasicNameValuePair("vno", vodNo));
        params.add(new BasicNameValuePair("bid", bjId));
        params.add(new BasicNameValuePair(RequestParams.PARAM_BROAD_COUNT, count));
        params.add(new BasicNameValuePair(RequestParams.PARAM_PAGE, String.valueOf(pageNumber)));
        params.add(new BasicNameValuePair("content", comment));
        params.add(new BasicNameValuePair("uid", PreferenceUtil.getStringOrDefault(context,
                context.getString(R.string.pref_key_user_id), "")));
        params.add(new BasicNameValuePair("nno", noteNo));

        final String url = BASE_URL + "gmobile_video_note.php";
        String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        JSONObject json;
        if (TextUtils.isEmpty(cookie)) {
            json = ApiClient.post(params, url);
        } else {
            json = ApiClient.postWithCookie(params, url, cookie);
        }
        // Unlike most calls here, a JSON error is only logged and null is returned, and server
        // error codes are not thrown but returned inside the result together with remsg.
        if (json != null) {
            try {
                JSONObject channel = json.getJSONObject(ResponseKeys.KEY_CHANNEL);
                int resultCode = channel.getInt(ResponseKeys.KEY_RESULT);
                String message = channel.getString(ResponseKeys.KEY_REMSG);
                VideoNoteResult tempResult = new VideoNoteResult();
                tempResult.setResult(resultCode);
                tempResult.setMessage(message);
                // Only list requests read paging data; other request types return the result code
                // and message only.
                if (!TextUtils.equals(requestType, "list")) {
                    noteResult = tempResult;
                } else {
                    // total_page is required and total is read as a string; a missing note_list
                    // gives an empty note list.
                    tempResult.setTotalPage(channel.getInt("total_page"));
                    tempResult.setTotal(channel.getString(ResponseKeys.KEY_TOTAL));

                    JSONArray noteList = channel.optJSONArray("note_list");
                    tempResult.setNotes(parseNoteItems(noteList, noteList != null ? noteList.length() : 0,
                            tempResult));
                    noteResult = tempResult;
                }
            } catch (JSONException e) {
                Logger.error(LOG_TAG, "", e);
            }
        }
        return noteResult;

    }

    /**
     * Converts note entries to UserProfile objects with opt getters; an entry that is not an
     * object is skipped with a printed trace, so the list can be shorter than listLength.
     */
    private static ArrayList<UserProfile> parseNoteItems(JSONArray noteItems, final int listLength,
                                                         VideoNoteResult noteResult) {
        ArrayList<UserProfile> tempMessage = new ArrayList<>();

        for (int i = 0; i < listLength; i++) {
            UserProfile strData = new UserProfile();
            try {
                JSONObject jObject = noteItems.getJSONObject(i);
                strData.setNoteNo(jObject.optString("nno"));
                strData.setVodNo(jObject.optString("vno"));
                strData.setStatus(jObject.optString("status"));
                strData.setWriterId(jObject.optString("wid"));
                strData.setWriterNick(jObject.optString("wnick"));
                strData.setContent(jObject.optString("content"));
                strData.setWrittenTime(jObject.optString("wtime"));
                strData.setDeleteGrade(jObject.optInt("del_grade"));
                tempMessage.add(strData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tempMessage;
    }

    /**
     * Resolves a host name to one address string; returns null for values isHostName rejects, such
     * as IP literals, and when the lookup fails. The call blocks while the name is resolved.
     */
    public static String resolveHostAddress(String hostName) {
        if (!isHostName(hostName)) {
            return null;
        }
        String resolvedIP = null;
        try {
            resolvedIP = InetAddress.getByName(hostName).getHostAddress();
        } catch (UnknownHostException e) {
            Logger.error(LOG_TAG, "", e);
        }
        return resolvedIP;
    }

    // 콜론이 없고 숫자와 점 이외의 문자가 있으면 호스트 이름으로 본다.
    private static boolean isHostName(String value) {
        // Any colon makes the value count as not a host name, for example ::1.
        if (!(value.indexOf(":") == -1)) {
            return false;
        }
        for (char c : value.toCharArray()) {
            if (!Character.isDigit(c) && !TextUtils.equals(String.valueOf(c), ".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Form field names shared by the request builders; several calls still write the same names as
     * literals, so renaming a constant here does not change those calls.
     */
    private static class RequestParams {
        private static final String PARAM_LANG = "lc";
        private static final String PARAM_DATE_TYPE = "dt";
        private static final String PARAM_DEVICE_ID = "di";
        private static final String PARAM_APP_VERSION = "av";
        private static final String PARAM_CATEGORY = "ct";
        private static final String PARAM_SORT_TYPE = "srt";
        private static final String PARAM_BROAD_COUNT = "bc";
        private static final String PARAM_PAGE = "pg";
        private static final String PARAM_PT = "pt";
        private static final String PARAM_BANNED_VERSION = "bv";
        private static final String PARAM_VERSION_2 = "2";
        private static final String PARAM_USER_ID = "uid";
        private static final String PARAM_PASSWORD = "pwd";
        private static final String PARAM_BROAD_ID = "bid";
        private static final String PARAM_CMD = "cmd";
        private static final String PARAM_STATE = "st";
        private static final String PARAM_FOLLOW_ID = "fid";
        private static final String PARAM_VALUE = "vl";
        private static final String PARAM_UMAC = "umac";
        private static final String PARAM_TOKEN = "tk";
        private static final String PARAM_WK = "wk";
        private static final String PARAM_VIDEO_NO = "vno";
        private static final String PARAM_CONTENT = "content";
        private static final String PARAM_NOTE_NO = "nno";
    }

    /**
     * JSON keys of the replies; as with RequestParams, many methods use literal keys instead, so
     * both places must change together.
     */
    private static class ResponseKeys {
        private static final String KEY_VOD_LIST = "vod_list";
        private static final String KEY_LIVE_FLIST = "live_flist";
        private static final String KEY_VOD_FLIST = "vod_flist";
        /**
         * Most replies parsed here wrap their data in this channel object, whose result field
         * carries the status code.
         */
        private static final String KEY_CHANNEL = "channel";
        private static final String KEY_RESULT = "result";
        private static final String KEY_REMSG = "remsg";
        private static final String KEY_TOTAL = "total";
        private static final String KEY_HIMG = "himg";
        private static final String KEY_GIMG = "gimg";
        private static final String KEY_RLIST = "rlist";
        private static final String KEY_VLIST = "vlist";
        private static final String KEY_BNO = "bno";
        private static final String KEY_TITLE = "title";
        private static final String KEY_BID = "bid";
        private static final String KEY_VIEW = "view";
        private static final String KEY_CATE = "cate";
        private static final String KEY_BTIME = "btime";
        private static final String KEY_DTYPE = "dtype";
        private static final String KEY_BNICK = "bnick";
        private static final String KEY_THUMB = "thumb";
        private static final String KEY_VER = "ver";
        private static final String KEY_WLIST = "wlist";
        private static final String KEY_STYPE = "stype";
        private static final String KEY_ADULT = "adult";
        private static final String KEY_PWD = "pwd";
        private static final String KEY_PA = "pa";
        private static final String KEY_LIVE_TOTAL_CNT = "live_total_cnt";
        private static final String KEY_VOD_TOTAL_CNT = "vod_total_cnt";
        private static final String KEY_LIVE_LIST = "live_list";
    }
}
