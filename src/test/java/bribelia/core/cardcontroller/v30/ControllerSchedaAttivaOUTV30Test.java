/*
 * Tests the v30 output controller path: BancoProva.prepara rows name a driver class per card, and
 * AttivaControlloSchede gives each physical_Out its card driver. Values set on physical_Out are
 * then expected on the simulated SchedaV30's output values. Unreachable cards and the bounded send
 * buffer BufferInvioRichiesteV30 are covered as well. BancoProva.ferma runs after each test.
 */
package bribelia.core.cardcontroller.v30;

import static bribelia.core.cardcontroller.BancoProva.attendi;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bribelia.core.cardcontroller.BancoProva;
import dispositivi.SchedaV30;
import elvovio.msBridge;
import io.InputOutputContainer;
import io.InputOutputValue;

class ControllerSchedaAttivaOUTV30Test {

    @TempDir
    Path cartella;

    @AfterEach
    void fine() throws Exception {
        BancoProva.ferma();
    }

    /**
     * The first row names no driver, and the second names SchedaV30, which becomes the driver of
     * physical_Out[2]. Output 4 is set before start, so its first write carries both on and 3.5.
     */
    private SchedaV30 avvia() throws Exception {
        BancoProva.prepara(cartella, new Object[]{"0.0.0.0", 2, 2, ""}, new Object[]{"127.0.0.1", 4, 4, "dispositivi.SchedaV30"});
        msBridge.physical_Out[4].setReleAttivo(true);
        msBridge.physical_Out[4].setDoubleValue(3.5);
        msBridge.AttivaControlloSchede();
        return (SchedaV30) msBridge.physical_Out[2].getCardcontroller();
    }

    /** The physical_Out values and their changes (also a string after null) reach the v30 card named in the schede table. */
    @Test
    void usciteScritteSullaScheda() throws Exception {
        SchedaV30 scheda = avvia();
        // Card value 2 mirrors physical_Out[4], and value 3 carries BribeLia id 5, so on this
        // card, index k pairs with physical output k+2.
        InputOutputValue u2 = scheda.getOutputValue().get(2);
        attendi(() -> u2.getBooleanValue().get() && u2.getDoubleValue() == 3.5);
        assertFalse(scheda.getOutputValue().get(0).getBooleanValue().get());
        assertEquals(5, scheda.getOutputValue().get(3).getBribeLiaID());
        msBridge.physical_Out[4].setReleAttivo(false);
        attendi(() -> !u2.getBooleanValue().get());
        // The string is set to null and then to text, so the change after a null value is also
        // written.
        msBridge.physical_Out[4].setStringValue(null);
        attendi(() -> u2.getStringValue() == null);
        msBridge.physical_Out[4].setStringValue("acceso");
        attendi(() -> "acceso".equals(u2.getStringValue()));
    }

    /** A card whose driver class is not there is left without controller; the next card still gets its outputs. */
    @Test
    void driverMancante() throws Exception {
        // The first row's driver class doesn't exist, so physical_Out[0] gets no controller, while
        // the second card's value 1, paired with physical_Out[3], must still turn on.
        BancoProva.prepara(cartella, new Object[]{"127.0.0.1", 2, 2, "dispositivi.Inesistente"}, new Object[]{"127.0.0.1", 4, 4, "dispositivi.SchedaV30"});
        msBridge.physical_Out[3].setReleAttivo(true);
        msBridge.AttivaControlloSchede();
        assertNull(msBridge.physical_Out[0].getCardcontroller());
        InputOutputValue u1 = ((SchedaV30) msBridge.physical_Out[2].getCardcontroller()).getOutputValue().get(1);
        attendi(() -> u1.getBooleanValue().get());
    }

    /** A write refused by an unreachable card is sent again once it answers; a full buffer refuses and asks for a resend. */
    @Test
    void schedaIrraggiungibileEBufferPieno() throws Exception {
        SchedaV30 scheda = avvia();
        attendi(() -> scheda.getOutputValue().get(2).getBooleanValue().get());
        // While the card refuses, physical_Out[3] is switched on, so its paired card value 1 must
        // stay off, and the input controller found in ContenitoreThread must report a problem.
        scheda.setRaggiungibile(false);
        msBridge.physical_Out[3].setReleAttivo(true);
        ControllerSchedaINV30 in = (ControllerSchedaINV30) msBridge.ContenitoreThread.stream()
                .filter(t -> t instanceof ControllerSchedaINV30).findFirst().get();
        attendi(in::isProblemaInCorso);
        assertFalse(scheda.getOutputValue().get(1).getBooleanValue().get());
        // Once the card answers again, the refused write must arrive without the test setting the
        // value again.
        scheda.setRaggiungibile(true);
        attendi(() -> scheda.getOutputValue().get(1).getBooleanValue().get() && !in.isProblemaInCorso());

        // With 2 as the first argument, two adds are taken and the third is refused; after start,
        // the refused request must show up as errorOnSend.
        BufferInvioRichiesteV30 buffer = new BufferInvioRichiesteV30(2, "127.0.0.1", new SchedaV30());
        InputOutputContainer valori = new InputOutputContainer(SchedaV30.PUNTI);
        assertTrue(buffer.addRequest(valori) && buffer.addRequest(valori));
        assertFalse(buffer.addRequest(valori));
        buffer.start();
        attendi(() -> buffer.getErrorOnSend().get());
    }
}
