/*
 * Abstract holder for one received command: response text, content description, token object,
 * requester IP, output type (default 0) and whether the command was unprotected. Subclasses and
 * callers reach this data through plain accessors.
 */
package bribelia.srvlc;

import java.io.UnsupportedEncodingException;

import bribelia.user.lcUser;

public abstract class ComandoRicevuto {

    protected String Risposta;
    protected String CosaContiene;
    protected classe_token oggetto_Token;
    protected String ip_richiedente;
    boolean comando_non_protetto;
    protected int Tipo_Uscita_selezionata=0;

    public int getTipo_Uscita_selezionata() {
        return Tipo_Uscita_selezionata;
    }

    public void setTipo_Uscita_selezionata(int Tipo_Uscita_selezionata) {
        this.Tipo_Uscita_selezionata = Tipo_Uscita_selezionata;
    }

    
    
    public boolean isComando_non_protetto() {
        return comando_non_protetto;
    }

    public String getIp_richiedente() {
        return ip_richiedente;
    }

    public void setIp_richiedente(String ip_richiedente) {
        this.ip_richiedente = ip_richiedente;
    }

    public classe_token getOggetto_Token() {
        return oggetto_Token;
    }

    public void setOggetto_Token(classe_token oggetto_Token) {
        this.oggetto_Token = oggetto_Token;
    }

    public String getCosaContiene() {
        return CosaContiene;
    }

    public void setCosaContiene(String CosaContiene) {
        this.CosaContiene = CosaContiene;
    }

    /**
     * Only returns the field, yet callers must still handle the declared
     * UnsupportedEncodingException.
     */
    public String getRisposta() throws UnsupportedEncodingException {
        return Risposta;
    }

    public void setRisposta(String Risposta) {
        this.Risposta = Risposta;
    }

    /**
     * The unprotected flag has no setter and is set only here, so an override that does not call
     * this method leaves isComando_non_protetto false.
     */
    public void QuandoSiRiceveIlComando(String comando,boolean comando_non_protetto,lcUser user) {
        this.comando_non_protetto = comando_non_protetto;

    }
}
