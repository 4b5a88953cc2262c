/*
 * Loads two elements from the database into the global container and checks lookup by id and by
 * alias. It also polls the asynchronous system log to confirm that only the non-web-server miss
 * was recorded.
 */
package bribelia.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elvovio.Ambiente;
import elvovio.msBridge;
import garmefen.Element25;

class ContenitoreElementiTest {

    /** Ricerca per id (la mancanza va nel log di sistema, tranne che dal web server) e per alias (@ tolto, maiuscole contano). */
    @Test
    void ricercaPerIdEAlias(@TempDir Path dir) throws Exception {
        Ambiente.prepara(dir);
        Statement st = msBridge.cnn_Generale1.createStatement();
        st.execute("insert into lista_elementi_gruppo (id_lista_elementi_gruppo,etichetta,alias) values (1,'Pompa','pompa'),(2,'Luce','luce')");
        ContenitoreElementi c = msBridge.ContenitoreGlobale;
        ResultSet rs = st.executeQuery("select * from lista_elementi_gruppo");
        while (rs.next()) c.add(new Element25(rs));
        assertEquals("Luce", c.getElemento(2, "x").getEtichettaElemento());
        // A miss requested by "*dawebserver1" returns null without writing to the log.
        assertNull(c.getElemento(6, "*dawebserver1"));
        assertNull(c.getElemento(5, "Boh"));
        assertEquals("Luce", c.getElementoDaAlias("@luce").getEtichettaElemento());
        assertEquals("Pompa", c.getElementoDaAlias("pompa").getEtichettaElemento());
        // Aliases are case-sensitive, so "@Luce" does not find "luce".
        assertNull(c.getElementoDaAlias("@Luce"));
        assertNull(c.getElementoDaAlias("@ignoto"));
        String sql = "select descrizione from log where tipo_elemento=0";
        // The log is written in the background, so this polls for up to 10 seconds.
        long fine = System.currentTimeMillis() + 10000;
        while (msBridge.log_leto.LeggiLog(sql).isEmpty() && System.currentTimeMillis() < fine) Thread.sleep(100);
        // Exactly one line: the miss for id 5 only.
        assertEquals(1, msBridge.log_leto.LeggiLog(sql).split("\n").length);
        // The apostrophe is stored XML-escaped.
        assertTrue(msBridge.log_leto.LeggiLog(sql).contains("Elemento id: 5 - Boh - non trovato nell&apos;insieme"));
    }
}
