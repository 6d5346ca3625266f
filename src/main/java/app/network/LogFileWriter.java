/*
 * Sends subject and body as one mail on a background thread; the constructor starts the task at
 * once, and any send failure from EmailSender is printed and dropped.
 */
package app.network;

import android.os.AsyncTask;

/**
 * This class invokes the email service in a separate worker thread.
 */
public class LogFileWriter extends AsyncTask<Void,Void,Void> {

    public String subject,body;

    @Override
    public Void doInBackground(Void... voids) {
        try {
            new EmailSender(subject, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    public LogFileWriter(String subject,String body){
        this.subject = subject;
        this.body = body;
        execute();
    }
}
