/*
 * Holds the values of one message to send as plain fields with getters and setters; nothing is
 * validated or derived, so each getter returns exactly what the last setter stored.
 */
package garmefen;

public class val_send_message {
    protected String TestoDaInviare;
    protected int[] ListaMonitorPuntati;
    protected String[] ElentoDestinatari;
    protected String[] ElencoDestinatariNotifiche;
    protected String Oggetto_EMAIL;
    protected String Oggetto_Notifiche_Cloud;
    /**
     * These three strings start empty, while the other reference fields stay null until a setter
     * assigns them.
     */
    protected String IndirizzoURL="";
    protected String Utente_and_Password="";
    protected String ComandoLetoCronoAppliance="";

    /**
     * Starts false, the Java default, until setAzzera_Monitor_Stato changes it.
     */
    protected boolean Azzera_Monitor_Stato;

    public String[] getElencoDestinatariNotifiche() {
        return ElencoDestinatariNotifiche;
    }

    public void setElencoDestinatariNotifiche(String[] ElencoDestinatariNotifiche) {
        this.ElencoDestinatariNotifiche = ElencoDestinatariNotifiche;
    }

    public String getOggetto_Notifiche_Cloud() {
        return Oggetto_Notifiche_Cloud;
    }

    public void setOggetto_Notifiche_Cloud(String Oggetto_Notifiche_Cloud) {
        this.Oggetto_Notifiche_Cloud = Oggetto_Notifiche_Cloud;
    }

    public String getComandoLetoCronoAppliance() {
        return ComandoLetoCronoAppliance;
    }

    public void setComandoLetoCronoAppliance(String ComandoLetoCronoAppliance) {
        this.ComandoLetoCronoAppliance = ComandoLetoCronoAppliance;
    }

    public String getUtente_and_Password() {
        return Utente_and_Password;
    }

    public void setUtente_and_Password(String Utente_and_Password) {
        this.Utente_and_Password = Utente_and_Password;
    }

    public String getIndirizzoURL() {
        return IndirizzoURL;
    }

    public void setIndirizzoURL(String IndirizzoURL) {
        this.IndirizzoURL = IndirizzoURL;
    }

    public String getOggetto_EMAIL() {
        return Oggetto_EMAIL;
    }

    public void setOggetto_EMAIL(String Oggetto_EMAIL) {
        this.Oggetto_EMAIL = Oggetto_EMAIL;
    }

    public String[] getElentoDestinatari() {
        return ElentoDestinatari;
    }

    public void setElentoDestinatari(String[] ElentoDestinatari) {
        this.ElentoDestinatari = ElentoDestinatari;
    }
    /**
     * Reads one slot of the recipients array; the array must have been set first and the index
     * must lie within it, or a NullPointerException or ArrayIndexOutOfBoundsException is thrown.
     */
    public String getElentoDestinatari(int index){
        return ElentoDestinatari[index];
    }
    /**
     * Writes into the stored array itself, so any caller holding the same array sees the change.
     */
    public void setElentoDestinatari(int index, String newElentoDestinatari){
        ElentoDestinatari[index]=newElentoDestinatari;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it reach this object.
     */
    public int[] getListaMonitorPuntati() {
        return ListaMonitorPuntati;
    }

    public void setListaMonitorPuntati(int[] ListaMonitorPuntati) {
        this.ListaMonitorPuntati = ListaMonitorPuntati;
    }
    public int getListaMonitorPuntati(int index){
        return ListaMonitorPuntati[index];
    }
    /**
     * Same preconditions as the indexed getter: the array must be set and the index in range.
     */
    public void setListaMonitorPuntati(int index, int newListaMonitorPuntati){
        ListaMonitorPuntati[index]=newListaMonitorPuntati;
    }

    public String getTestoDaInviare() {
        return TestoDaInviare;
    }

    public void setTestoDaInviare(String TestoDaInviare) {
        this.TestoDaInviare = TestoDaInviare;
    }

    public boolean isAzzera_Monitor_Stato() {
        return Azzera_Monitor_Stato;
    }

    public void setAzzera_Monitor_Stato(boolean Azzera_Monitor_Stato) {
        this.Azzera_Monitor_Stato = Azzera_Monitor_Stato;
    }

}
