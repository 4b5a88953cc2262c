/*
 * Tests the relay picker dialog SelezionaRele against a project built once in a temporary folder:
 * one board with five outputs and a list of group elements, some of which name relays. Each test
 * builds a new dialog, and that dialog decides again which of the loaded outputs are in use. The
 * modal dialog is opened on the test thread, while another thread uses Guida to wait for the
 * window, press its buttons and record what it saw.
 */
package garmefen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import elvovio.Ambiente;
import elvovio.msBridge;

/**
 * The timeout runs on its own thread, so a dialog that never closes fails the test after 60 s
 * instead of hanging it.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SelezionaReleTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void progetto() throws Exception {
        Ambiente.prepara(dir);
        try (Statement st = msBridge.cnn_Generale1.createStatement()) {
            st.execute("insert into schede (id_card, IP_Schede, n_out, cardDescription) values (1, '127.0.0.1:1', 5, 'Scheda 1')");
            // Type 1 elements name relays 1, 3, -1 and 20, but only 1 and 3 lie within the five
            // outputs 0 to 4. Relay 2 is named only by a type 5 element, which does not mark its
            // relay as used.
            st.execute("insert into lista_elementi_gruppo (tipo, CampoTestoA) values (1, '1'), (1, '3'), (5, '2'), (1, '-1'), (1, '20'), (0, null)");
        }
        msBridge.CaricaSchede();
    }

    /** Offre i rele' liberi (non quelli degli elementi, salvo i tipi 5, 7, 12) e rende quello della riga scelta. */
    @Test
    void sceltaRele() {
        // Relay 2 is marked used beforehand so the test can check that building the dialog clears
        // it again.
        msBridge.physical_Out[2].setUtilizzato(true);
        SelezionaRele d = new SelezionaRele();
        JTable t = Guida.trova(d, JTable.class, x -> true);
        // Column 2 holds the relay numbers, so the free relays listed are 0, 2 and 4.
        assertEquals(List.of("0", "2", "4"), IntStream.range(0, t.getRowCount()).mapToObj(r -> t.getValueAt(r, 2)).toList());
        assertTrue(msBridge.physical_Out[1].isUtilizzato() && msBridge.physical_Out[3].isUtilizzato() && !msBridge.physical_Out[2].isUtilizzato());
        // setVisible blocks until the dialog closes, so the clicks must come from another thread.
        new Thread(() -> Guida.su(JTable.class, x -> {
            // Row 2 is relay "4", which is what getId_ReleSelezionato is expected to return.
            x.setRowSelectionInterval(2, 2);
            Guida.clic(d, "Seleziona");
        })).start();
        d.setVisible(true);
        assertEquals(4, d.getId_ReleSelezionato());
    }

    /** "Nessuno" rende -1; "Seleziona" senza riga avvisa e lascia aperto; "Esci" rende -100. */
    @Test
    void nessunaScelta() {
        SelezionaRele d = new SelezionaRele();
        new Thread(() -> Guida.su(SelezionaRele.class, x -> Guida.clic(x, "Nessuno"))).start();
        d.setVisible(true);
        assertEquals(-1, d.getId_ReleSelezionato());
        SelezionaRele e = new SelezionaRele();
        // A Vector is used because the entries are added on the Swing thread and read on the test
        // thread.
        List<Object> visti = new Vector<>();
        new Thread(() -> {
            Guida.su(SelezionaRele.class, x -> Guida.clic(x, "Seleziona"));
            Guida.su(JOptionPane.class, o -> {
                visti.add(o.getMessage());
                // Setting a value closes the warning, so the helper can then find the picker still
                // open.
                o.setValue(0);
            });
            Guida.su(SelezionaRele.class, x -> {
                visti.add(x.isShowing());
                Guida.clic(x, "Esci");
            });
        }).start();
        e.setVisible(true);
        assertEquals(List.of("Selezionare prima un rel\u00e8...", true), visti);
        assertEquals(-100, e.getId_ReleSelezionato());
    }

    /** Se gli elementi non si possono leggere nessun rele' e' offerto come libero. */
    @Test
    void elementiNonLetti() throws Exception {
        try (Statement st = msBridge.cnn_Generale1.createStatement()) {
            st.execute("alter table lista_elementi_gruppo rename to altri");
            JTable t = Guida.trova(new SelezionaRele(), JTable.class, x -> true);
            // The table is renamed back before the assertion, so a failed assertion does not leave
            // the shared database without it.
            st.execute("alter table altri rename to lista_elementi_gruppo");
            assertEquals(0, t.getRowCount());
        }
    }
}
