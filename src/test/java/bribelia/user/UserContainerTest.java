/*
 * Loads users and their per-element properties through UserContainer.load, on a fresh work folder.
 * It checks that a saved property is read back, that missing ones get defaults which are then
 * stored, and that links to unknown elements are skipped.
 */
package bribelia.user;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elvovio.Ambiente;
import elvovio.msBridge;
import garmefen.Element25;

class UserContainerTest {

    /** Gli utenti si caricano con le proprieta' per elemento, lette e salvate con ClassToDB; un elemento che non c'e' piu' e' saltato. */
    @Test
    void utentiConProprietaPerElemento(@TempDir Path dir) throws Exception {
        Ambiente.prepara(dir);
        Statement st = msBridge.cnn_Generale1.createStatement();
        // Three elements are loaded into the global container; element 3 is linked to no user.
        st.execute("insert into lista_elementi_gruppo (id_lista_elementi_gruppo,etichetta) values (1,'Luce'),(2,'Pompa'),(3,'Altro')");
        ResultSet rs = st.executeQuery("select * from lista_elementi_gruppo");
        while (rs.next()) msBridge.ContenitoreGlobale.add(new Element25(rs));
        st.execute("insert into user values (1,'anna','pw'),(2,'bruno','x')");
        // The second user is linked to element 1 and to element 9, which is not in the container,
        // so it ends up with one property.
        st.execute("insert into user_element values (1,1),(1,2),(2,1),(2,9)");
        UserElementProperty salvata = new UserElementProperty();
        // The record key follows "u_<user id>-el_<element id>" and is saved before load, so load
        // finds it for user 1 and element 2.
        salvata.setUser_id("u_1-el_2");
        salvata.setReadOnly(true);
        salvata.setOnWeb(false);
        salvata.Salva();
        UserContainer uc = new UserContainer();
        uc.load(msBridge.cnn_Generale1);
        assertEquals(2, uc.getContainer().size());
        lcUser anna = uc.getContainer().get(0);
        assertEquals("pw", anna.getPassword());
        assertEquals(2, anna.getContainerUserElementProperty().size());
        UserElementProperty pompa = anna.findElementProperty(msBridge.ContenitoreGlobale.getElemento(2, ""));
        assertTrue(pompa.isReadOnly() && !pompa.isOnWeb());
        // The element name combines the label and the id, as in "Pompa id: 2".
        assertEquals("Pompa id: 2", pompa.getElement_name());
        UserElementProperty luce = anna.findElementProperty(msBridge.ContenitoreGlobale.getElemento(1, ""));
        // Element 1 had no saved row, so it gets the defaults: writable and shown on the web.
        assertTrue(!luce.isReadOnly() && luce.isOnWeb());
        assertNull(anna.findElementProperty(msBridge.ContenitoreGlobale.getElemento(3, "")));
        assertEquals(1, uc.getContainer().get(1).getContainerUserElementProperty().size());
        // Load also stores the defaulted property, so row u_1-el_1 exists afterwards with the
        // composed name.
        rs = st.executeQuery("select element_name from UserElement_Property where chiave_record='u_1-el_1'");
        assertTrue(rs.next());
        assertEquals("Luce id: 1", rs.getString(1));
    }
}
