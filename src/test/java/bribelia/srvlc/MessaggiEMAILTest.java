/*
 * Runs a local GreenMail server with SMTP and SMTPS on free ports and points the global settings
 * at it. Against that server it checks that a system log line becomes a notification e-mail, that
 * sendMail works over SSL and over plain SMTP, and that the cloud mail path fails without
 * throwing. The setup runs once, and before each test the mailboxes and the TLS, SSL and port
 * settings are reset.
 */
package bribelia.srvlc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.security.Security;
import java.util.Base64;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import bribelia.log.mail_log;
import bribelia.settings.AccountBribeLiaSetting;
import bribelia.settings.OggettoImpostazioni;
import elvovio.Ambiente;
import elvovio.msBridge;
import elvovio.msUtility;

class MessaggiEMAILTest {

    @TempDir
    static Path dir;
    static GreenMail gm;
    static OggettoImpostazioni s;

    static int libera() throws Exception {
        try (ServerSocket ss = new ServerSocket(0)) {
            return ss.getLocalPort();
        }
    }

    @BeforeAll
    static void prepara() throws Exception {
        // The JVM-wide SSL socket factory is replaced by GreenMail's dummy one, so client
        // connections accept the test server's certificate; this must happen before any SSL socket
        // is made.
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
        Ambiente.prepara(dir);
        gm = new GreenMail(new ServerSetup[]{new ServerSetup(libera(), "127.0.0.1", "smtp"), new ServerSetup(libera(), "127.0.0.1", "smtps")});
        // The mailbox login matches the SMTP user and password set below, so authenticated sends
        // succeed.
        gm.setUser("dest@casa.it", "utente", "segreta");
        gm.start();
        s = msBridge.impostazioni;
        s.setServerSMTP("127.0.0.1");
        s.setSMTP_user("utente");
        s.setSmtp_password_Mittente("segreta");
        s.setEmailMittente("bribelia@casa.it");
        s.setEmailDestinatarioNotifiche("dest@casa.it");
    }

    @BeforeEach
    void svuota() throws Exception {
        // Resets the state each test may change: received mail, TLS and SSL flags, and the port
        // (back to plain SMTP).
        gm.purgeEmailFromAllMailboxes();
        s.setSMTP_tls(false);
        s.setSMTP_ssl(false);
        s.setSMTP_server_port("" + gm.getSmtp().getPort());
    }

    @AfterAll
    static void ferma() {
        gm.stop();
    }

    /** Un messaggio di sistema con le notifiche accese parte per e-mail (TLS con autenticazione). */
    @Test
    void messaggioDiSistemaPerEmail() throws Exception {
        s.setSMTP_tls(true);
        s.setInviaNotificheEMAIL(true);
        msUtility.ScriviLog("Caldaia in blocco");
        // Switched off right after the log call, so later log writes in other tests send no mail.
        s.setInviaNotificheEMAIL(false);
        assertTrue(gm.waitForIncomingEmail(10000, 1));
        MimeMessage m = gm.getReceivedMessages()[0];
        assertEquals("Notifica Server BribeLia:", m.getSubject());
        assertEquals("bribelia@casa.it", m.getFrom()[0].toString());
        // MIME bodies use CRLF line ends, so carriage returns are stripped before comparing with
        // "\n".
        assertEquals("Il Server BribeLia ha inviato:\n\nCaldaia in blocco", GreenMailUtil.getBody(m).replace("\r", ""));
    }

    /** Invio su SSL. */
    @Test
    void inviaSuSSL() throws Exception {
        s.setSMTP_ssl(true);
        // The SMTPS port replaces the plain port that svuota set.
        s.setSMTP_server_port("" + gm.getSmtps().getPort());
        MessaggiEMAIL.sendMail("dest@casa.it", "bribelia@casa.it", "Oggetto", "Testo", "127.0.0.1");
        assertEquals("Oggetto", gm.getReceivedMessages()[0].getSubject());
    }

    /** Invio semplice, senza TLS ne' SSL: il server SMTP sulla porta 25. */
    @Test
    void inviaSemplice() throws Exception {
        // The plain send is expected to reach the fixed port 25 even though svuota set another
        // port, so a separate server is bound there.
        GreenMail gm25 = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
        gm25.start();
        try {
            MessaggiEMAIL.sendMail("dest@casa.it", "bribelia@casa.it", "Semplice", "Testo", "127.0.0.1");
            assertEquals("Semplice", gm25.getReceivedMessages()[0].getSubject());
        } finally {
            gm25.stop();
        }
    }

    /** La posta dal cloud e' rifiutata dal sostituto del cloud: niente eccezioni, niente inviato. */
    @Test
    void postaCloudRifiutata() throws Exception {
        msBridge.accountBribeLiaSetting = new AccountBribeLiaSetting();
        msBridge.accountBribeLiaSetting.setBribeLiaAccount("anna");
        // The account password is stored Base64-encoded in the account settings.
        msBridge.accountBribeLiaSetting.setPassword(Base64.getEncoder().encodeToString("pw".getBytes()));
        s.setInviaNotificheEMAILFromCloud(true);
        assertDoesNotThrow(() -> new mail_log("dal cloud").run());
        s.setInviaNotificheEMAILFromCloud(false);
        // Only a short 300 ms wait is used here; no message may reach the local server.
        assertFalse(gm.waitForIncomingEmail(300, 1));
    }
}
