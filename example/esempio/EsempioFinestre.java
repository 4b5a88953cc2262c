/*
 * Demo that builds a throwaway project in a temporary folder, points the shared msBridge paths and
 * connection at it, and seeds one card and a few group rows. It then opens dialogs one after
 * another: relay chooser, plug-in configuration, group tiles with a drop divider, project save and
 * open, and a project file chooser. Each dialog blocks until it is closed, so every result is
 * printed only after the user has finished with it. The database setup has to come first because
 * CaricaSchede and the dialogs read the shared msBridge state.
 */
package esempio;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lccontrollerv30.configurationgui.LCChooseConfigPanelState;

import bribelia.core.ContenitoreElementiGruppo;
import bribelia.core.Divisore;
import bribelia.core.ElementoGruppo;
import bribelia.form.jDialogPlugIn;
import bribelia.io.file.DataLetoFileView;
import bribelia.io.file.ReadWriteLetoCronoFile;
import bribelia.io.file.jFileChooserCompatibleMac;
import elvovio.msBridge;
import garmefen.SelezionaRele;

/**
 * Esempio: apre una dopo l'altra le finestre Swing di BribeLia sui dati di un piccolo progetto
 * e stampa cio' che l'utente ha scelto.
 * Avvio: java -cp target/bribelia-1.0.jar esempio.EsempioFinestre
 */
public class EsempioFinestre {

    public static void main(String[] args) throws Exception {
        // cartella di lavoro con la base dati del progetto
        String cartella = Files.createTempDirectory("bribelia") + "/";
        // Same layout that msBridge.ApriBasiDatiDiLavoro uses, applicationPath + "BaseDati/temp/",
        // since cartella already ends with a slash.
        String temp = cartella + "BaseDati/temp/";
        new File(temp).mkdirs();
        // The three path fields point to the temporary folder, so the dialogs and file choosers
        // below work there instead of in the working directory.
        msBridge.applicationPath = cartella;
        msBridge.UserHomePath = cartella;
        msBridge.ultimoPercorsoPerImportazione = cartella;
        // ApriBaseDati runs the schema script, so the schede and lista_elementi_gruppo tables
        // exist before the inserts below.
        msBridge.cnn_Generale1 = msBridge.ApriBaseDati(temp + "letoapp.sqlite");
        msBridge.cnn_GeneraleTemp = msBridge.cnn_Generale1;
        // base dati modello per aggiornare i progetti .rsd, come all'avvio
        new File(cartella + "BaseDati/template").mkdirs();
        // Opened only so the file is created with the schema, then closed at once.
        msBridge.ApriBaseDati(cartella + "BaseDati/template/letoapp.sqlite").close();
        // una scheda da 8 uscite, due gruppi e tre elementi sulle uscite 0, 2 e 5
        try (Statement st = msBridge.cnn_Generale1.createStatement()) {
            st.execute("insert into schede (id_card, IP_Schede, n_out, n_input, cardDescription) values (1, '127.0.0.1:8090', 8, 8, 'Scheda 1')");
            // The rows with id_gruppo 0 are the two groups that step 3 reads back as tiles.
            st.execute("insert into lista_elementi_gruppo (id_lista_elementi_gruppo, id_gruppo, etichetta, tipo, CampoTestoA) values"
                    + " (1, 0, 'Piano terra', 0, '-1'), (2, 0, 'Primo piano', 0, '-1'),"
                    + " (3, 1, 'Luce cucina', 1, '0'), (4, 1, 'Luce sala', 1, '2'), (5, 2, 'Caldaia', 1, '5')");
        }
        // Must run after the insert: it turns the single card with n_out 8 into physical_Out
        // entries 0 to 7.
        msBridge.CaricaSchede();
        System.out.println("Progetto in " + cartella);

        // 1. scelta del rele' tra quelli liberi
        SelezionaRele rele = new SelezionaRele();
        rele.setVisible(true);
        int id = rele.getId_ReleSelezionato();
        // Non-negative ids index physical_Out directly, because CaricaSchede gives each output an
        // id equal to its position; id 5 prints Scheda 1, uscita 5.
        if (id >= 0) {
            System.out.println("Rele' scelto: " + id + " (" + msBridge.physical_Out[id].getEtichettaScheda() + ", uscita " + msBridge.physical_Out[id].getNumeroRele() + ")");
        } else {
            // -1 is printed as Nessuno, any other negative value as Esci.
            System.out.println("Rele' scelto: " + id + (id == -1 ? " (Nessuno)" : " (Esci)"));
        }// fine if

        // 2. configurazione di un plug-in
        jDialogPlugIn plugIn = new jDialogPlugIn(LCChooseConfigPanelState.SHOW_SAVE_CANCEL);
        plugIn.setTitlePlugIn("Scheda 1");
        JPanel configurazione = new JPanel();
        configurazione.add(new JLabel("Indirizzo: 127.0.0.1:8090"));
        plugIn.setjPanelConfig(configurazione);
        // Modal, so setVisible below blocks and the selection is read only after the dialog
        // closes.
        plugIn.setModal(true);
        plugIn.pack();
        plugIn.setVisible(true);
        System.out.println("Plug-in: " + plugIn.getChooseConfigPanelSelected());

        // 3. i gruppi del progetto come riquadri, e un divisore su cui trascinare un testo
        ContenitoreElementiGruppo gruppi = new ContenitoreElementiGruppo();
        try (Statement st = msBridge.cnn_Generale1.createStatement();
                ResultSet rs = st.executeQuery("select * from lista_elementi_gruppo where id_gruppo=0 order by id_lista_elementi_gruppo")) {
            // Only group rows (id_gruppo 0) are read; i is the tile position 0, 1 while the tag
            // keeps the database id 1, 2.
            for (int i = 0; rs.next(); i++) {
                ElementoGruppo gruppo = new ElementoGruppo();
                gruppo.setEtichettaElemento(rs.getString("etichetta"));
                gruppo.setTag(rs.getLong("id_lista_elementi_gruppo"));
                gruppo.setIndice(i);
                gruppi.add(gruppo);
            }// fine for
        }
        gruppi.addEventiContenitoreGruppo(() -> System.out.println("Gruppo scelto: " + gruppi.getUltimoTagSelezionato() + " " + gruppi.getEtichettaGruppoSelezionato()));
        Divisore divisore = new Divisore();
        JTextField sorgente = new JTextField("Luce cucina");
        sorgente.setDragEnabled(true);
        // Modal with no owner: setVisible blocks until the window is closed, so the divider is
        // queried afterwards.
        JDialog finestra = new JDialog((JDialog) null, "Gruppi: clic su un riquadro, trascina il testo sul divisore", true);
        finestra.add(gruppi, BorderLayout.CENTER);
        finestra.add(divisore, BorderLayout.EAST);
        finestra.add(sorgente, BorderLayout.SOUTH);
        finestra.setSize(500, 200);
        finestra.setVisible(true);
        System.out.println("Trascinato sul divisore: " + divisore.getElementoCheSposto());

        // 4. salva il progetto, poi apre un progetto, poi la scelta di un file di progetto
        new File(temp + "LCimp.rsd").createNewFile();
        // The empty LCimp.rsd created just above is passed with the database file to
        // SelezionaSalvaNuovoFile.
        System.out.println("Progetto salvato: " + ReadWriteLetoCronoFile.SelezionaSalvaNuovoFile(new String[]{temp + "LCimp.rsd", temp + "letoapp.sqlite"}));
        // The demo connection is closed before another project is opened.
        msBridge.cnn_Generale1.close();
        System.out.println("Progetto aperto: " + ReadWriteLetoCronoFile.SelezionaApriFile(false));
        jFileChooserCompatibleMac scelta = new jFileChooserCompatibleMac(msBridge.ultimoPercorsoPerImportazione);
        scelta.setFileView(new DataLetoFileView());
        if (scelta.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            System.out.println("File scelto: " + scelta.getSelectedFile());
        } else {
            System.out.println("File scelto: nessuno");
        }// fine if
        // Explicit exit: the dialogs are only hidden, so the AWT event thread could keep the JVM
        // running.
        System.exit(0);
    }
}
