/*
 * Checks that online activation, run against a cloud that refuses the session, reports exactly one
 * outcome to the listener, and that this outcome is the 403 error callback rather than a key.
 */
package bribelia.settings.activator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import elvovio.msBridge;

class BribeLiaActivatorTest {

    /** Il cloud rifiuta la sessione: l'attivazione finisce sempre in onKeyGeneratedError, nessuna chiave. */
    @Test
    void attivazioneSempreRifiutata() {
        // Every callback appends here, so the size check proves that exactly one callback fired
        // and the prefix check shows which kind it was.
        List<String> esiti = new ArrayList<>();
        new BribeLiaActivator(new BribeLiaActivateEvent() {
            public void onKeyGenerated(String chiave, String info) {
                esiti.add("chiave " + chiave);
            }

            public void onKeyGeneratedError(String errore) {
                esiti.add(errore);
            }

            public void onConsoleOutput(String testo) {
            }
        }).activeSoftwareOnLine("PRODOTTO", "anna", "pw", "SN1");
        assertEquals(1, esiti.size());
        // The received text is also passed as the assertion message, so a failure shows what the
        // listener actually got.
        assertTrue(esiti.get(0).startsWith("STATUS CODE: 403"), esiti.get(0));
        assertEquals("", msBridge.finestrafunzionale);
    }
}
