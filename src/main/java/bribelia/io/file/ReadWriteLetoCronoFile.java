/*
 * Save and open dialogs for project files, built on AWT FileDialog with a throwaway JFrame as
 * owner. Each dialog starts in msBridge.ultimoPercorsoPerImportazione and writes the chosen
 * directory back when a selection is accepted. Saving merges a list of files into one project file
 * through disk_operator.WriteMergedFile. Opening extracts a project with ReadMergedFile into
 * LCimp.rsd and letoapp.sqlite in a temp folder under the user home. SelezionaApriFile can first
 * turn an .rsd file into a .plc project by merging it with the application's template database.
 */
package bribelia.io.file;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import libreriacpsoft.dos.disk_operator;

import elvovio.msBridge;

public final class ReadWriteLetoCronoFile {

    public static int conta = 0;

    /**
     * The extension is always appended, even when the name already has it: "dati.txt" with "txt"
     * gives "dati.txt.txt". The existence check uses that appended name.
     */
    public static File SelezionaDirectorySalvaNuovoFile(String titolo_finestra, final String estenzione) {

        String percorsoFile = null;
        JFrame fn2 = new JFrame("Salva File");
        FileDialog fd = new FileDialog(fn2, "Salva File");
        fd.setMode(FileDialog.SAVE);
        fd.setDirectory(msBridge.ultimoPercorsoPerImportazione);
        // Every file is listed, whatever its extension.
        fd.setFilenameFilter(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        fd.setVisible(true);
        // FileDialog is modal, so the selection is final by the time setVisible returns and the
        // frame can go.
        fn2.dispose();
        System.out.println(fd.getDirectory() + fd.getFile());
        File fFile;
        if (fd.getFile() != null) {
            percorsoFile = fd.getDirectory() + fd.getFile();
            fFile = new File(percorsoFile + "." + estenzione);
            if (!fFile.exists()) {
                msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
                return fFile;
            } else {
                // OK_OPTION and YES_OPTION are both 0, so the check below matches OK.
                int response = JOptionPane.showConfirmDialog(null, "Sovrascrivere il file esistente?", "Conferma sovrascrittura", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (response == JOptionPane.YES_OPTION) {
                    // The existing file is removed so the caller starts from an empty path; the
                    // delete result is not checked.
                    fFile.delete();
                    msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
                    return fFile;
                }
            }
        }
        // Reached on cancel or when overwrite is refused.
        return null;
    }

    /**
     * Returns the chosen path with .plc added when missing, or null when the dialog is cancelled
     * or overwrite is refused.
     */
    public static String SelezionaSalvaNuovoFile(String[] FileNew) {
        String percorsoFile = null;
        JFrame fn2 = new JFrame("Nuovo Progetto");
        FileDialog fd = new FileDialog(fn2, "salva", FileDialog.SAVE);
        fd.setDirectory(msBridge.ultimoPercorsoPerImportazione);
        // Only names ending in .plc are listed.
        fd.setFilenameFilter(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith(".plc")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        fd.setVisible(true);
        fn2.dispose();
        System.out.println(fd.getDirectory() + fd.getFile());

        String risposta;
        risposta = fd.getFile();
        if (risposta != null) {
            percorsoFile = fd.getDirectory() + fd.getFile();
            // For example, "progetto" becomes "progetto.plc", while "progetto.plc" is left as is.
            if (!percorsoFile.endsWith(".plc")) {
                percorsoFile += ".plc";
            }
            File fFile = new File(percorsoFile);
            if (fFile.exists()) {
                int response = JOptionPane.showConfirmDialog(null, "Sovrascrivere il file esistente?", "Conferma sovrascrittura", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (response == JOptionPane.YES_OPTION) {
                    // The old file is deleted before the merged files are written to the same
                    // path.
                    fFile.delete();
                    System.out.println("BribeLia: " + percorsoFile);
                    SalvaNuovoFile(percorsoFile, FileNew);
                    msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
                } else {
                    percorsoFile = null;
                }
            } else {
                System.out.println("BribeLia: " + percorsoFile);
                SalvaNuovoFile(percorsoFile, FileNew);
                msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
            }
        }
        return percorsoFile;
    }

    /**
     * Synchronized on the class, so two merges never run at once. Errors are only logged, so
     * callers cannot tell whether the write succeeded.
     */
    public static synchronized void SalvaNuovoFile(String percorso, String[] Files) {

        try {
            disk_operator dis2 = new disk_operator();
            dis2.WriteMergedFile(Files, percorso);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ReadWriteLetoCronoFile.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ReadWriteLetoCronoFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //La funzione fa selezionare un progetto e, se richiesto, ne estrae i file
    public static String SelezionaApriFile(boolean only_selected_file) {
        String percorsoFile = null;
        JFrame fn2 = new JFrame("Apri Progetto");
        FileDialog fd = new FileDialog(fn2, "Apri Progetto");
        fd.setDirectory(msBridge.ultimoPercorsoPerImportazione);
        fd.setFilenameFilter(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith(".plc") || name.endsWith(".rsd")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        fd.setVisible(true);
        fn2.dispose();
        System.out.println(fd.getDirectory() + fd.getFile());
        // Result is null on cancel or when the project can't be extracted, and "" when
        // only_selected_file is set and an .rsd file is picked. Otherwise it is the path, with .plc
        // appended after an accepted conversion.
        String risposta = fd.getFile();
        if (risposta != null) {
            percorsoFile = fd.getDirectory() + fd.getFile();
            // With only_selected_file set, nothing is extracted and the path is just returned.
            if (only_selected_file != true) {
                if (percorsoFile.endsWith(".rsd")) {
                    // A result of 0 is YES_OPTION. If the user declines, the .rsd path is returned
                    // without anything being extracted.
                    if (JOptionPane.showConfirmDialog(null, "Questo è un file della versione precedente di LetoCrono\nAggiorno alla versione corrente?", "Richiesta di Sistema", JOptionPane.YES_NO_OPTION) == 0) {
                        // The new project is written beside the old file: "vecchio.rsd" becomes
                        // "vecchio.rsd.plc". The .rsd comes first in the list and the template
                        // database second.
                        SalvaNuovoFile(percorsoFile + ".plc", new String[]{percorsoFile, msBridge.applicationPath + "/BaseDati/template/letoapp.sqlite"});
                        JOptionPane.showMessageDialog(null, "Il file è stato salvado come\n" + percorsoFile + ".plc");
                        percorsoFile = ApriFileLetoCrono(percorsoFile + ".plc") ? percorsoFile + ".plc" : null;
                    }
                } else if (!ApriFileLetoCrono(percorsoFile)) {
                    percorsoFile = null;
                }
            } else if (percorsoFile.endsWith(".rsd")) {
                JOptionPane.showMessageDialog(null, "Attenzione il File è incopatibile!!!");
                percorsoFile = "";
            }
            // This runs even when extraction failed and null is returned.
            msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
        } else {
            percorsoFile = null;
        }
        return percorsoFile;
    }

    //La funzione estrae i file salvati facendo in modo che il programma possa accedere ai file
    public static boolean ApriFileLetoCrono(String Percorso) {
        // Returns true only when no FileNotFoundException or IOException was thrown.
        boolean rest = false;

        try {
            // A missing project must not empty the working folder.
            if (!new File(Percorso).isFile()) throw new FileNotFoundException(Percorso);
            File f = new File(msBridge.UserHomePath + "/BaseDati/temp");
            if (!f.exists()) {
                // mkdir creates only the last folder level.
                f.mkdir();
            } else {
                // Each entry is deleted with its result ignored, so a non-empty subfolder stays
                // behind.
                File[] list = f.listFiles();
                for (int i = 0; i < list.length; i++) {
                    File file = list[i];
                    file.delete();
                }
            }

            disk_operator dis2 = new disk_operator();
            // Output order matches the merge order used in SelezionaApriFile: the .rsd data first,
            // then the database.
            String[] fileNew = {msBridge.UserHomePath + "/BaseDati/temp/LCimp.rsd", msBridge.UserHomePath + "/BaseDati/temp/letoapp.sqlite"};
            dis2.ReadMergedFile(Percorso, fileNew);
            rest = true;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ReadWriteLetoCronoFile.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ReadWriteLetoCronoFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }
}
