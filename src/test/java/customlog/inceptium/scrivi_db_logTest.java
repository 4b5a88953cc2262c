/*
 * Checks scrivi_db_log against a "letture" table in the work log database. Readings are written in
 * order, deleted by name, by age and by future time, and SQL errors on a missing table are not
 * thrown. ExecustoSQL is also checked on commands that return no rows, using an in-memory SQLite
 * connection.
 */
package customlog.inceptium;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bribelia.log.OggettoDate_log;
import elvovio.Ambiente;
import elvovio.msBridge;

class scrivi_db_logTest {

    /**
     * Reads the rows in insertion order via rowid, one pipe-joined string per row. A jsondata
     * stored as an empty string shows as a trailing "|".
     */
    static List<String> righe(scrivi_db_log s) throws Exception {
        List<String> r = new ArrayList<>();
        ResultSet rs = s.getRecordSet("select * from letture order by rowid");
        while (rs.next()) {
            r.add(rs.getString("element_name") + "|" + rs.getString("data") + "|" + rs.getLong("longtime") + "|" + rs.getDouble("value")
                    + "|" + rs.getLong("id_element") + "|" + rs.getInt("sync_cloud") + "|" + rs.getString("jsondata"));
        }
        return r;
    }

    /** Le letture si scrivono in ordine e si cancellano per nome, per eta' e nel futuro; gli errori SQL non fermano. */
    @Test
    void scriveECancellaLetture(@TempDir Path dir) throws Exception {
        Ambiente.prepara(dir);
        msBridge.cnn_log.createStatement().execute("create table letture (element_name text, data text, ora text, longtime integer,"
                + " value real, id_element integer, sync_cloud integer, jsondata text)");
        scrivi_db_log s = new scrivi_db_log(msBridge.cnn_log);
        s.crea_Statement();
        ArrayList<singola_lettura> letture = new ArrayList<>();
        // The date text of a fresh OggettoDate_log is expected in the data column of every reading
        // written below.
        String data = new OggettoDate_log().getData_invioXML();
        for (long t : new long[]{1000, 2000, 3000}) {
            singola_lettura l = new singola_lettura();
            l.setData_Ora(new OggettoDate_log());
            // Times 1000, 2000 and 3000 give values t / 100, that is 10.0, 20.0 and 30.0.
            l.getData_Ora().setTempo(t);
            l.setValore(t / 100.0);
            letture.add(l);
        }
        // Writing to the nonexistent table "manca" must not throw, and a query on it returns null
        // instead of a result set.
        s.Scrivi_Lettura("LCstorage.db", letture, "manca", "x", 1);
        assertNull(s.getRecordSet("select * from manca"));
        // The apostrophe in the element name checks that quoting in the generated SQL holds.
        s.Scrivi_Lettura("LCstorage.db", letture, "letture", "l'acqua", 4);
        assertEquals(List.of("l'acqua|" + data + "|1000|10.0|4|0|", "l'acqua|" + data + "|2000|20.0|4|0|",
                "l'acqua|" + data + "|3000|30.0|4|0|"), righe(s));
        // Older than 1500 removes the row at 1000; later than 2500 then removes the one at 3000,
        // so only 2000 is left for this name.
        s.cancella_letture_Vecchie("letture", "l'acqua", 1500);
        s.cancella_letture_Future("letture", "l'acqua", 2500);
        // The single-reading overload adds the 1000 reading under another name and id.
        s.Scrivi_Lettura("LCstorage.db", letture.get(0), "letture", "luce", 5);
        assertEquals(List.of("l'acqua|" + data + "|2000|20.0|4|0|", "luce|" + data + "|1000|10.0|5|0|"), righe(s));
        // Deleting by name drops the remaining "l'acqua" row and keeps the "luce" one.
        s.cancella_letture("letture", "l'acqua");
        assertEquals(1, righe(s).size());
        s.chiudi_Statement();
    }

    /** ExecustoSQL esegue un comando che non restituisce righe senza segnalare errori. */
    @Test
    void execustoSQLComandoSenzaRighe() throws Exception {
        scrivi_db_log s = new scrivi_db_log(DriverManager.getConnection("jdbc:sqlite::memory:"));
        s.crea_Statement();
        PrintStream out = System.out;
        ByteArrayOutputStream uscita = new ByteArrayOutputStream();
        // Stdout is captured because the assertion expects nothing printed there for these
        // commands.
        System.setOut(new PrintStream(uscita));
        try {
            s.ExecustoSQL("create table t (x)");
            s.ExecustoSQL("insert into t values (1)");
        } finally {
            System.setOut(out);
        }
        assertEquals("", uscita.toString());
        assertTrue(s.getRecordSet("select x from t").next());
    }
}
