/*
 * Sends the form parameters set by the constructor to the URL held in Constant.versionCode on a
 * background thread, using the method named in Constant.httpMethod. doInBackground reads the reply
 * body and keeps only the text between the first "/\">" and the next "</". It stores that text in
 * the static field result instead of returning it. onPostExecute then passes that text and the
 * AppSlot info to listener on the main thread. Because stream and result are static, every
 * instance shares them, and caught exceptions are printed and recorded in errors rather than
 * thrown.
 */
package app.network;

import android.os.AsyncTask;

import app.moreapps.model.AppSlot;

import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestTask extends AsyncTask<Void, Void, String> {

    /**
     * Request parameters; the constructor adds two, and callers may add more before the task runs.
     */
    public List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Only the GET branch fills this: label gets the full request URL and slotId gets the HTTP
     * status code.
     */
    public AppSlot info = new AppSlot();
    /**
     * Static, so shared by all instances; it carries the reply body from the request step to the
     * read step.
     */
    public static InputStream stream;
    public static String result = "";

    /**
     * Must be set before the task runs; if it is null, the call in onPostExecute throws and the
     * catch there only prints it.
     */
    public ResultListener listener = null;

    /**
     * Collects the text of every exception caught in either step of doInBackground, in the order
     * they occur.
     */
    public StringBuilder errors = new StringBuilder();

    @Override
    public String doInBackground(Void... unused) {
        // Each request starts clear, so a failed one never reports an earlier reply.
        result = "";
        stream = null;
        String serviceUrl = Constant.versionCode;
        String method = Constant.httpMethod;
        List<NameValuePair> dataParams = params;

        try {
            // Only "POST" and "GET" are handled; for any other method stream stays null and
            // the read below fails.
            if (method.equals("POST")) {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serviceUrl);
                // Parameters go form-encoded in the request body; this client is built without the
                // timeouts the GET branch sets.
                httpPost.setEntity(new UrlEncodedFormEntity(dataParams));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                stream = httpEntity.getContent();
            } else if (method.equals("GET")) {
                try {
                    HttpParams httpParams = new BasicHttpParams();
                    // 60000 ms, that is 60 seconds, used for both the connection timeout and the
                    // wait for data.
                    int connTimeout = 60000;
                    HttpConnectionParams.setConnectionTimeout(httpParams, connTimeout);
                    HttpConnectionParams.setSoTimeout(httpParams, connTimeout);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);
                    // Parameters are URL-encoded and appended after "&", so the configured URL
                    // must already carry a query part; for example ".../api?x=1" becomes
                    // ".../api?x=1&Ia=...&Ap=...".
                    String stringUrl = serviceUrl + "&" + URLEncodedUtils.format(dataParams, "utf-8");
                    info.label = stringUrl;
                    HttpGet httpGet = new HttpGet(stringUrl);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    info.slotId = httpResponse.getStatusLine().getStatusCode();
                    HttpEntity httpEntity = httpResponse.getEntity();
                    stream = httpEntity.getContent();
                } catch (Exception e) {
                    e.printStackTrace();
                    errors.append("Connection error:");
                    errors.append(e.toString());
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            errors.append(e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            errors.append(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            errors.append(e.toString());
        }
        // If the request failed, stream is null and building the reader throws; the catch records
        // it, result stays empty and the listener is not called.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            result = builder.toString();
            // Keeps the text between the first "/\">" and the first "</"; for the reply <a
            // href="x/">abc</a>, f = 10 + 3 = 13 and l = 16, giving "abc".
            int f = result.indexOf("/\">") + 3;
            int l = result.indexOf("</");
            result = result.substring(f, l);
        } catch (Exception e) {
            e.printStackTrace();
            errors.append(e.toString());
        }
        // The extracted text reaches onPostExecute only through the static result field, never
        // through this return value.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // this.result is the static field, not the parameter, which is always null; an empty
            // result means no callback.
            if (this.result.length() > 0) {
                listener.onResult(this.result, info);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the "Ia" parameter, then the "Ap" parameter, so both go out with every request.
     */
    public HttpRequestTask(String ipAddress, String packageName) {
        params.add(new BasicNameValuePair("Ia", ipAddress));
        params.add(new BasicNameValuePair("Ap", packageName));
    }

    public interface ResultListener {
        void onResult(String str, AppSlot slot);
    }
}
