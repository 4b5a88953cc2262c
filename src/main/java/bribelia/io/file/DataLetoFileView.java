/*
 * File-chooser view that marks project files ending in .plc. It shows their name followed by their
 * size in bytes, a small icon and a fixed type description. Names and descriptions of other files
 * are null and their icons come from FileView, so the chooser's defaults apply.
 */
package bribelia.io.file;

import java.awt.Image;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import elvovio.msBridge;

//Classe per la visualizzaqzione del file di LeTo nella FileChooser
public class DataLetoFileView extends FileView {

    /**
     * Stays null when the shared image is missing; .plc files then get a null icon as well.
     */
    private ImageIcon icona = null;

    public DataLetoFileView() {
        if (msBridge.IconaLetoCrono.getImage() != null) {

            // Scales the shared image to a 14 by 16 icon.
            icona = new ImageIcon(msBridge.IconaLetoCrono.getImage().getScaledInstance(14, 16, Image.SCALE_SMOOTH));
        }
    }

    @Override
    public String getName(File file) {
        String filename = file.getName();
        // This test is case sensitive while getTypeDescription lowercases the name. So "A.PLC"
        // gets the description but keeps the default name and icon.
        if (filename.endsWith(".plc")) {
            // For example, a 2048-byte "demo.plc" is listed as "demo.plc : 2048".
            return filename + " : " + file.length();
        }
        return null;
    }

    @Override
    public Icon getIcon(File f) {
        if (f.getName().endsWith(".plc")) {
            return icona;
        }
        return super.getIcon(f);
    }

    @Override
    public String getTypeDescription(File file) {
        String typeDescription = null;
        String filename = file.getName().toLowerCase();
        if (filename.endsWith(".plc")) {
            typeDescription = "BribeLia Project";
        }
        return typeDescription;
    }
}
