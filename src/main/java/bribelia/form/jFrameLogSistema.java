/*
 * Window with a read-only text area of system messages; AggiornaLog refills it from
 * msBridge.log_leto and clears that log's messaggio_sistema flag.
 */
package bribelia.form;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import elvovio.msBridge;

/**
 * Finestra dei messaggi di sistema.
 */
public class jFrameLogSistema extends JFrame {

    private final JTextArea testoLog = new JTextArea(20, 60);

    public jFrameLogSistema() {
        super("BribeLia - Log di sistema");
        testoLog.setEditable(false);
        add(new JScrollPane(testoLog));
        pack();
    }

    /**
     * Con nuovi messaggi ricarica gli ultimi messaggi di sistema.
     */
    public void AggiornaLog(boolean nuovi) {
        if (nuovi) {
            // Rows with tipo_elemento 0, newest first, at most 200; the text is replaced, not
            // appended.
            testoLog.setText(msBridge.log_leto.LeggiLog("select descrizione from log where tipo_elemento=0 order by tempo_univoco desc limit 200"));
            msBridge.log_leto.messaggio_sistema = false;
        }
    }
}
