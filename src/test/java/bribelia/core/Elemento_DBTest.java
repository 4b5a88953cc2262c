/*
 * Checks the element path built by climbing id_gruppo from an element up to root 0, both as ids
 * and as readable labels, including a parent that is missing.
 */
package bribelia.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elvovio.Ambiente;
import elvovio.msBridge;

class Elemento_DBTest {

    /** Il percorso risale id_gruppo fino alla radice; un gruppo mancante da' "[not found]". */
    @Test
    void percorsoDallaBaseDati(@TempDir Path dir) throws Exception {
        Ambiente.prepara(dir);
        // Chain 7→5→3→0; element 9 points to group 42, which does not exist.
        msBridge.cnn_Generale1.createStatement().execute("insert into lista_elementi_gruppo (id_lista_elementi_gruppo,id_gruppo,etichetta)"
                + " values (3,0,'Casa'),(5,3,'Piano'),(7,5,'Luce'),(9,42,'Orfano')");
        Elemento_DB e = new Elemento_DB(7);
        // Ids from the root down, each followed by a comma.
        assertEquals("0,3,5,7,", Elemento_DB.getPercorsoElementoDBSync(e));
        assertEquals("Root/Casa/Piano/Luce/", e.getPercorsoElementoDBInChiaro());
        // The static depth counter is back at 0 after the walk.
        assertEquals(0, Elemento_DB.livello);
        // The missing parent 42 becomes "[not found]" before 9.
        assertEquals("[not found]9,", Elemento_DB.getPercorsoElementoDBSync(new Elemento_DB(9)));
        // Id 0 is the root itself.
        assertEquals("0,", Elemento_DB.getPercorsoElementoDBSync(new Elemento_DB(0)));
    }
}
