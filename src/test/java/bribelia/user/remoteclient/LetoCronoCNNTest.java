/*
 * Tests LetoCronoCNN against an in-process ApplianceLetoCrono on a free local port. It covers a
 * signed connection that reads the version, personal code and type, requests rejected for a
 * missing or wrong password, a short type string, and an appliance that has been stopped.
 */
package bribelia.user.remoteclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import dispositivi.ApplianceLetoCrono;

class LetoCronoCNNTest {

    static int porta() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A signed connection reads the version, the personal code and the decrypted appliance type. */
    @Test
    void connessoAllAppliance() throws Exception {
        int p = porta();
        // The appliance is created with its port, personal code, type string "LCA-2", a token and
        // the password the client must sign with.
        ApplianceLetoCrono appliance = new ApplianceLetoCrono(p, "PC-1234", "LCA-2", "tok", "segreto");
        LetoCronoCNN cnn = new LetoCronoCNN("127.0.0.1", "" + p);
        cnn.setPassword("segreto");
        assertTrue(cnn.tryConnection());
        assertTrue(cnn.isConnected() && cnn.isMD5());
        assertEquals(ApplianceLetoCrono.VERSIONE, cnn.getVersion());
        assertEquals("PC-1234", cnn.getPersonal_code());
        // From the appliance's "LCA-2" the client reports "LCA"; the two-character "AB" in the
        // other test yields "no found".
        assertEquals("LCA", cnn.getAppliance_type());
        appliance.ferma();
    }

    /** Unsigned or wrongly signed requests, a short type and an absent appliance. */
    @Test
    void firmaErrataTipoCortoApplianceAssente() throws Exception {
        int p = porta();
        ApplianceLetoCrono appliance = new ApplianceLetoCrono(p, "PC-1234", "LCA-2", "tok", "segreto");
        LetoCronoCNN cnn = new LetoCronoCNN("127.0.0.1", "" + p);
        // No password has been set on the client yet, so its request is unsigned and the
        // connection fails.
        assertFalse(cnn.tryConnection());
        cnn.setPassword("altra");
        assertFalse(cnn.tryConnection() || cnn.isConnected());
        // After failed attempts no version has been read.
        assertNull(cnn.getVersion());
        appliance.ferma();
        int q = porta();
        // This appliance has an empty password, so the client connects without setting one.
        ApplianceLetoCrono corto = new ApplianceLetoCrono(q, "PC-9", "AB", "tok", "");
        LetoCronoCNN cnnCorto = new LetoCronoCNN("127.0.0.1", "" + q);
        assertTrue(cnnCorto.tryConnection());
        assertEquals("no found", cnnCorto.getAppliance_type());
        corto.ferma();
        // Once the appliance is stopped, a new attempt fails and the connected flag drops.
        assertFalse(cnnCorto.tryConnection() || cnnCorto.isConnected());
    }
}
