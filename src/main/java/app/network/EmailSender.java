/*
 * Builds and sends one plain-text mail from Constant.senderMail to Constant.recipientMail entirely
 * inside the constructor, so creating an EmailSender performs a blocking SMTP send and must run
 * off the main thread, as LogFileWriter does. The constructor picks an SMTP host from the sender
 * address, enables authenticated STARTTLS on port 587, and gives SmtpAuthenticator the credentials
 * for the session. Any failure is logged and rethrown unchecked.
 */
package app.network;

import android.util.Log;

import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * This class sends mail to configured address.
 */

public class EmailSender {
    /**
     * Field initialisers run before the constructor body, so this value is read during the send;
     * changing it on an instance afterwards affects nothing.
     */
    public String port = "587";
    public String host;

    public EmailSender(String subject,String logMessage) {
        String senderMail = Constant.senderMail;
        String password = Constant.password;
        String recipientMail = Constant.recipientMail;

        if (senderMail.contains("@gmail")) {
            host = "smtp.gmail.com"; // smtp host of gmail
        } else if (senderMail.contains("@yahoo")) {
            host = "smtp.mail.yahoo.com"; // smtp host of yahoo
        } else {
            host = "mail.sender-domain.example"; // smtp host of own domain mail
        }

        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.user", senderMail);
        props.put("mail.password", password);
        SmtpAuthenticator authenticator = new SmtpAuthenticator(this,senderMail,password);
        try {
            Session session = Session.getInstance(props, authenticator);
            MimeMessage mailMessageObject = new MimeMessage(session);
                mailMessageObject.setFrom(new InternetAddress(senderMail));
                // Strict parsing; a comma-separated list gives several TO recipients, and a
                // malformed address throws into the catch below.
                InternetAddress[] toAddress = InternetAddress.parse(recipientMail, true);
                mailMessageObject.setRecipients(Message.RecipientType.TO, toAddress);
                mailMessageObject.setSubject(subject);
                mailMessageObject.setSentDate(new Date());
                mailMessageObject.setText(logMessage);
                Transport.send(mailMessageObject);
                Log.i("EmailRequest", logMessage);
        } catch (Exception mex) {
            mex.printStackTrace();
            Log.i("EmailRequest", mex.toString());
            // Rethrown unchecked so the caller sees the failure; LogFileWriter catches it.
            throw new RuntimeException(mex);
        }
    }

}
