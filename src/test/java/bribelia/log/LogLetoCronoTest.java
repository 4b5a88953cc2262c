/*
 * Tests LogLetoCrono and its helpers against one log database that all tests share, set up once by
 * Ambiente.prepara. Requests go through msBridge.schedulatore_log, whose logger thread writes them
 * as XML rows. Direct writes, reads, counts, deletions and pruning are called on
 * msBridge.log_leto. Some tests reach into the scheduler's semaphore and its two request lists to
 * check that interrupts add no permits and that written requests are released. Controller_Log is
 * checked for periodic writes.
 */
package bribelia.log;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elvovio.Ambiente;
import elvovio.msBridge;
import elvovio.msUtility;
import garmefen.Element25;

class LogLetoCronoTest {

    @TempDir
    static Path dir;
    static LogLetoCrono l;

    @BeforeAll
    static void prepara() throws Exception {
        Ambiente.prepara(dir);
        l = msBridge.log_leto;
    }

    /**
     * Polls the query every 100 ms for up to 10 s until its text contains testo, and returns the
     * last result either way, so the assertion that follows fails if the text never came.
     */
    static String attendi(String sql, String testo) throws Exception {
        long fine = System.currentTimeMillis() + 10000;
        String r;
        while (!(r = l.LeggiLog(sql)).contains(testo) && System.currentTimeMillis() < fine) Thread.sleep(100);
        return r;
    }

    /**
     * Empties the log, then a recursive query adds n rows for element 50 with tempo_univoco 1 to
     * n, which the pruning tests count on.
     */
    static void riempi(int n) throws Exception {
        l.delete_all_Log();
        msBridge.cnn_log.createStatement().execute("with recursive c(i) as (select 1 union all select i+1 from c where i<" + n
                + ") insert into log (id_elemento,tempo_univoco,descrizione,tipo_elemento) select 50,i,'r',1 from c");
    }

    /** Le richieste accodate arrivano nel log come XML, il messaggio di sistema alza il segnale. */
    @Test
    void richiesteAccodateScritteDalLogger() throws Exception {
        // The string "a<b" must come out XML-escaped in the description.
        msBridge.schedulatore_log.inviaRichiesta("Pompa", 7, 1, 2.5, "a<b", 3, true, "Pompa");
        msUtility.ScriviLog("avvio");
        assertTrue(attendi("select descrizione from log where tipo_elemento=0", "report=\"avvio\"").contains("<log type=\"sys\""));
        assertTrue(attendi("select descrizione from log where id_elemento=7", "Pompa")
                .contains("id=\"7\" el_type=\"1\"") && l.LeggiLog("select descrizione from log where id_elemento=7")
                .contains("status=\"1\" n_val=\"2.5\" s_val=\"a&lt;b\" id_group=\"3\" name=\"Pompa\""));
        // The same string is stored in valore_stringa as its character codes, each followed by
        // ';': 97;60;98;.
        assertEquals("97;60;98;\n", l.LeggiLog("select valore_stringa as descrizione from log where id_elemento=7"));
        assertTrue(l.messaggio_sistema);
    }

    /** Scrittura diretta, letture, conteggio e cancellazioni. */
    @Test
    void scritturaDirettaLettureECancellazioni() throws Exception {
        long n = l.rest_tot_log();
        OggettoDate_log d = new OggettoDate_log();
        // false gives status="0" in the XML, and the second call's element type 10 with report
        // "Invio" must add the message-status string_val.
        l.ScriviLog("x", 8, 1, false, 4, "s", 2, d, "Luce");
        l.ScriviLog("Invio", 9, 10, true, 5, "", 2, d, "Msg");
        assertEquals(n + 2, l.rest_tot_log());
        assertTrue(l.LeggiLog("select descrizione from log where id_elemento=8").contains("status=\"0\" n_val=\"4\" s_val=\"s\" id_group=\"2\" name=\"Luce\""));
        assertTrue(l.LeggiLog("select descrizione from log where id_elemento=9").contains("report=\"Invio\" n_val=\"5\" string_val=\"get?all_send_message_status?\""));
        // LeggiLogLetoLogger returns date;time;watt, with the numeric 4 written as 4.0.
        assertEquals(d.getData_invioXML() + ";" + d.getOra_invioXML() + ";4.0\n",
                l.LeggiLogLetoLogger("select data, ora as hhmm, valore_numerico as watt from log where id_elemento=8"));
        l.delete_element_Log("8");
        assertEquals(n + 1, l.rest_tot_log());
        assertEquals("", l.LeggiLog("select descrizione from log where id_elemento=8"));
        l.delete_all_Log();
        assertEquals(0, l.rest_tot_log());
    }

    /** Una scrittura fallita non lascia il semaforo preso: la successiva va a buon fine. */
    @Test
    void scritturaFallitaNonBloccaIlLog() throws Exception {
        Statement st = msBridge.cnn_log.createStatement();
        // Renaming the table makes the next write fail inside ScriviLog, and the 5 s limit catches
        // a call that would block.
        st.execute("alter table log rename to log_via");
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertTrue(l.ScriviLog("x", 77, 1, true, 1, "", 0, new OggettoDate_log(), "A")));
        st.execute("alter table log_via rename to log");
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> l.ScriviLog("x", 77, 1, true, 2, "", 0, new OggettoDate_log(), "B"));
        // Only the second write is present, so the failed one left no row behind.
        assertEquals("2.0\n", l.LeggiLog("select valore_numerico as descrizione from log where id_elemento=77"));
    }

    /** La potatura tiene le 2000 righe piu' recenti. */
    @Test
    void potaturaTieneLeUltime2000() throws Exception {
        riempi(2005);
        // 2005 rows pruned to 2000 drop the five oldest, so the smallest tempo_univoco left is 6.
        l.delete_last_Log(l.rest_tot_log());
        assertEquals(2000, l.rest_tot_log());
        assertEquals("6\n", l.LeggiLog("select min(tempo_univoco) as descrizione from log"));
    }

    /** Oltre 10000 righe la sesta chiusura di scrittura pota il log senza bloccarsi. */
    @Test
    void potaturaDalLoggerOltre10000Righe() throws Exception {
        // With 10001 rows, six open/close cycles must bring the log down to 2000 within 10 s.
        riempi(10001);
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            for (int i = 0; i < 6; i++) {
                l.ApriScritturaContinua();
                l.ChiudiScritturaContinua();
            }
        });
        assertEquals(2000, l.rest_tot_log());
    }

    /** Il conteggio chiude la sua lettura: nessuna resta in corso e una tabella si puo' togliere. */
    @Test
    void conteggioNonLasciaLettureInCorso() throws Exception {
        l.rest_tot_log();
        Statement st = msBridge.cnn_log.createStatement();
        st.execute("create table prova_conteggio (x)");
        // The drop fails in SQLite while a read on the database is still open, so getting past it
        // shows the count closed its result.
        st.execute("drop table prova_conteggio");
    }

    /** Un'attesa interrotta, del chiamante o del logger, non aggiunge permessi al semaforo delle richieste. */
    @Test
    void attesaInterrottaNonAggiungePermessi() throws Exception {
        SchedulatoreRichiesteLog s = msBridge.schedulatore_log;
        Thread chiamante = new Thread(() -> s.inviaRichiesta("persa", 41, 1, 0d, "", 0, false, ""));
        // The same steps run for each thread: the test takes the permit, waits until some thread
        // is queued on the semaphore, interrupts it, and gives the permit back. Exactly one permit
        // is then free, so taking 2 must fail unless the interrupted wait added one. join returns
        // at once on the second pass, since the caller has already ended.
        for (Thread t : new Thread[]{chiamante, s.loggatore}) {
            s.semaforoRichieste.acquire();
            if (t == chiamante) chiamante.start();
            while (!s.semaforoRichieste.hasQueuedThreads()) Thread.sleep(10);
            t.interrupt();
            chiamante.join();
            s.semaforoRichieste.release();
            assertFalse(s.semaforoRichieste.tryAcquire(2, 500, TimeUnit.MILLISECONDS), t.getName());
        }
    }

    /** Le richieste scritte non restano in memoria. */
    @Test
    void richiesteScritteNonTrattenute() throws Exception {
        // Only a weak reference is kept, so once the later request is logged, the request can be
        // collected only if the scheduler no longer holds it; up to 50 gc rounds are tried.
        WeakReference<SingolaRichiesta> w = accoda();
        msBridge.schedulatore_log.inviaRichiesta("dopo", 43, 1, 0d, "", 0, false, "dopo");
        attendi("select descrizione from log where id_elemento=43", "dopo");
        for (int i = 0; i < 50 && w.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(w.get());
    }

    /** Accoda una richiesta e la ritrova nella lista dei chiamanti prima che il logger la prenda. */
    static WeakReference<SingolaRichiesta> accoda() throws Exception {
        SchedulatoreRichiesteLog s = msBridge.schedulatore_log;
        // The request is sent again until one is caught still queued; the list is picked by
        // ContenitoreRichiesteCorrente (0 for richiesteA, otherwise richiesteB) while the test
        // holds semaforoRichieste.
        while (true) {
            s.inviaRichiesta("prima", 42, 1, 0d, "", 0, false, "prima");
            s.semaforoRichieste.acquire();
            try {
                for (SingolaRichiesta r : s.ContenitoreRichiesteCorrente.get() == 0 ? s.richiesteA : s.richiesteB)
                    if (r.getId_lista_elementi_gruppo() == 42) return new WeakReference<>(r);
            } finally {
                s.semaforoRichieste.release();
            }
        }
    }

    /** Controller_Log scrive gli elementi con tempo_log > 0 al piu' una volta per periodo, ignora gli altri. */
    @Test
    void controllerLogPeriodico() throws Exception {
        Statement st = msBridge.cnn_Generale1.createStatement();
        // Element 21 has tempo_log 1 and element 22 has 0, so only 21 may be logged.
        st.execute("insert into lista_elementi_gruppo (id_lista_elementi_gruppo,etichetta,tipo,tempo_log) values (21,'Temp',1,1),(22,'Zero',1,0)");
        Controller_Log c = new Controller_Log();
        ResultSet rs = st.executeQuery("select * from lista_elementi_gruppo order by id_lista_elementi_gruppo");
        while (rs.next()) c.Add_Elementi(new Element25(rs));
        c.start();
        String sql = "select tempo_univoco as descrizione from log where id_elemento=21 order by tempo_univoco";
        long fine = System.currentTimeMillis() + 10000;
        while (l.LeggiLog(sql).split("\n").length < 2 && System.currentTimeMillis() < fine) Thread.sleep(100);
        c.interrupt();
        c.join(2000);
        String[] t = l.LeggiLog(sql).split("\n");
        // The first two rows for element 21 must be at least 900 apart in tempo_univoco.
        assertTrue(Long.parseLong(t[1]) - Long.parseLong(t[0]) >= 900);
        // The controller is stopped, and this marker is awaited before element 22 is checked for
        // no rows.
        msUtility.ScriviLog("fine periodico");
        attendi("select descrizione from log where tipo_elemento=0", "fine periodico");
        assertEquals("", l.LeggiLog("select descrizione from log where id_elemento=22"));
    }
}
