/*
 * Sends e-mail by two routes. sendCloudMail asks the remote cloud app to send a notification,
 * logging in with the account stored in msBridge.accountBribeLiaSetting. sendMail sends over SMTP
 * with JavaMail and picks TLS, SSL or plain delivery from the shared msBridge.impostazioni
 * settings. The TLS and SSL helpers authenticate with the configured SMTP user and password.
 */
package bribelia.srvlc;

import com.inceptium.httpclient.INHTTPClient;
import com.inceptium.httpclient.INHTTPClientConfig;
import com.inceptium.httpclient.INHTTPClientCredential;
import com.inceptium.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import elvovio.msBridge;

public class MessaggiEMAIL {

    /**
     * Fire and forget: a failed session (text starting with "STATUS CODE:") skips sending with no
     * report, and the result of the remote command is discarded.
     */
    public static void sendCloudMail(String mail_objet, String body, String sendTo) {

        INHTTPClientCredential cre = new INHTTPClientCredential();
        cre.setInceptiumID("YOUR_INCEPTIUM_ID");
        cre.setLogin(msBridge.accountBribeLiaSetting.getBribeLiaAccount());
        cre.setPassword(msBridge.accountBribeLiaSetting._getPasswordDecoded());
        INHTTPClientConfig conf = new INHTTPClientConfig(null);
        conf.setInceptiumCredential(cre);
        conf.setServerIP("cloud-service.example");
        conf.setReversePath("inapi/");
        conf.setServerPort("443");
        conf.setSsl_mode(true);
        INHTTPClient cli = new INHTTPClient(conf, "");
        String sessString = cli.getNewWebSession(true, true);
        if (!sessString.startsWith("STATUS CODE:")) {
            try {
                // The app must be loaded and its task awaited before the method call; subject,
                // body and recipient go base64-encoded as key=value pairs joined by "::".
                String tokenApp = cli.loadInceptiumApp("com.incappmyshelter.IncAppBribeLia", true);
                cli.waitTaskEND(tokenApp, 15);
                cli.sendCommandExecuteMethod("com.incappmyshelteradmin.data.devicemanager.DeviceManager","sendMailNotification","object.b64="+INJSonUtility.getNewInstance().getBase64String(mail_objet)+"::body.b64="+ INJSonUtility.getNewInstance().getBase64String(body)+"::sendTo.b64="+INJSonUtility.getNewInstance().getBase64String(sendTo), true, true);
                
               
            } catch (UnsupportedEncodingException ex) {
                // An encoding failure while building the parameters is logged, and the mail
                // command is then not sent.
                Logger.getLogger(MessaggiEMAIL.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * TLS is checked first, so with both flags on TLS wins. In those two modes the server_smtp
     * argument is ignored and server and port come from the settings; only the plain path uses it.
     */
    public static void sendMail(String dest, String mitt, String oggetto, String testoEmail, String server_smtp) throws MessagingException {

        if (msBridge.impostazioni.isSMTP_tls()) {
            // The helpers take the sender first, so dest and mitt swap places in the call to match
            // their signature.
            send_TLS(mitt,dest,oggetto,testoEmail);
            return;
        }else if (msBridge.impostazioni.isSMTP_ssl()) {

            send_SSL(mitt,dest,oggetto,testoEmail);
            return;
        }

        // Plain path: no authentication and no port set, so JavaMail's default SMTP port applies;
        // MessagingException reaches the caller as declared.
        Properties props = new Properties();
        props.put("mail.smtp.host", server_smtp);

        Session session = Session.getInstance(props);
        MimeMessage message = new MimeMessage(session);
        message.setSubject(oggetto);
        message.setText(testoEmail);

        InternetAddress fromAddress = new InternetAddress(mitt);
        // A single address here, while the TLS and SSL paths parse dest with
        // InternetAddress.parse, which accepts a comma-separated list.
        InternetAddress toAddress = new InternetAddress(dest);

        message.setFrom(fromAddress);
        message.setRecipient(Message.RecipientType.TO, toAddress);

        Transport.send(message);
    }

    /**
     * STARTTLS mode: connects unencrypted on the configured port and upgrades before
     * authenticating; the authenticator reads user and password from the settings when the session
     * asks for them.
     */
    private static void send_TLS(String mitt, String dest, String object, String email_text) {
        Properties props = new Properties();
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.host", msBridge.impostazioni.getServerSMTP());
        props.put("mail.smtp.port", msBridge.impostazioni.getSMTP_server_port());

        Session session = Session.getInstance(props,
          new Authenticator() {
             @Override
             protected PasswordAuthentication getPasswordAuthentication() {
                  return new PasswordAuthentication(msBridge.impostazioni.getSMTP_user(), msBridge.impostazioni.getSmtp_password_Mittente());
             }
          });

        try {

            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(mitt));
            message.setRecipients(Message.RecipientType.TO,
            InternetAddress.parse(dest));
            message.setSubject(object);
            message.setText(email_text);
            Transport.send(message);

            System.out.println("BribeLia: Send mail to-> "+dest+" Completed");
        } catch (MessagingException e) {
          // Failures are rethrown unchecked, so a caller catching MessagingException from sendMail
          // does not catch them.
          throw new RuntimeException(e);
        }
  }

    /**
     * Implicit SSL: the SSL socket factory is bound to the configured port, so the connection is
     * encrypted from the start; errors are wrapped as in send_TLS.
     */
    private static void send_SSL(String mitt, String dest, String object, String email_text) {

       Properties props = new Properties();
       props.put("mail.smtp.host",msBridge.impostazioni.getServerSMTP());
       props.put("mail.smtp.socketFactory.port", msBridge.impostazioni.getSMTP_server_port());
       props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
       props.put("mail.smtp.auth", "true");
       props.put("mail.smtp.port", msBridge.impostazioni.getSMTP_server_port());

       Session session = Session.getInstance(props,
          new Authenticator() {
             @Override
             protected PasswordAuthentication getPasswordAuthentication() {
                  return new PasswordAuthentication(msBridge.impostazioni.getSMTP_user(),msBridge.impostazioni.getSmtp_password_Mittente());
             }
          });

        try {

            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(mitt));
            message.setRecipients(Message.RecipientType.TO,
            InternetAddress.parse(dest));
            message.setSubject(object);
            message.setText(email_text);
            Transport.send(message);

            System.out.println("BribeLia: Send mail to-> "+dest+" Completed");
        } catch (MessagingException e) {
          throw new RuntimeException(e);
        }
  }


}
