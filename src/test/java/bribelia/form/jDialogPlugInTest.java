/*
 * Tests jDialogPlugIn button handling. Each test builds the dialog with a button set from
 * LCChooseConfigPanelState, shows it on the Swing event thread through invokeAndWait, and presses
 * a button by label with Guida.clic. It then checks the choice the dialog reports and that it is
 * hidden.
 */
package bribelia.form;

import static lccontrollerv30.configurationgui.LCChooseConfigPanelState.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import garmefen.Guida;

class jDialogPlugInTest {

    /** Mostra il pannello del plug-in col titolo; "Salva" chiude la finestra e rende CHOOSE_SAVE. */
    @Test
    void salva() throws Exception {
        jDialogPlugIn d = new jDialogPlugIn(SHOW_SAVE_CANCEL);
        JPanel p = new JPanel();
        d.setTitlePlugIn("Scheda 1");
        d.setjPanelConfig(p);
        boolean[] visto = new boolean[1];
        // Showing the dialog and clicking both run on the event thread, and isShowing is captured
        // before the click hides the dialog.
        SwingUtilities.invokeAndWait(() -> {
            d.setVisible(true);
            visto[0] = p.isShowing();
            Guida.clic(d, "Salva");
        });
        assertTrue(visto[0]);
        assertEquals(CHOOSE_SAVE, d.getChooseConfigPanelSelected());
        assertFalse(d.isVisible());
    }

    /** Chiusa senza bottone la scelta resta null; "Annulla" rende CHOOSE_CANCEL. */
    @Test
    void annulla() throws Exception {
        // d is shown and hidden with no button, so its choice must stay null, while e is closed
        // with the cancel button.
        jDialogPlugIn d = new jDialogPlugIn(SHOW_SAVE_CANCEL), e = new jDialogPlugIn(SHOW_SAVE_CANCEL);
        SwingUtilities.invokeAndWait(() -> {
            d.setVisible(true);
            d.setVisible(false);
            e.setVisible(true);
            Guida.clic(e, "Annulla");
        });
        assertNull(d.getChooseConfigPanelSelected());
        assertEquals(CHOOSE_CANCEL, e.getChooseConfigPanelSelected());
        assertFalse(e.isVisible());
    }

    /** Il solo "Chiudi" rende CHOOSE_CLOSE, la scelta predefinita del pannello. */
    @Test
    void chiudi() throws Exception {
        // This dialog has only the close button, which must yield CHOOSE_CLOSE.
        jDialogPlugIn d = new jDialogPlugIn(SHOW_CLOSE);
        SwingUtilities.invokeAndWait(() -> {
            d.setVisible(true);
            Guida.clic(d, "Chiudi");
        });
        assertEquals(CHOOSE_CLOSE, d.getChooseConfigPanelSelected());
    }
}
