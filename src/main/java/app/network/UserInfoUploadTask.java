/*
 * Uploads the device IP address and package name to Constant.userDetail on a background thread and
 * records the outcome as the boolean preference "user_info_key". The constructor only builds the
 * two parameters and stores the Context; the caller must call execute. doInBackground sends them
 * by POST or GET according to Constant.httpMethod, reads the reply and cuts out the text between
 * the first "/\">" and the first "</". onPostExecute then writes true when that text contains
 * "success" and false otherwise.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

/**
 * This class invokes the user webservice in a separate worker thread.
 */
public class UserInfoUploadTask extends AsyncTask<Void, Void, String> {

    /**
     * Static, like resp, so all instances share one value; onPostExecute reads this field rather
     * than its own argument, which is always null.
     */
    public static String result = "";
    public List<NameValuePair> params;
    /**
     * Needed by onPostExecute to open the default preferences; if it is null there, the exception
     * is caught and nothing is written.
     */
    public Context context = null;

    public StringBuilder errors = new StringBuilder();

    public static InputStream resp;

    @Override
    public String doInBackground(Void... params) {
        // Each request starts clear, so a failed one never reports an earlier reply.
        result = "";
        resp = null;
        String url = Constant.userDetail;
        String method = Constant.httpMethod;
        List<NameValuePair> lstParams = this.params;
        try {
            if (method.equals("POST")) { //if method is POST create post request
                HttpResponse resp;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(lstParams));
                resp = httpClient.execute(httpPost);
                UserInfoUploadTask.resp = resp.getEntity().getContent();
            } else if (method.equals("GET")) {
                try {
                    HttpParams httpParams = new BasicHttpParams();
                    int timeoutConnection = 60000;
                    HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                    int timeoutSocket = 60000;
                    HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);
                    // Constant.userDetail must already have a query string, since the parameters
                    // follow "&": "...?a=1" becomes "...?a=1&Ia=..&Ap=..". The POST branch sends
                    // them as a form body instead.
                    url += "&" + URLEncodedUtils.format(lstParams, "utf-8");
                    HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
                    resp = httpResponse.getEntity().getContent();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        errors.append("Connection error:");
                        errors.append(ex.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
        // A null stream throws here and is caught, leaving result empty.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resp, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            result = sb.toString();
            String startTag = "/\">";
            String endTag = "</";
            int startIndex = result.indexOf(startTag) + startTag.length();
            int endIndex = result.indexOf(endTag);
            result = result.substring(startIndex, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
            errors.append(e.toString());
        }

        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            SharedPreferences.Editor editor;
            // Case-insensitive substring test: "Success" or "SUCCESS" stores true, and the empty
            // result of a failed request stores false.
            if (UserInfoUploadTask.result.toLowerCase().contains("success")) {
                editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean("user_info_key", true);
            } else {
                editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean("user_info_key", false);
            }
            // commit writes synchronously on the main thread, so the flag is stored before
            // onPostExecute returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not start the task; the caller calls execute afterwards.
     */
    public UserInfoUploadTask(String ipAddress, String packageName, Context context) {
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("Ia", ipAddress));
        params.add(new BasicNameValuePair("Ap", packageName));
        this.context = context;
    }

}
