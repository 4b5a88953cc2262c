/*
 * Writes sensor readings into a SQL table and deletes rows from it, all through one Statement kept
 * in the field st and built from the Connection passed to the constructor. crea_Statement must run
 * before any insert, delete or query, because st is null until then, and chiudi_Statement closes
 * it. Every SQLException is routed to ControlloErroreSQL. That method prints the message, and for
 * SQLite I/O, corrupt or not-a-database errors it closes all databases, moves the database file
 * aside and ends the process. nomeDB is set only by the Scrivi_Lettura overloads, so an error from
 * any other call reports the name left by the last write.
 */
package customlog.inceptium;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import bribelia.log.OggettoDate_log;

import elvovio.TipoUscitaLetoCrono;
import elvovio.msBridge;

public class scrivi_db_log {
  /**
   * Supplied by the caller; this class only creates statements from it and never closes it.
   */
  protected Connection cnn;
  /**
   * Last SQL text built by an insert or delete; each call overwrites it.
   */
  private String comando = "";
  /**
   * Shared by every method; while it is null, any call other than crea_Statement fails with a
   * NullPointerException, not an SQLException.
   */
  protected Statement st;
  /**
   * File name under the storage folder, used by ControlloErroreSQL both in its printed message and
   * to find the file to rename.
   */
  protected String nomeDB = "";

  public scrivi_db_log(Connection cnn_) {

    cnn = cnn_;

  }

  public void crea_Statement() {

    try {
      // If creation fails, st keeps whatever value it had before.
      st = cnn.createStatement();
    } catch (SQLException ex) {
      ControlloErroreSQL(ex.getMessage());
      Logger.getLogger(scrivi_db_log.class.getName()).
        log(Level.SEVERE, null, ex);
    }
  }

  public void chiudi_Statement() {

    try {
      // After closing, further executes on st throw SQLException, which then goes through
      // ControlloErroreSQL.
      st.close();
    } catch (SQLException ex) {
      ControlloErroreSQL(ex.getMessage());
      Logger.getLogger(scrivi_db_log.class.getName()).
        log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Runs one insert per reading through the single-reading overload. An empty list writes nothing
   * but still sets nomeDB, and a failed insert is logged while the loop goes on with the next
   * reading.
   */
  public void Scrivi_Lettura(String nomedb,
                             ArrayList < singola_lettura > contenitorelettura,
                             String nome_tabella, String nome_elemento,
                             long id_element) {
    nomeDB = nomedb;
    for (singola_lettura lettura : contenitorelettura) {
      Scrivi_Lettura(nomedb,
                     lettura, nome_tabella, nome_elemento, id_element);
    }

  }

  public void cancella_letture(String nome_tabella, String nome_elemento) {
    try {
      // Removes every row of the named element; only the element name is quoted and escaped, while
      // the table name goes into the SQL as given.
      comando = "delete from " + nome_tabella +
        " where element_name='" + escapeSql(nome_elemento) + "'";
      st.execute(comando);
    } catch (SQLException ex) {
      ControlloErroreSQL(ex.getMessage());
      Logger.getLogger(scrivi_db_log.class.getName()).
        log(Level.SEVERE, null, ex);
    }
  }

  public void cancella_letture_Vecchie(String nome_tabella,
                                       String nome_elemento, long tempo) {
    try {
      // Strictly older rows go, across the whole table: nome_elemento is not part of the
      // condition. With tempo=1000, a row with longtime 999 is deleted and one with 1000 is kept.
      comando = "delete from " + nome_tabella + " where longtime<" + tempo;
      st.execute(comando);
    } catch (SQLException ex) {
      ControlloErroreSQL(ex.getMessage());
      Logger.getLogger(scrivi_db_log.class.getName()).
        log(Level.SEVERE, null, ex);
    }
  }

  public void cancella_letture_Future(String nome_tabella,
                                      String nome_elemento, long tempo) {
    try {
      // Mirror of the delete above: removes rows whose longtime is strictly greater than tempo,
      // again for every element in the table.
      comando = "delete from " + nome_tabella + " where longtime>" + tempo;
      st.execute(comando);
    } catch (SQLException ex) {
      ControlloErroreSQL(ex.getMessage());
      Logger.getLogger(scrivi_db_log.class.getName()).
        log(Level.SEVERE, null, ex);
    }
  }

  public void Scrivi_Lettura(String nomedb,
                             singola_lettura lettura, String nome_tabella,
                             String nome_elemento, long id_element) {
    nomeDB = nomedb;
    try {

      // With table "letture" and element "it's", this builds: insert into letture(...) values
      // ('it''s','<data>','<ora>',<tempo>,<valore>,<id>, 0,''). Date and time go in quoted but not
      // escaped, the time and value unquoted, sync_cloud as 0 and jsondata as an empty string.
      comando = "insert into " + nome_tabella +
        "(element_name ,data,ora,longtime,value,id_element,sync_cloud,jsondata) values ('" +
        escapeSql(nome_elemento) + "','" + lettura.getData_Ora().getData_invioXML() +
        "','" +
        lettura.getData_Ora().getOra_invioXML() + "'," +
        lettura.getData_Ora().getTempo() + "," + lettura.getValore() + "," +
        id_element + ", 0" + ",'')";

      st.execute(comando);

    } catch (SQLException ex) {
      ControlloErroreSQL(ex.getMessage());
      Logger.getLogger(scrivi_db_log.class.getName()).
        log(Level.SEVERE, null, ex);
    }

  }

  // raddoppia gli apici per poter inserire il testo in una stringa SQL
  private static String escapeSql(String valore) {
    // For example, O'Hara becomes O''Hara. A null passes through, and string concatenation then
    // puts the text null between the quotes.
    return valore == null ? null : valore.replace("'", "''");
  }

  public ResultSet getRecordSet(String sql) {
    ResultSet rs = null;
    try {
      // The ResultSet belongs to st, so by standard JDBC behaviour the next execute on st closes
      // it; read it fully before issuing another statement.
      rs = st.executeQuery(sql);
    } catch (SQLException ex) {
      ControlloErroreSQL(ex.getMessage());
      Logger.getLogger(scrivi_db_log.class.getName()).

        log(Level.SEVERE, null, ex);
    }
    // Null when the query failed, so callers must check before using it.
    return rs;

  }

  public void ExecustoSQL(String sql) {

    try {
      // Runs the text exactly as given, with no escaping.
      st.execute(sql);
    } catch (SQLException ex) {
      ControlloErroreSQL(ex.getMessage());
      Logger.getLogger(scrivi_db_log.class.getName()).

        log(Level.SEVERE, null, ex);
    }
  }

  private void ControlloErroreSQL(String messaggio) {

    // Only the three prefixes below lead to recovery; any other message is just printed, and
    // control returns to the caller.
    System.out.println(messaggio + " -> " + nomeDB);
    //gestisco un database improvisamente crashato
    if (messaggio.startsWith("[SQLITE_IOERR]")) {
      // All databases are closed before the rename so the file is no longer held open. The file is
      // moved aside as nomeDB + "_bad_" + date + "-" + time + ".db", then the process exits with
      // code 109 and nothing after it runs.
      OggettoDate_log objDate = new OggettoDate_log();
      msBridge.CloseAllDB();
      // Resolves the database file as applicationPath + MediaPath + "/storage/" + nomeDB.
      File f = new
        File(msBridge.applicationPath + msBridge.MediaPath + "/storage/" +
             nomeDB);
      // The boolean result of renameTo is not checked, so the exit below runs whether or not the
      // move took place.
      f.renameTo(new File(msBridge.applicationPath + msBridge.MediaPath +
                          "/storage/" +

                          nomeDB + "_bad_" + objDate.getData_invioXML() + "-" +
                          objDate.getOra_invioXML() + ".db"));
      System.exit(TipoUscitaLetoCrono.Uscita_Per_ERRORE_IO_SQL_LCStorage);
    }
    //gestisco un database improvisamente crashato
    if (messaggio.startsWith("[SQLITE_CORRUPT]")) {
      // Same recovery as for an I/O error, with exit code 110.
      OggettoDate_log objDate = new OggettoDate_log();
      msBridge.CloseAllDB();
      File f = new File(msBridge.applicationPath + msBridge.MediaPath +
                        "/storage/" +

                        nomeDB);
      f.renameTo(new File(msBridge.applicationPath + msBridge.MediaPath +
                          "/storage/" +

                          nomeDB + "_bad_" + objDate.getData_invioXML() + "-" +
                          objDate.getOra_invioXML() + ".db"));
      System.exit(TipoUscitaLetoCrono.Uscita_Per_Corruzione_LCStorage);
    }
    //gestisco un database improvisamente crashato
    if (messaggio.startsWith("[SQLITE_NOTADB]")) {
      // Same recovery as for an I/O error, with exit code 110.
      OggettoDate_log objDate = new OggettoDate_log();
      msBridge.CloseAllDB();
      File f = new File(msBridge.applicationPath + msBridge.MediaPath +
                        "/storage/" +

                        nomeDB);
      f.renameTo(new File(msBridge.applicationPath + msBridge.MediaPath +
                          "/storage/" +

                          nomeDB + "_bad_" + objDate.getData_invioXML() + "-" +
                          objDate.getOra_invioXML() + ".db"));
      System.exit(TipoUscitaLetoCrono.Uscita_Per_Corruzione_LCStorage);
    }

  }
}
