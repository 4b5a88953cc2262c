/*
 * Checks that a ControlloreParallelo, started with Swing mode and a selected control checkbox,
 * leaves msBridge.ControllerAttivo alone while ModificheInCorso is true. Once that flag is
 * cleared, it turns both the flag and the checkbox off and keeps its thread running.
 */
package bribelia.core.cardcontroller;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elvovio.Ambiente;
import elvovio.msBridge;

/**
 * La versione demo spegne il controllo delle schede, dopo le modifiche in corso.
 */
public class ControlloreParalleloTest {

    @Test
    public void demoSpegneIlControllo(@TempDir Path cartella) throws Exception {
        Ambiente.prepara(cartella);
        msBridge.noSwing = false;
        msBridge.checkBoxFromControll = new JCheckBox("", true);
        msBridge.ControllerAttivo = true;
        msBridge.ModificheInCorso = true;
        ControlloreParallelo demo = new ControlloreParallelo();
        demo.start();
        // 1.5 s gives the thread time to act; ControllerAttivo must still be true, because
        // modifications are in progress.
        Thread.sleep(1500);
        assertTrue(msBridge.ControllerAttivo);
        msBridge.ModificheInCorso = false;
        // The test polls every 50 ms for up to 5 s, so a slow thread doesn't fail the test, while
        // one that never acts does.
        long limite = System.currentTimeMillis() + 5000;
        while (msBridge.ControllerAttivo && System.currentTimeMillis() < limite) Thread.sleep(50);
        assertFalse(msBridge.ControllerAttivo);
        assertFalse(msBridge.checkBoxFromControll.isSelected());
        assertTrue(demo.isAlive());
    }
}
