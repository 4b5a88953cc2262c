/*
 * Checks the value holders of the io package. InputOutputValue clears most of its values once its
 * last update is older than the auto-reset time. A copy made into an InputOutputContainer slot
 * keeps its own values after the source changes. PhysicalOutput and PhysicalInput keep their state
 * in objects shared with their outputLC and inputLC values.
 */
package io;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class InputOutputValueTest {

    /** L'azzeramento automatico pulisce i valori letti dopo il tempo indicato, non prima; l'intero resta. */
    @Test
    void azzeramentoAutomatico() {
        InputOutputValue v = new InputOutputValue();
        v.getBooleanValue().set(true);
        v.setDoubleValue(2);
        v.setStringValue("a");
        v.getLongValue().set(7);
        v.setIntValue(3);
        // With a 5000 ms limit, an update 4000 ms ago keeps the values and one 6000 ms ago clears
        // them. Only lastUpdate changes between the two groups of reads, so the check is made when
        // the values are read.
        v.AutoresetAfterMillisecond(5000);
        v.setLastUpdate(System.currentTimeMillis() - 4000);
        assertTrue(v.getBooleanValue().get());
        assertEquals(2, v.getDoubleValue());
        v.setLastUpdate(System.currentTimeMillis() - 6000);
        assertFalse(v.getBooleanValue().get());
        assertEquals(0, v.getDoubleValue());
        assertEquals("", v.getStringValue());
        assertEquals(0, v.getLongValue().get());
        // The int value is not part of the reset and stays 3.
        assertEquals(3, v.getIntValue());
    }

    /** Il contenitore nasce con valori distinti; la copia nel buffer resta indipendente dalla richiesta riusata. */
    @Test
    void contenitoreECopia() {
        InputOutputContainer slot = new InputOutputContainer(2), richiesta = new InputOutputContainer(2);
        // Each slot holds its own object, so writing one slot leaves the others as they are.
        assertNotSame(slot.get(0), slot.get(1));
        InputOutputValue r = richiesta.get(1);
        r.getBooleanValue().set(true);
        r.setDoubleValue(4.5);
        r.getLongValue().set(9);
        r.setStringValue("x");
        r.setType(InputOutputType.PWM);
        slot.get(1).loadValueFromAnotherInputOutputValue(r);
        // The request is zeroed after the copy, so the checks below prove that the copy shares no
        // AtomicBoolean or AtomicLong with it.
        r.getBooleanValue().set(false);
        r.getLongValue().set(0);
        r.setDoubleValue(0);
        InputOutputValue c = slot.get(1);
        assertTrue(c.getBooleanValue().get());
        assertEquals(4.5, c.getDoubleValue());
        assertEquals(9, c.getLongValue().get());
        assertEquals("x", c.getStringValue());
        assertEquals(InputOutputType.PWM, c.getType());
    }

    /** Uscita fisica: outputLC condivide lo stato del rele', l'evento lo ricopia; nomi dei rele' delle schede v1; ingresso fisico in inputLC. */
    @Test
    void usciteEIngressiFisici() {
        PhysicalOutput o = new PhysicalOutput();
        o.getOutputLC().getBooleanValue().set(true);
        // Setting outputLC's boolean changes the relay state directly, so the two share one
        // AtomicBoolean.
        assertTrue(o.isReleAttivo());
        InputOutputValue lc = o.getOutputLC();
        // Putting in a new AtomicBoolean breaks that sharing, and only UpdateOutputLetoCrono
        // copies false back to the relay.
        lc.setBooleanValue(new AtomicBoolean(false));
        lc.UpdateOutputLetoCrono();
        assertFalse(o.isReleAttivo());
        String nomi = "";
        for (int n : new int[]{9, 10, 12, 16, 17}) {
            o.setNumeroRele(n);
            nomi += o.getNumeroReleStringa() + ",";
        }
        // Relay numbers 10 to 16 become the letters a to g, for example 12 becomes "c", while 9
        // and 17 stay numbers.
        assertEquals("9,a,c,g,17,", nomi);
        PhysicalInput i = new PhysicalInput();
        i.setid_Ingresso(6);
        i.setNumeroIngresso(1);
        i.setValoreStringa("s");
        i.setDoubleValue(1.5);
        // inputLC is read before the closed state and the long value are set, yet it shows them,
        // so it uses the same objects. The input id is what it reports as its int value.
        InputOutputValue in = i.getInputLC();
        i.getIngressoChiuso().set(true);
        i.getAtomicLongValue().set(4);
        assertEquals(6, in.getIntValue());
        assertTrue(in.getBooleanValue().get());
        assertEquals(4, in.getLongValue().get());
        assertEquals("s", in.getStringValue());
        assertEquals(1.5, in.getDoubleValue());
        assertEquals(InputOutputType.DIGIT, in.getType());
    }
}
