/*
 * Builds an msElementV4 with an anonymous subclass that supplies its panel, direction and
 * description but no Element25. It checks that its values can be set and read, and that its
 * tooltip is built only in Swing mode.
 */
package bribelia.msElementV4;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import bribelia.msElementV4.form.msEleventV4Panel;
import elvovio.msBridge;

class msElementV4Test {

    /** I valori di un elemento V4 (senza Element25) si impostano; il tooltip si aggiorna solo in modalita' Swing. */
    @Test
    void valoriETooltip() {
        msEleventV4Panel p = new msEleventV4Panel();
        msElementV4 e = new msElementV4() {
            public msEleventV4Panel getElementPanelRef() {
                return p;
            }

            public msElementV4TypeDirection getTypeDirection() {
                return msElementV4TypeDirection.OUT;
            }

            public String getElementDescription() {
                return "prova";
            }
        };
        e.setId_element(5);
        e.setLabel("Luce");
        e.setPhysicalReference(2);
        e.getElementVariables().setNumericValue(3);
        e.getElementVariables().setStringValue("on");
        assertEquals(3, e.getElementVariables().getNumericValue());
        assertEquals("on", e.getElementVariables().getStringValue());
        // With noSwing as it stood before the test, setting values leaves the tooltip unset.
        assertNull(p.getToolTipText());
        // noSwing is not restored afterwards.
        msBridge.noSwing = false;
        // After Swing mode is on, setting the alias rebuilds the tooltip, listing id, label, I/O
        // reference, values (3 shown as 3.0) and alias, with dash rows between groups.
        e.getElementVariables().setElementAlias("luce");
        assertEquals("<html><b>Id:</b> 5<br><b>Etichetta:</b> Luce<br><b>----------</b> <br><b>I/O:</b> 2<br><b>----------</b> "
                + "<br><b>Val n:</b> 3.0<br><b>Val s:</b> on<br><b>----------</b> <br><b>Alias:</b> luce</html>", p.getToolTipText());
    }
}
