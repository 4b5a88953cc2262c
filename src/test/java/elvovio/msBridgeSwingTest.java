/*
 * Starts the program in Swing mode on a fresh work folder with a free server port. The check-box
 * that controls the boards must switch the controller flag on and off. The system log window must
 * appear once the demo message is written.
 */
package elvovio;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * L'avvio in modalita' Swing: la casella del controllo schede e la finestra del log di sistema,
 * che il messaggio della demo fa comparire.
 */
public class msBridgeSwingTest {

    @Test
    public void avvioSwing(@TempDir Path cartella) throws Exception {
        Ambiente.prepara(cartella);
        // The port is released before startup so the embedded server can bind it.
        try (ServerSocket libera = new ServerSocket(0)) {
            msBridge.impostazioni.setPortaAscoltoServerIntegrato(libera.getLocalPort());
        }
        // Settings are saved so that main reads the chosen port.
        msBridge.impostazioni.SalvaNew();
        msBridge.main(new String[]{"swing"});
        assertFalse(msBridge.noSwing);
        Thread.sleep(1000);
        // invokeAndWait makes the check-box listener run on the event thread before the flag is
        // asserted.
        SwingUtilities.invokeAndWait(() -> msBridge.checkBoxFromControll.setSelected(true));
        assertTrue(msBridge.ControllerAttivo);
        SwingUtilities.invokeAndWait(() -> msBridge.checkBoxFromControll.setSelected(false));
        assertFalse(msBridge.ControllerAttivo);
        long limite = System.currentTimeMillis() + 15000;
        while (!msBridge.FinestraLogSistema.isVisible() && System.currentTimeMillis() < limite) Thread.sleep(100);
        assertTrue(msBridge.FinestraLogSistema.isVisible());
    }
}
