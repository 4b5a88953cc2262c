/*
 * Builds one project element from a row of lista_elementi_gruppo and keeps its state, its link to
 * a physical output and its follow-up actions. The constructor reads the columns, turns an
 * all-digit CampoTestoA into an index into msBridge.physical_Out, and creates a val_send_message
 * only when message text, URL or appliance command is non-empty. setAttivo takes the element's
 * semaphore, writes the output and logs; the caller must later call SbloccaElemento or the next
 * setAttivo blocks. ScriviLog queues the log and upserts last_status.
 * AggiornaEspressioniRelazionate re-evaluates other elements' expressions that name this alias.
 */
package garmefen;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import net.objecthunter.exp4j.ExpressionBuilder;

import bribelia.WebConnect.ConnessioneWEB;
import bribelia.core.CommandAppliance;
import bribelia.core.ElementVariables;
import bribelia.log.mail_log;

import elvovio.msBridge;
import elvovio.msUtility;

/**
 * Un elemento del progetto, caricato da una riga di lista_elementi_gruppo.
 */
public class Element25 extends JPanel {

    private static final Pattern ALIAS = Pattern.compile("@\\w+");

    protected long id_Lista_elementi_gruppo;
    protected long id_gruppo;
    protected String EtichettaElemento;
    protected int tipo;
    protected String CampoTestoA;
    // indice in physical_Out, -1 nessuna uscita
    protected int uscita = -1;
    /**
     * In seconds: -1 never logs, 0 logs on every call, a positive value logs at most once per
     * period.
     */
    protected int TempoLog;
    protected boolean Ripristina_ultimo_stato_durante_riavvio;
    protected String espressione;
    protected val_send_message messaggio;
    /**
     * Volatile so a state set by one thread is seen by threads that read it later.
     */
    protected volatile boolean attivo = false;
    protected volatile boolean non_scrivere_log = false;
    /**
     * Time in milliseconds of the last write; starting at 0 makes the first throttled call always
     * log.
     */
    protected long ultimoLog = 0;
    /**
     * One fair permit: it is taken in setAttivo and returned only by SbloccaElemento.
     */
    protected Semaphore semaforo = new Semaphore(1, true);
    protected ElementVariables VariabiliElemento;

    public Element25(ResultSet riga) throws SQLException {
        id_Lista_elementi_gruppo = riga.getLong("id_lista_elementi_gruppo");
        id_gruppo = riga.getLong("id_gruppo");
        EtichettaElemento = riga.getString("etichetta");
        tipo = riga.getInt("tipo");
        CampoTestoA = riga.getString("CampoTestoA");
        // Only a string of digits is accepted: "12" gives output 12, while "A3", "-1" or an empty
        // text leaves -1.
        if (CampoTestoA != null && CampoTestoA.matches("\\d+")) {
            uscita = Integer.parseInt(CampoTestoA);
        }
        TempoLog = riga.getInt("tempo_log");
        Ripristina_ultimo_stato_durante_riavvio = riga.getBoolean("ripristina");
        // Null columns become "", so the concatenation below cannot produce the non-empty text
        // "null".
        espressione = testo(riga, "espressione");
        String messaggioTesto = testo(riga, "testo_messaggio");
        String url = testo(riga, "indirizzo_url");
        String comando = testo(riga, "comando_appliance");
        // The concatenation is empty only when all three are empty; a username and password alone
        // create no message.
        if (!(messaggioTesto + url + comando).isEmpty()) {
            messaggio = new val_send_message();
            messaggio.setTestoDaInviare(messaggioTesto);
            messaggio.setIndirizzoURL(url);
            messaggio.setUtente_and_Password(testo(riga, "utente_password"));
            messaggio.setComandoLetoCronoAppliance(comando);
        } // fine if
        VariabiliElemento = new ElementVariables(this, null);
        VariabiliElemento.setElementAlias(testo(riga, "alias"));
    }

    // testo della colonna, "" se null
    private static String testo(ResultSet riga, String colonna) throws SQLException {
        String s = riga.getString(colonna);
        return s == null ? "" : s;
    }

    public long getId_Lista_elementi_gruppo() {
        return id_Lista_elementi_gruppo;
    }

    public String getEtichettaElemento() {
        return EtichettaElemento;
    }

    public ElementVariables getVariabiliElemento() {
        return VariabiliElemento;
    }

    public int getTempoLog() {
        return TempoLog;
    }

    public boolean isRipristina_ultimo_stato_durante_riavvio() {
        return Ripristina_ultimo_stato_durante_riavvio;
    }

    public void setNon_scrivere_log(boolean non_scrivere_log) {
        this.non_scrivere_log = non_scrivere_log;
    }

    /**
     * Prende il semaforo dell'elemento (lo rilascia SbloccaElemento), imposta lo stato, aggiorna
     * l'uscita e scrive il log.
     */
    public void setAttivo(boolean attivo) throws InterruptedException {
        // Blocks until the permit is free and keeps it on return; if interrupted while waiting,
        // nothing below runs.
        semaforo.acquire();
        // The state is set first, so the output and the log both carry the new value.
        this.attivo = attivo;
        UpdatePhysicalOutput();
        ScriviLog();
    }

    public void SbloccaElemento() {
        semaforo.release();
    }

    public void settaTool() {
        if (VariabiliElemento != null) {
            setToolTipText("<html><b>Id:</b> " + id_Lista_elementi_gruppo
                    + "<br><b>Etichetta:</b> " + EtichettaElemento + "<br><b>----------</b> "
                    + "<br><b>I/O:</b> " + CampoTestoA + "<br><b>----------</b> "
                    + "<br><b>Val n:</b> " + VariabiliElemento.getNumericValue()
                    + "<br><b>Val s:</b> " + VariabiliElemento.getStringValue() + "<br><b>----------</b> "
                    + "<br><b>Alias:</b> " + VariabiliElemento.getElementAlias() + "</html>");
        }
    }

    /**
     * Scrive stato e valori sull'uscita fisica indicata da CampoTestoA.
     */
    public void UpdatePhysicalOutput() {
        // -1 or an index past the end of the array writes nothing.
        if (uscita >= 0 && uscita < msBridge.physical_Out.length) {
            msBridge.physical_Out[uscita].setDoubleValue(VariabiliElemento.getNumericValue());
            msBridge.physical_Out[uscita].setStringValue(VariabiliElemento.getStringValue());
            msBridge.physical_Out[uscita].setReleAttivo(attivo);
        }
    }

    /**
     * Accoda il log e aggiorna last_status; con tempo_log > 0 (secondi) al massimo una volta per
     * periodo, con -1 mai.
     */
    public void ScriviLog() {
        if (non_scrivere_log || TempoLog == -1) return;
        long ora = System.currentTimeMillis();
        if (TempoLog > 0) {
            // With TempoLog 30, calls at 0 s, 10 s and 31 s log at 0 s and 31 s only; 1000L keeps
            // the product in long.
            if (ora - ultimoLog < TempoLog * 1000L) return;
            ultimoLog = ora;
        } // fine if
        // Values are read once, so the log queue and last_status get the same pair.
        double numerico = VariabiliElemento.getNumericValue();
        String stringa = VariabiliElemento.getStringValue();
        msBridge.schedulatore_log.inviaRichiesta(EtichettaElemento, id_Lista_elementi_gruppo, tipo,
                numerico, stringa, id_gruppo, attivo, EtichettaElemento);
        // SQLite's "insert or replace" replaces a row that clashes on a unique key instead of
        // failing.
        try (PreparedStatement st = msBridge.cnn_Last_Elements_status.prepareStatement(
                "insert or replace into last_status (id_elemento,status,numeric_value,string_value) values (?,?,?,?)")) {
            st.setLong(1, id_Lista_elementi_gruppo);
            st.setBoolean(2, attivo);
            st.setDouble(3, numerico);
            st.setString(4, stringa);
            st.execute();
        } catch (SQLException ex) {
            // A database error is only printed; the log request above is already queued.
            System.out.println(ex.getMessage() + " -> last_status");
        }
    }

    /**
     * Ricalcola le espressioni degli altri elementi che nominano questo con @alias.
     */
    public void AggiornaEspressioniRelazionate() {
        String alias = "@" + VariabiliElemento.getElementAlias();
        // An empty alias gives just "@", and no expression can name it.
        if (alias.length() == 1) return;
        for (Object o : msBridge.ContenitoreGlobale) {
            // Every entry in the global container is treated as an Element25.
            Element25 el = (Element25) o;
            // Skips this element and any element with no expression.
            if (el == this || el.espressione.isEmpty()) continue;
            Matcher m = ALIAS.matcher(el.espressione);
            boolean nomina = false;
            while (!nomina && m.find()) nomina = m.group().equals(alias);
            if (nomina) {
                try {
                    // ogni @alias diventa il valore numerico del suo elemento
                    String testo = m.reset().replaceAll(t -> "(" + BigDecimal.valueOf(msBridge.ContenitoreGlobale
                            .getElementoDaAlias(t.group()).getVariabiliElemento().getNumericValue()).toPlainString() + ")");
                    // With pompa at 3.5, "@pompa*2" becomes "(3.5)*2" and the value 7.0.
                    // toPlainString avoids exponent forms such as "1.0E10", and the brackets keep
                    // "5-@x" with x = -2 as "5-(-2)".
                    el.VariabiliElemento.setNumericValue(new ExpressionBuilder(testo).build().evaluate());
                } catch (RuntimeException ex) {
                    msUtility.ScriviLog("Espressione non valida: " + el.EtichettaElemento + " - " + el.espressione);
                }
            } // fine if
        }
    }

    /**
     * Con l'elemento attivo invia il suo messaggio: testo per e-mail, URL, comando all'appliance.
     */
    public void EseguiEventualiEventi() {
        // Runs only while active and only when the row had something to send.
        if (!attivo || messaggio == null) return;
        val_send_message msg = messaggio;
        // The e-mail goes out on its own thread.
        if (!msg.getTestoDaInviare().isEmpty()) new mail_log(msg.getTestoDaInviare()).start();
        // The URL request and then the appliance command run on one background thread, so the
        // caller does not wait for the network.
        new Thread(() -> {
            if (!msg.getIndirizzoURL().isEmpty()) {
                new ConnessioneWEB().InviaRichiestaHTTP(msg.getIndirizzoURL(), msg.getUtente_and_Password());
            }
            if (!msg.getComandoLetoCronoAppliance().isEmpty()) {
                new CommandAppliance().EseguiComando(msg.getComandoLetoCronoAppliance(),
                        msBridge.impostazioni.getSectokenAppliance(), msBridge.impostazioni.getIp_appliance());
            }
        }).start();
    }
}
