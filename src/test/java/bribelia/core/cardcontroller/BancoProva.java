/*
 * Helpers for board tests: prepara builds a working folder and inserts one schede row per array,
 * then loads the boards. porta finds a free port, and attendi polls a condition. ferma stops the
 * controller and waits for the board threads.
 */
package bribelia.core.cardcontroller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import elvovio.Ambiente;
import elvovio.msBridge;

/**
 * Per i test delle schede: cartella di lavoro con le schede date (indirizzo, uscite, ingressi, classe), porte e attese.
 */
public class BancoProva {

    public static void prepara(Path cartella, Object[]... schede) throws Exception {
        Ambiente.prepara(cartella);
        // A short 500 connection wait, and threads are allowed to run.
        msBridge.TempoAttesaCnn = 500;
        msBridge.FermaTuttiThread = false;
        try (PreparedStatement ps = msBridge.cnn_Generale1.prepareStatement(
                "insert into schede (IP_Schede, n_out, n_input, classCardController, refreshRate, cardDescription) values (?, ?, ?, ?, 20, 'Scheda')")) {
            for (Object[] s : schede) {
                // Array entries 0–3 fill IP, output count, input count and controller class;
                // refreshRate and description are fixed.
                for (int i = 0; i < 4; i++) {
                    ps.setObject(i + 1, s[i]);
                }
                ps.executeUpdate();
            }
        }
        // The boards are loaded only after every row is inserted.
        msBridge.CaricaSchede();
    }

    public static int porta() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public static void attendi(BooleanSupplier condizione) throws InterruptedException {
        // The test fails after 8 seconds; the condition is checked every 20 ms.
        long fine = System.currentTimeMillis() + 8000;
        while (!condizione.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < fine, "tempo scaduto");
            Thread.sleep(20);
        }
    }

    public static void ferma() throws InterruptedException {
        msBridge.ControllerAttivo = false;
        msBridge.FermaTuttiThread = true;
        // Iterates over a copy, because stopping threads may change the shared list.
        for (Thread t : new ArrayList<>(msBridge.ContenitoreThread)) {
            // Buffer threads are interrupted so they stop waiting; card-controller threads are
            // then joined for up to 5 seconds each.
            if (t instanceof bribelia.core.cardcontroller.v30.BufferInvioRichiesteV30) {
                t.interrupt();
            }
            if (t.getClass().getName().startsWith("bribelia.core.cardcontroller")) {
                t.join(5000);
            }
        }
        // Clears the list so the next test starts with no threads recorded.
        msBridge.ContenitoreThread.clear();
    }
}
