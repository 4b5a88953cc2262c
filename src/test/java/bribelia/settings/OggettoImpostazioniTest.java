/*
 * Tests OggettoImpostazioni saving and loading through SalvaNew and CaricaNew on a database from
 * Ambiente.prepara, which all tests share. Loading must push some settings into msBridge fields.
 * It must also start or stop msBridge.ServerIntegrato on its port, which the test checks by
 * opening sockets through risponde.
 */
package bribelia.settings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bribelia.srvlc.AscoltoLeto;
import elvovio.Ambiente;
import elvovio.msBridge;

class OggettoImpostazioniTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void prepara() throws Exception {
        Ambiente.prepara(dir);
    }

    /**
     * Opens a socket to the port every 50 ms until reachability equals atteso or 3 s pass, and
     * returns the last outcome.
     */
    static boolean risponde(int porta, boolean atteso) throws Exception {
        for (long fine = System.currentTimeMillis() + 3000;; Thread.sleep(50)) {
            boolean r;
            try (Socket s = new Socket("127.0.0.1", porta)) {
                r = true;
            } catch (IOException ex) {
                r = false;
            }
            if (r == atteso || System.currentTimeMillis() > fine) return r;
        }
    }

    /** SalvaNew e CaricaNew passano per ClassToDB; al caricamento TimeOutSC e TempoCPU arrivano a msBridge; il tempo live predefinito resta 480 minuti. */
    @Test
    void salvaECarica() throws Exception {
        OggettoImpostazioni s = msBridge.impostazioni;
        s.setTimeOutSC(1234);
        s.setTempoCPU(401);
        s.setEmailMittente("a@casa.it");
        s.setInviaNotificheEMAIL(true);
        s.SalvaNew();
        // A fresh object, plus resetting TempoAttesaCnn, proves that the values below come from
        // loading and not from memory.
        msBridge.impostazioni = s = new OggettoImpostazioni();
        msBridge.TempoAttesaCnn = 5000;
        assertEquals(20, msBridge.UsoCPU);
        s.CaricaNew();
        assertEquals(1234, s.getTimeOutSC());
        assertEquals(1234, msBridge.TempoAttesaCnn);
        // TempoCPU 401 loads as UsoCPU 100, up from the 20 seen before loading.
        assertEquals(100, msBridge.UsoCPU);
        assertEquals("a@casa.it", s.getEmailMittente());
        assertTrue(s.isInviaNotificheEMAIL());
        // TempoLetoCronoLive was never set, so this is its default.
        assertEquals(480, s.getTempoLetoCronoLive());
    }

    /** In modalita' Swing CaricaNew accende e spegne il server integrato come da impostazioni; senza Swing lo accende sempre. */
    @Test
    void serverIntegratoAccesoESpento() throws Exception {
        int porta;
        // The socket is closed right away, so the port is free for the server.
        try (ServerSocket ss = new ServerSocket(0)) {
            porta = ss.getLocalPort();
        }
        OggettoImpostazioni s = msBridge.impostazioni;
        s.setPortaAscoltoServerIntegrato(porta);
        s.setServerIntegratoAttivo(true);
        s.SalvaNew();
        // The Swing-mode load must start the new server, and saving it as inactive must make the
        // next load stop it.
        msBridge.ServerIntegrato = new AscoltoLeto();
        msBridge.noSwing = false;
        s.CaricaNew();
        assertTrue(risponde(porta, true));
        s.setServerIntegratoAttivo(false);
        s.SalvaNew();
        s.CaricaNew();
        assertFalse(msBridge.ServerIntegrato.isServerAttivo());
        assertFalse(risponde(porta, false));
        // Without Swing, loading starts the server even though the saved setting is off.
        msBridge.noSwing = true;
        s.CaricaNew();
        assertTrue(risponde(porta, true));
    }
}
