package app.network;

import android.os.AsyncTask;
import android.util.Log;

import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import app.moreapps.model.AppSlot;

/**
 * This class invokes the webservice in a separate worker thread.
 */
public class QueryTask extends AsyncTask<Void, Void, String>{

    /**
     * label gets the request URL and slotId the HTTP status, but only on the GET path.
     */
    public AppSlot response = new AppSlot();
    public static String result = "";
    public String url;
    public static InputStream resp;

    @Override
    public String doInBackground(Void... params) {
        // Each request starts clear, so a failed one never reports an earlier reply.
        result = "";
        resp = null;
        String url = this.url;
        // A method other than POST or GET sends nothing, and the read below fails on the null resp.
        String method = Constant.httpMethod;
        try {
            if (method.equals("POST")) {
                // This local shadows the static field, hence the explicit QueryTask.resp below.
                HttpResponse resp;
                HttpPost httpPost = new HttpPost(url);
                resp = new DefaultHttpClient().execute(httpPost);
                QueryTask.resp = resp.getEntity().getContent();
            } else if (method.equals("GET")) {
                try {
                    HttpParams httpParams = new BasicHttpParams();
                    // 60000 ms gives 60 s connect and read timeouts; POST uses the client
                    // defaults.
                    int timeoutConnection = 60000;
                    HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                    int timeoutSocket = 60000;
                    HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);
                    response.label = url;
                    HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    response.slotId = statusCode;
                    resp = httpResponse.getEntity().getContent();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null stream throws here and is caught, leaving result empty.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resp, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips terminators, so each line gets "\n" back and the body ends with
                // a newline.
                sb.append(line + "\n");
            }
            String body = sb.toString();
            Log.d("MyApplication", body);

            JSONObject jObj = new JSONObject(body);
            // The body must be a JSON object with a "query" key; otherwise the exception is caught
            // and result stays empty.
            result = jObj.get("query").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

    }

    public QueryTask(String url) {
        this.url = url;
    }
}
