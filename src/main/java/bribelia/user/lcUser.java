/*
 * Represents one user row plus the list of that user's element settings. load_element_property
 * fills the list from the user_element table. For each row it reads a UserElementProperty,
 * resolves the element id against the global element container, and saves the property again.
 * findElementProperty later looks entries up by group id.
 */
package bribelia.user;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import garmefen.Element25;

import elvovio.msBridge;

public class lcUser {
    private int id_user;
    private String name;
    private String password;
    private final List<UserElementProperty> containerUserElementProperty=new ArrayList<UserElementProperty>();

    /**
     * Linear scan comparing getId_Lista_elementi_gruppo values; returns the first match, or null
     * when none matches, including on an empty list.
     */
    public UserElementProperty findElementProperty(Element25 ele)
        {
        for(UserElementProperty userpro :containerUserElementProperty)
            if (userpro.getElement().getId_Lista_elementi_gruppo()==ele.getId_Lista_elementi_gruppo())
                return userpro;
        return null;
        }

    public void load_element_property(Connection cnn)
        {
        try (Statement st=cnn.createStatement()) {
            // id_user is an int, so the value concatenated into the SQL is always digits.
            ResultSet rs=st.executeQuery("select * from user_element where id_user="+this.id_user);
            UserElementProperty prop;
            while(rs.next())
                {
                    prop=new UserElementProperty();
                    // The settings are read before the element is resolved, so a row for an
                    // unknown element still costs a read even though it is then dropped.
                    prop.Carica("u_"+this.id_user+"-el_"+rs.getLong("id_element"));
                    Element25 el=msBridge.ContenitoreGlobale.getElemento(rs.getLong("id_element"),"");
                    // Skipping here keeps the element of every listed property non-null, which
                    // findElementProperty relies on when it calls getElement().
                    if (el==null) continue;
                    prop.setElement(el);
                    // Recomputed on every load from the element's current label: label "Lamp" with
                    // id 7 gives "Lamp id: 7". This overrides the stored name before Salva writes
                    // it back.
                    prop.setElement_name(el.getEtichettaElemento()+" id: "+el.getId_Lista_elementi_gruppo());
                    containerUserElementProperty.add(prop);
                     prop.Salva();
                }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(lcUser.class.getName()).log(Level.SEVERE, null, ex);
        }
        }

    /**
     * @return the id_user
     */
    public int getId_user() {
        return id_user;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the containerUserElementProperty
     */
    public List<UserElementProperty> getContainerUserElementProperty() {
        return containerUserElementProperty;
    }

    /**
     * @param id_user the id_user to set
     */
    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

}
