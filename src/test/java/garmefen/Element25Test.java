/*
 * Tests how an Element25 value change spreads: to the physical output, to the log database and
 * last_status table, to elements whose expressions refer to it by alias, and to an HTTP event.
 * Elements are built from rows inserted into lista_elementi_gruppo and added to the global
 * container, so aliases resolve across tests sharing the static folder. Log writes run in the
 * background, so results are polled.
 */
package garmefen;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import elvovio.Ambiente;
import elvovio.msBridge;
import io.PhysicalOutput;

class Element25Test {

    @TempDir
    static Path dir;

    @BeforeAll
    static void prepara() throws Exception {
        Ambiente.prepara(dir);
        // Two outputs, so index 1, which Pompa's CampoTestoA '1' selects, exists.
        msBridge.physical_Out = new PhysicalOutput[]{new PhysicalOutput(), new PhysicalOutput()};
    }

    /**
     * Inserts a row, reads back the newest by rowid, builds the element from it and registers it,
     * so other expressions can reach it by alias.
     */
    static Element25 el(String colonne, String valori) throws Exception {
        try (Statement st = msBridge.cnn_Generale1.createStatement()) {
            st.execute("insert into lista_elementi_gruppo (" + colonne + ") values (" + valori + ")");
            ResultSet rs = st.executeQuery("select * from lista_elementi_gruppo order by rowid desc limit 1");
            Element25 e = new Element25(rs);
            msBridge.ContenitoreGlobale.add(e);
            return e;
        }
    }

    /**
     * Polls the log for up to 10 s until the joined descriptions contain the text, then returns
     * them even on timeout. An empty text returns at once.
     */
    static String attendi(String where, String testo) throws Exception {
        long fine = System.currentTimeMillis() + 10000;
        String r;
        while (!(r = msBridge.log_leto.LeggiLog("select descrizione from log where " + where + " order by rowid")).contains(testo)
                && System.currentTimeMillis() < fine) {
            Thread.sleep(100);
        }
        return r;
    }

    /** Un nuovo valore va all'uscita, al log, alle espressioni e agli eventi; lo stesso valore non ripete nulla. */
    @Test
    void valoreAggiornaUscitaLogEspressioniEventi() throws Exception {
        AtomicInteger chiamate = new AtomicInteger();
        StringBuilder auth = new StringBuilder();
        // A local HTTP endpoint on an ephemeral port counts calls and records the Authorization
        // header.
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/ev", s -> {
            auth.append(s.getRequestHeaders().getFirst("Authorization"));
            chiamate.incrementAndGet();
            s.sendResponseHeaders(200, -1);
            s.close();
        });
        srv.start();
        Element25 p = el("id_lista_elementi_gruppo,etichetta,tipo,CampoTestoA,alias,indirizzo_url,utente_password",
                "1,'Pompa',1,'1','p','http://127.0.0.1:" + srv.getAddress().getPort() + "/ev','u:p'");
        // With @p = 3, the expression @p*2+1 gives 7.
        Element25 d = el("id_lista_elementi_gruppo,etichetta,tipo,espressione", "2,'Doppio',1,'@p*2+1'");
        p.setAttivo(true);
        // The element is activated and unlocked before the value is set, which the output
        // assertions need.
        p.SbloccaElemento();
        p.getVariabiliElemento().setNumericValue(3);
        assertTrue(msBridge.physical_Out[1].isReleAttivo());
        assertEquals(3, msBridge.physical_Out[1].getDoubleValue());
        assertEquals(7, d.getVariabiliElemento().getNumericValue());
        assertTrue(attendi("id_elemento=2", "n_val=\"7.0\"").contains("name=\"Doppio\""));
        // Element 1's entries include one with status 1 and value 0.0 besides the 3.0 one.
        assertTrue(attendi("id_elemento=1", "n_val=\"3.0\"").contains("status=\"1\" n_val=\"0.0\""));
        try (ResultSet rs = msBridge.cnn_Last_Elements_status.createStatement().executeQuery("select * from last_status where id_elemento=1")) {
            assertTrue(rs.next() && rs.getBoolean("status") && rs.getDouble("numeric_value") == 3);
        }
        long fine = System.currentTimeMillis() + 5000;
        while (chiamate.get() == 0 && System.currentTimeMillis() < fine) Thread.sleep(50);
        p.getVariabiliElemento().setNumericValue(3);
        Thread.sleep(1500);
        // After the repeated 3 and a 1.5 s pause there are still only two log rows and one HTTP
        // call.
        assertEquals(2, attendi("id_elemento=1", "").split("\n").length);
        assertEquals(1, chiamate.get());
        // The header is HTTP Basic built from the utente_password value 'u:p'.
        assertEquals("Basic dTpw", auth.toString());
        srv.stop(0);
    }

    /** tempo_log -1 non scrive mai, sotto -1 scrive anche un valore uguale; un alias ignoto lascia l'espressione e lo segnala. */
    @Test
    void regoleDelLogEAliasIgnoto() throws Exception {
        // A tempo_log of -1 never writes, so element 4's log stays empty.
        Element25 q = el("id_lista_elementi_gruppo,etichetta,tipo,alias,tempo_log", "4,'Muto',1,'q',-1");
        // A tempo_log of -2 writes even an unchanged value, so the two zeros make two entries.
        Element25 s = el("id_lista_elementi_gruppo,etichetta,tipo,tempo_log", "5,'Sempre',1,-2");
        // "@nessuno" names no alias, so the expression is reported in the system log and the value
        // stays 0.
        Element25 x = el("id_lista_elementi_gruppo,etichetta,tipo,espressione", "6,'Somma',1,'@q+@nessuno'");
        q.getVariabiliElemento().setNumericValue(5);
        s.getVariabiliElemento().setNumericValue(0);
        s.getVariabiliElemento().setNumericValue(0);
        assertTrue(attendi("tipo_elemento=0", "Espressione non valida: Somma").contains("@q+@nessuno"));
        assertEquals(2, attendi("id_elemento=5", "\n<").split("\n").length);
        assertEquals("", attendi("id_elemento=4", ""));
        assertEquals(0, x.getVariabiliElemento().getNumericValue());
    }
}
