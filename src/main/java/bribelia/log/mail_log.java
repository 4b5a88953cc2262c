/*
 * Sends one notification email on its own thread, carrying the given text after a fixed opening
 * line. msBridge.impostazioni decides the route: a direct SMTP send through
 * MessaggiEMAIL.sendMail, or MessaggiEMAIL.sendCloudMail. A MessagingException is logged and the
 * thread ends.
 */
package bribelia.log;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;

import bribelia.srvlc.MessaggiEMAIL;

import elvovio.msBridge;

public class mail_log extends Thread {

    private String Testo_da_Inviare = "";

    public mail_log(String Testo) {
        this.Testo_da_Inviare = Testo;
    }

    @Override
    public void run() {

        try {

            // The settings are read when the thread runs, not when it is constructed.
            if (!msBridge.impostazioni.isInviaNotificheEMAILFromCloud()) {
                MessaggiEMAIL.sendMail(msBridge.impostazioni.getEmailDestinatarioNotifiche(),
                        msBridge.impostazioni.getEmailMittente(), "Notifica Server BribeLia:",
                        "Il Server BribeLia ha inviato:\n\n" + Testo_da_Inviare,
                        msBridge.impostazioni.getServerSMTP()
                );
            } else {
                MessaggiEMAIL.sendCloudMail("Notifica Server BribeLia:",
                        "Il Server BribeLia ha inviato:\n\n" + Testo_da_Inviare,
                        msBridge.impostazioni.getEmailDestinatarioNotifiche()
                );

            }

        } catch (MessagingException ex) {
            Logger.getLogger(mail_log.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

}
