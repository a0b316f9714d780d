/*
 * Sends one log form to the QoS record endpoint and logs the outcome; PlayDataTester.postLog
 * builds it with the parameter list and runs it on a fresh thread. run sets the URL from
 * ApiClient.resolveUrl, a fixed User-Agent and a UTF-8 form body. It then executes the POST on a
 * new DefaultHttpClient with HTTP/1.1 and a ten-second connect timeout, and shuts that client's
 * connection manager down at the end.
 */
package tv.zalvatec.android.global.qos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.api.ApiClient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

class RecordLogSender implements Runnable {
    final PlayDataTester owner;
    /**
     * Holds BasicNameValuePair entries; postLog passes a list with the single "json" pair.
     */
    private final ArrayList logParams;

    RecordLogSender(PlayDataTester tester, ArrayList params) {
        owner = tester;
        logParams = params;
    }

    public void run() {
        int status = 0;
        HttpPost post = new HttpPost();
        try
        {
            post.setURI(new URI(ApiClient.resolveUrl((new StringBuilder(
                    "http://")).append("log.example").append("/").append("qos/record_log.php").toString())));
        } catch(URISyntaxException e) {
            // A bad URI is only printed; the request is still built and executed.
            e.printStackTrace();
        }
        post.setHeader("User-Agent", "android");
        try
        {
            // Encodes the pairs as an application/x-www-form-urlencoded body using UTF-8.
            post.setEntity(new UrlEncodedFormEntity(logParams, "UTF-8"));
        } catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            unsupportedencodingexception.printStackTrace();
        }

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        // Only the connection timeout is set, in milliseconds; no read timeout is set here.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);

        BufferedReader in = null;
        InputStreamReader inputstreamreader = null;
        InputStream inputstream = null;
        try
        {
            HttpResponse httpresponse = httpClient.execute(post);
            status = httpresponse.getStatusLine().getStatusCode();
            
            // Only the status code is checked; the response body is never read.
            if(status == 200) {
                Logger.debug("PlayDataTester", "sendTestData completed.");
            } else {
                Logger.error("PlayDataTester", "sendTestData failed.");
            }
        } catch (ClientProtocolException cex) {
            Logger.error("PlayDataTester", "sendTestData error", cex);
        } catch (IOException iex) {
            Logger.error("PlayDataTester", "sendTestData error", iex);
        } catch (Exception ex) {
            // The catch-all keeps any failure inside the worker thread, where it is only logged.
            Logger.error("PlayDataTester", "sendTestData error", ex);
        } finally {
            try
            {
                if(in != null)
                    in.close();
            }
            catch(IOException ioexception)
            {
                Logger.error("PlayDataTester", "sendTestData error", ioexception);
            }
            try
            {
                if(inputstreamreader != null)
                    inputstreamreader.close();
            }
            catch(IOException ioexception1)
            {
                Logger.error("PlayDataTester", "sendTestData error", ioexception1);
            }
            try
            {
                if(inputstream != null)
                    inputstream.close();
            }
            catch(IOException ioexception2)
            {
                Logger.error("PlayDataTester", "sendTestData error", ioexception2);
            }
            // Each run creates its own client, so shutting its connection manager down frees that
            // run's connections.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
