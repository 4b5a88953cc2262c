// Stand-in for the util library (not available): saves and reads the @AnnClassToDB fields of an
// object in SQLite through its getters and setters, one table per class, one record per key.
package util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import libreriacpsoft.FunzioniVarie;

public class ClassToDB {

    private static ClassToDB istanza;
    private final Connection cnn;
    // tabella personalizzata (null = nome semplice della classe)
    private String custom_table_name = null;
    // chiave del record: senza chiave personalizzata un solo record per tabella
    private String chiave = "0";

    private ClassToDB(Connection cnn) {
        this.cnn = cnn;
    }

    public static void Initialize(Connection cnn) {
        istanza = new ClassToDB(cnn);
    }

    public static ClassToDB getIstance() {
        return istanza;
    }

    public static ClassToDB getNewInstance(Connection cnn) {
        return new ClassToDB(cnn);
    }

    public void setCustom_table_name(String nomeTabella, String chiave) {
        custom_table_name = nomeTabella;
        this.chiave = chiave;
    }

    /**
     * Legge il record dell'oggetto e ne imposta i campi: con campiDiretti false passa dai setter,
     * altrimenti scrive i campi. Le colonne NULL e un record mancante lasciano i valori attuali.
     * Con creaTabella crea tabella e colonne mancanti.
     */
    public void ReadObjectFieldFromDB(Object oggetto, boolean campiDiretti, boolean creaTabella) throws SQLException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        String tabella = nomeTabella(oggetto);
        List<Field> campi = campiSalvati(oggetto);
        if (creaTabella) creaTabella(tabella, campi);
        try (PreparedStatement ps = cnn.prepareStatement("SELECT * FROM \"" + tabella + "\" WHERE chiave_record=?")) {
            ps.setString(1, chiave);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                for (Field f : campi) {
                    Object valore;
                    switch (f.getAnnotation(AnnClassToDB.class).type()) {
                        case 0: valore = rs.getInt(f.getName()); break;
                        case 1: valore = rs.getLong(f.getName()); break;
                        case 5: valore = rs.getInt(f.getName()) != 0; break;
                        default: valore = rs.getString(f.getName());
                    }// fine switch
                    if (rs.wasNull()) continue;
                    if (campiDiretti) {
                        f.setAccessible(true);
                        f.set(oggetto, valore);
                    } else {
                        oggetto.getClass().getMethod("set" + maiuscola(f), f.getType()).invoke(oggetto, valore);
                    }// fine if
                }// fine for
            }// fine if
            rs.close();
        }
    }

    /**
     * Scrive (o sostituisce) il record dell'oggetto con i valori dei getter (is per i boolean).
     * Con creaTabella crea tabella e colonne mancanti. Gli errori SQL sono solo registrati.
     */
    public void SaveObjectFieldToDB(Object oggetto, boolean creaTabella) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        String tabella = nomeTabella(oggetto);
        List<Field> campi = campiSalvati(oggetto);
        StringBuilder colonne = new StringBuilder("chiave_record"), parametri = new StringBuilder("?");
        Object[] valori = new Object[campi.size()];
        for (int i = 0; i < valori.length; i++) {
            Field f = campi.get(i);
            boolean booleano = f.getAnnotation(AnnClassToDB.class).type() == 5;
            valori[i] = oggetto.getClass().getMethod((booleano ? "is" : "get") + maiuscola(f)).invoke(oggetto);
            if (booleano) valori[i] = (Boolean) valori[i] ? 1 : 0;
            colonne.append(",\"").append(f.getName()).append('"');
            parametri.append(",?");
        }// fine for
        try {
            if (creaTabella) creaTabella(tabella, campi);
            try (PreparedStatement ps = cnn.prepareStatement("INSERT OR REPLACE INTO \"" + tabella + "\" (" + colonne + ") VALUES (" + parametri + ")")) {
                ps.setString(1, chiave);
                for (int i = 0; i < valori.length; i++) ps.setObject(i + 2, valori[i]);
                ps.executeUpdate();
            }
        } catch (SQLException ex) {
            Logger.getLogger(ClassToDB.class.getName()).log(Level.SEVERE, null, ex);
        }// fine try - catch
    }

    private String nomeTabella(Object oggetto) {
        return custom_table_name != null ? custom_table_name : oggetto.getClass().getSimpleName();
    }

    // campi della classe con save="1"
    private List<Field> campiSalvati(Object oggetto) {
        List<Field> campi = new ArrayList<>();
        for (Field f : oggetto.getClass().getDeclaredFields()) {
            AnnClassToDB ann = f.getAnnotation(AnnClassToDB.class);
            if (ann != null && ann.save().equals("1")) campi.add(f);
        }// fine for
        return campi;
    }

    private static String maiuscola(Field f) {
        return Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
    }

    // crea la tabella se manca e aggiunge le colonne mancanti (col loro defaultValue)
    private void creaTabella(String tabella, List<Field> campi) throws SQLException {
        try (Statement st = cnn.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS \"" + tabella + "\" (chiave_record TEXT PRIMARY KEY)");
            Set<String> esistenti = new HashSet<>();
            ResultSet rs = st.executeQuery("PRAGMA table_info(\"" + tabella + "\")");
            while (rs.next()) esistenti.add(rs.getString("name").toLowerCase());
            rs.close();
            for (Field f : campi) {
                if (esistenti.contains(f.getName().toLowerCase())) continue;
                AnnClassToDB ann = f.getAnnotation(AnnClassToDB.class);
                st.execute("ALTER TABLE \"" + tabella + "\" ADD COLUMN \"" + f.getName() + "\" " + (ann.type() == 2 ? "TEXT" : "INTEGER")
                        + (ann.defaultValue().isEmpty() ? "" : " DEFAULT '" + FunzioniVarie.AggiungiApostrofo(ann.defaultValue()) + "'"));
            }// fine for
        }
    }
}
