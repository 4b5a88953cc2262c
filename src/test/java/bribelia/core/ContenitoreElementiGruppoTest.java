/*
 * Exercises group-container selection and the divider's drop handling by sending Swing events
 * straight to components, without showing a window.
 */
package bribelia.core;

import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

class ContenitoreElementiGruppoTest {

    static void mouse(Component c, int... tipi) {
        // Each event is a single left-button event at (5,5) with click count 1.
        for (int tipo : tipi) c.dispatchEvent(new MouseEvent(c, tipo, 0, 0, 5, 5, 1, false, BUTTON1));
    }

    /** Un clic su un riquadro lo seleziona da solo, ne tiene tag ed etichetta e solleva l'evento; uscire prima del rilascio non conta. */
    @Test
    void clicSuUnGruppo() {
        ContenitoreElementiGruppo c = new ContenitoreElementiGruppo();
        for (int i = 0; i < 3; i++) {
            ElementoGruppo g = new ElementoGruppo();
            g.setEtichettaElemento("Gruppo " + i);
            g.setTag(10 + i);
            g.setIndice(i);
            c.add(g);
        }
        List<String> eventi = new ArrayList<>();
        // The listener records the tag and label as they are at the moment the event fires.
        c.addEventiContenitoreGruppo(() -> eventi.add(c.getUltimoTagSelezionato() + " " + c.getEtichettaGruppoSelezionato()));
        mouse(c.getComponent(1), MOUSE_PRESSED, MOUSE_RELEASED);
        // Leaving the component before releasing cancels the click, so no second event is raised.
        mouse(c.getComponent(2), MOUSE_PRESSED, MOUSE_EXITED, MOUSE_RELEASED);
        assertEquals(List.of("11 Gruppo 1"), eventi);
        // Only the component at index 1 ends up selected.
        for (int i = 0; i < 3; i++) assertEquals(i == 1, ((ElementoGruppo) c.getComponent(i)).isSelezionato());
    }

    /** Un testo lasciato sul divisore ne diventa l'ElementoCheSposto. */
    @Test
    void rilascioSulDivisore() {
        Divisore d = new Divisore();
        Clipboard appunti = new Clipboard("dnd");
        // A TransferHandler on the "text" property copies the label's text "Luce" to a private
        // clipboard.
        new TransferHandler("text").exportToClipboard(new JLabel("Luce"), appunti, TransferHandler.COPY);
        assertTrue(d.getTransferHandler().importData(d, appunti.getContents(null)));
        assertEquals("Luce", d.getElementoCheSposto());
    }
}
