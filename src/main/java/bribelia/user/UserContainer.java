/*
 * Reads every row of the user table into lcUser objects kept in an in-memory list. Each user loads
 * its element properties over the same connection before it is added. SQL errors are logged, not
 * thrown, so callers get whatever was loaded up to the failure.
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

public class UserContainer {
    private final  List<lcUser> container=new ArrayList<lcUser>();

    /**
     * Returns the live list, not a copy, so changes made by callers affect the container.
     */
    public List<lcUser> getContainer() {
        return container;
    }

 
    public void load(Connection cnn)
        {
        lcUser u;
            try (Statement st=cnn.createStatement()) {
                System.out.println("BribeLia: load Users in progress .....");
                ResultSet rs=st.executeQuery("Select * from user");
                while (rs.next())
                    {
                        u=new lcUser();
                        u.setId_user(rs.getInt("id_user"));
                        u.setName(rs.getString("name"));
                        u.setPassword(rs.getString("password"));
                        u.load_element_property(cnn);
                        // The list is never cleared, so calling load twice appends every user
                        // again.
                        container.add(u);
                     System.out.println("BribeLia: utente -> "+u.getName()+ " loaded");
                    }
                rs.close();
                 System.out.println("BribeLia: load Users Completed!!!");
            } catch (SQLException ex) {
                Logger.getLogger(UserContainer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

}
