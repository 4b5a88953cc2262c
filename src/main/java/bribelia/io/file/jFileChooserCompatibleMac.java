/*
 * JFileChooser, starting at the given path, that treats a path as traversable exactly when
 * File.isDirectory is true, printing each path and the result; null is never traversable.
 */
package bribelia.io.file;

import java.io.File;

import javax.swing.JFileChooser;

public class jFileChooserCompatibleMac extends JFileChooser {

    public jFileChooserCompatibleMac(String ultimoPercorsoPerImportazione) {
        super(ultimoPercorsoPerImportazione);
    }

    @Override
    public boolean isTraversable(File f) {

        if (f != null) {

            System.out.println("**** " + f.getAbsolutePath());
            boolean x = f.isDirectory();
            System.out.println("**** " + x);
            return x;
        }
        return false;
    }
}
