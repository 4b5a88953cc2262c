/*
 * Builds an element's position in the group hierarchy from the lista_elementi_gruppo table. It
 * follows id_gruppo links one query at a time up to the root, which has id 0. The result is a
 * comma-separated id path, returned by the method, and a slash-separated label path, kept in a
 * field. The static lock serializes whole walks made through getPercorsoElementoDBSync, which also
 * resets the shared livello counter afterwards. All queries use the shared
 * msBridge.cnn_GeneraleTemp connection.
 */
package bribelia.core;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import libreriacpsoft.FunzioniVarie;

import elvovio.msBridge;

public class Elemento_DB {
    protected long id_lista_elementi_gruppo;
    protected String PercorsoElementoDB;
    /**
     * This is set only as a side effect of getPercorsoElementoDB, so read it after that call.
     */
    protected String PercorsoElementoDBInChiaro;
    /**
     * The lock is static, so one walk at a time runs through getPercorsoElementoDBSync across all
     * instances.
     */
    public static Lock blocco = new ReentrantLock();
    /**
     * Counts the levels visited during the current walk. Because it is static, it is shared by all
     * instances and threads.
     */
    public static int livello;

    public String getPercorsoElementoDBInChiaro()
        {           
        return PercorsoElementoDBInChiaro;
        }


public Elemento_DB(long id_lista_elementi_gruppo)
    {
    this.id_lista_elementi_gruppo=id_lista_elementi_gruppo;
    }



/**
 * Each level runs one query, then recurses on the parent. Element 7 in group 3 under root gives
 * "0,3,7," and "Root/<label of 3>/<label of 7>/". A database error at any level is logged and
 * thrown, so no path is built on a level that could not be read.
 */
public String getPercorsoElementoDB()
    {
    //VADO A RITORNARE PERSORSO E ID
    long id_gruppo=0;
    String etichetta="";
     // An id of 0 marks the root and ends the recursion.
     if (id_lista_elementi_gruppo!=0)
            {
                Statement lettore=null;
                try {
                    lettore=msBridge.cnn_GeneraleTemp.createStatement(); 
                    ResultSet rs=lettore.executeQuery("Select id_lista_elementi_gruppo, id_gruppo ,etichetta from lista_elementi_gruppo where id_lista_elementi_gruppo=" + id_lista_elementi_gruppo);
                    if (rs.next()==false) {rs.close(); lettore.close();
                        // When no row is found, the id path becomes "[not found]" and the label
                        // path is not assigned. A child of a missing group 3 therefore gets "[not
                        // found]7,".
                        PercorsoElementoDB="[not found]";
                        } else
                            {
                            id_gruppo=rs.getLong("id_gruppo");
                            // JDBC looks up column labels without regard to case, so "Etichetta"
                            // reads the selected "etichetta" column.
                            etichetta=rs.getString("Etichetta");
                            rs.close();
                            lettore.close();
                            Elemento_DB mom_ele_DB= new Elemento_DB(id_gruppo);
                            // The parent's path is built first and this id is appended, so the
                            // path reads from the root down.
                            PercorsoElementoDB=mom_ele_DB.getPercorsoElementoDB() + id_lista_elementi_gruppo + ",";
                            // The parent instance's label path, filled in by the call on the line
                            // above, becomes the prefix.
                            PercorsoElementoDBInChiaro=mom_ele_DB.getPercorsoElementoDBInChiaro() + FunzioniVarie.AggiungiApostrofo(etichetta) + "/";
                            }              
                       } catch (SQLException ex) 
                        {
                        Logger.getLogger(Elemento_DB.class.getName()).log(Level.SEVERE, null, ex);
                        // The error is rethrown unchecked, which stops every level above it, so no
                        // partial path is returned.
                        throw new IllegalStateException(ex);
                        } catch (Exception ex) 
                        {Logger.getLogger(Elemento_DB.class.getName()).log(Level.SEVERE, null, ex);
                        throw new IllegalStateException(ex);
                        } finally
                        {
                        // closing also closes the result set; a closed statement is left as it is
                        try { if (lettore!=null) lettore.close(); } catch (SQLException ex) {Logger.getLogger(Elemento_DB.class.getName()).log(Level.SEVERE, null, ex);}
                        }
            }  else 
                    {
                    PercorsoElementoDB=id_lista_elementi_gruppo + ","; //questo e' il root...
                    PercorsoElementoDBInChiaro="Root/";
                    }
         // The counter rises once for each level that finishes, including the root and rows that
         // were not found. For element 7 in group 3 it reaches 3.
         livello=livello+1;
    return PercorsoElementoDB;
    }



    /**
     * Holds the lock for the whole recursive walk. On failure it logs the error and returns "". In
     * every case it resets livello to 0 before unlocking.
     */
    public static String getPercorsoElementoDBSync(Elemento_DB instanzaObj)
        {
        String rest="";
        blocco.lock();
        try
            {
            rest=instanzaObj.getPercorsoElementoDB();
            } catch (Exception e)
                {
                Logger.getLogger(Elemento_DB.class.getName()).log(Level.SEVERE, null, e);
                } finally
                {
                livello=0;
                blocco.unlock();
                }
        
        return rest;
        }

}
