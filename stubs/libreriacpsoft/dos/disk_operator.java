// Stand-in for the libreriacpsoft library (not available): packs several files into one and back.
package libreriacpsoft.dos;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class disk_operator {

    // formato: numero di file, poi per ogni file la lunghezza e i suoi byte
    public void WriteMergedFile(String[] files, String fileUscita) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileUscita)))) {
            out.writeInt(files.length);
            for (String f : files) {
                out.writeLong(Files.size(Paths.get(f)));
                Files.copy(Paths.get(f), out);
            }// fine for
        }
    }

    // estrae i file nello stesso ordine in cui sono stati uniti
    public void ReadMergedFile(String fileIngresso, String[] files) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileIngresso)))) {
            int numero = in.readInt();
            for (int i = 0; i < numero && i < files.length; i++) {
                Files.write(Paths.get(files[i]), in.readNBytes((int) in.readLong()));
            }// fine for
        }
    }
}
