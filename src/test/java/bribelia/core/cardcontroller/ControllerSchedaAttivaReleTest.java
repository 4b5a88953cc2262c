/*
 * Drives the board controller against simulated HTTP boards on local ports. It checks that
 * physical outputs reach the right board and pin by detected board type, and that a board
 * appearing late still gets its outputs. It also checks a BufferInvioRichieste's capacity and its
 * dropping of the queue after a failed send, and that type detection tolerates blank or short
 * status lines.
 */
package bribelia.core.cardcontroller;

import static bribelia.core.cardcontroller.BancoProva.attendi;
import static bribelia.core.cardcontroller.BancoProva.porta;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import dispositivi.SchedaHTTP;
import elvovio.msBridge;

class ControllerSchedaAttivaReleTest {

    @TempDir
    Path cartella;

    @AfterEach
    void fine() throws Exception {
        BancoProva.ferma();
    }

    /** The outputs reach a relay board (more than 8: two requests) and a led board, each by its detected type. */
    @Test
    void usciteInviateAlleSchede() throws Exception {
        int pr = porta(), pl = porta();
        // A relay board with 10 outputs and a led board with 3.
        SchedaHTTP rele = new SchedaHTTP(pr, "relay", 10, "0"), led = new SchedaHTTP(pl, "led", 3, "1");
        // Outputs are numbered across boards in order, so 0–9 are the relay pins and 10–12 the led
        // pins; output 11 is led pin 1.
        BancoProva.prepara(cartella, new Object[]{"127.0.0.1:" + pr, 10, 0, ""}, new Object[]{"127.0.0.1:" + pl, 3, 1, ""});
        msBridge.physical_Out[0].setReleAttivo(true);
        msBridge.physical_Out[9].setReleAttivo(true);
        msBridge.physical_Out[11].setReleAttivo(true);
        msBridge.AttivaControlloSchede();
        attendi(() -> rele.uscita(0) && rele.uscita(9) && led.uscita(1));
        // Ten relays exceed 8, so the board is driven as two modules.
        assertEquals(2, rele.getModuli());
        assertFalse(rele.uscita(1) || led.uscita(0) || led.uscita(2));
        // Turning off output 9 changes only that pin; output 0 stays on.
        msBridge.physical_Out[9].setReleAttivo(false);
        attendi(() -> !rele.uscita(9));
        assertTrue(rele.uscita(0));
        rele.ferma();
        led.ferma();
    }

    /** A board that answers only later gets its outputs; a full buffer refuses; a failed send drops the queue. */
    @Test
    void schedaAssenteEBuffer() throws Exception {
        int p = porta();
        // Nothing listens on p yet, so the first connections fail.
        BancoProva.prepara(cartella, new Object[]{"127.0.0.1:" + p, 2, 0, ""});
        msBridge.physical_Out[1].setReleAttivo(true);
        msBridge.AttivaControlloSchede();
        // The failure is shown by ProblemiDiConnessione.
        attendi(() -> msBridge.ProblemiDiConnessione);
        // A board started later on the same port still receives output 1.
        SchedaHTTP scheda = new SchedaHTTP(p, "led", 2, "0");
        attendi(() -> scheda.uscita(1));
        scheda.ferma();

        int pa = porta();
        SchedaHTTP altra = new SchedaHTTP(pa, "led", 2, "0");
        // The buffer holds at most 2 requests.
        BufferInvioRichieste buffer = new BufferInvioRichieste(2, "127.0.0.1:" + pa);
        // This target port is closed as soon as it is found, so sending to it fails.
        assertTrue(buffer.addRequest("http://127.0.0.1:" + porta() + "/forms.htm?led0=1"));
        assertTrue(buffer.addRequest("http://127.0.0.1:" + pa + "/forms.htm?led0=1"));
        // The third request is refused because the buffer is full.
        assertFalse(buffer.addRequest("http://127.0.0.1:" + pa + "/forms.htm?led1=1"));
        buffer.start();
        // The failed first send drops the queue, so led0 never arrives; room frees up and the led1
        // request gets through.
        attendi(() -> buffer.addRequest("http://127.0.0.1:" + pa + "/forms.htm?led1=1") && altra.uscita(1));
        // Confirms that the dropped led0 request was never delivered.
        assertFalse(altra.uscita(0));
        altra.ferma();
    }

    /** A blank or short line in status.xml does not keep the board type from being found. */
    @Test
    void rigaCortaNelloStato() throws Exception {
        AtomicReference<String> inviato = new AtomicReference<>("");
        // A minimal server whose status reply has a blank line and a short "<a>" line before
        // relay1.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", s -> {
            if (s.getRequestURI().getPath().equals("/forms.htm")) {
                // Records the query of each request to forms.htm.
                inviato.set(s.getRequestURI().getQuery());
            }
            byte[] b = "<response>\n\n<a>\n<relay1>0</relay1>\n</response>\n".getBytes();
            s.sendResponseHeaders(200, b.length);
            s.getResponseBody().write(b);
            s.close();
        });
        server.start();
        BancoProva.prepara(cartella, new Object[]{"127.0.0.1:" + server.getAddress().getPort(), 1, 0, ""});
        msBridge.physical_Out[0].setReleAttivo(true);
        msBridge.AttivaControlloSchede();
        // "relay1=1" shows that the board was detected as a relay and that output 0 maps to
        // relay1.
        attendi(() -> "relay1=1".equals(inviato.get()));
        server.stop(0);
    }
}
