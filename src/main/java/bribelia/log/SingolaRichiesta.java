/*
 * Mutable holder for one queued log entry: the values given to
 * SchedulatoreRichiesteLog.inviaRichiesta, plus the OggettoDate_log stamped when the entry was
 * queued.
 */
package bribelia.log;

public class SingolaRichiesta {

    /**
     * The defaults give an unset entry empty strings, zeros and false rather than nulls.
     */
    protected String log = "";
    protected long id_lista_elementi_gruppo = 0;
    protected int tipo_elemento = 0;
    protected double valore_numerico = 0.0d;
    protected String valore_Stringa = "";
    protected long id_categoria = 0;
    protected boolean Attivo = false;
    /**
     * No default, so getEtichetta returns null until setEtichetta is called.
     */
    protected String Etichetta;
    /**
     * Null until setData_log; SchedulatoreRichiesteLog sets it for every entry it queues.
     */
    protected OggettoDate_log data_log;
    /**
     * False by default, and changed only through setCancellarichiesta.
     */
    protected boolean cancellarichiesta = false;

    public boolean isCancellarichiesta() {
        return cancellarichiesta;
    }

    public void setCancellarichiesta(boolean cancellarichiesta) {
        this.cancellarichiesta = cancellarichiesta;
    }

    public OggettoDate_log getData_log() {
        return data_log;
    }

    public void setData_log(OggettoDate_log data_log) {
        this.data_log = data_log;
    }

    public boolean isAttivo() {
        return Attivo;
    }

    public void setAttivo(boolean Attivo) {
        this.Attivo = Attivo;
    }

    public String getEtichetta() {
        return Etichetta;
    }

    public void setEtichetta(String Etichetta) {
        this.Etichetta = Etichetta;
    }

    public long getId_categoria() {
        return id_categoria;
    }

    public void setId_categoria(long id_categoria) {
        this.id_categoria = id_categoria;
    }

    public long getId_lista_elementi_gruppo() {
        return id_lista_elementi_gruppo;
    }

    public void setId_lista_elementi_gruppo(long id_lista_elementi_gruppo) {
        this.id_lista_elementi_gruppo = id_lista_elementi_gruppo;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getTipo_elemento() {
        return tipo_elemento;
    }

    public void setTipo_elemento(int tipo_elemento) {
        this.tipo_elemento = tipo_elemento;
    }

    public String getValore_Stringa() {
        return valore_Stringa;
    }

    public void setValore_Stringa(String valore_Stringa) {
        this.valore_Stringa = valore_Stringa;
    }

    public double getValore_numerico() {
        return valore_numerico;
    }

    public void setValore_numerico(double valore_numerico) {
        this.valore_numerico = valore_numerico;
    }
}
