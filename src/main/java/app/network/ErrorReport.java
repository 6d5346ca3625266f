/*
 * Sends one JSON error record to Constant.logRecordDetail by HTTP POST. The constructor fills a
 * nine-field payload and then calls execute, so each instance posts once on a background thread.
 * doInBackground passes the payload to postJson, which writes it, reads the reply into the static
 * lastResponse and returns it. Failures are only printed, and onPostExecute always receives null.
 */
package app.network;

import android.os.AsyncTask;
import android.os.Build;

import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ErrorReport extends AsyncTask<Void, Void, String> {
    public JSONObject payload ;
    /**
     * Static, so it holds the reply of whichever report finished last across all instances; a
     * failed post leaves it unchanged.
     */
    public static String lastResponse="";

    @Override
    public String doInBackground(Void... params) {
       try {
           String url = Constant.logRecordDetail;
           postJson(url,payload);
       }catch (IOException e) {
           e.printStackTrace();
       } catch (Exception e) {
           e.printStackTrace();
       }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    public ErrorReport(String ip, String level, String logger, String message, String exception, String deviceInfo, String methodName, String url, String e_mail) {
        payload = new JSONObject();
        try {
            payload.put("Level", level);
            payload.put("IPAddress", ip);
            payload.put("Logger", logger);
            payload.put("Message", message);
            payload.put("Exception", exception);
            payload.put("DeviceInfo", deviceInfo);
            payload.put("MethodName", methodName);
            payload.put("URL", url);
            payload.put("E_mail", e_mail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last so the payload is complete before the background thread reads it; an AsyncTask
        // runs only once, so each report needs a new instance.
        ErrorReport.this.execute();
    }

    public final String postJson(String url, JSONObject payload) throws IOException {
        URL urlobj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) urlobj.openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        con.setDoOutput(true);
        OutputStream outputStream = con.getOutputStream();
        BufferedWriter writer ;
        // Below API 19 the body is encoded as ISO-8859-1, so characters outside Latin-1 in the
        // payload are not kept there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
             writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
        }else{
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, "iso-8859-1"));
        }
        writer.write(payload.toString());
        writer.flush();
        writer.close();
        outputStream.close();
        con.connect();
        // HttpURLConnection throws IOException here for an error status such as 404, and
        // doInBackground catches it.
        InputStream inputStream = con.getInputStream();
        StringBuffer sb = new StringBuffer();
        try {
            int ch;
            // Each byte is cast to one char, so the reply is decoded byte by byte as Latin-1.
            while ((ch = inputStream.read()) != -1) {
                sb.append((char) ch);
            }
            lastResponse = sb.toString();
            return lastResponse;
        } finally {
            inputStream.close();
        }
    }

}
