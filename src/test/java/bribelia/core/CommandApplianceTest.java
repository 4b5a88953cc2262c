/*
 * Tests CommandAppliance against an ApplianceLetoCrono started on a free local port, with the
 * settings' listening port and sectoken set to match it. Each test gets a fresh working folder.
 * The appliance is stopped afterwards and noSwing is reset to true.
 */
package bribelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dispositivi.ApplianceLetoCrono;
import elvovio.Ambiente;
import elvovio.msBridge;

class CommandApplianceTest {

    @TempDir
    Path cartella;
    ApplianceLetoCrono appliance;
    int porta;

    @BeforeEach
    void avvia() throws Exception {
        Ambiente.prepara(cartella);
        // Opening and closing a socket on port 0 yields a port number the system reports as free.
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        // Its token "tok" is the same as the one written into the settings below.
        appliance = new ApplianceLetoCrono(porta, "PC-1", "LCA-2", "tok", "");
        msBridge.impostazioni.setPortaAscoltoServerAppliance("" + porta);
        msBridge.impostazioni.setSectokenAppliance("tok");
    }

    @AfterEach
    void ferma() {
        appliance.ferma();
        // Restores the mode, because the first test switches noSwing off.
        msBridge.noSwing = true;
    }

    /** In bridge mode the command goes to the configured port and token, in direct mode to the given address and token. */
    @Test
    void comandoEseguitoDallAppliance() {
        CommandAppliance comando = new CommandAppliance();
        // With noSwing true, the "altro" address and token are ignored and the settings' port and
        // token are used.
        assertEquals("200", comando.EseguiComando("execute_call,5,1", "altro", "altro"));
        assertTrue(comando.getTestoRispostaAppliance().contains("<command>execute_call</command><param1>5</param1><param2>1</param2>"));
        assertEquals("200", comando.EseguiComando("alarm_call,2,0", "altro", "altro"));
        // After alarm_call the appliance reports one alarm; after clear_alarms it reports zero.
        assertTrue(comando.getTestoRispostaAppliance().endsWith("<alarms>1</alarms></result>"));
        msBridge.noSwing = false;
        // The settings' token is made wrong, so only the passed "tok" and address can succeed in
        // direct mode.
        msBridge.impostazioni.setSectokenAppliance("altro");
        assertEquals("200", comando.EseguiComando("clear_alarms", "tok", "127.0.0.1:" + porta + "/x"));
        assertTrue(comando.getTestoRispostaAppliance().endsWith("<alarms>0</alarms></result>"));
    }

    /** A wrong sectoken is refused by the appliance; unknown or malformed commands are not sent. */
    @Test
    void sectokenErratoEComandiNonValidi() {
        CommandAppliance comando = new CommandAppliance();
        msBridge.impostazioni.setSectokenAppliance("sbagliato");
        // The command is valid, so it is sent, but the appliance refuses the token with 403.
        assertEquals("403", comando.EseguiComando("intalarm_call,1,2", "", ""));
        // An unknown name, a missing parameter or null is rejected before sending; a known name
        // with a suffix gives a syntax error.
        assertEquals("invalid command", comando.EseguiComando("reboot,1,2", "", ""));
        assertEquals("invalid command", comando.EseguiComando("execute_call,1,", "", ""));
        assertEquals("execute_callX - sintax error", comando.EseguiComando("execute_callX,5,1", "", ""));
        assertEquals("invalid command", comando.EseguiComando(null, "", ""));
    }
}
