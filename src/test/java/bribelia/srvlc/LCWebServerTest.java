/*
 * Exercises the embedded web server and its listener. Files are served from the root and media
 * folders, registered web commands answer with their text, and anything else gets a 404, including
 * paths that climb out of root with "..". Cases that end the program are run through this class's
 * own main in a child JVM, so the test can read the exit code without stopping the test runner.
 * Everything shares the static temp folder and the global msBridge state that Ambiente.prepara
 * sets up once.
 */
package bribelia.srvlc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bribelia.WebConnect.ConnessioneWEB;
import customweb.custom_web_command;
import elvovio.Ambiente;
import elvovio.TipoUscitaLetoCrono;
import elvovio.msBridge;
import garmefen.Guida;

class LCWebServerTest {

    @TempDir
    static Path dir;
    /**
     * The two folders passed to LCWebServer: index.html sits in root and m.txt in media.
     */
    static File root, media;

    @BeforeAll
    static void prepara() throws Exception {
        Ambiente.prepara(dir);
        root = Files.createDirectories(dir.resolve("root")).toFile();
        media = Files.createDirectories(dir.resolve("media")).toFile();
        Files.writeString(root.toPath().resolve("index.html"), "indice");
        Files.writeString(media.toPath().resolve("m.txt"), "dai media");
    }

    /**
     * Builds a fake web command that matches only the exact string word + "?ok". For example,
     * "stato?ok" matches, while "stato?no" falls through to a 404. it_contains returns the bare
     * word.
     */
    static custom_web_command comando(String parola, String risposta, int uscita) {
        return new custom_web_command() {
            public boolean Command_Equals(String c) {
                return c.equals(parola + "?ok");
            }

            public String getResponseToSend() {
                return risposta;
            }

            public int getTypeOfExit() {
                return uscita;
            }

            public String it_contains() {
                return parola;
            }
        };
    }

    /**
     * Binds port 0 to learn a port the system considers free, then closes the socket so the server
     * under test can bind that port.
     */
    static int libera() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Joins the status code and the body with a space. For example, a hit on index.html gives "200
     * indice".
     */
    static String get(int porta, String percorso) {
        ConnessioneWEB w = new ConnessioneWEB();
        return w.InviaRichiestaHTTP("http://127.0.0.1:" + porta + percorso, "") + " " + w.getTesto_Puro_Restituito();
    }

    /**
     * Entry point for the child JVM. The arguments are the work folder, the port and the mode. The
     * mode "occupata" switches AscoltoLeto on over a port the parent already holds; any other mode
     * registers a restart command and serves the folder as both root and media.
     */
    public static void main(String[] a) throws Exception {
        Ambiente.prepara(Path.of(a[0]));
        int porta = Integer.parseInt(a[1]);
        if (a[2].equals("occupata")) {
            msBridge.impostazioni.setPortaAscoltoServerIntegrato(porta);
            new AscoltoLeto().setServerAttivo(true);
        } else {
            msBridge.containerWebCommand.addCommand(comando("riavvia", "ciao", TipoUscitaLetoCrono.Uscita_Ricevuto_Restart));
            new LCWebServer(new File(a[0]), new File(a[0]), porta).start();
        }
    }

    /**
     * Runs the same java binary and classpath on this class, and merges stderr into a per-mode log
     * file in the temp folder.
     */
    static Process figlio(String sotto, int porta, String modo) throws IOException {
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                LCWebServerTest.class.getName(), Files.createDirectories(dir.resolve(sotto)).toString(), "" + porta, modo).redirectErrorStream(true)
                .redirectOutput(dir.resolve(sotto + ".log").toFile()).start();
    }

    /** File da root e media, comandi web che rispondono senza uscire, 404 altrimenti. */
    @Test
    void fileEComandiWeb() throws Exception {
        int porta = libera();
        LCWebServer srv = new LCWebServer(root, media, porta);
        srv.start();
        msBridge.containerWebCommand.addCommand(comando("stato", "acceso", TipoUscitaLetoCrono.Non_Uscire));
        assertEquals("200 indice", get(porta, "/"));
        assertEquals("200 dai media", get(porta, "/m.txt"));
        // The server's 404 body is "404 Not Found", so the joined result repeats the code.
        assertEquals("404 404 Not Found", get(porta, "/manca.txt"));
        assertEquals("200 acceso", get(porta, "/command=stato?ok"));
        assertEquals("404 404 Not Found", get(porta, "/command=stato?no"));
        // Repeating the matching request shows that a non-matching one in between leaves the
        // command usable.
        assertEquals("200 acceso", get(porta, "/command=stato?ok"));
        srv.interrompiserver();
    }

    /** Un percorso con .. non esce da root e media. */
    @Test
    void nienteFileFuoriDaRoot() throws Exception {
        Files.writeString(dir.resolve("fuori.txt"), "segreto");
        int porta = libera();
        LCWebServer srv = new LCWebServer(root, media, porta);
        srv.start();
        // fuori.txt lives in the parent of root, one ".." away, yet the request must still get a
        // 404.
        assertEquals("404 404 Not Found", get(porta, "/../fuori.txt"));
        srv.interrompiserver();
    }

    /** Un comando con uscita risponde e poi chiude il programma con il suo codice. */
    @Test
    void comandoDUscitaChiudeColSuoCodice() throws Exception {
        int porta = libera();
        Process p = figlio("uscita", porta, "comando");
        String r = "";
        long fine = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s until the child answers; a 404 for an unknown path means its server
        // is up.
        while (!r.startsWith("404") && System.currentTimeMillis() < fine) {
            Thread.sleep(200);
            r = get(porta, "/nulla");
        }
        assertEquals("200 ciao", get(porta, "/command=riavvia?ok"));
        // After replying, the child must terminate within 20 s with the command's own exit type as
        // its code.
        assertTrue(p.waitFor(20, TimeUnit.SECONDS));
        assertEquals(TipoUscitaLetoCrono.Uscita_Ricevuto_Restart, p.exitValue());
    }

    /** Porta occupata: LCWebServer lancia IOException, AscoltoLeto senza Swing esce con 101. */
    @Test
    void portaOccupata() throws Exception {
        try (ServerSocket occupata = new ServerSocket(0)) {
            // The constructor itself throws, which shows that the port is bound at construction,
            // before start.
            assertThrows(IOException.class, () -> new LCWebServer(root, media, occupata.getLocalPort()));
            // With Swing off, the child's AscoltoLeto must exit with the port-blocked code.
            Process p = figlio("occupata", occupata.getLocalPort(), "occupata");
            assertTrue(p.waitFor(20, TimeUnit.SECONDS));
            assertEquals(TipoUscitaLetoCrono.Uscita_Blocco_Porta_Ascolto, p.exitValue());
        }
    }

    /** Porta occupata in modalita' Swing: AscoltoLeto avvisa e resta spento. */
    @Test
    void portaOccupataInSwing() throws Exception {
        try (ServerSocket occupata = new ServerSocket(0)) {
            msBridge.impostazioni.setPortaAscoltoServerIntegrato(occupata.getLocalPort());
            msBridge.noSwing = false;
            // Started on its own thread before setServerAttivo, because that call runs on this
            // thread and the Swing warning must be dealt with from elsewhere.
            new Thread(() -> Guida.su(JOptionPane.class, o -> o.setValue(0))).start();
            AscoltoLeto a = new AscoltoLeto();
            a.setServerAttivo(true);
            assertFalse(a.isServerAttivo());
        } finally {
            // noSwing is a shared static, so it is restored even on failure to keep later tests
            // headless.
            msBridge.noSwing = true;
        }
    }
}
