/*
 * Tests the input card controller against simulated boards. The first test goes the full way: a
 * SchedaHTTP board on a free port, a one-row setup through BancoProva.prepara, then
 * msBridge.AttivaControlloSchede, with results read back from msBridge.physical_In and
 * physical_Out. The second test builds a ControllerSchedaIngressi by hand and points it at a plain
 * HttpServer serving status.xml, so the status text can be shaped exactly. Each test calls
 * BancoProva.prepara on its own temp folder, and fine runs BancoProva.ferma after every test.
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
import io.PhysicalInput;

class ControllerSchedaIngressiTest {

    @TempDir
    Path cartella;

    @AfterEach
    void fine() throws Exception {
        BancoProva.ferma();
    }

    /** Every input kind and the led read-back reach physical_In/Out; RFID reset; lost and regained board gets its outputs again. */
    @Test
    void ingressiLettiDallaScheda() throws Exception {
        int p = porta();
        // The board has 2 "led" outputs and the seven named inputs, and imposta fills them by
        // position, so input i gets valori[i].
        SchedaHTTP scheda = new SchedaHTTP(p, "led", 2, "btn,in,pot,tmp,temp,temp1,rfid");
        String[] valori = {"dn", "1", "512", "21.57", "-3.456", "18.5", "ABC123"};
        for (int i = 0; i < valori.length; i++) {
            scheda.imposta(i, valori[i]);
        }
        BancoProva.prepara(cartella, new Object[]{"127.0.0.1:" + p, 2, 7, ""});
        PhysicalInput[] in = msBridge.physical_In;
        // Output 1 is switched on before control starts, so its first write must reach the board,
        // while output 0 stays off.
        msBridge.physical_Out[1].setReleAttivo(true);
        msBridge.AttivaControlloSchede();
        attendi(() -> "ABC123".equals(in[6].getValoreIngressoRFID()) && msBridge.physical_Out[1].isRealmentiAttivo());
        assertTrue(in[0].getIngressoChiuso().get() && in[1].getIngressoChiuso().get() && in[6].isIngressoRFID());
        assertEquals(512, in[2].getValoreAnalogico());
        // Analog text is scaled by 100 and cut to an integer: "21.57" gives 2157, "-3.456" gives
        // -345 (not -346), and "18.5" gives 1850.
        assertEquals(2157, in[3].getValoreAnalogico());
        assertEquals(-345, in[4].getValoreAnalogico());
        assertEquals(1850, in[5].getValoreAnalogico());
        assertFalse(msBridge.physical_Out[0].isRealmentiAttivo());
        // After being read, the RFID value goes back to the ten-dash blank.
        attendi(() -> "----------".equals(in[6].getValoreIngressoRFID()));

        ControllerSchedaIngressi ctrl = (ControllerSchedaIngressi) msBridge.ContenitoreThread.stream()
                .filter(t -> t instanceof ControllerSchedaIngressi).findFirst().get();
        // Stopping the board must make the controller report a problem.
        scheda.ferma();
        attendi(ctrl::isProblemaInCorso);
        // The new board on the same port starts with its outputs off, so seeing output 1 on again
        // proves the controller rewrote its outputs after the connection came back.
        SchedaHTTP ritrovata = new SchedaHTTP(p, "led", 2, "7");
        attendi(() -> ritrovata.uscita(1) && !ctrl.isProblemaInCorso());
        ritrovata.ferma();
    }

    /** A blank or short status line is passed over: the poll goes on to the lines after it. */
    @Test
    void rigaDiStatoCorta() throws Exception {
        // The status has an empty self-closing tag and a blank line between in0 and in1, so
        // reading in1 as closed proves the poll skipped them instead of stopping.
        AtomicReference<String> stato = new AtomicReference<>("<response>\n<in0>1</in0>\n<a/>\n\n<in1>1</in1>\n</response>\n");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/status.xml", s -> {
            byte[] b = stato.get().getBytes();
            s.sendResponseHeaders(200, b.length);
            s.getResponseBody().write(b);
            s.close();
        });
        server.start();
        BancoProva.prepara(cartella, new Object[]{"0.0.0.0", 0, 2, ""});
        // The null last argument means no output controller, and the address carries the port the
        // server actually bound.
        ControllerSchedaIngressi ctrl = new ControllerSchedaIngressi("127.0.0.1:" + server.getAddress().getPort(), 0, 2, 0, 0, null);
        ctrl.setTempo_pooling(20);
        // This is set by hand because AttivaControlloSchede is not used in this test.
        msBridge.ControllerAttivo = true;
        ctrl.start();
        attendi(() -> msBridge.physical_In[0].getIngressoChiuso().get() && msBridge.physical_In[1].getIngressoChiuso().get());
        assertFalse(ctrl.isProblemaInCorso());
        server.stop(0);
    }
}
