/*
 * Tests ControllerSchedaINV30, which reads a v30 card into msBridge.physical_In. When
 * AttivaControlloSchede also made an output controller for the card, both share one driver object,
 * and physical_Out values come back as inputs. Built by hand with no output controller, it loads
 * its own driver by class name. It must recover after the card is lost and found, and a shared
 * card's init must be left to its output controller. BancoProva.ferma runs after each test.
 */
package bribelia.core.cardcontroller.v30;

import static bribelia.core.cardcontroller.BancoProva.attendi;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bribelia.core.cardcontroller.BancoProva;
import dispositivi.SchedaV30;
import elvovio.msBridge;
import io.PhysicalInput;
import lccontrollerv30.LCControllerStatusResponse;

class ControllerSchedaINV30Test {

    @TempDir
    Path cartella;

    @AfterEach
    void fine() throws Exception {
        BancoProva.ferma();
    }

    /** The input controller shares the output card's driver and copies its inputs into physical_In. */
    @Test
    void ingressiDallaSchedaCondivisa() throws Exception {
        // With one SchedaV30 card, physical_Out[3] on with text "acceso" must come back as
        // physical_In[3] closed with the same text.
        BancoProva.prepara(cartella, new Object[]{"127.0.0.1", 4, 4, "dispositivi.SchedaV30"});
        msBridge.physical_Out[3].setReleAttivo(true);
        msBridge.physical_Out[3].setStringValue("acceso");
        msBridge.AttivaControlloSchede();
        PhysicalInput i3 = msBridge.physical_In[3];
        attendi(() -> i3.getIngressoChiuso().get() && "acceso".equals(i3.getValoreStringa()));
        assertFalse(msBridge.physical_In[0].getIngressoChiuso().get());
        // Both controllers hold the very same driver object.
        assertSame(msBridge.physical_Out[0].getCardcontroller(), i3.getCardcontroller());
    }

    /** Without an output controller the input controller makes its own driver (none if its class is missing), and resumes reading after the card is lost and found. */
    @Test
    void schedaDaSolaPersaERitrovata() throws Exception {
        BancoProva.prepara(cartella, new Object[]{"127.0.0.1", 0, 2, ""});
        // An unknown driver class leaves the controller without a card driver instead of throwing.
        assertNull(new ControllerSchedaINV30("127.0.0.1", "dispositivi.Inesistente", 0, 2, 0, 0, null).getCardController());
        ControllerSchedaINV30 ctrl = new ControllerSchedaINV30("127.0.0.1", "dispositivi.SchedaV30", 0, 2, 0, 0, null);
        ctrl.setTempo_pooling(20);
        SchedaV30 scheda = (SchedaV30) ctrl.getCardController();
        msBridge.ControllerAttivo = true;
        ctrl.start();
        // Setting the simulated card's value 1 is what physical_In[1] must then read.
        scheda.getOutputValue().get(1).getBooleanValue().set(true);
        attendi(() -> msBridge.physical_In[1].getIngressoChiuso().get());
        scheda.setRaggiungibile(false);
        attendi(ctrl::isProblemaInCorso);
        // The value changes while the card is unreachable, so only a read made after recovery can
        // turn input 1 off.
        scheda.getOutputValue().get(1).getBooleanValue().set(false);
        scheda.setRaggiungibile(true);
        attendi(() -> !msBridge.physical_In[1].getIngressoChiuso().get() && !ctrl.isProblemaInCorso() && !msBridge.ProblemiDiConnessione);
    }

    /** A failed read on a card shared with an output controller leaves its initialisation to that controller. */
    @Test
    void schedaCondivisaNonReinizializzata() throws Exception {
        BancoProva.prepara(cartella, new Object[]{"127.0.0.1", 0, 2, ""});
        AtomicInteger avvii = new AtomicInteger();
        // The subclass counts InitController calls and otherwise behaves like SchedaV30.
        SchedaV30 scheda = new SchedaV30() {
            @Override
            public LCControllerStatusResponse InitController(String ip, int porta) {
                avvii.incrementAndGet();
                return super.InitController(ip, porta);
            }
        };
        // The output controller is given the counting driver and marked ready, but it is never
        // started.
        ControllerSchedaAttivaOUTV30 uscite = new ControllerSchedaAttivaOUTV30("dispositivi.SchedaV30", "127.0.0.1", 0, 0);
        uscite.setCardController(scheda);
        uscite.getReady().set(true);
        // The empty driver name and the output controller passed last make the input controller
        // read through the shared driver.
        ControllerSchedaINV30 ctrl = new ControllerSchedaINV30("127.0.0.1", "", 0, 2, 0, 0, uscite);
        ctrl.setTempo_pooling(20);
        scheda.setRaggiungibile(false);
        msBridge.ControllerAttivo = true;
        ctrl.start();
        attendi(ctrl::isProblemaInCorso);
        scheda.setRaggiungibile(true);
        attendi(() -> !ctrl.isProblemaInCorso());
        // Recovery must happen with no InitController call from the input controller.
        assertEquals(0, avvii.get());
    }
}
