/*
 * Writes, reads and prunes rows of the SQLite table log through msBridge.cnn_log, each row
 * carrying in descrizione an XML element built from an element's id, type, timestamp and values.
 * One fair single-permit semaphore serializes the database work. ScriviLog, the readers and the
 * delete methods take and release it themselves. A continuous write session instead holds it from
 * ApriScritturaContinua, across any number of ScriviLogContinuo calls, until
 * ChiudiScritturaContinua. A background thread started by the constructor keeps the system log
 * window in step with messaggio_sistema, and SQLite I/O, corruption or not-a-database errors end
 * the process after the storage file is set aside.
 */
package bribelia.log;

import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import garmefen.Element25;

import libreriacpsoft.FunzioniVarie;

import elvovio.TipoUscitaLetoCrono;
import elvovio.msBridge;
import elvovio.msUtility;

public class LogLetoCrono {

    /**
     * Fair with one permit, so it acts as a mutex granted in arrival order. It is not reentrant: a
     * thread holding it must release it before calling another method here that acquires it, as
     * ChiudiScritturaContinua does around delete_last_Log.
     */
    public final Semaphore semaforo;
    /**
     * Set back to 0 at the end of every ScriviLog and ScriviLogContinuo call; no method of this
     * class increases it.
     */
    public int ingressi = 0;
    /**
     * Raised by any log of tipo_elemento 0 and never lowered in this class; AggiornaFinestre
     * passes it to the system log window every three seconds.
     */
    public boolean messaggio_sistema = false;
    /**
     * Statement shared by one continuous write session: created in ApriScritturaContinua, used by
     * ScriviLogContinuo, closed in ChiudiScritturaContinua.
     */
    private Statement st_continuo = null;
    /**
     * Counts closed continuous sessions; on the sixth close the table size is checked and the
     * counter goes back to 0.
     */
    private int TotChiusureScritturaContenitoreRichieste = 0;
    private Connection cnn_corrente;

    public boolean isMessaggio_sistema() {
        return messaggio_sistema;
    }

    public void setMessaggio_sistema(boolean messaggio_sistema) {
        this.messaggio_sistema = messaggio_sistema;
    }

    public LogLetoCrono(Connection cnn_to_write) {
        semaforo = new Semaphore(1, true);
        // Each instance starts its own window refresher thread; all queries in this class go
        // through msBridge.cnn_log.
        new AggiornaFinestre().start();
    }

    public boolean ScriviLog(
            String log,
            long id_elemento,
            int tipo_elemento,
            boolean  stato,
            long ValoreNumerico,
            String ValoreStringa,
            long id_gruppo, 
            OggettoDate_log date_log,
            String Etichetta
    ) {        
        // Records whether the permit was obtained, so the finally block releases only a permit
        // this call actually holds.
        boolean preso = false;
        try {        
            semaforo.acquire();
            preso = true;
            
            // valore_stringa stores the raw string as signed decimal bytes in the platform
            // charset, each followed by ';'. For example, "AB" becomes "65;66;". This runs before
            // XML escaping, so the column keeps the unescaped text.
            byte[] val_STR = ValoreStringa.getBytes();
            String by = "";
//            conversione in byte
            for (int i = 0; i < val_STR.length; i++) {
                by = by + Byte.toString(val_STR[i]) + ";";
            }
            String outlog = "";
            String statoS="";
            if (stato)
                statoS="1";
            else
                statoS="0";
            // Escaped for XML attribute values; only the descrizione column receives the escaped
            // text.
            ValoreStringa=msUtility.formatStringToXML(ValoreStringa);
            Etichetta=msUtility.formatStringToXML(Etichetta);
            log=msUtility.formatStringToXML(log);
            // Type 0 gives a system record with only date, time and report, and it raises
            // messaggio_sistema. Type 10 writes report, n_val and a fixed string_val instead of
            // status and s_val. Every other type records status, n_val and s_val.
            switch(tipo_elemento){
                case 0:
                    outlog = "<log type=\"sys\" date=\"" + date_log.getData_invioXML() + "\" time=\"" + date_log.getOra_invioXML() + "\" report=\"" + log + "\" />";
                    messaggio_sistema=true;
                    break;
                case 10:
                    outlog = "<log type=\"el\" id=\"" + id_elemento + "\" el_type=\""+tipo_elemento+"\" date=\"" + date_log.getData_invioXML() + "\" time=\"" + date_log.getOra_invioXML() + "\" report=\"" + log + "\" n_val=\"" + String.valueOf(ValoreNumerico) + "\" string_val=\"" + "get?all_send_message_status?" + "\" id_group=\""+id_gruppo+"\" name=\""+Etichetta+"\"  />";                
                    break;
                default:
                    outlog = "<log type=\"el\" id=\"" + id_elemento + "\" el_type=\""+tipo_elemento+"\" date=\"" + date_log.getData_invioXML() + "\" time=\"" + date_log.getOra_invioXML() + "\" status=\""+statoS+"\" n_val=\"" + String.valueOf(ValoreNumerico) + "\" s_val=\"" + ValoreStringa + "\" id_group=\""+id_gruppo+"\" name=\""+Etichetta+"\"  />";                
                    break;
            }
            // Parameters are bound in column order; tempo_univoco takes the millisecond time from
            // date_log, which delete_last_Log later orders by.
            PreparedStatement st = msBridge.cnn_log.prepareStatement("insert into log (id_elemento,data,ora,descrizione,tipo_elemento,tempo_univoco,valore_numerico,valore_stringa,id_gruppo,stato) values (?,?,?,?,?,?,?,?,?,?)");
            st.setLong(1, id_elemento);
            st.setString(2, date_log.getData_invioXML());
            st.setString(3, date_log.getOra_invioXML());
            st.setString(4, outlog);
            st.setInt(5, tipo_elemento);
            st.setLong(6, date_log.getTempo());
            st.setLong(7, ValoreNumerico);
            st.setString(8, by);
            st.setLong(9, id_gruppo);
            st.setInt(10, stato ? 1 : 0);
            st.execute();
            st.close();
        } catch (SQLException ex) {
            // May end the process on SQLite I/O, corruption or not-a-database errors; other SQL
            // errors are only printed and logged.
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (preso)
                semaforo.release();
        }
        ingressi = 0;
        // Returns true in every case, including after an SQL failure or an interrupted wait.
        return true;
    }

    /**
     * Starts a continuous write session. The permit taken here is kept after return and released
     * only by ChiudiScritturaContinua, so the two calls must be paired, with ScriviLogContinuo
     * calls between them. No other permit-taking method of this class may run on the same thread
     * in between, or it blocks.
     */
    public void ApriScritturaContinua() {
        try {
           
            semaforo.acquire();
            st_continuo = msBridge.cnn_log.createStatement();

        } catch (SQLException ex) {            
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Ends the session begun by ApriScritturaContinua and releases its permit in the finally
     * block. Every sixth call also trims the table when it holds more than 10000 rows.
     */
    public void ChiudiScritturaContinua() {
        try {
            st_continuo.close();
            
            TotChiusureScritturaContenitoreRichieste++;
            if (TotChiusureScritturaContenitoreRichieste > 5) {
                // rest_tot_log takes no permit, so it runs under the one this session holds.
                long totrecord = msBridge.log_leto.rest_tot_log();
                // For example, 12500 rows exceed 10000, so delete_last_Log removes the oldest
                // 10500 and leaves about 2000.
                if (totrecord > 10000) {
                    // delete_last_Log prende il semaforo: lo rilascio durante la cancellazione
                    semaforo.release();
                    msBridge.log_leto.delete_last_Log(totrecord);
                    // Taken back before the notice is sent so that the release in finally stays
                    // balanced.
                    semaforo.acquireUninterruptibly();
                    //inviare una segnalazione di tutto tranquillo che hanno cancellato 10.000 righe
                    msBridge.schedulatore_log.inviaRichiesta("Ultimi 10.000 record del log sono stati eliminati!!!", 0, 0 , 0d,"", 0, false, "");
                }
                // Reset whether or not rows were deleted, so the next check comes after six more
                // closes.
                TotChiusureScritturaContenitoreRichieste = 0;
            }            
        } catch (SQLException ex) {            
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            semaforo.release();
        }
    }
    
    public boolean ScriviLogContinuo(
            String log,
            long id_elemento,
            int tipo_elemento,
            boolean  stato,
            double ValoreNumerico,
            String ValoreStringa,
            long id_gruppo, 
            OggettoDate_log date_log,
            String Etichetta
    ) {
        // usa lo statement aperto da ApriScritturaContinua
        try {      
            // ValoreNumerico is a double here, so n_val and valore_numerico get
            // String.valueOf(double) text: 5 becomes 5.0. This method acquires and releases no
            // permit; it runs under the session's permit.
            byte[] val_STR = ValoreStringa.getBytes();
            String by = "";
//            conversione in byte
            for (int i = 0; i < val_STR.length; i++) {
                by = by + Byte.toString(val_STR[i]) + ";";
            }
            String outlog = "";
            String statoS="";
            if (stato)
                statoS="1";
            else
                statoS="0";
            ValoreStringa=msUtility.formatStringToXML(ValoreStringa);
            Etichetta=msUtility.formatStringToXML(Etichetta);
            log=msUtility.formatStringToXML(log);
            switch(tipo_elemento){
                case 0:
                    outlog = "<log type=\"sys\" date=\"" + date_log.getData_invioXML() + "\" time=\"" + date_log.getOra_invioXML() + "\" report=\"" + log + "\" />";
                    messaggio_sistema=true;
                    break;
                case 10:
                    outlog = "<log type=\"el\" id=\"" + id_elemento + "\" el_type=\""+tipo_elemento+"\" date=\"" + date_log.getData_invioXML() + "\" time=\"" + date_log.getOra_invioXML() + "\" report=\"" + log + "\" n_val=\"" + String.valueOf(ValoreNumerico) + "\" string_val=\"" + "get?all_send_message_status?" + "\" id_group=\""+id_gruppo+"\" name=\""+Etichetta+"\"  />";                
                    break;
                default:
                    outlog = "<log type=\"el\" id=\"" + id_elemento + "\" el_type=\""+tipo_elemento+"\" date=\"" + date_log.getData_invioXML() + "\" time=\"" + date_log.getOra_invioXML() + "\" status=\""+statoS+"\" n_val=\"" + String.valueOf(ValoreNumerico) + "\" s_val=\"" + ValoreStringa + "\" id_group=\""+id_gruppo+"\" name=\""+Etichetta+"\"  />";                
                    break;
            }
            // Values are concatenated into the SQL text. Only outlog passes through
            // FunzioniVarie.AggiungiApostrofo before being placed in quotes; the date, time and
            // byte list go in as they are, and statoS supplies stato as 1 or 0.
            st_continuo.execute("insert into log (id_elemento,data,ora,descrizione,tipo_elemento,tempo_univoco,valore_numerico,valore_stringa,id_gruppo,stato) values ("+String.valueOf(id_elemento)+",'"+date_log.getData_invioXML()+"','"+date_log.getOra_invioXML()+"','"+FunzioniVarie.AggiungiApostrofo(outlog)+"',"+String.valueOf(tipo_elemento)+","+String.valueOf(date_log.getTempo())+","+String.valueOf(ValoreNumerico)+",'"+by+"',"+String.valueOf(id_gruppo)+","+statoS+" )");
            
        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } 
        // Always returns true, even when the insert failed.
        ingressi = 0;
        return true;
    }

    /**
     * Refresh loop for the system log window. It registers itself in msBridge.ContenitoreThread
     * and runs until msBridge.FermaTuttiThread is set.
     */
    private class AggiornaFinestre extends Thread {

        public AggiornaFinestre() {
        }

        @Override
        public void run() {
            // The thread was built without a Runnable, so Thread.run here does nothing.
            super.run();
            msBridge.ContenitoreThread.add(this);
            while (!msBridge.FermaTuttiThread) {
                try {
                    // With Swing enabled and a window present, a hidden window is shown only if
                    // messaggio_sistema is true, and it is then minimized; a visible window is
                    // refreshed with the flag. Checks repeat every 3000 ms, and an interruption is
                    // logged without ending the loop.
                    if (!msBridge.noSwing) {
                        if (msBridge.FinestraLogSistema != null && !msBridge.FinestraLogSistema.isVisible()) {
                            msBridge.FinestraLogSistema.setVisible(messaggio_sistema);
                            msBridge.FinestraLogSistema.setState(Frame.ICONIFIED);
                        }
                        if (msBridge.FinestraLogSistema != null && msBridge.FinestraLogSistema.isVisible()) {
                            msBridge.FinestraLogSistema.AggiornaLog(messaggio_sistema);
                        }
                    }
                    sleep(3000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Runs caller-supplied SQL, whose result must have a descrizione column, and returns those
     * values one per line. After every 1001 rows it sleeps 1 ms. On error or with no rows it
     * returns whatever was collected, possibly an empty string.
     */
    public String LeggiLog(String sql) {
        String rest = "";
        int conta = 0;
        boolean preso = false;
        try {
            semaforo.acquire();            
            preso = true;
            Statement st = msBridge.cnn_log.createStatement();
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                rest = rest + rs.getString("descrizione") + "\n";
                conta++;
                if (conta > 1000) {
                    Thread.sleep(1);
                    conta = 0;
                }

            }
            rs.close();
            st.close();
        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (preso)
                semaforo.release();
            
        }
        return rest;
    }

    /**
     * Same as LeggiLog, but each row becomes data;hhmm;watt, so the query must return those three
     * columns.
     */
    public String LeggiLogLetoLogger(String sql) {
        String rest = "";
        int conta = 0;
        boolean preso = false;
        try {
            semaforo.acquire();            
            preso = true;
            Statement st = msBridge.cnn_log.createStatement();
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                rest = rest + rs.getString("data") + ";" + rs.getString("hhmm") + ";" + rs.getString("watt") + "\n";
                conta++;
                if (conta > 1000) {
                    Thread.sleep(1);
                    conta = 0;
                }

            }
            rs.close();
            st.close();
        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (preso)
                semaforo.release();
            
        }
        return rest;
    }

    /**
     * Returns 0 when the query fails, which keeps ChiudiScritturaContinua below its 10000-row
     * threshold.
     */
    public long rest_tot_log() {        
        long totrecord=0;
        try {       
            // nessun semaforo: il chiamante lo tiene gia'
            Statement st = msBridge.cnn_log.createStatement();
            // In SQLite, count() with no argument counts all rows.
            ResultSet rs = st.executeQuery("select count() as tot from log");            
            if (rs.next()) {                
                totrecord = rs.getLong("tot");
            }
            rs.close();
            st.close();
        } catch (SQLException ex) {            
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        }
        return totrecord;
    }

    /**
     * Prints every message with the storage file name. A message starting with SQLITE_IOERR,
     * SQLITE_CORRUPT or SQLITE_NOTADB closes all databases, renames storage/LCstorage.db under
     * applicationPath plus MediaPath to LCstorage_bad_<date>-<time>.db and exits, so the caller's
     * remaining lines never run.
     */
    private void ControlloErroreSQL(String messaggio) {
            System.out.println(messaggio+" -> LCstorage.db");
        if (messaggio.startsWith("[SQLITE_IOERR]")) {
//           rinomina del file non buono
            OggettoDate_log objDate=new OggettoDate_log();
            msBridge.CloseAllDB();
            File f = new File(msBridge.applicationPath+msBridge.MediaPath+"/storage/LCstorage.db");
            f.renameTo(new File(msBridge.applicationPath+msBridge.MediaPath+"/storage/LCstorage_bad_"+objDate.getData_invioXML()+"-"+objDate.getOra_invioXML()+".db"));
            // I/O errors exit with their own code, while corruption and not-a-database share
            // Uscita_Per_Corruzione_LCStorage.
            System.exit(TipoUscitaLetoCrono.Uscita_Per_ERRORE_IO_SQL_LCStorage);
        }
        if (messaggio.startsWith("[SQLITE_CORRUPT]")) {
//           rinomina del file non buono
            OggettoDate_log objDate=new OggettoDate_log();
            msBridge.CloseAllDB();
            File f = new File(msBridge.applicationPath+msBridge.MediaPath+"/storage/LCstorage.db");
            f.renameTo(new File(msBridge.applicationPath+msBridge.MediaPath+"/storage/LCstorage_bad_"+objDate.getData_invioXML()+"-"+objDate.getOra_invioXML()+".db"));
            System.exit(TipoUscitaLetoCrono.Uscita_Per_Corruzione_LCStorage);
        }
        if (messaggio.startsWith("[SQLITE_NOTADB]")) {
//           rinomina del file non buono
            OggettoDate_log objDate=new OggettoDate_log();
            msBridge.CloseAllDB();
            File f = new File(msBridge.applicationPath+msBridge.MediaPath+"/storage/LCstorage.db");
            f.renameTo(new File(msBridge.applicationPath+msBridge.MediaPath+"/storage/LCstorage_bad_"+objDate.getData_invioXML()+"-"+objDate.getOra_invioXML()+".db"));
            System.exit(TipoUscitaLetoCrono.Uscita_Per_Corruzione_LCStorage);
        }
    }
    
    /**
     * Deletes the oldest totrecord minus 2000 rows, ordered by tempo_univoco, and returns an empty
     * string. Rows are matched by tempo_univoco value, so any row sharing a timestamp with a
     * selected one is removed too. It takes the permit itself, so a caller holding it must release
     * it first.
     */
    public String delete_last_Log(long totrecord) {
        String rest = "";
        boolean preso = false;
        try {
            semaforo.acquire();            
            preso = true;
            // Pending work is committed first, and the delete is then committed separately.
            msBridge.cnn_log.commit();
            Statement st = msBridge.cnn_log.createStatement();
            
            String limit=String.valueOf(totrecord-2000);
            st.execute("delete from log  where tempo_univoco  IN (select tempo_univoco from log order by tempo_univoco limit "+limit+")");

            st.close();
            msBridge.cnn_log.commit();   
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (preso)
                semaforo.release();
        }
        return rest;
    }
    
    /**
     * Empties the log table between two commits and prints numbered progress; step 5 prints even
     * when an earlier step failed. Returns an empty string.
     */
    public String delete_all_Log() {
        String rest = "";
        boolean preso = false;
        try {
            System.out.println("BribeLia: 1) delete all log ( LCStorage ) in progress!!!!");
            semaforo.acquire();            
            preso = true;
            msBridge.cnn_log.commit();
            System.out.println("BribeLia: 2) delete all log committed;!!!!");
            Statement st = msBridge.cnn_log.createStatement();
            st.execute("delete from log");
            st.close();
            System.out.println("BribeLia: 3) delete all log recordset closed;!!!!");
            msBridge.cnn_log.commit();
            System.out.println("BribeLia: 4) delete all log committed;!!!!");
        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            System.out.println("BribeLia: 5) delete all log completed!!!");
            if (preso)
                semaforo.release();
        }
        return rest;
    }

    /**
     * Removes every row whose id_elemento equals the given text, bound as a string parameter, and
     * returns an empty string.
     */
    public String delete_element_Log(String id_elemento) {
        String rest = "";
        boolean preso = false;
        try {
            semaforo.acquire();            
            preso = true;
            msBridge.cnn_log.commit();
            PreparedStatement st = msBridge.cnn_log.prepareStatement("delete from log  where id_elemento=?");
            st.setString(1, id_elemento);
            st.execute();
            st.close();
            msBridge.cnn_log.commit();
        } catch (SQLException ex) {
            ControlloErroreSQL(ex.getMessage());
            System.out.println(ex.getMessage());
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (preso)
                semaforo.release();
        }
        return rest;
    }
    
    /**
     * Restores the last saved state of every element in msBridge.ContenitoreGlobale whose restore
     * flag is set. For each one it reads last_status from msBridge.cnn_Last_Elements_status using
     * getId_Lista_elementi_gruppo. The permit is held over the whole loop.
     */
    public void AttivaElementiDaLog() {
        boolean preso = false;
        try {
            semaforo.acquire();
            preso = true;
            Element25 mom = null;
            for (int i = 0; i < msBridge.ContenitoreGlobale.size(); i++) {
                mom = (Element25) msBridge.ContenitoreGlobale.get(i);
                if (mom.isRipristina_ultimo_stato_durante_riavvio()) {
                    // Failures are caught per element, so one bad row or interruption does not
                    // stop the remaining elements.
                    try {
                        Statement st_log = msBridge.cnn_Last_Elements_status.createStatement();
                        ResultSet rs_log = st_log.executeQuery("select * from last_status where id_elemento="+mom.getId_Lista_elementi_gruppo());
                        if (rs_log.next()) {                    
                            // Non_scrivere_log is raised only while the stored status, the unlock,
                            // and the numeric and string values are applied, then lowered.
                            mom.setNon_scrivere_log(true);
                            mom.setAttivo(rs_log.getBoolean("status"));
                            mom.SbloccaElemento();
                            mom.getVariabiliElemento().setNumericValue( rs_log.getDouble("numeric_value"));
                            mom.getVariabiliElemento().setStringValue(rs_log.getString("string_value"));
                            mom.setNon_scrivere_log(false);
                        }
                        rs_log.close();
                        st_log.close();
                    } catch (InterruptedException ex) {
                        Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (SQLException ex) {
                        ControlloErroreSQL(ex.getMessage());
                        System.out.println(ex.getMessage());
                        Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(LogLetoCrono.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Cleared in finally, so the start-up flag drops even if acquiring the permit was
            // interrupted.
            msBridge.AttivazioneElementiPrimoAvvioIncorso.set(false);
            if (preso)
                semaforo.release();
        }
    }
}
