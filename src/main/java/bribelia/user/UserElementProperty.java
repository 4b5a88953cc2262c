/*
 * Holds one user's settings for one element: a web-visibility flag, a read-only flag and a display
 * name. It moves them to and from a database table through the ClassToDB helper, using the shared
 * msBridge.cnn_Generale1 connection. The key in user_id picks the rows. Carica reads the stored
 * values into this object and Salva writes the current values back. Callers set user_id, directly
 * or through Carica(String), before calling either one.
 */
package bribelia.user;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import garmefen.Element25;

import elvovio.msBridge;

import util.AnnClassToDB;
import util.ClassToDB;

public class UserElementProperty {

    /**
     * Despite its name this is a composite key; for user 3 and element 42, lcUser passes
     * "u_3-el_42".
     */
    private String user_id;
    /**
     * Set in memory by the caller after loading and not annotated for ClassToDB, so it stays null
     * until setElement is called.
     */
    private Element25 element=null;
    @AnnClassToDB(save="1",type=5)
    private boolean onWeb=true;
    @AnnClassToDB(save="1",type=5)
    private boolean readOnly=false;
    @AnnClassToDB(save="1",type=2)
    private String element_name="";
    /**
     * @return the element_name
     */
    public String getElement_name() {
        return element_name;
    }

    /**
     * @param element_name the element_name to set
     */
    public void setElement_name(String element_name) {
        this.element_name = element_name;
    }

    /**
     * @return the user_id
     */
    public String getUser_id() {
        return user_id;
    }

    /**
     * @param user_id the user_id to set
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * @return the onWeb
     */
    public boolean isOnWeb() {
        return onWeb;
    }

    /**
     * @return the readOnly
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * @return the element
     */
    public Element25 getElement() {
        return element;
    }

    /**
     * @param element the element to set
     */
    public void setElement(Element25 element) {
        this.element = element;
    }



    /**
     * @param onWeb the onWeb to set
     */
    public void setOnWeb(boolean onWeb) {
        this.onWeb = onWeb;
    }

    /**
     * @param readOnly the readOnly to set
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Sets the key first because Carica() builds the table key from user_id. An SQLException is
     * logged and swallowed here, and the object keeps whatever it held.
     */
    public  void Carica(String user_id)
    {
        try {
           this.user_id=user_id;
           Carica();
        } catch (SQLException ex) {
            Logger.getLogger(UserElementProperty.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Unlike the one-argument form, this lets SQLException reach the caller, while the four
     * reflection exceptions are only logged.
     */
    public  void Carica() throws SQLException
        {
            try {
                ClassToDB ctdb=ClassToDB.getNewInstance(msBridge.cnn_Generale1);
                 // Salva passes the same table name and key, so a Salva after Carica targets the
                 // rows that were read.
                 ctdb.setCustom_table_name("UserElement_Property",user_id);
                ctdb.ReadObjectFieldFromDB(this,false,true);
             System.out.println("Read proprerty for -> "+user_id);
            } catch (NoSuchMethodException ex) {
            Logger.getLogger(UserElementProperty.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(UserElementProperty.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalArgumentException ex) {
                Logger.getLogger(UserElementProperty.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Logger.getLogger(UserElementProperty.class.getName()).log(Level.SEVERE, null, ex);
            }
        }


        /**
         * Writes the current field values under user_id; every exception it catches is logged, so
         * a failed save is invisible to the caller.
         */
        public  void Salva()
        {
            try {
                ClassToDB ctdb=ClassToDB.getNewInstance(msBridge.cnn_Generale1);
                 ctdb.setCustom_table_name("UserElement_Property",user_id);
                ctdb.SaveObjectFieldToDB(this,true);
                 System.out.println("Save proprerty for -> "+user_id);
            } catch (IllegalAccessException ex) {
            Logger.getLogger(UserElementProperty.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalArgumentException ex) {
                Logger.getLogger(UserElementProperty.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Logger.getLogger(UserElementProperty.class.getName()).log(Level.SEVERE, null, ex);
            } catch (NoSuchMethodException ex) {
                Logger.getLogger(UserElementProperty.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

}
