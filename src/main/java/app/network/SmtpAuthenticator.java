/*
 * Supplies the stored sender address and password to the mail session each time the SMTP server
 * asks EmailSender's send to authenticate.
 */
package app.network;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class SmtpAuthenticator extends Authenticator {
    public final String username ;
    public final String password ;

    public SmtpAuthenticator(EmailSender emailSender, String senderMail, String password) {
          this.username = senderMail ;
          this.password = password ;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username , password);
    }
}
