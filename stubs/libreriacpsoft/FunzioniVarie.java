// Stand-in for the libreriacpsoft library (not available): the helpers the program calls.
package libreriacpsoft;

import java.awt.Window;

public class FunzioniVarie {

    // raddoppia l'apostrofo per il testo dentro una stringa SQL
    public static String AggiungiApostrofo(String testo) {
        return testo.replace("'", "''");
    }

    // centra la finestra sullo schermo
    public static void CentraFinestra(Window finestra) {
        finestra.setLocationRelativeTo(null);
    }
}
