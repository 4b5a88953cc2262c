/*
 * Tests ReadWriteLetoCronoFile opening, saving and converting projects, with every dialog answered
 * from a helper thread through Guida. Before each test, progetto builds a fresh project folder, a
 * template database, one 'Luce' row in the working data, and a temp LCimp.rsd holding "dati".
 * Files land in msBridge.ultimoPercorsoPerImportazione. The 60 s timeout runs each test on a
 * separate thread, so a dialog left unanswered fails the test instead of hanging it.
 */
package bribelia.io.file;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.FileDialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import elvovio.Ambiente;
import elvovio.msBridge;
import garmefen.Guida;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ReadWriteLetoCronoFileTest {

    @TempDir
    Path dir;
    String d, temp;
    List<Object> messaggi = new Vector<>();

    @BeforeEach
    void progetto() throws Exception {
        // The template database is created and closed at once, so it holds no list rows; a
        // converted old file gets 0 rows from it.
        Ambiente.prepara(dir);
        d = dir + "/";
        temp = d + "BaseDati/temp/";
        msBridge.ultimoPercorsoPerImportazione = d;
        new File(d + "BaseDati/template").mkdirs();
        msBridge.ApriBaseDati(d + "BaseDati/template/letoapp.sqlite").close();
        // The working database gets one row, which a saved and reopened project must keep.
        msBridge.cnn_Generale1.createStatement().execute("insert into lista_elementi_gruppo (etichetta) values ('Luce')");
        Files.writeString(Path.of(temp + "LCimp.rsd"), "dati");
    }

    /** Alle finestre che si apriranno risponde, in ordine, col nome di file (FileDialog) o col bottone (JOptionPane). */
    void rispondi(Object... risposte) {
        // Answers are taken in order, and each waits for the next dialog of its kind: an Integer
        // selects that JOptionPane option and records its message, and a String is typed into the
        // FileDialog, which is then closed.
        new Thread(() -> {
            for (Object r : risposte) {
                if (r instanceof Integer) Guida.su(JOptionPane.class, o -> {
                    messaggi.add(o.getMessage());
                    o.setValue(r);
                });
                else Guida.su(FileDialog.class, f -> {
                    f.setFile((String) r);
                    f.setVisible(false);
                });
            }
        }).start();
    }

    /**
     * Opens the database at db and returns the row count of lista_elementi_gruppo.
     */
    static long elementi(String db) throws Exception {
        try (Connection c = msBridge.ApriBaseDati(db); ResultSet rs = c.createStatement().executeQuery("select count(*) from lista_elementi_gruppo")) {
            return rs.getLong(1);
        }
    }

    /** Nuovo progetto (.plc aggiunto), sua apertura in temp, conversione di un .rsd col modello, salva con nome. */
    @Test
    void fileDiProgetto() throws Exception {
        rispondi("casa");
        // "casa" has no extension, so ".plc" is added in the import folder.
        assertEquals(d + "casa.plc", ReadWriteLetoCronoFile.SelezionaSalvaNuovoFile(new String[]{temp + "LCimp.rsd", temp + "letoapp.sqlite"}));
        // The stray file in temp must be gone after opening, since temp is expected to hold
        // exactly the project's two files.
        Files.writeString(Path.of(temp + "estraneo"), "x");
        rispondi("casa.plc");
        assertEquals(d + "casa.plc", ReadWriteLetoCronoFile.SelezionaApriFile(false));
        assertEquals(List.of("LCimp.rsd", "letoapp.sqlite"), List.of(new File(temp).list()).stream().sorted().toList());
        assertEquals("dati", Files.readString(Path.of(temp + "LCimp.rsd")));
        assertEquals(1, elementi(temp + "letoapp.sqlite"));
        Files.writeString(dir.resolve("vecchio.rsd"), "vecchi dati");
        // Answering 0 twice accepts the conversion and then the notice, so the old file is saved
        // as vecchio.rsd.plc, and its data and the empty template replace the working files.
        rispondi("vecchio.rsd", 0, 0);
        assertEquals(d + "vecchio.rsd.plc", ReadWriteLetoCronoFile.SelezionaApriFile(false));
        assertEquals("Il file \u00e8 stato salvado come\n" + d + "vecchio.rsd.plc", messaggi.get(1));
        assertEquals("vecchi dati", Files.readString(Path.of(temp + "LCimp.rsd")));
        assertEquals(0, elementi(temp + "letoapp.sqlite"));
        rispondi("copia");
        assertEquals(new File(d + "copia.plc"), ReadWriteLetoCronoFile.SelezionaDirectorySalvaNuovoFile("Salva", "plc"));
    }

    /** Annullata rende null; un .rsd da solo selezionare e' rifiutato (""); conversione rifiutata; sovrascritture rifiutate; un file mancante lascia il progetto di lavoro. */
    @Test
    void rinunce() throws Exception {
        // A cancelled FileDialog gives null.
        rispondi((String) null);
        assertNull(ReadWriteLetoCronoFile.SelezionaApriFile(false));
        Files.writeString(dir.resolve("vecchio.rsd"), "vecchi dati");
        rispondi("vecchio.rsd", 0);
        // With true, a bare .rsd is refused after the incompatibility notice, and "" is returned.
        assertEquals("", ReadWriteLetoCronoFile.SelezionaApriFile(true));
        // Option 1 declines the conversion, so the .rsd path comes back and no .plc is made.
        rispondi("vecchio.rsd", 1);
        assertEquals(d + "vecchio.rsd", ReadWriteLetoCronoFile.SelezionaApriFile(false));
        assertEquals(List.of("Attenzione il File \u00e8 incopatibile!!!", "Questo \u00e8 un file della versione precedente di LetoCrono\nAggiorno alla versione corrente?"), messaggi);
        assertFalse(new File(d + "vecchio.rsd.plc").exists());
        // The file already exists, so option 2 refuses the overwrite: null is returned and the
        // file is kept.
        rispondi("vecchio", 2);
        assertNull(ReadWriteLetoCronoFile.SelezionaDirectorySalvaNuovoFile("Salva", "rsd"));
        assertTrue(new File(d + "vecchio.rsd").exists());
        Files.writeString(dir.resolve("casa.plc"), "progetto");
        rispondi("casa", 2);
        assertNull(ReadWriteLetoCronoFile.SelezionaSalvaNuovoFile(new String[]{temp + "LCimp.rsd"}));
        // Opening a missing project fails and leaves the working LCimp.rsd unchanged.
        assertFalse(ReadWriteLetoCronoFile.ApriFileLetoCrono(d + "manca.plc"));
        assertEquals("dati", Files.readString(Path.of(temp + "LCimp.rsd")));
    }

    /** La scelta dei file entra solo nelle cartelle e mostra i .plc con dimensione, icona e tipo. */
    @Test
    void sceltaFile() throws Exception {
        jFileChooserCompatibleMac s = new jFileChooserCompatibleMac(d);
        s.setFileView(new DataLetoFileView());
        File plc = dir.resolve("casa.plc").toFile();
        Files.writeString(plc.toPath(), "12345");
        assertEquals(dir.toFile(), s.getCurrentDirectory());
        // For .plc files, the name is followed by the byte size: 5 bytes gives "casa.plc : 5";
        // other files show their plain name.
        assertEquals("casa.plc : 5", s.getName(plc));
        assertEquals("BribeLia Project", s.getTypeDescription(plc));
        assertEquals(16, s.getIcon(plc).getIconHeight());
        assertEquals("LCimp.rsd", s.getName(new File(temp + "LCimp.rsd")));
        assertTrue(s.isTraversable(dir.toFile()));
        // Only directories can be entered; a file and null cannot.
        assertFalse(s.isTraversable(plc) || s.isTraversable(null));
    }
}
