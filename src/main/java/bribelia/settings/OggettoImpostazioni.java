/*
 * Holds the application's general settings as one object whose annotated fields are loaded from
 * and saved to the database through ClassToDB, together with a nested LocalizzaMonitorStato
 * object. CaricaNew and SalvaNew each initialize ClassToDB on msBridge.cnn_GeneraleImpostazioni
 * and then handle this object before MonStato. The constructor and two setters also write into
 * static fields of msBridge, so those values are shared with any code that reads msBridge rather
 * than this object. After loading, CaricaNew pushes the integrated-server flag to
 * msBridge.ServerIntegrato when one exists.
 */
package bribelia.settings;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import elvovio.msBridge;

import util.AnnClassToDB;
import util.ClassToDB;

/**
 * In the AnnClassToDB annotations below, type follows the Java type of the field: 0 for int, 1 for
 * long, 2 for String, 5 for boolean, and every annotated field carries save = "1".
 */
public class OggettoImpostazioni {

    /**
     * The only field flagged hideInFormEdit; it starts empty rather than null, unlike several
     * String settings below that have no initializer.
     */
    @AnnClassToDB(save = "1", type = 2, hideInFormEdit = true)
    protected String projectCode = "";
    /**
     * Tied to msBridge.UsoCPU as UsoCPU = 501 - TempoCPU: the default 501 - 20 = 481 gives UsoCPU
     * = 20, and setTempoCPU(401) would give 100; a value above 501 makes UsoCPU negative.
     */
    @AnnClassToDB(save = "1", type = 0)
    protected int TempoCPU = 501 - 20;
    /**
     * Not annotated; SalvaNew and CaricaNew handle it as a separate object after this one, so
     * whatever setMonStato last stored is what the next load or save works on.
     */
    protected LocalizzaMonitorStato MonStato;
    /**
     * Carries no AnnClassToDB annotation, unlike most fields here.
     */
    protected long id_Impostazioni;
    /**
     * The default 5000 stays local at construction; only setTimeOutSC copies a value into
     * msBridge.TempoAttesaCnn.
     */
    @AnnClassToDB(save = "1", type = 0)
    protected int TimeOutSC = 5000;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean MostraCondizioni;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean AutoConnectSchede;
    @AnnClassToDB(save = "1", type = 0)
    protected int TempoDiAutoAttivazioneControlloSchede = 5;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean ServerIntegratoAttivo = true;
    @AnnClassToDB(save = "1", type = 2)
    protected String interfaccia_ascolto = "eth0";
    @AnnClassToDB(save = "1", type = 0)
    protected int PortaAscoltoServerIntegrato = 8081;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean firma_md5;
    @AnnClassToDB(save = "1", type = 2)
    protected String password_server;
    @AnnClassToDB(save = "1", type = 2)
    protected String ListaIPAccettati = "127.0.0.1";
    @AnnClassToDB(save = "1", type = 5)
    protected boolean chiedi_pw_letocrono;
    @AnnClassToDB(save = "1", type = 2)
    protected String password_sez_prog;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean InviaNotificheEMAIL;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean InviaNotificheEMAILFromCloud;
    @AnnClassToDB(save = "1", type = 2)
    protected String emailMittente;
    @AnnClassToDB(save = "1", type = 2)
    protected String serverSMTP;
    @AnnClassToDB(save = "1", type = 2)
    protected String SMTP_server_port;
    @AnnClassToDB(save = "1", type = 2)
    protected String SMTP_user;
    @AnnClassToDB(save = "1", type = 2)
    protected String smtp_password_Mittente;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean SMTP_tls;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean SMTP_ssl;
    @AnnClassToDB(save = "1", type = 2)
    protected String emailDestinatarioNotifiche;
    @AnnClassToDB(save = "1", type = 0)
    protected int FrequenzaAggiornamentoSchede = 200;
    @AnnClassToDB(save = "1", type = 0)
    protected int BufferComandiScheda = 20;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean svuotaBuffer=true;

    /**
     * These three appliance settings have no AnnClassToDB annotation, unlike the fields around
     * them, and the appliance port is a String where PortaAscoltoServerIntegrato is an int.
     */
    protected String ip_appliance = "";
    protected String sectokenAppliance = "password";
    protected String PortaAscoltoServerAppliance = "9099";
    /**
     * Holds milliseconds, while setTempoLetoCronoLive takes minutes and getTempoLetoCronoLive
     * returns minutes. The default is 480 minutes, the same as the column's default, which is
     * read back through the setter.
     */
    @AnnClassToDB(save = "1", type = 1, defaultValue = "480")
    protected long TempoLetoCronoLive = 480 * 60 * 1000;
    @AnnClassToDB(save = "1", type = 5)
    protected boolean MostraRichiesteHTTP;
    
    @AnnClassToDB(save = "1", type = 2)    
    protected String list_custom_main_thread_log="";
    /**
     * The annotation's defaultValue matches the initializer, 10000.
     */
    @AnnClassToDB(save = "1", type = 0, defaultValue = "10000")    
    protected int TempoAutoCommitLOG=10000;
    
    
    @AnnClassToDB(save = "1", type = 2)
    protected String ip_server_push_notification="";

    public boolean isInviaNotificheEMAILFromCloud() {
        return InviaNotificheEMAILFromCloud;
    }

    public void setInviaNotificheEMAILFromCloud(boolean InviaNotificheEMAILFromCloud) {
        this.InviaNotificheEMAILFromCloud = InviaNotificheEMAILFromCloud;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getIp_server_push_notification() {
        return ip_server_push_notification;
    }

    public void setIp_server_push_notification(String ip_server_push_notification) {
        this.ip_server_push_notification = ip_server_push_notification;
    }

    

    public String getInterfaccia_ascolto() {
        return interfaccia_ascolto;
    }

    public void setInterfaccia_ascolto(String interfaccia_ascolto) {
        this.interfaccia_ascolto = interfaccia_ascolto;
    }

    public String getSMTP_server_port() {
        return SMTP_server_port;
    }

    public void setSMTP_server_port(String SMTP_server_port) {
        this.SMTP_server_port = SMTP_server_port;
    }

    public int getTempoAutoCommitLOG() {
        return TempoAutoCommitLOG;
    }

    public void setTempoAutoCommitLOG(int TempoAutoCommitLOG) {
        this.TempoAutoCommitLOG = TempoAutoCommitLOG;
    }

   
    

    public boolean isSvuotaBuffer() {
        return svuotaBuffer;
    }

    public String getSMTP_user() {
        return SMTP_user;
    }

    public void setSMTP_user(String SMTP_user) {
        this.SMTP_user = SMTP_user;
    }

    public boolean isSMTP_tls() {
        return SMTP_tls;
    }

    public void setSMTP_tls(boolean SMTP_tls) {
        this.SMTP_tls = SMTP_tls;
    }

    public boolean isSMTP_ssl() {
        return SMTP_ssl;
    }

    public void setSMTP_ssl(boolean SMTP_ssl) {
        this.SMTP_ssl = SMTP_ssl;
    }
    
    public void setSvuotaBuffer(boolean svuotaBuffer) {
        this.svuotaBuffer = svuotaBuffer;
    }

    public int getBufferComandiScheda() {
        return BufferComandiScheda;
    }

    public void setBufferComandiScheda(int BufferComandiScheda) {
        this.BufferComandiScheda = BufferComandiScheda;
    }

    public String getList_custom_main_thread_log() {
        return list_custom_main_thread_log;
    }

    public void setList_custom_main_thread_log(String list_custom_main_thread_log) {
        this.list_custom_main_thread_log = list_custom_main_thread_log;
    }

    
    public boolean isMostraRichiesteHTTP() {
        return MostraRichiesteHTTP;
    }

    public void setMostraRichiesteHTTP(boolean MostraRichiesteHTTP) {
        this.MostraRichiesteHTTP = MostraRichiesteHTTP;
    }

    /**
     * Converts the stored milliseconds back to minutes with integer division, which truncates:
     * 28,800,000 ms gives 480, and 90,000 ms would give 1.
     */
    public long getTempoLetoCronoLive() {
        return TempoLetoCronoLive / 1000 / 60;
    }

    /**
     * Returns the raw millisecond value, for callers that need the duration itself rather than
     * minutes.
     */
    public long getTempoLetoCronoLiveLong() {
        return TempoLetoCronoLive;
    }

    /**
     * The multiplication is done in long arithmetic, so setTempoLetoCronoLive(480) stores
     * 28,800,000 and large inputs do not hit the int overflow that would start past about 35,791
     * minutes.
     */
    public void setTempoLetoCronoLive(long TempoLetoCronoLive) {
        this.TempoLetoCronoLive = TempoLetoCronoLive * 60 * 1000;
    }

    public String getPortaAscoltoServerAppliance() {
        return PortaAscoltoServerAppliance;
    }

    public void setPortaAscoltoServerAppliance(String PortaAscoltoServerAppliance) {
        this.PortaAscoltoServerAppliance = PortaAscoltoServerAppliance;
    }

    public String getSmtp_password_Mittente() {
        return smtp_password_Mittente;
    }

    public void setSmtp_password_Mittente(String smtp_password_Mittente) {
        this.smtp_password_Mittente = smtp_password_Mittente;
    }

    public String getIp_appliance() {
        return ip_appliance;
    }

    public void setIp_appliance(String ip_appliance) {
        this.ip_appliance = ip_appliance;
    }

    public String getSectokenAppliance() {
        return sectokenAppliance;
    }

    public void setSectokenAppliance(String sectokenAppliance) {
        this.sectokenAppliance = sectokenAppliance;
    }

    public String getListaIPAccettati() {
        return ListaIPAccettati;
    }

    public void setListaIPAccettati(String ListaIPAccettati) {
        this.ListaIPAccettati = ListaIPAccettati;
    }

    public int getFrequenzaAggiornamentoSchede() {
        return FrequenzaAggiornamentoSchede;
    }

    public void setFrequenzaAggiornamentoSchede(int FrequenzaAggiornamentoSchede) {
        this.FrequenzaAggiornamentoSchede = FrequenzaAggiornamentoSchede;
    }

    public int getTempoDiAutoAttivazioneControlloSchede() {
        return TempoDiAutoAttivazioneControlloSchede;
    }

    public void setTempoDiAutoAttivazioneControlloSchede(int TempoDiAutoAttivazioneControlloSchede) {
        this.TempoDiAutoAttivazioneControlloSchede = TempoDiAutoAttivazioneControlloSchede;
    }

    public String getEmailDestinatarioNotifiche() {
        return emailDestinatarioNotifiche;
    }

    public void setEmailDestinatarioNotifiche(String emailDestinatarioNotifiche) {
        this.emailDestinatarioNotifiche = emailDestinatarioNotifiche;
    }

    public String getServerSMTP() {
        return serverSMTP;
    }

    public void setServerSMTP(String serverSMTP) {
        this.serverSMTP = serverSMTP;
    }

    public String getEmailMittente() {
        return emailMittente;
    }

    public void setEmailMittente(String emailMittente) {
        this.emailMittente = emailMittente;
    }

    public boolean isInviaNotificheEMAIL() {
        return InviaNotificheEMAIL;
    }

    public void setInviaNotificheEMAIL(boolean InviaNotificheEMAIL) {
        this.InviaNotificheEMAIL = InviaNotificheEMAIL;
    }

    public boolean isChiedi_pw_letocrono() {
        return chiedi_pw_letocrono;
    }

    public void setChiedi_pw_letocrono(boolean chiedi_pw_letocrono) {
        this.chiedi_pw_letocrono = chiedi_pw_letocrono;
    }

    public String getPassword_sez_prog() {
        return password_sez_prog;
    }

    public void setPassword_sez_prog(String password_sez_prog) {
        this.password_sez_prog = password_sez_prog;
    }

    public boolean isFirma_md5() {
        return firma_md5;
    }

    public void setFirma_md5(boolean firma_md5) {
        this.firma_md5 = firma_md5;
    }

    public String getPassword_server() {
        return password_server;
    }

    public void setPassword_server(String password_server) {
        this.password_server = password_server;
    }

    public int getPortaAscoltoServerIntegrato() {
        return PortaAscoltoServerIntegrato;
    }

    public void setPortaAscoltoServerIntegrato(int PortaAscoltoServerIntegrato) {
        this.PortaAscoltoServerIntegrato = PortaAscoltoServerIntegrato;
    }

    public boolean isServerIntegratoAttivo() {
        return ServerIntegratoAttivo;
    }

    public void setServerIntegratoAttivo(boolean ServerIntegratoAttivo) {
        this.ServerIntegratoAttivo = ServerIntegratoAttivo;
    }

    public boolean isAutoConnectSchede() {
        return AutoConnectSchede;
    }

    public void setAutoConnectSchede(boolean AutoConnectSchede) {
        this.AutoConnectSchede = AutoConnectSchede;
    }

    public boolean isMostraCondizioni() {
        return MostraCondizioni;
    }

    public void setMostraCondizioni(boolean MostraCondizioni) {
        this.MostraCondizioni = MostraCondizioni;
    }

    public int getTimeOutSC() {
        return TimeOutSC;
    }

    public void setTimeOutSC(int TimeOutSC) {
        this.TimeOutSC = TimeOutSC;
        // Copies the timeout into the static msBridge.TempoAttesaCnn, so every reader of that
        // static sees the value last set on any OggettoImpostazioni instance.
        msBridge.TempoAttesaCnn = TimeOutSC;
    }

    public long getId_Impostazioni() {
        return id_Impostazioni;
    }

    public void setId_Impostazioni(long id_Impostazioni) {
        this.id_Impostazioni = id_Impostazioni;
    }

    /**
     * Returns the held object itself, so changes made through it are what the next SalvaNew
     * writes.
     */
    public LocalizzaMonitorStato getMonStato() {
        return MonStato;
    }

    public void setMonStato(LocalizzaMonitorStato MonStato) {
        this.MonStato = MonStato;
    }

    /**
     * Creates MonStato so load and save have a non-null object unless setMonStato(null) is called
     * later, and seeds msBridge.UsoCPU from the default TempoCPU: 501 - 481 = 20.
     */
    public OggettoImpostazioni() {
        MonStato = new LocalizzaMonitorStato();
        msBridge.UsoCPU = 501 - TempoCPU;
    }

    public int getTempoCPU() {
        return TempoCPU;
    }

    public void setTempoCPU(int TempoCPU) {
        this.TempoCPU = TempoCPU;
        // UsoCPU is recomputed only here and in the constructor, so a write to TempoCPU that does
        // not go through this setter leaves UsoCPU at its old value.
        msBridge.UsoCPU = 501 - TempoCPU;
    }

    /**
     * Loads settings into this object and then into MonStato; an SQLException passes to the
     * caller, while reflection failures are logged and the method still goes on to apply the
     * server state with whatever values the fields hold.
     */
    public void CaricaNew() throws SQLException {
        try {
            // Initialize runs on every load, binding ClassToDB to the general settings connection
            // before getIstance is used for the reads.
            ClassToDB.Initialize(msBridge.cnn_GeneraleImpostazioni);
            ClassToDB.getIstance().ReadObjectFieldFromDB(this, false, true);
            ClassToDB.getIstance().ReadObjectFieldFromDB(MonStato, false, true);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(OggettoImpostazioni.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Runs after the reads so the server flag reflects the stored value; with no
        // ServerIntegrato, nothing is applied and only the fields change.
        if (msBridge.ServerIntegrato != null) {
            // When msBridge.noSwing is set, the server is switched on regardless of
            // ServerIntegratoAttivo; otherwise the loaded flag decides.
            if (!msBridge.noSwing) {
                msBridge.ServerIntegrato.setServerAttivo(isServerIntegratoAttivo());
                System.out.println("BribeLia: HTTP Server State=" + isServerIntegratoAttivo());
            } else {
                msBridge.ServerIntegrato.setServerAttivo(true);
                System.out.println("BribeLia: HTTP Server State=" + true);
            }
        }
    }

    /**
     * Saves this object and then MonStato; a reflection failure is logged and skips the "Salvato"
     * message, and if it happens in the first save, MonStato is not saved either.
     */
    public void SalvaNew() {
        try {
            // Initialize runs before each save as well, so saving does not depend on a prior
            // CaricaNew having bound the connection.
            ClassToDB.Initialize(msBridge.cnn_GeneraleImpostazioni);
            ClassToDB.getIstance().SaveObjectFieldToDB(this, true);
            ClassToDB.getIstance().SaveObjectFieldToDB(MonStato, true);
            System.out.println("BribeLia: Salvato");
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(OggettoImpostazioni.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
