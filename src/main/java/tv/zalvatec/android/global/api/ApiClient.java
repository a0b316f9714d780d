/*
 * Every public call funnels into request, which resolves the target server, sets timeouts and
 * headers, writes the optional body, passes any cookies to the listener and reads the reply into a
 * Reply. toJson then parses the body. userAgent is static, so once set it goes with every later
 * request from any thread.
 */
package tv.zalvatec.android.global.api;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.nowcom.core.util.Logger;

/**
 * Sends the app's requests to its servers: form POSTs (or a GET when there is nothing to post)
 * whose reply is a JSON object. A reply that can't be read gives null.
 * When the system property "zalvatec.server" names a server (e.g. http://127.0.0.1:8080), every
 * request goes there instead, with the same path and parameters.
 */
public class ApiClient {

    private static final String LOG_TAG = "ApiClient";
    /**
     * In milliseconds; used whenever a caller passes a timeout of zero or less.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    private static String userAgent = null;

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static JSONObject post(ArrayList<NameValuePair> params, String url) {
        return postWithCookie(params, url, null);
    }

    public static JSONObject postWithCookie(ArrayList<NameValuePair> params, String url, String cookie) {
        return postWithCookieHandler(params, url, cookie, null);
    }

    public static JSONObject postWithHandler(ArrayList<NameValuePair> params, String url, int timeout,
                                             CookieRequest.Listener listener) {
        // A null params list sends no body, so the request goes out as a GET.
        return toJson(request(params == null ? null : formEntity(params), url, null, timeout, listener));
    }

    public static JSONObject postWithCookieHandler(ArrayList<NameValuePair> params, String url, String cookie,
                                                   CookieRequest.Listener listener) {
        // Passing -1 picks DEFAULT_TIMEOUT.
        return toJson(request(params == null ? null : formEntity(params), url, cookie, -1, listener));
    }

    public static JSONObject postMultipart(MultipartEntity entity, String url, String cookie) {
        return toJson(request(entity, url, cookie, -1, null));
    }

    public static int postForStatus(ArrayList<NameValuePair> params, String url) {
        Reply reply = request(formEntity(params), url, null, -1, null);
        // -1 means the request itself failed; otherwise it is the HTTP status, error codes
        // included, and the body is ignored.
        return reply == null ? -1 : reply.status;
    }

    public static Object getObject(String url, int timeout) {
        return toJson(request(null, url, null, timeout, null));
    }

    public static String resolveUrl(String url) {
        // Without the property every URL is used as given.
        String server = System.getProperty("zalvatec.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        int hostStart = url.indexOf("://");
        // Searching from hostStart + 3 skips the "//" of the scheme and finds the first slash
        // after the host.
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return server.replaceAll("/+$", "") + path;
    }

    private static UrlEncodedFormEntity formEntity(List<NameValuePair> params) {
        ArrayList<NameValuePair> sent = new ArrayList<NameValuePair>();
        for (NameValuePair pair : params) {
            // a parameter without a value is left out
            if (pair.getValue() != null) {
                // So pairs ("a", "1") and ("b", null) post just "a=1".
                sent.add(pair);
            }
        }
        // Values are percent-encoded as UTF-8 whatever the platform's default charset.
        return new UrlEncodedFormEntity(sent, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static final class Reply {
        int status;
        String body;
    }

    private static Reply request(org.apache.http.HttpEntity entity, String url, String cookie, int timeout,
                                 CookieRequest.Listener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            // One value serves both connecting and reading, so a slow reply can take up to twice
            // this in all.
            int millis = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
            connection.setConnectTimeout(millis);
            connection.setReadTimeout(millis);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (cookie != null && cookie.length() > 0) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (entity != null) {
                // Declaring output before getOutputStream is what turns this into a POST; without
                // an entity the connection stays a GET.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The entity's own content type is sent, so a multipart entity carries its
                // boundary.
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            Reply reply = new Reply();
            // Sends the request and waits for the status; an unreachable server throws IOException
            // here.
            reply.status = connection.getResponseCode();
            if (listener != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // The status line has a null key, which equalsIgnoreCase treats as no match.
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        for (String setCookie : header.getValue()) {
                            if (sb.length() > 0) {
                                sb.append("; ");
                            }
                            // Keeps only name=value from each header; "a=1; Path=/" and "b=2;
                            // HttpOnly" give "a=1; b=2".
                            sb.append(setCookie.split(";")[0].trim());
                        }
                    }
                }
                if (sb.length() > 0) {
                    listener.onCookieReceived(sb.toString());
                }
            }
            // Status 400 and above is read from the error stream so the server's error body can
            // still be parsed; that stream can be null, which leaves body null.
            InputStream in = reply.status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                // The body is decoded as UTF-8 whatever charset the reply declares.
                reply.body = buffer.toString("UTF-8");
            }
            return reply;
        } catch (IOException e) {
            Logger.error(LOG_TAG, "request failed: " + url, e);
            // Any I/O failure, timeouts included, is logged and reported as null; the finally
            // block still disconnects.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JSONObject toJson(Reply reply) {
        if (reply == null || reply.body == null) {
            return null;
        }
        try {
            // Trimmed so leading or trailing whitespace doesn't break parsing; a JSON array or any
            // other non-object reply fails here and gives null.
            return new JSONObject(reply.body.trim());
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "reply is not JSON", e);
            return null;
        }
    }
}
