/*
 * Starts the program headless on a work folder prepared by hand. The project database holds a
 * board row aimed at a local SchedaHTTP simulator, two elements and a user, and the log database
 * holds last saved states. A single main run in @BeforeAll serves both tests. One checks startup
 * results and the demo control loop; the other checks which elements restore their last state.
 */
package elvovio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;
import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dispositivi.SchedaHTTP;
import bribelia.settings.OggettoImpostazioni;
import garmefen.Element25;

/**
 * L'avvio senza interfaccia su una cartella di lavoro con una scheda v1, due elementi e un utente.
 */
public class msBridgeTest {

    @TempDir
    static Path cartella;
    static int portaServer, portaScheda;
    static SchedaHTTP scheda;

    @BeforeAll
    static void avvia() throws Exception {
        // Both free ports are picked together and released before use.
        try (ServerSocket libera = new ServerSocket(0); ServerSocket liberaScheda = new ServerSocket(0)) {
            portaServer = libera.getLocalPort();
            portaScheda = liberaScheda.getLocalPort();
        }
        // A local board simulator whose outputs the test reads to see what the controller drove.
        scheda = new SchedaHTTP(portaScheda, "led", 2, "btn");
        msBridge.applicationPath = cartella + "/";
        msBridge.UserHomePath = msBridge.applicationPath;
        new File(cartella + "/BaseDati/temp").mkdirs();
        new File(cartella + "/Media/storage").mkdirs();
        Connection progetto = msBridge.ApriBaseDati(cartella + "/BaseDati/temp/letoapp.sqlite");
        progetto.createStatement().execute("insert into schede values (1,'127.0.0.1:" + portaScheda + "',2,1,50,'Scheda 1','')");
        // Luce has ripristina 1 and Pompa 0; their CampoTestoA values '0' and '1' line up with
        // physical_Out[0] and [1] in the assertions.
        progetto.createStatement().execute("insert into lista_elementi_gruppo (id_lista_elementi_gruppo,etichetta,CampoTestoA,alias,ripristina) values (1,'Luce','0','luce',1),(2,'Pompa','1','pompa',0)");
        progetto.createStatement().execute("insert into user values (1,'mario','pw')");
        // The settings connection points at the project database before SalvaNew, so the settings
        // are stored where main will read them.
        msBridge.cnn_GeneraleImpostazioni = progetto;
        OggettoImpostazioni impostazioni = new OggettoImpostazioni();
        impostazioni.setPortaAscoltoServerIntegrato(portaServer);
        impostazioni.setAutoConnectSchede(true);
        // A zero-second delay activates board control at once, which avelioHeadless relies on.
        impostazioni.setTempoDiAutoAttivazioneControlloSchede(0);
        msBridge.impostazioni = impostazioni;
        impostazioni.SalvaNew();
        // Closed before main reopens the same file.
        progetto.close();
        Connection log = msBridge.ApriBaseDati(cartella + "/Media/storage/LCstorage.db");
        // Element 1 has status 1, value 42.5 and text 'acceso'; element 2 has value 7 but will not
        // restore it.
        log.createStatement().execute("insert into last_status values (1,1,42.5,'acceso'),(2,1,7,'no')");
        log.close();
        // With no arguments, main runs without Swing.
        msBridge.main(new String[0]);
    }

    /**
     * Basi dati, impostazioni, server web, elementi, utenti, controllo della demo e delle schede:
     * con zero secondi di attesa il controllo resta attivo dopo il primo giro della demo.
     */
    @Test
    public void avvioHeadless() throws Exception {
        assertTrue(new File(cartella + "/BaseDati/template/letoapp.sqlite").exists());
        assertTrue(msBridge.noSwing);
        assertEquals(portaServer, msBridge.impostazioni.getPortaAscoltoServerIntegrato());
        HttpURLConnection pagina = (HttpURLConnection) new URL("http://127.0.0.1:" + portaServer + "/").openConnection();
        assertEquals(200, pagina.getResponseCode());
        assertEquals(2, msBridge.ContenitoreGlobale.size());
        assertEquals("mario", msBridge.ContenitoreUtenti.getContainer().get(0).getName());
        assertEquals(2, msBridge.physical_Out.length);
        assertEquals(1, msBridge.physical_In.length);
        assertTrue(msBridge.ControllerAttivo);
        long limite = System.currentTimeMillis() + 10000;
        while (!scheda.uscita(0) && System.currentTimeMillis() < limite) Thread.sleep(50);
        assertTrue(scheda.uscita(0));
        assertFalse(scheda.uscita(1));
        limite = System.currentTimeMillis() + 10000;
        String demo = "";
        while (!demo.contains("versione demo") && System.currentTimeMillis() < limite) {
            Thread.sleep(200);
            // Reads the system entries (tipo_elemento=0) until the demo notice shows up.
            demo = msBridge.log_leto.LeggiLog("select descrizione from log where tipo_elemento=0");
        }
        assertTrue(demo.contains("versione demo"));
    }

    /**
     * Solo gli elementi con ripristina riprendono l'ultimo stato salvato, fino all'uscita fisica.
     */
    @Test
    public void ripristinoUltimoStato() {
        Element25 luce = msBridge.ContenitoreGlobale.getElemento(1, "");
        assertEquals(42.5, luce.getVariabiliElemento().getNumericValue());
        assertEquals("acceso", luce.getVariabiliElemento().getStringValue());
        assertTrue(msBridge.physical_Out[0].isReleAttivo());
        assertEquals(42.5, msBridge.physical_Out[0].getDoubleValue());
        // Pompa has ripristina 0, so its saved 7 is ignored and output 1 stays off.
        assertEquals(0, msBridge.ContenitoreGlobale.getElemento(2, "").getVariabiliElemento().getNumericValue());
        assertFalse(msBridge.physical_Out[1].isReleAttivo());
    }
}
