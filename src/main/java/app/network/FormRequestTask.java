/*
 * Requests a page of listing data from Constant.moreAppData on a background thread and reports the
 * outcome to a ResponseListener. The constructor only builds the four parameters; the caller sets
 * listener and calls execute. doInBackground sends them as a POST form body or in a GET query
 * string, chosen by Constant.httpMethod, reads the reply and keeps the text between the first
 * "/\">" and the first "</". onPostExecute then calls onSuccess or onFailure on the main thread
 * with requestCode and the AppSlot that holds the GET URL and HTTP status.
 */
package app.network;

import android.os.AsyncTask;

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

import app.moreapps.model.AppSlot;

/**
 * This class invokes the webservice in a separate worker thread.
 */
public class FormRequestTask extends AsyncTask<Void, Void, String> {

    /**
     * Static, like resp, so all instances share one value; onPostExecute reads this shared field
     * rather than its own argument, which is always null.
     */
    public static String result = "";
    /**
     * Must be set before the task finishes; if it is null, the callback throws inside the try in
     * onPostExecute and neither method runs.
     */
    public ResponseListener listener = null;
    public AppSlot response = new AppSlot();
    public StringBuilder errors = new StringBuilder();
    public List<NameValuePair> params;
    public int requestCode = -1;

    public static InputStream resp;

    @Override
    public String doInBackground(Void... params) {
        // Each request starts clear, so a failed one never reports an earlier reply.
        result = "";
        resp = null;
        // Constant.moreAppData must already carry a query string, since GET appends "&" and the params.
        // Example: "...?x=1" becomes "...?x=1&Ia=..&Ap=..&Ot=..&Lt=..".
        String url = Constant.moreAppData;
        String method = Constant.httpMethod;
        List<NameValuePair> lstParams = this.params;
        try {
            if (method.equals("POST")) { //if method is POST create post request
                HttpResponse resp;
                // This client uses default timeouts, unlike the 60-second limits set for GET
                // below.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(lstParams));
                resp = httpClient.execute(httpPost);
                FormRequestTask.resp = resp.getEntity().getContent();
            } else if (method.equals("GET")) {
                try {
                    HttpParams httpParams = new BasicHttpParams();
                    int timeoutConnection = 60000;
                    HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                    int timeoutSocket = 60000;
                    HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);
                    url += "&" + URLEncodedUtils.format(lstParams, "utf-8");
                    // Only the GET branch fills the AppSlot, so after a POST the listener gets it
                    // with its default label and slotId.
                    response.label = url;
                    HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    response.slotId = statusCode;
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
        // If no stream was obtained, the read below fails and result stays empty.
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

        // The return value is unused; the outcome travels through the static result and the errors
        // field.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // A non-empty extracted result goes to onSuccess; an empty one reaches onFailure,
            // which receives the collected error text.
            if (FormRequestTask.result.length() > 0) {
                listener.onSuccess(FormRequestTask.result, requestCode,response);
            } else {
                listener.onFailure(errors.toString(),requestCode,response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not start the task; offset is stored under Ot before limit under Lt, so the stored
     * order differs from the argument order.
     */
    public FormRequestTask(String ipAddress, String packageName, String limit, String offset,
            int requestCode) {
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("Ia", ipAddress));
        params.add(new BasicNameValuePair("Ap", packageName));
        params.add(new BasicNameValuePair("Ot", offset));
        params.add(new BasicNameValuePair("Lt", limit));
        this.requestCode = requestCode;
    }

    /**
     * Both methods run on the main thread; onSuccess gets the extracted text, onFailure the
     * collected error text, and each gets back the caller's requestCode unchanged.
     */
    public interface ResponseListener {
        void onSuccess(String result,int requestCode,AppSlot response);

        void onFailure(String result,int requestCode,AppSlot response);
    }

}
